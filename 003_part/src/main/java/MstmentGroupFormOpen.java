/*
 * When the group form opens on an existing record, changes the save button's label to 更新. For a
 * new record the label is left as it is. runExtPgm always returns 0 and reports no result or
 * error.
 */
import kcr.applib.vtform.VtFormItem;
import kcr.applib.vtform.VtFormLib;
import kcr.client.applet.APSFdButton;
import kcr.server.based.information.InformationVtForm;
import kcr.server.based.information.KcrInformation;
import kcr.server.extpgm.ExtPgmFunction;
import kcr.server.extpgm.ExtPgmParameter;

public class MstmentGroupFormOpen extends ExtPgmFunction
{
	public MstmentGroupFormOpen(){
	}

	//★メインロジック
	public int runExtPgm(KcrInformation kcrInfo, ExtPgmParameter extParameter){
		//-------------------------------------------------------------------------
		//★メインロジックの作成
		//-------------------------------------------------------------------------
		//★新規登録モード以外は、登録ボタンのラベル名を変更する
		InformationVtForm vtFormInfo = kcrInfo.getInformationVtForm();
		// The label change applies only in edit mode. New records keep the label the form already
		// defines.
		boolean isNewRecord = vtFormInfo.isNewRecord();	//▼true=新規登録モードの場合
		if(isNewRecord == false){
			String[] names = new String[1];
			names[0] = "btnSave";
			// The button is looked up by name. The change is skipped if the lookup returns
			// nothing, returns an empty array, or returns an item without an object.
			VtFormItem[] item = VtFormLib.getFormItemObject(kcrInfo,names);
			if(item != null && item.length >= 1 && item[0].itemObject != null){
				((APSFdButton)item[0].itemObject).label = "更新";
			}
		}

		//-------------------------------------------------------------------------
		//★後処理
		//-------------------------------------------------------------------------
		return(0);			//★すべての処理が正常に完了した場合
	}

	//★結果の受渡しメソッド
	public String getResultValue(){
		// The label is changed directly on the button object, so no result value is passed back.
		return(null);
	}

	//★エラーの内容を取得するメソッド
	public String getErrClass(){
		return(null);
	}
	public String getErrMethod(){
		return(null);
	}
	public String getErrMessage(){
		return(null);
	}
	public String getErrEtc(){
		return(null);
	}
}
