/*
 * Describes an AWT Choice drop-down and its item labels. allocListArea must run first to size the
 * label array. setListValue and setSelectNo then fill it, and setObject rebuilds the component's
 * items from it.
 */
package kcr.client.applet;

import java.awt.Choice;
import java.io.Serializable;

/************************************
	選択リスト用フォーム定義クラス
*************************************/
public class APSFdChoice extends APSFd implements Serializable {
	public boolean enable;
	public boolean visible;
	//イベント登録
	public boolean event;

	//リスト数
	public int listNum=0;
	//項目ラベル
	public String listValue[];
	//選択項目
	public int selectNo;

	/*------------------------------------
		コンストラクタ
	-------------------------------------*/
	public APSFdChoice() {
		enable = true;
		visible = true;
		selectNo = 0;
	}

	/*------------------------------------
		Component設定
	-------------------------------------*/
	public Choice makeObject(String compName) {
		Choice comp = new Choice();
		comp.setName(compName);

		return setObject(comp);
	}

	public Choice setObject(Choice comp) {
		comp.setEnabled(enable);
		comp.setVisible(visible);

		comp.setFont(getFont());
		comp.setBackground(getBgColor());
		comp.setForeground(getFgColor());

		if(getX() >= 0 && getY() >= 0) comp.setLocation(getX(), getY());
		if(getWidth() > 0 && getHeight() > 0) comp.setSize(getWidth(), getHeight());

		//選択リスト
		comp.removeAll();
		for(int i=0; i < listNum; i++) {
			comp.add(listValue[i]);
		}
		// Skipped for an empty list, because Choice.select throws IllegalArgumentException when no
		// item exists at the index.
		if(listNum > 0) comp.select(selectNo);

		return comp;
	}

	/*------------------------------------
		選択リスト設定
	-------------------------------------*/
	public void allocListArea(int listNum) {
		listValue = new String[listNum];
		this.listNum = listNum;
		// Any earlier labels are dropped. A selection past the new end falls back to 0: for
		// example, selectNo 5 followed by allocListArea(3) becomes 0.
		if(selectNo >= listNum) selectNo = 0;
	}
	public void setListValue(int no, String value) {
		if(no >= listNum) return;
		listValue[no] = value;
	}
	public void setSelectNo(int no) {
		if(no < 0 || no >= listNum) return;
		selectNo = no;
	}
	public int getSelectNo() {
		return selectNo;
	}
}
