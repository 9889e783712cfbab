/*
 * Runs three checks in order, and each can stop the save. First is the base required-item check,
 * then a format check on KokyakuCode. Last, only when IsNewRec is "true" (ignoring case and
 * surrounding spaces), comes a lookup in KokyakuMst for the same code. Input problems put a
 * message into the errmsg return value and give 10; a failed lookup copies the query's error
 * details and gives -1.
 */
import kcr.applib.doc.HtmlFormInputNecessaryCheck;
import kcr.applib.util.ExecuteQueryGetString;
import kcr.server.based.hanyou.StringLib;
import kcr.server.based.information.KcrInformation;
import kcr.server.based.inter.DocumentInterface;
import kcr.server.extpgm.ExtPgmParameter;

public class VisitKokyakuInputCheck extends HtmlFormInputNecessaryCheck {

	/**
	 * チェック項目を返します
	 */
protected String[][] getCheckItemName() {
		return new String[][] {
					{"KokyakuCode",	"顧客コード"},
					{"KokyakuName",	"顧客名称"},
					{"Address",	"住所"},
					{"Tel",	"ＴＥＬ"},
		};
	}

	/**
	 * エラーメッセージを編集して返します
	 */
	protected String makeErrorMessage(String[][] errItem) {
		return super.makeErrorMessage(errItem);
	}

	/**
	 * インターフェースキッドを使ってエクステンションを実行します
	 */
	public int runExtPgm(KcrInformation information, ExtPgmParameter extPgmParam) {
		int		ret;
		ret = super.runExtPgm(information, extPgmParam);
		if (ret != 0) {
			return ret;
		}
		DocumentInterface  intf = new DocumentInterface(kcrInfo);

		// 顧客コードのチェック
		String str = "";
		str = searchItemNameValue("KokyakuCode");
		if (str != null) {
			str = StringLib.deleteSpace(str) ;
			if (!checkCode(str)) {
				// 半角英数字１０文字以内でなければこの時点でエラー
				intf.putRetval(extPgmParam.getVariableName(),
						"errmsg",
						"「顧客コード」は"
						+"半角英数字１０文字以内で入力して下さい<br>");
				return 10;
			}
		}

		// 新規登録時のみのチェック
		String isNewRec = searchItemNameValue("IsNewRec");
		if (isNewRec != null) {
			if (isNewRec.trim().compareToIgnoreCase("true") == 0) {
				// ★本当に新規を指しているかのチェック
				String 	sql = "SELECT KokyakuCode FROM KokyakuMst WHERE KokyakuCode='" + str + "'";
				ExecuteQueryGetString e1 = new ExecuteQueryGetString();
				// Only a null return counts as failure; whether a row matched is read from
				// isRecordFound.
				String foundCode = e1.executeQuery(kcrInfo, null, null, null, sql);
				if (foundCode == null) {
					errClass  = e1.errClass ;
					errMethod = e1.errMethod ;
					errMessage = e1.errMessage ;
					errEtc    = e1.errEtc   ;
					return -1;	// プログラムエラー
				}
				if (e1.isRecordFound) {
					// 既に顧客コードが登録されていたらNG
					intf.putRetval(extPgmParam.getVariableName(),
							"errmsg",
							"指定された「顧客コード」は、既に登録されています<br>");
					return 10;
				}
			}
		}
		return 0 ;
	}
	
	// 顧客コードとして許される文字だけで構成されているかチェック
	private boolean checkCode(String str){
		char cc;
		if(str.length() >= 11){
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			cc = str.charAt(i);
			if (('0' <= cc && cc <= '9') || ('a' <= cc && cc <= 'z') || ('A' <= cc && cc <= 'Z')) {
			} else {	// 規定外の文字が紛れ込んでいるのでNG
				return false;
			}
		}
		return true;
	}	

}
