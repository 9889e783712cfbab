/*
 * Saves a KokyakuMst row keyed by KokyakuCode through the HtmlFormDatabaseSave hooks. When no key
 * is given, editKeyFieldValue takes it from the KokyakuCode item with spaces removed. editDBFieldB
 * keeps only the listed fields, applies updateDBField to the text fields, stamps RecCreate on
 * insert, and stamps RecUpdate on every save.
 */
import java.util.Date;
import java.util.Vector;

import kcr.applib.doc.DocDBField;
import kcr.applib.doc.DocDBInfo;
import kcr.applib.doc.HtmlFormDatabaseSave;
import kcr.server.based.hanyou.StringLib;

/** 顧客データを保存
 */
public class VisitKokyakuDBSave extends HtmlFormDatabaseSave {

	// -- 以下の２メソッドは必ず存在し、それぞれのアプリケーションで独自のルールで
	// -- 再定義されます
	protected DocDBInfo getDBInfo() {
		DocDBInfo dbInfo;
		char optionsEscChar;
		char[] optionsEscRepChar;

		optionsEscChar = '\\';
		optionsEscRepChar = new char[2];
		optionsEscRepChar[0] = '\'';
		optionsEscRepChar[1] = '\\';

		dbInfo = new DocDBInfo();
		dbInfo.dbName = null;
		dbInfo.dbUser = null;
		dbInfo.dbPswd = null;
		dbInfo.tableName = "KokyakuMst";
		dbInfo.optionsEscChar = optionsEscChar;
		dbInfo.optionsEscRepChar = optionsEscRepChar;

		return dbInfo;
	}

	protected DocDBField[] getKeyInformation() {
		DocDBField[] keyInfo;
		keyInfo = new DocDBField[1];

		// -- KEY １発目
		keyInfo[0] = new DocDBField();
		keyInfo[0].fieldName = "KokyakuCode";
		keyInfo[0].fieldType  = 0;

		return keyInfo;
	}

	protected String[] editKeyFieldValue(String[] keyFieldName, String[] keyFieldValue, short[] keyFieldType, Vector item) {
		String[] keyValue;
		// A missing KokyakuCode item or a null value gives an empty key rather than null.
		if(keyFieldValue == null){
			// -- KEYは既に編集済みの顧客コードそのものを利用します
		DocDBField recField;
			keyValue = new String[1];
			recField = searchDBField(item, "KokyakuCode");    	// 顧客コード
			if (recField != null) {
				keyValue[0] = recField.value;
			}
			if (keyValue[0] == null) {
				keyValue[0] = "";
			}
			// Spaces are removed the same way VisitKokyakuInputCheck removes them before it
			// validates and looks up the code, so the stored key is the code that was checked.
			keyValue[0] = StringLib.deleteSpace(keyValue[0]);
			return keyValue;
		}
		return keyFieldValue;
	}

	// -- 保存/更新直前のデータを読みとり／修正します。
	protected Vector editDBFieldB(Vector oldItemData, boolean isNewInsert) {

		// -- 保存するフィールドは、以下で選択します
		// -- 以下に設定したフィールドが残されます
		keepDBField(oldItemData, new String[] {"KokyakuCode", "UpdateSyain", 
				"KokyakuName", "KokyakuNameKana", "Address", "Tel" });

		
		updateDBField(oldItemData, "KokyakuName",			0, 80, null);
		updateDBField(oldItemData, "KokyakuNameKana",		0, 40, null);
		updateDBField(oldItemData, "Address",				0, 100, null);
		updateDBField(oldItemData, "Tel",					0, 20, null);

		if (isNewInsert) {
			 //--新規の場合は登録日を設定する
			addDBField(oldItemData, "RecCreate" ).value = StringLib.getStrDateTimeYYYY(new java.util.Date()) ;	// 登録日
		} else {
			 //--既存の場合は上記の項目をキープ
			deleteDBField(oldItemData, "RecCreate" );
		}
        addDBField(oldItemData, "RecUpdate").value = StringLib.getStrDateTimeYYYY(new java.util.Date());	// 更新日

		return oldItemData;

	}

}
