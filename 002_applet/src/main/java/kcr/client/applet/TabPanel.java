/*
 * Draws a row of named tabs across the top and shows one child panel at a time beneath them.
 * addTab appends a name and a child Panel in step, so tab i is both tabNameTbl element i and child
 * component i. paint draws the borders, records each tab's x extent in tabXTbl and sizes every tab
 * panel. mousePressed hit-tests those extents and calls selectTab, then repaint, so clicks before
 * the first paint select nothing.
 */
package kcr.client.applet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

/**
 * TAGパネル<br>
 */
public class TabPanel extends Panel implements MouseListener {
//******************************************************************
// メンバー
//******************************************************************

	/** 指定されたTAG数 */
	private short tabNum;

	/** 選択されたTAG */
	private short selTabNo;

	/** TAG名のテーブル */
	private Vector tabNameTbl;

	/** TAG名の座標 */
	private Vector tabXTbl;

	/** TAG名の文字色 */
	private Color nameC;

	/** TAG名の最高縦位置 */
	private short tabNameHig;

	/** TAG名と TAG枠の間隔左右 */
	private short nameSpcX;

	/** TAG名と TAG枠の間隔上下 */
	private short nameSpcY;

	/** TAG間の空間幅 */
	private short tabSpcX;

	/** 親のレイアウト */
	private LayoutManager layout;

//******************************************************************
// パブリックメソッド群
//******************************************************************

	/**
	 * コンストラクタ<br>
	 */
	public TabPanel() {
		layout = null;
		initialMember();
	}

	/**
	 * コンストラクタ<br>
	 *
	 * @param aLayout
	 */
	public TabPanel(LayoutManager aLayout) {
		layout = aLayout;
		initialMember();
	}

	/**
	 * メンバー初期化<br>
	 */
	private void initialMember() {
		// selTabNo is one-based, with 0 meaning no tab is selected; selectTab stores its
		// zero-based argument plus one.
		selTabNo = 0;
		tabNum = 0;
		tabNameTbl = new Vector();
		tabNameTbl.removeAllElements();
		tabXTbl = new Vector();
		tabXTbl.removeAllElements();
		tabNameHig = 0;
		nameSpcX = 10;
		nameSpcY = 3;
		tabSpcX = 3;

		setNameColor(Color.black);
		// super.setLayout bypasses the overriding setLayout below, so this panel keeps absolute
		// positioning and paint can place each tab panel with setBounds.
		super.setLayout(null);

		this.addMouseListener(this);
	}

	/**
	 * TAG名に対する文字色を設定します。<br>
	 *
	 * @param aColor 文字色
	 */
	public void setNameColor(Color aColor) {
		nameC = aColor;
	}

	/**
	 * TAG名と TAG枠の間隔[0]を変更します。<br>
	 * -1を指定すると変更しません。
	 *
	 * @param aX 間隔左右
	 * @param aY 間隔上下
	 * @param aTabX 間隔左右
	 */
	public void setSpace(int aX, int aY, int aTabX) {
		// A negative argument leaves the existing spacing unchanged; other values are narrowed to
		// short.
		if (aX >= 0) {
			nameSpcX = (short)aX;
		}
		if (aY >= 0) {
			nameSpcY = (short)aY;
		}
		if (aTabX >= 0) {
			tabSpcX = (short)aTabX;
		}
	}

	/**
	 * レイアウトを変更します。<br>
	 *
	 * @param aLayout レイアウト
	 */
	public void setLayout(LayoutManager aLayout) {
		// Only tab panels created by later addTab calls use aLayout; existing tab panels keep the
		// layout they were given.
		layout = aLayout;
	}

	/**
	 * TAGを追加します。<br>
	 *
	 * @param aName TAG名
	 *
	 * @return Panel TABにあたるPanel
	 */
	public Panel addTab(String aName) {
		// The first tab becomes selected (number 1), but all added panels stay visible until
		// selectTab is called.
		if (tabNum == 0) {
			selTabNo = 1;
		}
		tabNum++;
		tabNameTbl.addElement(aName);
		Panel tmpPanel = new Panel();
		tmpPanel.setLayout(layout);
		// selectTab and paint reach tab panels by child index, so only tab panels should be added
		// to this container.
		this.add(tmpPanel);

		return tmpPanel;
	}

