/*
 * Checks the required items listed in getCheckItemName through the HtmlFormInputNecessaryCheck
 * base, then validates the item read as "houmonBi" as a date. A value that StringLib.toDateString
 * cannot turn into a date stops the save with an error message and 10. A good value is written
 * back in its normalized form to the session global holding the form's HoumonBi item.
 */
import kcr.applib.doc.HtmlFormInputNecessaryCheck;
import kcr.server.based.hanyou.StringLib;
import kcr.server.based.information.KcrInformation;
import kcr.server.based.inter.DocumentInterface;
import kcr.server.based.inter.GlobalDataInterface;
import kcr.server.extpgm.ExtPgmParameter;

public class VisitHoumonInputCheck extends HtmlFormInputNecessaryCheck {

	/**
	 * チェック項目を返します
	 */
protected String[][] getCheckItemName() {
		return new String[][] {
					{"HoumonSyain",	"訪問者"},
					{"HoumonBi",	"訪問日"},
					{"Title",	"件名"},
					{"KokyakuCode",	"訪問先"},
					{"KokyakuBusyo",	"訪問先部署"},
					{"KokyakuTantou",	"訪問先担当者"},
					{"HoumonMemo",	"訪問内容"},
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
		// The base check runs first, and any nonzero result from it is returned before the date is
		// looked at.
		ret = super.runExtPgm(information, extPgmParam);
		if (ret != 0) {
			return ret;
		}
		DocumentInterface  intf = new DocumentInterface(kcrInfo);

		// 訪問日のチェック
		String str = "";
		str = searchItemNameValue("houmonBi");
		// An absent item skips the date check.
		if (str != null) {
			String tmpDate = "";
			tmpDate = StringLib.toDateString(str);
			if ((tmpDate == null) || (tmpDate.compareTo("")==0)) {
				// 日付として解釈できなければエラーメッセージを設定する
				String msg = "「訪問日」は日付形式（「年/月/日」又は「月/日」）で入力して下さい";
				intf.putRetval(extPgmParam.getVariableName(), "errmsg", msg + "<br>");
				return 10;
			} else {
				// セッショングローバルのデータを正常なデータに変えます
				resetFormGlobal(kcrInfo , extPgmParam.getParameter(0), "HoumonBi", tmpDate) ;
			}
		}

		return 0 ;
	}

	// セッショングローバルのデータをresetします
	private void resetFormGlobal(KcrInformation kcrInfo, String formId, String itemName, String trueStrDate) {
		GlobalDataInterface  intf = new GlobalDataInterface(kcrInfo);
		
		// The key is "FID", the form id from parameter 0, "@" and the item name, so form "F1"
		// gives "FIDF1@HoumonBi".
		intf.setSessionGlobal("FID" + formId + "@" + itemName , trueStrDate) ;
		
	}
	

}
