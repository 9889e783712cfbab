/*
 * Supplies the group-specific hooks for saving a group record and updating the screen afterwards.
 * editKeyFieldValue takes the GroupId value as the single record key. editDBFieldC stamps the
 * update date, and it also stamps the create date for a new record or removes that field on an
 * update. makeVtAction reads UpdateDate and CreateDate back from the field list, which are the
 * fields editDBFieldC stamps. It then builds a confirmation message and redraws the key, date and
 * button items, depending on whether the save was an insert or an update.
 */
import java.util.Date;
import java.util.Vector;

import kcr.applib.util.EventActionWriter;
import kcr.applib.vtform.VtFormDatabaseSave;
import kcr.applib.vtform.VtFormItemAttr;
import kcr.applib.vtform.VtFormItemDBField;
import kcr.applib.vtform.VtFormItemValue;
import kcr.applib.vtform.VtFormLib;
import kcr.client.applet.APSEventAction;
import kcr.server.based.hanyou.StringLib;

//----------------------------------------------------------------------------------
//	1# グループの登録／更新を行う
//----------------------------------------------------------------------------------

public class MstmentGroupDBSave extends VtFormDatabaseSave
{
	public MstmentGroupDBSave(){
	}

	//---------------------------------------------------------------------------------------------------------
	//　関数名　：　editKeyFieldValue
	//　戻り値　：　String[] キーフィールドの値配列
	//　引数　　：　String[] itemName
	//　　　　　：　String[] itemValue
	//　　　　　：　short[]  itemType
	//　　　　　：　Vector   fieldData(テーブルのフィールド名と値のデータリスト)
	//　処理内容：　fieldDataからキーフィールド(GroupId)の値を取り出し、String配列に格納して返す。
	protected String[] editKeyFieldValue(String[] itemName, String[] itemValue, short[] itemType, Vector fieldData){
		//★キーに該当するフィールドデータを取出す
		VtFormItemDBField key = searchVecField(fieldData,"GroupId");

		//★キーに該当するフィールドデータをDB書き出し用に編集し、リターンする
		String[] keyValues = new String[1];
		// A missing GroupId field or a null value becomes an empty string, so the key array always
		// has exactly one non-null entry.
		if(key != null && key.value != null)	keyValues[0] = key.value;
		else									keyValues[0] = "";
		return(keyValues);
	}

	//---------------------------------------------------------------------------------------------------------
	//　関数名　：　editDBFieldC
	//　戻り値　：　Vector
	//　引数　　：　Vector fieldData
	//　　　　　：　boolean isNewRecord(新規登録の場合true/更新の場合false)
	//　処理内容：　 渡されたfieldDataの中から、登録モード別に更新日／作成日の値を設定し、
	//　　　　　　更新の場合は作成日の項目を取り除いて返す。
	protected Vector editDBFieldC(Vector fieldData, boolean isNewRecord){
		// One timestamp is taken up front so that, for a new record, UpdateDate and CreateDate get
		// exactly the same value.
		String dt = StringLib.getStrDateTimeYYYY(new java.util.Date());

		//★更新日を設定する
		VtFormItemDBField field = searchVecField(fieldData,"UpdateDate");		//★UpdateDateを見つけてvalueに設定
		// If the field list has no UpdateDate entry, nothing is stamped and no error is raised.
		if(field != null){
			field.value = dt;
		}

		if(isNewRecord == true){
			field = searchVecField(fieldData,"CreateDate");						//★新規登録モードの場合はCreateDateを見つけてvalueに設定
			if(field != null){
				field.value = dt;
			}
		}else{
			int idx = searchVecFieldIndex(fieldData,"CreateDate");				//★新規以外の場合はCreateDateの項目を取り除く
			// On an update, CreateDate is removed from the list, so the value written out does not
			// replace the stored creation date. A negative index means the field was absent, and
			// nothing is removed.
			if(idx >= 0) fieldData.remove(idx);
		}

		return(fieldData);
	}