	/**
	 * TAGを選択します。<br>
	 *
	 * @param aNo TAG番号 0:先頭
	 */
	public void selectTab(int aNo) {
		if ((aNo < 0) || (aNo >= tabNum)) {
			return;
		}

		Panel panel = null;
		Component[] cstb = null;
		for (int i = 0; i < tabNum; i++) {
			panel = (Panel)getComponent(i);
			if (panel != null) {
				cstb = panel.getComponents();
				for (int j = 0; j < cstb.length; j++) {
					if (i == aNo) {
						cstb[j].setVisible(true);
					}
					else {
						cstb[j].setVisible(false);
					}
				}
				cstb = null;

				if (i == aNo) {
					panel.setVisible(true);
				}
				else {
					panel.setVisible(false);
				}
			}
		}

		// No repaint here; the header highlight moves only once the caller repaints, as
		// mousePressed does.
		selTabNo = (short)(aNo + 1);
	}

	/**
	 * 描画の為の動作をします。
	 *
	 * @param aG
	 */
	public void paint(Graphics aG) {
		//TAG枠と枠外の描画をします
		Color zBorder = null;
		Color zForeDark = null;
		Color zBkGround = null;
		Font zFont = null;
		FontMetrics zFontMetric = null;
		//BkGroundColor FontのG を取得します
		zFont = this.getFont();
		if (zFont != null) {
			zBkGround = getBackground();

			//Fontメトリック描画準備
			if (aG.getFont() == null) {
				zFontMetric = getFontMetrics(zFont);
			}
			else {
				zFontMetric = getFontMetrics(aG.getFont());
			}
			// Header height is the font height plus nameSpcY above and below, e.g. 3 + 15 + 3 = 21
			// pixels.
			tabNameHig = (short)(nameSpcY + zFontMetric.getHeight() + nameSpcY);
			int zX = tabSpcX;
			int zY = nameSpcY + zFontMetric.getHeight() -zFontMetric.getMaxDescent();
			String tmpStr = null;
			int zWidth = 0;
			int selLeft = -1;
			int selRight = -1;
			// zHalf counts the tabs whose extents are already recorded (two entries each), so a
			// paint appends extents only for tabs added since; recorded extents are never
			// recomputed.
			int zHalf = tabXTbl.size() / 2;
			for (int i = 0; i < tabNum; i++) {
				tmpStr = (String)tabNameTbl.elementAt(i);
				// Tab width is the name width plus nameSpcX on each side: a 40-pixel name with
				// spacing 10 gives 60, spanning x 3 to 63, and the next tab starts at 66.
				zWidth = zFontMetric.stringWidth(tmpStr) + (nameSpcX * 2);
				//TAG名を描画準備_______________________________________
				aG.setColor(nameC);
				//名前をセンタリングして描画します
				aG.drawString(tmpStr, zX + nameSpcX, zY + 1);
				//TAG枠を描画準備_______________________________________
				//枠外線を描画します
				zForeDark = Color.darkGray;
				aG.setColor(zForeDark);
				aG.drawLine(zX + zWidth - 1, 0, zX + zWidth - 1, tabNameHig - 1);
				zForeDark = zBkGround.darker();
				aG.setColor(zForeDark);
				aG.drawLine(zX + zWidth - 2, 0, zX + zWidth - 2, tabNameHig - 1);
				aG.drawLine(zX, 0, zX, tabNameHig - 1);
				aG.drawLine(zX, 0, zX + zWidth - 3, 0);

				zBorder = Color.white;
				aG.setColor(zBorder);
				aG.drawLine(zX + 1, 1, zX + 1, tabNameHig + 1);
				aG.drawLine(zX + 1, 1, zX + zWidth - 4, 1);
				//選択したタブの処理
				if ((i + 1) == selTabNo) {
					selLeft = zX + 1;
					selRight = zX + zWidth - 2;
				}
				if (zHalf <= i) {
					tabXTbl.addElement(new Integer(zX));
					tabXTbl.addElement(new Integer(zX + zWidth));
				}
				//座標計算
				zX = zX + zWidth + tabSpcX;
			}

			//枠外の線を描画します_____________________________________
			//枠外線を描画します
			zForeDark = Color.darkGray;
			aG.setColor(zForeDark);
			aG.drawLine(getSize().width - 1, tabNameHig, getSize().width - 1, getSize().height - 1);
			aG.drawLine(0, getSize().height - 1, getSize().width - 1, getSize().height - 1);

			zForeDark = zBkGround.darker();
			aG.setColor(zForeDark);
			aG.drawLine(getSize().width - 2, tabNameHig, getSize().width - 2, getSize().height - 1);
			aG.drawLine(0, getSize().height - 2, getSize().width - 2, getSize().height - 2);

			aG.drawLine(0, tabNameHig, getSize().width - 3, tabNameHig);
			aG.drawLine(0, tabNameHig + 1, 0, getSize().height - 3);

			zBorder = Color.white;
			aG.setColor(zBorder);
			aG.drawLine(1, tabNameHig + 1, getSize().width - 3, tabNameHig + 1);
			aG.drawLine(1, tabNameHig + 1, 1, getSize().height - 3);

			if (selLeft >= 0) {
				// Under the selected tab the border rows are repainted in the background colour,
				// so that tab looks joined to the body.
				aG.drawLine(selLeft, tabNameHig, selLeft, tabNameHig);
				aG.setColor(zBkGround);
				aG.drawLine(selLeft + 1, tabNameHig, selRight, tabNameHig);
				aG.drawLine(selLeft + 1, tabNameHig + 1, selRight, tabNameHig + 1);
			}

			//各taｂにサイズを設定します
			if (tabNum > 0) {
				Panel panel = null;
				for (int i = 0; i < tabNum; i++) {
					panel = (Panel)getComponent(i);
					if (panel != null) {
						// Tab panels are sized only here, inset 2 pixels inside the body border
						// below the header, so they have no size before the first paint.
						panel.setBounds(2, tabNameHig + 2, getSize().width - 4, getSize().height - tabNameHig - 4);
					}
				}
			}
		}
		//内部描画をします
		super.paint(aG);

	}

