/*
 * Shows a fixed yes/no confirmation title asking whether to delete this group ID.
 */
import kcr.applib.vtform.AnswerYesNoText;
import kcr.server.based.information.KcrInformation;

public class MstmentGroupYesNoDelete extends AnswerYesNoText
{
	public MstmentGroupYesNoDelete(){
	}

	//★タイトル文字列を返す
	protected String getTitle(KcrInformation kcrInfo){
		return("当グループＩＤの削除を行います。よろしいですか？");
	}
}