	//---------------------------------------------------------------------------------------------------------
	//　関数名　：　makeVtAction
	//　戻り値　：　APSEventAction
	//　引数　　：　boolean isNewRecord
	//　　　　　：　String[] fieldName
	//　　　　　：　String[] fieldValue
	//　　　　　：　short[]  fieldType
	//　　　　　：　Vector   fieldList
	//　処理内容：　DB操作完了後のメッセージ表示と画面項目の表示設定を作成する。
	protected APSEventAction makeVtAction(boolean isNewRecord, String[] fieldName, String[] fieldValue, short[] fieldType, Vector fieldList){

		//★VtActionの作成を行うインスタンス取得
		EventActionWriter vtAW = new EventActionWriter();
		VtFormItemAttr attr = new VtFormItemAttr();
		attr.fgRGB = StringLib.getHexRGB("#ffffff");
		attr.bgRGB = StringLib.getHexRGB("#0000ff");

		String str = "登録";
		// The verb in the message switches between 登録 (insert) and 更新 (update), based on
		// isNewRecord.
		if(isNewRecord == false) str = "更新";

		vtAW.write(
			VtFormLib.makeMessage(kcrInfo,
			"Message",
			str+"を行いました（終了する場合は右上の×ボタンで終了して下さい）",attr)
		);

		//★グループＩＤを入力不可にし、更新日を表示する
		String updatedate = null;
		// updatedate stays null if UpdateDate is not in the list, and that null is passed on as
		// the redraw value.
		VtFormItemDBField field = searchVecField(fieldList,"UpdateDate");
		if(field != null)	updatedate = field.value;

		// idx moves through the parallel arrays. For two items it ends at 2, which equals maxLen.
		int maxLen = 2;
		int idx = 0;
		String[] redrawItemNames = new String[maxLen];
		VtFormItemValue[] setVtItem   = new VtFormItemValue[maxLen];
		VtFormItemAttr[]  formItemAttr = new VtFormItemAttr[maxLen];

		redrawItemNames[idx] = "GroupId";
		setVtItem[idx]    = null;
		formItemAttr[idx] = new VtFormItemAttr();
		// After any save, GroupId is disabled, so the key cannot be edited once the record exists.
		formItemAttr[idx].enable = false;
		idx++;

		redrawItemNames[idx] = "UpdateDate";
		setVtItem[idx]    = new VtFormItemValue();
		setVtItem[idx].value  = updatedate;
		formItemAttr[idx] = null;
		idx++;
		vtAW.write(VtFormLib.makeRedrawItem(kcrInfo,redrawItemNames,setVtItem,formItemAttr));

		//★新規登録の場合は、保存ボタンのラベルを変更し、削除ボタンを有効にして作成日を表示する
		if(isNewRecord == true){
			// The second redraw runs only for a new record. It reuses the variables with fresh
			// arrays of length 3, and idx is reset to 0.
			maxLen = 3;
			idx = 0;
			redrawItemNames = new String[maxLen];
			setVtItem   = new VtFormItemValue[maxLen];
			formItemAttr = new VtFormItemAttr[maxLen];

			String createdate = null;
			field = searchVecField(fieldList,"CreateDate");
			if(field != null)	createdate = field.value;

			redrawItemNames[idx] = "BtnSave";
			setVtItem[idx]    = new VtFormItemValue();
			// The save button's label becomes 更新, so a later press is presented as an update.
			setVtItem[idx].value  = "更新";
			formItemAttr[idx] = null;
			idx++;

			redrawItemNames[idx] = "BtnDel";
			setVtItem[idx]    = null;
			formItemAttr[idx] = new VtFormItemAttr();
			// The delete button is enabled because the newly inserted record now exists and can be
			// deleted.
			formItemAttr[idx].enable = true;
			idx++;

			redrawItemNames[idx] = "CreateDate";
			setVtItem[idx]    = new VtFormItemValue();
			setVtItem[idx].value  = createdate;
			formItemAttr[idx] = null;
			idx++;

			vtAW.write(VtFormLib.makeRedrawItem(kcrInfo,redrawItemNames,setVtItem,formItemAttr));
		}

		return(vtAW.getEventAction());
	}
}
