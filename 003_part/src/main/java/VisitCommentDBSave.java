/*
 * Saves one comment row to EtsuranCommentTbl through the HtmlFormDatabaseSave hooks, then appends
 * the form's SyainCode to EtsuranRireki of the parent HoumonTbl row. getDBInfo and
 * getKeyInformation name the table and its single RecKey key. editKeyFieldValue makes an
 * "EC"-prefixed timestamp key for a new row, and editDBFieldB trims the item list and stamps
 * dates. editDBFieldB also stores HoumonTblKey and SyainCode in instance fields that executeMyTran
 * reads, so it must have run on the same instance before executeMyTran.
 */
import java.sql.Connection;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import kcr.applib.doc.DocDBField;
import kcr.applib.doc.DocDBInfo;
import kcr.applib.doc.DocDatabaseLib;
import kcr.applib.doc.HtmlFormDatabaseSave;
import kcr.server.based.hanyou.StringLib;
import kcr.server.based.information.InformationSystemVariable;
import kcr.server.based.inter.DatabaseInterface;

/** 訪問履歴「見出し・コメント」を保存します
 */
public class VisitCommentDBSave extends HtmlFormDatabaseSave {

	private String comHoumonTblKey;		// HoumonTblKey
	private String comSyainCode;		// SyainCode

	// -- 以下の２メソッドは必ず存在し、それぞれのアプリケーションで独自のルールで
	// -- 再定義されます
	protected DocDBInfo getDBInfo() {
		DocDBInfo dbInfo;
		char optionsEscChar;
		char[] optionsEscRepChar;

		// The escape character and the characters it applies to are passed to
		// DocDatabaseLib.addEsc for every value quoted into the SQL in executeMyTran.
		optionsEscChar = '\\';
		optionsEscRepChar = new char[2];
		optionsEscRepChar[0] = '\'';
		optionsEscRepChar[1] = '\\';

		dbInfo = new DocDBInfo();
		dbInfo.dbName = null;
		dbInfo.dbUser = null;
		dbInfo.dbPswd = null;
		dbInfo.tableName = "EtsuranCommentTbl";
		dbInfo.optionsEscChar = optionsEscChar;
		dbInfo.optionsEscRepChar = optionsEscRepChar;

		return dbInfo;
	}

	protected DocDBField[] getKeyInformation() {
		DocDBField[] keyInfo;
		keyInfo = new DocDBField[1];

		// -- KEY １発目
		keyInfo[0] = new DocDBField();
		keyInfo[0].fieldName = "RecKey";
		keyInfo[0].fieldType  = 0;

		return keyInfo;
	}

	// -- 続いて無くても構いませんが、あると処理を定義できます。
	// -- 継承クラスで、キーとなるフィールドの値を変更します
	// -- null を渡された場合は、キーをこのメソッドで生成します
	protected String[] editKeyFieldValue(String[] keyFieldName, String[] keyFieldValue, short[] keyFieldType, Vector item) {
		String[] keyValue;
		// A null key array means no key exists yet, so a fresh one-element key is built; keys from
		// a caller are returned unchanged.
		if(keyFieldValue == null){
			keyValue = new String[1];
			keyValue[0] = "EC"+getDateTimeMsec();
			return keyValue;
		}
		return keyFieldValue;
	}

	// -- 保存/更新直前のデータを読みとり／修正します。
	protected Vector editDBFieldB(Vector oldItemData, boolean isNewInsert) {

		// Reset first so that values from an earlier save on the same instance never carry over
		// into executeMyTran.
		comHoumonTblKey = "";
		comSyainCode    = "";
		DocDBField keepField;
		keepField = searchDBField(oldItemData, "HoumonTblKey");
		if (keepField != null) {
			if (keepField.value != null) {
				comHoumonTblKey = keepField.value;
			}
		}

		keepField = searchDBField(oldItemData, "SyainCode");
		if (keepField != null) {
			if (keepField.value != null) {
				comSyainCode = keepField.value;
			}
		}

		// ※以下のフィールドは残します・・・ｗ
	    keepDBField(oldItemData, new String[] {"UpdateLoginId", "UpdateSyain", "HoumonTblKey", "Title", "SyainCode", "SyainName","HoumonComment" });
		 // -- 見出し
        updateDBField(oldItemData, "Title", 0, 80, null);

		// On update RecCreate is removed so the stored creation stamp is left as it is; only new
		// rows get one.
		if (isNewInsert) {
			 //--新規の場合は登録日を設定する
			addDBField(oldItemData, "RecCreate" ).value = StringLib.getStrDateTimeYYYY(new java.util.Date()) ;	// 登録日
		} else {
			 //--既存の場合は上記の項目をキープ
			deleteDBField(oldItemData, "RecCreate" );
			deleteDBField(oldItemData, "KisouBi" );
		}
        addDBField(oldItemData, "RecUpdate").value = StringLib.getStrDateTimeYYYY(new java.util.Date());	// 更新日
       InformationSystemVariable informationSystemVariable = kcrInfo.getInformationSystemVariable();
      	// Without session information, the UpdateLoginId kept from the form is saved as sent.
      	if (informationSystemVariable != null) {
        	addDBField(oldItemData, "UpdateLoginId").value = informationSystemVariable.getLoginId();
	    }
		
		// -- コメント区分
	    DocDBField recField;
        // Every row saved here gets CommentKbn 50 and Indent 1, while the row VisitHoumonDBSave
        // writes for the same HoumonTbl key uses 99 and 0.
        recField = addDBField(oldItemData, "CommentKbn"); // --コメント区分
        recField.fieldType = 1;
        recField.value = "50";
        recField = addDBField(oldItemData, "Indent");   // -- インデント
        recField.fieldType = 1;
        recField.value = "1";
		return oldItemData;

	}

