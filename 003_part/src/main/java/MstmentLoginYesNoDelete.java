/*
 * Confirmation prompt shown before deleting the current login ID.
 */
import kcr.applib.vtform.AnswerYesNoText;
import kcr.server.based.information.KcrInformation;

public class MstmentLoginYesNoDelete extends AnswerYesNoText {

	protected String getTitle(KcrInformation kcrInfo) {
		return "当ログインＩＤの削除を行います。よろしいですか？";
	}

}
