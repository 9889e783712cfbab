/*
 * Describes a LinkText component that shows text with a URL and a target window. It applies
 * colours only when they are set, so a second setObject call never clears a colour already on the
 * component.
 */
package kcr.client.applet;

import java.io.Serializable;

/************************************
	リンクテキストコンポーネント用 フォーム定義クラス
*************************************/
public class APSFdLinkText extends APSFd implements Serializable {
	//プロパティー
	public boolean enable;
	public boolean visible;
	//イベント登録
	public boolean event;

	//文章
	public String text;
	//URL
	public String urlAddress;
	//ターゲットウィンドウ(_self,_top..)
	public String urlTarget;

	/*------------------------------------
		コンストラクタ
	-------------------------------------*/
	public APSFdLinkText() {
		enable = true;
		visible = true;
		event = false;

		// The strings start empty rather than null, so setObject passes them through unless a
		// caller sets them to null.
		text = "";
		urlAddress = "";
		urlTarget = "";
	}

	/*------------------------------------
		リンクテキストコンポーネント生成
	-------------------------------------*/
	public LinkText makeObject(String compName) {
		LinkText comp = new LinkText();
		comp.setName(compName);

		return setObject(comp);
	}

	/*------------------------------------
		Component設定
	-------------------------------------*/
	public LinkText setObject(LinkText comp) {
		if(text != null) comp.setText(text);
		comp.setEnabled(enable);
		comp.setVisible(visible);

		comp.setFont(getFont());

		if(urlAddress != null) comp.setURL(urlAddress);
		comp.setTarget(urlTarget);

		//色は指定がある場合のみ設定する
		if(getBgColor() != null) comp.setBackground(getBgColor());
		if(getFgColor() != null) {
			// setDefultFgColor(false) is called only when a foreground colour is specified, just
			// before that colour is applied.
			comp.setDefultFgColor(false);
			comp.setForeground(getFgColor());
		}

		if(getX() >= 0 && getY() >= 0) comp.setLocation(getX(), getY());
		if(getWidth() > 0 && getHeight() > 0) comp.setSize(getWidth(), getHeight());

		return comp;
	}
}
