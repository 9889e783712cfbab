/*
 * Confirmation prompt whose title asks to register a new record, or to update an existing one.
 */
import kcr.applib.vtform.AnswerYesNoText;
import kcr.server.based.information.KcrInformation;

public class MstmentLoginYesNoSave extends AnswerYesNoText {

	protected String getTitle(KcrInformation kcrInfo) {
		String title = "";

		if(kcrInfo.getInformationVtForm().isNewRecord() == true) {
			title = "ログインＩＤの登録を行います。よろしいですか？";
		}
		else {
			title = "ログインＩＤの更新を行います。よろしいですか？";
		}

		return title;
	}

}
