/*
 * Describes an AWT Checkbox, or a radio button when groupNo is 0 or more. makeObject creates and
 * names the box, groups it if asked, then passes it to setObject. setObject copies the label,
 * flags, font, colours, check state, position and size.
 */
package kcr.client.applet;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.io.Serializable;

/************************************
	チェックボックス用フォーム定義クラス
*************************************/
public class APSFdCheckbox extends APSFd implements Serializable {
	public boolean enable;
	public boolean visible;
	public boolean event;	//イベント登録

	//ラベル
	public String label;
	//チェック
	public boolean state;
	//ラジオボタングループNo ※ラジオボタンの場合（-1:グループ無、0以上でグループ使用）
	public int groupNo;

	/*------------------------------------
		コンストラクタ
	-------------------------------------*/
	public APSFdCheckbox() {
		enable = true;
		visible = true;
		event = false;
		label = null;
		state = false;
		groupNo = -1;
	}

	/*------------------------------------
		Component設定
	-------------------------------------*/
	public Checkbox makeObject(String compName, CheckboxGroup cg) {
		Checkbox comp = new Checkbox();
		comp.setName(compName);

		// The group is attached only here, and only when groupNo is set and the caller passes a
		// group, so setObject alone never changes grouping.
		if(groupNo >= 0 && cg != null) comp.setCheckboxGroup(cg);

		return setObject(comp);
	}

	public Checkbox setObject(Checkbox comp) {
		if(label != null) comp.setLabel(label);
		comp.setEnabled(enable);
		comp.setVisible(visible);

		comp.setFont(getFont());
		comp.setBackground(getBgColor());
		comp.setForeground(getFgColor());

		// This runs after the group is attached, so a true state makes this box the group's
		// selected one.
		comp.setState(state);

		if(getX() >= 0 && getY() >= 0) comp.setLocation(getX(), getY());
		if(getWidth() > 0 && getHeight() > 0) comp.setSize(getWidth(), getHeight());

		return comp;
	}
}