	/**
	 * TAGがクリックされた時の処理<br>
	 *
	 * @param aEvent マウスイベント
	 */
	public void mousePressed(MouseEvent aEvent) {
		int selTab = -1;
		int tmpX = aEvent.getX();
		int tmpY = aEvent.getY();

		int minX = 0;
		int maxX = 0;
		Integer zX = null;
		// Entries come in pairs (left x, right x) per tab, so pair index i/2 is the zero-based tab
		// number passed to selectTab.
		int tuneSize = tabXTbl.size();
		for (int i = 0; i < tuneSize; i += 2) {
			zX = (Integer)tabXTbl.elementAt(i);
			minX = zX.intValue();
			zX = (Integer)tabXTbl.elementAt(i + 1);
			maxX = zX.intValue();
			// Only clicks within the header strip, y from 0 to tabNameHig, can select a tab.
			if ((tmpY >= 0) && (tmpY <= tabNameHig)) {
				if ((tmpX >= minX) && (tmpX <= maxX)) {
					selTab = i / 2;
					break;
				}
			}
		}
		if (selTab < 0) {
			return;
		}
		//TABを選択します
		selectTab(selTab);
		this.repaint();
	}

	public void mouseReleased(MouseEvent aEvent) {}
	public void mouseClicked(MouseEvent aEvent) {}
	public void mouseEntered(MouseEvent aEvent) {}
	public void mouseExited(MouseEvent aEvent) {}

}
