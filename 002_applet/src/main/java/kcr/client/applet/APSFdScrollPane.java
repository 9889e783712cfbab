/*
 * Describes an AWT ScrollPane. Its scrollbar policy is fixed when makeObject constructs it.
 * setObject applies the font, colours, position, size and the step each scroll unit moves.
 */
package kcr.client.applet;

import java.awt.Adjustable;
import java.awt.ScrollPane;
import java.io.Serializable;

/************************************
	スクロールペイン用フォーム定義クラス
*************************************/
public class APSFdScrollPane extends APSFd implements Serializable {
	public int scrollBar;

	//1回のスクロール量(初期値10)
	public int scrollX, scrollY;

	/*------------------------------------
		コンストラクタ
	-------------------------------------*/
	public APSFdScrollPane() {
		scrollBar = ScrollPane.SCROLLBARS_AS_NEEDED;
		scrollX = 10;
		scrollY = 10;
	}

	/*------------------------------------
		Component設定
	-------------------------------------*/
	public ScrollPane makeObject(String compName) {
		// ScrollPane has no setter for its policy, so changing scrollBar affects only panes built
		// afterwards. An unknown value makes this constructor throw IllegalArgumentException.
		ScrollPane comp = new ScrollPane(scrollBar);
		comp.setName(compName);

		return setObject(comp);
	}

	public ScrollPane setObject(ScrollPane comp) {
		comp.setFont(getFont());
		comp.setBackground(getBgColor());
		comp.setForeground(getFgColor());

		if(getX() >= 0 && getY() >= 0) comp.setLocation(getX(), getY());
		if(getWidth() > 0 && getHeight() > 0) comp.setSize(getWidth(), getHeight());

		//1回のスクロール幅
		Adjustable av = comp.getVAdjustable();
		Adjustable ah = comp.getHAdjustable();
		// The unit increments are in pixels and default to 10 in both directions.
		av.setUnitIncrement(scrollY);
        ah.setUnitIncrement(scrollX);

		return comp;
	}
}
