/*
 * Describes an AWT Button. makeObject creates and names a new button. setObject copies the label,
 * the enabled and visible flags, the font, the colours, the position and the size onto any button,
 * so it can also refresh one that already exists.
 */
package kcr.client.applet;

import java.awt.Button;
import java.io.Serializable;

/************************************
	ボタン用フォーム定義クラス
*************************************/
public class APSFdButton extends APSFd implements Serializable {
	public boolean enable;
	public boolean visible;
	//イベント登録
	public boolean event;

	//ラベル
	public String label;

	/*------------------------------------
		コンストラクタ
	-------------------------------------*/
	public APSFdButton() {
		enable = true;
		visible = true;
		event = false;
		label = null;
	}

	/*------------------------------------
		Component設定
	-------------------------------------*/
	public Button makeObject(String compName) {
		Button comp = new Button();
		comp.setName(compName);

		return setObject(comp);
	}

	public Button setObject(Button comp) {
		if(label != null) comp.setLabel(label);
		comp.setEnabled(enable);
		comp.setVisible(visible);

		// An unset font or colour is passed as null, which clears a value set earlier on the
		// component so that it inherits from its parent.
		comp.setFont(getFont());
		comp.setBackground(getBgColor());
		comp.setForeground(getFgColor());

		if(getX() >= 0 && getY() >= 0) comp.setLocation(getX(), getY());
		if(getWidth() > 0 && getHeight() > 0) comp.setSize(getWidth(), getHeight());

		return comp;
	}
}
