/*
 * Carries the data posted back for one event: an action type code, up to MAX_EVENTVALUE string
 * values in fixed slots, and a form-data object. The default constructor gives type -1, with every
 * slot and the form data null.
 */
package kcr.client.applet;

import java.io.Serializable;

/*************************************
　イベント発生受信データ
**************************************/
public class APSEventPostData implements Serializable{
	//アクションタイプ
	private int actionType;
	//文字列データ
	private String eventValue[] = new String[MAX_EVENTVALUE];
	//アクションデータ
	private APSFormData formValue;

	//----------------------------------------
    //　最大値定数
    //----------------------------------------
    public static final int MAX_EVENTVALUE = 10;

	/*------------------------------------
		コンストラクタ
	-------------------------------------*/
	public APSEventPostData() {
		this(-1, null, null);
	}
	public APSEventPostData(int actionType, String value, APSFormData formValue) {
		this.actionType = actionType;
		// Only slot 0 can be filled here. The other slots stay null until setEventValue is called.
		if(value != null) eventValue[0] = new String(value);
		this.formValue = formValue;
	}
	/*------------------------------------
		アクションタイプ
	-------------------------------------*/
	public void setActionType(int actionType) {
		this.actionType = actionType;
	}
	public int getActionType() {
		return actionType;
	}
	/*------------------------------------
		イベントデータ設定
	-------------------------------------*/
	public int getEventValueNum() {
		// Always returns the array length, 10, not the number of slots that hold a value.
		return eventValue.length;
	}
	public void setEventValue(int no, String value) {
		if(no < 0 || no >= MAX_EVENTVALUE) return;
		// Out-of-range slots are ignored. value must not be null, because new String(null) throws
		// NullPointerException.
		eventValue[no] = new String(value);
	}
	public String getEventValue(int no) {
		if(no < 0 || no >= MAX_EVENTVALUE) return null;
		return eventValue[no];
	}
	public String[] getEventValueAll() {
		// Returns the internal array itself, so writing into it changes this object.
		return eventValue;
	}
	/*------------------------------------
		フォームデータ設定
	-------------------------------------*/
	public void setFormData(APSFormData formData) {
		formValue = formData;
	}
	public APSFormData getFormData() {
		return formValue;
	}
}
