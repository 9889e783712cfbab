/*
 * Declares Title and HoumonComment as the required items, each with the label used in messages,
 * for the HtmlFormInputNecessaryCheck base. makeErrorMessage and runExtPgm only pass through to
 * the base, and runExtPgm returns any nonzero base result as it is.
 */
import kcr.applib.doc.HtmlFormInputNecessaryCheck;
import kcr.server.based.information.KcrInformation;
import kcr.server.extpgm.ExtPgmParameter;

public class VisitCommentInputCheck extends HtmlFormInputNecessaryCheck {

	/**
	 * チェック項目を返します
	 */
protected String[][] getCheckItemName(){
		return new String[][] {
					{"Title",		"見出し"},
					{"HoumonComment",	"コメント内容"},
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

		return 0 ;
	}
}
