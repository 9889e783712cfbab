/*
 * Builds the yes/no confirmation title for saving a group ID. The title asks about registering
 * (登録) for a new record and updating (更新) otherwise.
 */
import kcr.applib.vtform.AnswerYesNoText;
import kcr.server.based.information.InformationVtForm;
import kcr.server.based.information.KcrInformation;

public class MstmentGroupYesNoSave extends AnswerYesNoText
{
	public MstmentGroupYesNoSave(){
	}

	//★タイトル文字列を返す
	protected String getTitle(KcrInformation kcrInfo){
		//★VtFormの設定情報を取り出す
		InformationVtForm vtFormInfo = kcrInfo.getInformationVtForm();
		boolean isNewRecord = vtFormInfo.isNewRecord();

		// The registration text is the default, and it is replaced only when the form is not in
		// new-record mode.
		String title = "グループＩＤの登録を行います。よろしいですか？";
		if(isNewRecord == false){
			title = "グループＩＤの更新を行います。よろしいですか？";
		}
		return(title);
	}
}
