/*
 * Describes a container. makeObject builds a plain Panel, or a BorderPanel with its line colour
 * and 3D flag when border is true. It then sets the layout and passes the panel to setObject for
 * the font, colours, position and size. setObject itself never changes the layout or the border.
 */
package kcr.client.applet;

import java.awt.Color;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.io.Serializable;

/************************************
	フレーム(パネル)用フォーム定義クラス
*************************************/
public class APSFdPanel extends APSFd implements Serializable {
	public LayoutManager layout;
	//枠線表示フラグ
	public boolean border = false;
	public boolean isLine3D = false;
	//枠線の色
	private int bcR = -1, bcG, bcB;

	/*------------------------------------
		コンストラクタ
	-------------------------------------*/
	public APSFdPanel() {
		layout = null;
		border = false;
		isLine3D = false;
	}

	/*------------------------------------
		Component設定
	-------------------------------------*/
	public Panel makeObject(String compName) {
		Panel comp;
		//枠線なしなら通常のPanel、ありならBorderPanel
		if(!border) {
			comp = new Panel();
		} else {
			BorderPanel comp2 = new BorderPanel();
			// The line colour is passed only if setBorderColor was called before makeObject with a
			// red value other than -1.
			if(bcR != -1) comp2.setLineColor(new Color(bcR, bcG, bcB));
			comp2.setLine3D(isLine3D);
			comp = comp2;
		}
		comp.setName(compName);

		// A null layout, the default, leaves the panel without a layout manager, so its children
		// are placed by their own bounds.
		comp.setLayout(layout);

		return setObject(comp);
	}

	public Panel setObject(Panel comp) {
		comp.setFont(getFont());
		comp.setBackground(getBgColor());
		comp.setForeground(getFgColor());

		if(getX() >= 0 && getY() >= 0) comp.setLocation(getX(), getY());
		if(getWidth() > 0 && getHeight() > 0) comp.setSize(getWidth(), getHeight());

		return comp;
	}

	//枠線の色
	public void setBorderColor(int bcR, int bcG, int bcB) {
		this.bcR = bcR;
		this.bcG = bcG;
		this.bcB = bcB;
	}
}
