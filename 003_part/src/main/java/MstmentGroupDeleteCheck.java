/*
 * Runs before a group is deleted and blocks the delete if any login in KcrLoginMaster still
 * belongs to that group. runExtPgm accepts only VtForm events that carry CSV data, and calls
 * checkError. It then stores a message action in result: a cleared message on success, or a red
 * error message on failure. The caller reads that action through getResultValue. The return code
 * is 0 when the delete may go on and 10 when it must not.
 */
import java.sql.Connection;
import java.util.Vector;

import kcr.applib.vtform.VtFormItemAttr;
import kcr.applib.vtform.VtFormLib;
import kcr.client.applet.APSEventAction;
import kcr.server.based.hanyou.StringLib;
import kcr.server.based.information.InformationVtForm;
import kcr.server.based.information.InformationVtFormListKeyword;
import kcr.server.based.information.KcrInformation;
import kcr.server.based.inter.DatabaseInterface;
import kcr.server.extpgm.ExtPgmParameter;
import kcr.server.extpgm.ExtPgmVtFormEvent;

//----------------------------------------------------------------------------------
//	1# グループ削除前に、当グループに属するログインＩＤがないかチェックする
//----------------------------------------------------------------------------------

public class MstmentGroupDeleteCheck extends ExtPgmVtFormEvent
{
	//★本件のデータ連携に使用するワーク域
	String				errClass;
	String				errMethod;
	String				errMessage;
	String				errEtc;
	/**
	 * result holds the message action from the last runExtPgm call. It is reset to null at the
	 * start of each run.
	 */
	APSEventAction		result;

	public MstmentGroupDeleteCheck(){
		result = null;
	}

	//★メインロジック
	public int runExtPgm(KcrInformation kcrInfo, ExtPgmParameter extParameter){
		//★事前準備
		result = null;
		//★パラメータの取り出し
		InformationVtForm vtFormInfo = kcrInfo.getInformationVtForm();

		//★VtFormからのイベントかをチェック
		int vtThreadEvent = kcrInfo.getVtKind();
		// getVtKind must be 1 and form information must be present. Any other call returns 10
		// without touching result.
		if(vtThreadEvent != 1 || vtFormInfo == null){
			return(10);	//★VtForm以外からの呼び出しは処理しない
		}

		//-------------------------------------------------------------------------
		//★メインロジックの作成
		//-------------------------------------------------------------------------
		//★CSVデータがなければ処理しない
		if(vtFormInfo.csvData == null) return(10);

		//★データをチェックする
		String checkResult = checkError(kcrInfo);
		// itemName is a constant, so the later null checks on it always pass.
		String itemName = "Message";
		if(checkResult == null){
			//★エラーがなかった場合は、メッセージをクリアにする
			if(itemName != null){
				// A null text and null attribute set the Message item with nothing, which clears
				// any earlier error shown there.
				result = VtFormLib.makeMessage(kcrInfo,itemName,null,null);
			}

			//★すべての処理が正常に完了した場合
			return(0);
		}else{
			//★エラーがあった場合は、その内容を表示して次に進まない
			if(itemName != null){
				VtFormItemAttr attr = new VtFormItemAttr();
				attr.bgRGB	= StringLib.getHexRGB("#ff0000");
				attr.fgRGB	= StringLib.getHexRGB("#ffffff");
				attr.fontName= null;
				// The red background marks the text as an error, which sets it apart from the blue
				// confirmation messages used after a save or delete.
				result = VtFormLib.makeMessage(kcrInfo,itemName,checkResult,attr);
			}

			//★すべての処理が正常に完了しなかった場合
			return(10);
		}
	}

	//★削除対象グループに属するログインＩＤが存在するかチェックする
	protected String checkError(KcrInformation kcrInfo){
		//★キーワード設定（DB接続情報）を取り出す
		InformationVtForm vtFormInfo = kcrInfo.getInformationVtForm();
		InformationVtFormListKeyword info = vtFormInfo.getKeywordData();

		//★キーフィールドを取出す
		String[] dt1 = vtFormInfo.getRecordKeyFieldName();
		String[] dt2 = vtFormInfo.getRecordKeyFieldValue();
		// When no key field name or value is available, there is nothing to check, and the delete
		// is allowed.
		if(dt1 == null || dt1.length <= 0)	return(null);
		if(dt2 == null || dt2.length <= 0)	return(null);
		String groupId = dt2[0];
		// A null key is treated as an empty GroupId, so the SQL below is still well formed.
		if(groupId == null) groupId = "";

		//★DB Openのインスタンス生成
		DatabaseInterface dBaseIf = new DatabaseInterface(kcrInfo);
		//★DB接続
		Connection dbObj = dBaseIf.openDatabase(info.dbName, info.dbUser, info.dbPswd);
		// If the connection fails, an error string is returned. This blocks the delete and shows
		// the database interface's error details.
		if(dbObj == null) return("エラー"+dBaseIf.errMessage+":"+dBaseIf.errEtc);

		//★当グループに属するログインＩＤを検索（SQL文字列リテラル用にエスケープ）
		String sql = "SELECT LoginId FROM KcrLoginMaster" +
					" WHERE GroupId ='"+groupId.replace("\\", "\\\\").replace("'", "''")+"'";

		//★レコードの取出し
		Vector dMits = dBaseIf.executeQuery(dbObj,sql,1);
		// The connection is closed before the query result is checked, so it is released on both
		// the error path and the success path.
		dBaseIf.closeDatabase(dbObj);
		// A null result means the query failed. This is reported as an error and not treated as
		// "no logins found".
		if(dMits == null) return("エラー"+dBaseIf.errMessage+":"+dBaseIf.errEtc);

		//★ログインＩＤがあるかチェック
		// A single matching login is enough to block the delete.
		if(dMits.size() >= 1){
			// This message is shown to the user in runExtPgm, and the return code becomes 10.
			return("当グループに属するログインＩＤが存在するため削除できません");
		}
		// null means no login belongs to the group, and runExtPgm reads null as success.
		return(null);
	}

	//★結果の受渡しメソッド
	public APSEventAction getResultValue(){
		// Returns null until runExtPgm has set an action, and it also stays null when the event
		// was rejected as not coming from a VtForm.
		return(result);
	}

	//★エラーの内容を取得するメソッド
	public String getErrClass(){
		return(errClass);
	}
	public String getErrMethod(){
		return(errMethod);
	}
	public String getErrMessage(){
		return(errMessage);
	}
	public String getErrEtc(){
		return(errEtc);
	}
}
