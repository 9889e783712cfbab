/*
 * Base class for the form definitions. It stores a font, background and foreground colours, a
 * position and a size, which each subclass copies onto the AWT component it builds. Every setting
 * starts at -1, meaning unset, and the getters turn an unset font or colour into null. Subclasses
 * apply a position only when x and y are both 0 or more, and a size only when width and height are
 * both above 0.
 */
package kcr.client.applet;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;

/**************************************************************
  コンポーネント用フォーム定義クラス
　APSFdはフォーム定義用親クラス。これを継承して使う

  APSFdButton			ボタン
  APSFdCheckbox			チェックボックス
  APSFdLabel			ラベル
  APSFdLinkText			URLリンクテキスト
  APSFdPanel			フレーム
  APSFdChoice			選択リスト
  APSFdScrollPane		スクロールペイン
  APSFdImageBox			イメージボックス
  APSFdImageButton		イメージボタン
  APSFdSelectList		汎用リスト

***************************************************************/
public class APSFd implements Serializable{
	//フォント:nameはfamilyの意味
	private String fontName;
	private int fontStyle;
	private int fontPoint = -1;
	//背景色:未設定(-1)ならnullを返す
	private int bgColR = -1, bgColG = 0, bgColB = 0;
	//前景色
	private int fgColR = -1, fgColG = 0, fgColB = 0;
	//配置
	private int wid, hig;
	private int xpos, ypos;

	/*------------------------------------
		コンストラクタ
	-------------------------------------*/
	public APSFd() {
		bgColR = -1;
		fgColR = -1;
		fontPoint = -1;
		wid = -1;
		hig = -1;
		xpos = -1;
		ypos = -1;
	}

	/*------------------------------------
		色・フォント設定
	-------------------------------------*/
	public void setBgColor(int rpos, int gpos, int bpos) {
		// Only the red value marks a colour as unset, so setBgColor(-1, 255, 255) still yields no
		// background colour.
		bgColR = rpos;
		bgColG = gpos;
		bgColB = bpos;
	}
	public void setFgColor(int rpos, int gpos, int bpos) {
		fgColR = rpos;
		fgColG = gpos;
		fgColB = bpos;
	}
	public void setFont(String name, int style, int point) {
		this.fontName = name;
		fontStyle = style;
		fontPoint = point;
	}

	public Font getFont() {
		// A null font given to Component.setFont makes the component inherit its parent's font.
		if(fontPoint == -1) return null;
		return new Font(fontName, fontStyle, fontPoint);
	}
	public Color getFgColor() {
		if(fgColR == -1) return null;
		// Values other than the -1 marker must lie in 0-255, or the Color constructor throws
		// IllegalArgumentException.
		return new Color(fgColR, fgColG, fgColB);
	}
	public Color getBgColor() {
		if(bgColR == -1) return null;
		return new Color(bgColR, bgColG, bgColB);
	}

	/*------------------------------------
		大きさ・位置設定
	-------------------------------------*/
	public void setLocation(int x, int y) {
		xpos = x;
		ypos = y;
	}
	public void setSize(int wid, int hig) {
		this.wid = wid;
		this.hig = hig;
	}

	public int getX() {
		return xpos;
	}
	public int getY() {
		return ypos;
	}
	public int getWidth() {
		return wid;
	}
	public int getHeight() {
		return hig;
	}
}
