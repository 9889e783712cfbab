/*
 * Describes an AWT Label. makeObject creates and names one, and setObject copies the text,
 * visibility, font, colours, position and size onto it.
 */
package kcr.client.applet;

import java.awt.Label;
import java.io.Serializable;

/************************************
	ラベル用フォーム定義クラス
*************************************/
public class APSFdLabel extends APSFd implements Serializable {
	public boolean visible;	//初期画面表示フラグ

	//ラベル
	public String label;

	/*------------------------------------
		コンストラクタ
	-------------------------------------*/
	public APSFdLabel() {
		visible = true;
		label = null;
	}
	/*------------------------------------
		Component設定
	-------------------------------------*/
	public Label makeObject(String compName) {
		Label comp = new Label();
		comp.setName(compName);

		return setObject(comp);
	}

	public Label setObject(Label comp) {
		// A null label keeps whatever text the component already shows.
		if(label != null) comp.setText(label);
		comp.setVisible(visible);

		comp.setFont(getFont());
		comp.setBackground(getBgColor());
		comp.setForeground(getFgColor());

		if(getX() >= 0 && getY() >= 0) comp.setLocation(getX(), getY());
		if(getWidth() > 0 && getHeight() > 0) comp.setSize(getWidth(), getHeight());

		return comp;
	}
}
