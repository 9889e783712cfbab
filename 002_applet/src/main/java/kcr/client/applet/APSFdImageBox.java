/*
 * Describes an ImageBox component whose picture is kept as raw encoded image bytes. A byte array
 * serializes with the definition, where an AWT Image would not. setObject turns the bytes into a
 * fresh Image on every call and applies it, together with the flags, colours, position and size,
 * to the component that makeObject creates and names.
 */
package kcr.client.applet;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.Serializable;

/************************************
	イメージボックスコンポーネント用 フォーム定義クラス
	イメージデータをバイト列で直接扱う
*************************************/
public class APSFdImageBox extends APSFd implements Serializable {
	//プロパティー
	public boolean enable;
	public boolean visible;

	//画像イメージデータ
	private byte[] imageData = null;

	/*------------------------------------
		コンストラクタ
	-------------------------------------*/
	public APSFdImageBox() {
		enable = true;
		visible = true;
	}

	/*------------------------------------
		コンポーネント生成
	-------------------------------------*/
	public ImageBox makeObject(String compName) {
		ImageBox comp = new ImageBox();
		comp.setName(compName);

		return setObject(comp);
	}

	public ImageBox setObject(ImageBox comp) {
		comp.setEnabled(enable);
		comp.setVisible(visible);

		comp.setBackground(getBgColor());
		comp.setForeground(getFgColor());

		// When no bytes were ever set, or the array was empty, the component receives a null
		// image.
		comp.setImage(changeImage(imageData));

		if(getX() >= 0 && getY() >= 0) comp.setLocation(getX(), getY());
		if(getWidth() > 0 && getHeight() > 0) comp.setSize(getWidth(), getHeight());

		return comp;
	}

	/*------------------------------------
		イメージ設定
	-------------------------------------*/
	public void setImage(byte[] imageData) {
		// The bytes are copied, so later changes to the caller's array do not reach this
		// definition. A null argument throws NullPointerException.
		this.imageData = new byte[imageData.length];
		System.arraycopy(imageData, 0, this.imageData, 0, imageData.length);
	}

	/*------------------------------------
		画像データ→Imageデータに変換
	-------------------------------------*/
	private Image changeImage(byte[] byteDt) {
		if(byteDt == null || byteDt.length <= 0) return null;
		return Toolkit.getDefaultToolkit().createImage(byteDt);
	}
}