	/**
	 * Reads the current EtsuranRireki of the HoumonTbl row whose RecKey is comHoumonTblKey,
	 * appends comSyainCode and ";", and writes the result back, so "A1;" plus code "B2" becomes
	 * "A1;B2;". No check is made for a code already in the list, so each save adds one more entry.
	 * Returns 0 on success, or -1 with the err fields set on failure.
	 */
	protected int executeMyTran(Connection dbConn, boolean isNewInsert, String[] keyParam, String[] keyValue, short[] keyType, DocDBInfo docDbInfo, Vector items) {
		
		// Nothing to update without a parent key, so 0 is returned.
		if((comHoumonTblKey==null) || (comHoumonTblKey.compareTo("")==0)){
			return 0;
		}
		
		Vector recVct;
        DatabaseInterface   databaseInterface = new DatabaseInterface(kcrInfo);
        String sql = "";
        String back = null;

        sql = "SELECT EtsuranRireki FROM HoumonTbl"
              + " WHERE RecKey='" + DocDatabaseLib.addEsc(
					comHoumonTblKey, docDbInfo.optionsEscChar, docDbInfo.optionsEscRepChar) + "'";

 		recVct = databaseInterface.executeQuery(dbConn, sql, 1);
		// A null result means the query failed; its error details are copied so the caller can
		// report them.
		if (recVct == null) {
			errClass = databaseInterface.errClass;
			errMethod = databaseInterface.errMethod;
			errMessage = databaseInterface.errMessage;
			errEtc = databaseInterface.errEtc;
			return -1;
		}
		
		// Only the first column of the first row is read; no matching row and a null column both
		// give an empty list to append to.
		if (recVct.size() >= 1) {
			back = ((String[])recVct.get(0))[0];
        }
	    if (back == null) {
	    	back = "";
	    }
	    // -- 既存の閲覧履歴を温存しつつ、自分の履歴を追加
    	String newRireki = back + comSyainCode +";"; 

        sql = "UPDATE HoumonTbl SET "
        		+ "EtsuranRireki='" + DocDatabaseLib.addEsc(
					newRireki, docDbInfo.optionsEscChar, docDbInfo.optionsEscRepChar) + "' "
              + "WHERE RecKey='" + DocDatabaseLib.addEsc(
					comHoumonTblKey, docDbInfo.optionsEscChar, docDbInfo.optionsEscRepChar) + "'";
	    // A failed UPDATE returns -1 with the SQL error, so the save is not shown as done.
	    try {
	    	// The statement is closed in finally even when executeUpdate throws; an UPDATE that
	    	// matches no row is not treated as an error.
	    	Statement st = dbConn.createStatement();
	    	try {
	        	st.executeUpdate(sql);
	    	} finally {
	    		st.close();
	    	}
	    } catch (Exception e) {
	    	errMethod = "executeMyTran";
	    	errMessage = e.getMessage();
	    	errEtc = "SQLステートメント(" + sql + ")実行失敗";
	    	return -1;
	    }
        return 0;

	}	
	
	// 現在日時をミリセカンド違いの文字列にして返す
	private String getDateTimeMsec(){
		// -- 処理日時を取得（年からミリ秒まで）
		Calendar nowCal = Calendar.getInstance();
		// Builds a 15-digit string: the last two digits of the year, then month, day, hour (0-23),
		// minute and second, each padded to two digits, then milliseconds padded to three, so 7 ms
		// gives "007" and 45 ms gives "045". substring(2, 4) assumes a four-digit year.
		nowCal.setTime(new Date());
	    int nowYYYY = nowCal.get(Calendar.YEAR);
	    int nowMON  = nowCal.get(Calendar.MONTH) + 1;
	    int nowDD   = nowCal.get(Calendar.DATE);
	    int	nowHH	= nowCal.get(Calendar.HOUR_OF_DAY);
	    int	nowMM	= nowCal.get(Calendar.MINUTE);		//-- 現在時刻（分）
	    int	nowSS	= nowCal.get(Calendar.SECOND);		//-- 現在時刻（秒）
	    int	nowMSS	= nowCal.get(Calendar.MILLISECOND);		//-- 現在時刻（ミリ秒）

	    String	rtnStr = "";


	    // -- 年月日と、時分秒を取得して文字列にする
        rtnStr += String.valueOf(nowYYYY).substring(2, 4);

        if ( 1<=nowMON && nowMON<= 9) {
        	rtnStr += "0";
        }
    	rtnStr += String.valueOf(nowMON);
        if ( 1<=nowDD && nowDD<= 9) {
        	rtnStr += "0";
        }
    	rtnStr += String.valueOf(nowDD);
        if ( 0<=nowHH && nowHH<= 9) {
        	rtnStr += "0";
        }
        rtnStr += String.valueOf(nowHH);
        if ( 0<=nowMM && nowMM<= 9) {
        	rtnStr += "0";
        }
        rtnStr += String.valueOf(nowMM);
        if ( 0<=nowSS && nowSS<= 9) {
        	rtnStr += "0";
        }
        rtnStr += String.valueOf(nowSS);
        if ( 0<=nowMSS & nowMSS<= 9) {
        	rtnStr += "00";
        }
        if ( 10<=nowMSS & nowMSS<= 99) {
        	rtnStr += "0";
        }
        rtnStr += String.valueOf(nowMSS);

		return rtnStr;
		
	}

}
