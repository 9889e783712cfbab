/*
 * Saves the HoumonTbl row and keeps a matching header row in EtsuranCommentTbl, marked CommentKbn
 * 99, in step with it. editKeyFieldValue makes an "HM"-prefixed timestamp key for a new row.
 * editDBFieldB copies Title, UpdateSyain, HoumonSyainName, HoumonSyain and KokyakuName into
 * instance fields before pruning the item list, then trims fields and stamps dates. executeMyTran
 * uses those fields to insert the header row for a new HoumonTbl row or to update it for an
 * existing one, so editDBFieldB must have run first on the same instance.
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

/** 訪問履歴ヘッダデータを保存（※訪問コメントは保存しません）
 */
public class VisitHoumonDBSave extends HtmlFormDatabaseSave {

	/**
	 * Set by editDBFieldB and read by executeMyTran to fill the header row; each is "" when the
	 * form lacks the field or its value is null.
	 */
	private String comTitle;			//	見出し
	private String comUpdateSyain;		
	private String comSyainName;		
	private String comSyainCode;		
	private String comKokyakuName;		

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
		// Rows go to HoumonTbl; executeMyTran reuses the escape settings below when quoting values
		// for EtsuranCommentTbl.
		dbInfo.tableName = "HoumonTbl";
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

	protected String[] editKeyFieldValue(String[] keyFieldName, String[] keyFieldValue, short[] keyFieldType, Vector item) {
		String[] keyValue;
		// For a new row the key is "HM" plus the 15-digit timestamp. executeMyTran writes
		// keyValue[0] into HoumonTblKey, which links the header row, and the comment rows
		// VisitCommentDBSave looks up by RecKey, to this row.
		if(keyFieldValue == null){
			keyValue = new String[1];
			keyValue[0] = "HM"+getDateTimeMsec();
			return keyValue;
		}
		return keyFieldValue;
	}

	// -- 保存/更新直前のデータを読みとり／修正します。
	protected Vector editDBFieldB(Vector oldItemData, boolean isNewInsert) {
		// Values are read before keepDBField because HoumonSyainName and KokyakuName are not in
		// the kept list and would be gone afterwards, while executeMyTran needs them. HoumonSyain
		// is written as SyainCode and HoumonSyainName as SyainName. Title is cut to 80 bytes, as
		// in the header row, so a long title still fits the title row.
		comTitle       = "";
		comUpdateSyain = "";
		comSyainName   = "";
		comSyainCode   = "";
		comKokyakuName = "";
		DocDBField keepField;
		keepField = searchDBField(oldItemData, "Title");
		if (keepField != null) {
			if (keepField.value != null) {
				comTitle = StringLib.cutStringByte(keepField.value, 80);
			}
		}
		
		keepField = searchDBField(oldItemData, "UpdateSyain");
		if (keepField != null) {
			if (keepField.value != null) {
				comUpdateSyain = keepField.value;
			}
		}
		
		keepField = searchDBField(oldItemData, "HoumonSyainName");
		if (keepField != null) {
			if (keepField.value != null) {
				comSyainName = keepField.value;
			}
		}
		keepField = searchDBField(oldItemData, "HoumonSyain");
		if (keepField != null) {
			if (keepField.value != null) {
				comSyainCode = keepField.value;
			}
		}
		keepField = searchDBField(oldItemData, "KokyakuName");
		if (keepField != null) {
			if (keepField.value != null) {
				comKokyakuName = keepField.value;
			}
		}
		
		// -- 保存するフィールドは、以下で選択します
		// -- 以下に設定したフィールドが残されます
	       keepDBField(oldItemData, new String[] {"UpdateLoginId", "UpdateSyain", "Title", "KokyakuCode", "KokyakuBusyo", "KokyakuTantou", 
			"HoumonType", "JdoType", "HoumonBi", "HoumonSyain", "HoumonSyainBuka", "HoumonEtc"
			 , "KisouBi", "KisouSyain", "HoumonMemo"
			 , "EtsuranKbn", "EtsuranSyain1", "EtsuranSyain2", "EtsuranSyain3", "EtsuranSyain4", "EtsuranSyain5"});

		 // -- 見出し
        updateDBField(oldItemData, "Title", 0, 80, null);
        updateDBField(oldItemData, "KokyakuBusyo", 0, 40, null);
        updateDBField(oldItemData, "KokyakuTantou", 0, 20, null);
        updateDBField(oldItemData, "HoumonEtc", 0, 80, null);
        updateDBField(oldItemData, "KisouBi", 2, 0, null);
        updateDBField(oldItemData, "HoumonBi", 2, 0, null);

		if (isNewInsert) {
			 //--新規の場合は登録日を設定する
			addDBField(oldItemData, "RecCreate" ).value = StringLib.getStrDateTimeYYYY(new java.util.Date()) ;	// 登録日
		} else {
			 //--既存の場合は上記の項目をキープ
			deleteDBField(oldItemData, "RecCreate" );
			// KisouBi is in the kept list, so removing it only on update leaves the stored value
			// unchanged, while a new row takes it from the form.
			deleteDBField(oldItemData, "KisouBi" );
		}
        addDBField(oldItemData, "RecUpdate").value = StringLib.getStrDateTimeYYYY(new java.util.Date());	// 更新日
       // Without session information, the UpdateLoginId kept from the form is saved as sent.
       InformationSystemVariable informationSystemVariable = kcrInfo.getInformationSystemVariable();
      	if (informationSystemVariable != null) {
        	addDBField(oldItemData, "UpdateLoginId").value = informationSystemVariable.getLoginId();
	    }
		
		return oldItemData;

	}

