/*
 * Runs after a group record has been deleted and builds the client event action that updates the
 * screen. It first writes a white-on-blue message telling the user the delete is done. It then
 * redraws four items: the save and delete buttons are disabled, and the create and update date
 * fields are cleared. Both pieces go through one EventActionWriter, and its combined action is the
 * return value.
 */
import kcr.applib.util.EventActionWriter;
import kcr.applib.vtform.VtFormDatabaseDelete;
import kcr.applib.vtform.VtFormItemAttr;
import kcr.applib.vtform.VtFormItemValue;
import kcr.applib.vtform.VtFormLib;
import kcr.client.applet.APSEventAction;
import kcr.server.based.hanyou.StringLib;

//----------------------------------------------------------------------------------
//	1# グループ削除後の画面表示を設定する
//----------------------------------------------------------------------------------

public class MstmentGroupDBDelete extends VtFormDatabaseDelete
{
	public MstmentGroupDBDelete(){
	}

	protected APSEventAction makeVtAction(String[] itemName, String[] itemValue, short[] itemType){

		//★VtActionの作成を行うインスタンス取得
		EventActionWriter vtAW = new EventActionWriter();
		// Message colours are set with hex RGB strings: white text on a blue background.
		VtFormItemAttr attr = new VtFormItemAttr();
		attr.fgRGB = StringLib.getHexRGB("#ffffff");
		attr.bgRGB = StringLib.getHexRGB("#0000ff");

		vtAW.write(
			VtFormLib.makeMessage(kcrInfo,
			"Message",
			"削除を行いました（右上の×ボタンで当画面を終了して下さい）",attr)
		);

		//★保存／削除ボタンと作成日／更新日の表示設定
		int maxLen = 4;
		// The three arrays are parallel and paired by index. They must all have maxLen entries,
		// because makeRedrawItem receives them together.
		String[] redrawItemNames = new String[maxLen];
		VtFormItemValue[] setVtItem   = new VtFormItemValue[maxLen];
		VtFormItemAttr[]  formItemAttr = new VtFormItemAttr[maxLen];

		redrawItemNames[0] = "BtnSave";
		// Each button gets only an attribute (enable=false) and a null value, so only its enabled
		// state is changed.
		setVtItem[0]    = null;
		formItemAttr[0] = new VtFormItemAttr();
		formItemAttr[0].enable = false;

		redrawItemNames[1] = "BtnDel";
		setVtItem[1]    = null;
		formItemAttr[1] = new VtFormItemAttr();
		formItemAttr[1].enable = false;

		redrawItemNames[2] = "CreateDate";
		// Each date field gets only a value (an empty string) and a null attribute, so it is
		// blanked without changing its other settings.
		setVtItem[2]    = new VtFormItemValue();
		setVtItem[2].value  = "";
		formItemAttr[2] = null;

		redrawItemNames[3] = "UpdateDate";
		setVtItem[3]    = new VtFormItemValue();
		setVtItem[3].value  = "";
		formItemAttr[3] = null;

		vtAW.write(VtFormLib.makeRedrawItem(kcrInfo,redrawItemNames,setVtItem,formItemAttr));

		// The returned action holds both writes in order: the message first, then the redraw.
		return(vtAW.getEventAction());
	}
}