	/**
	 * Writes the EtsuranCommentTbl header row that mirrors this HoumonTbl row. Returns 0 on
	 * success, or -1 with errMethod, errMessage and errEtc set when the statement fails.
	 */
	protected int executeMyTran(Connection dbConn, boolean isNewInsert, String[] keyParam, String[] keyValue, short[] keyType, DocDBInfo docDbInfo, Vector items) {

		// -- ログイン情報を獲得
	    String  loginId  = null;
	    InformationSystemVariable loginUserSystemVariable = kcrInfo.getInformationSystemVariable();
		if (loginUserSystemVariable != null) {
	        loginId  = loginUserSystemVariable.getLoginId();
		}
		// A missing session or login id becomes "" so that the SQL below still gets a value.
		if (loginId == null) {
			loginId = "";
		}

	    String sql = "";

	    // One stamp serves both RecCreate and RecUpdate, so a new header row has equal values in
	    // them.
	    String strDateTimeYYYY = StringLib.getStrDateTimeYYYY(new java.util.Date()) ;

	    // The header row gets its own "EC" key from getDateTimeMsec, separate from the "HM" key,
	    // and is tied to this row only through HoumonTblKey = keyValue[0].
	    if (isNewInsert) {
			// -- 新規の訪問履歴情報を作成しはじめます
        sql =  "INSERT INTO EtsuranCommentTbl ("
        		+ "RecKey, "
        		+ "RecCreate, "
        		+ "RecUpdate, "
        		+ "UpdateLoginId, "
        		+ "UpdateSyain, "
        		+ "HoumonTblKey, "
        		+ "CommentKbn, "
        		+ "Indent, "
        		+ "SyainCode, "
        		+ "SyainName, "
        		+ "Title ,"
        		+ "KokyakuName) "
        		+ "VALUES('EC"+getDateTimeMsec()+"'," 
              + "'"+strDateTimeYYYY+"'," 
              + "'"+strDateTimeYYYY+"'," 
              + "'"+loginId+"'," 
              + "'"+ DocDatabaseLib.addEsc(
					comUpdateSyain, docDbInfo.optionsEscChar, docDbInfo.optionsEscRepChar) +"'," 
              + "'"+ DocDatabaseLib.addEsc(
					keyValue[0], docDbInfo.optionsEscChar, docDbInfo.optionsEscRepChar) +"'," 
      		
      		+ 99 + ","	// -- 見出し（コメント区分＝９９）
      		 + 0 +","	// -- インデント無し
      		 +"'"+ DocDatabaseLib.addEsc(
					comSyainCode, docDbInfo.optionsEscChar, docDbInfo.optionsEscRepChar) +"',"
			 +"'"+ DocDatabaseLib.addEsc(
					comSyainName, docDbInfo.optionsEscChar, docDbInfo.optionsEscRepChar) +"',"
			 + "'" + DocDatabaseLib.addEsc(
					comTitle, docDbInfo.optionsEscChar, docDbInfo.optionsEscRepChar) + "',"
			 + "'" + DocDatabaseLib.addEsc(
					comKokyakuName, docDbInfo.optionsEscChar, docDbInfo.optionsEscRepChar) + "')";
	    } else {   // -- 既存の訪問履歴ヘッダデータを上書きします
			// Only rows with this HoumonTblKey and CommentKbn 99 are changed, so comment rows
			// saved with CommentKbn 50 keep their content. RecCreate is left alone. If no header
			// row exists, nothing is written and no error is returned.
			sql =  "UPDATE EtsuranCommentTbl SET " 
			+ "RecUpdate='" +strDateTimeYYYY+"'," 
			+ "UpdateLoginId='" +loginId+"'," 
			+ "UpdateSyain='" +DocDatabaseLib.addEsc(
					comUpdateSyain, docDbInfo.optionsEscChar, docDbInfo.optionsEscRepChar)+"'," 
			+ "SyainCode='" +DocDatabaseLib.addEsc(
					comSyainCode, docDbInfo.optionsEscChar, docDbInfo.optionsEscRepChar)+"'," 
			+ "SyainName='" +DocDatabaseLib.addEsc(
					comSyainName, docDbInfo.optionsEscChar, docDbInfo.optionsEscRepChar)+"'," 
			+ "Title='" + DocDatabaseLib.addEsc(
					comTitle, docDbInfo.optionsEscChar, docDbInfo.optionsEscRepChar) + "'," 
			+ "KokyakuName='" + DocDatabaseLib.addEsc(
					comKokyakuName, docDbInfo.optionsEscChar, docDbInfo.optionsEscRepChar) + "'"
			+ " WHERE HoumonTblKey='" + DocDatabaseLib.addEsc(
					keyValue[0], docDbInfo.optionsEscChar, docDbInfo.optionsEscRepChar)+ "'"
		    + " AND CommentKbn=99";
		}
	    // A failed insert or update returns -1 with the SQL error, so the save is not shown as done.
	    try {
	    	// The statement is closed in finally even when executeUpdate throws.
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
		// Uses the same 15-digit format as in VisitCommentDBSave: each part is zero-padded, so
		// hour 9 gives "09" and 5 ms gives "005", and the result changes every millisecond.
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
