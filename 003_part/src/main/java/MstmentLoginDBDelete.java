/*
 * Runs after a login record has been deleted and builds the screen update for it. It first sets
 * the thread-global flag IsPswdCrypt to "true". It then writes a white-on-blue confirmation
 * message and redraws five items: the save, delete and password-delete buttons are disabled, and
 * the create and update dates are cleared. Both writes go through one EventActionWriter, and its
 * combined action is returned.
 */
import kcr.applib.util.EventActionWriter;
import kcr.applib.vtform.VtFormDatabaseDelete;
import kcr.applib.vtform.VtFormItemAttr;
import kcr.applib.vtform.VtFormItemValue;
import kcr.applib.vtform.VtFormLib;
import kcr.client.applet.APSEventAction;
import kcr.server.based.hanyou.StringLib;
import kcr.server.based.inter.GlobalDataInterface;

//----------------------------------------------------------------------------------
//	1# ログイン削除後の画面表示を設定する
//----------------------------------------------------------------------------------

public class MstmentLoginDBDelete extends VtFormDatabaseDelete
{
	public MstmentLoginDBDelete(){
	}

	protected APSEventAction makeVtAction(String[] itemName, String[] itemValue, short[] itemType){

		//★パスワード暗号化フラグをスレッドグローバルに設定
		(new GlobalDataInterface(kcrInfo)).setThreadGlobal("IsPswdCrypt","true");

		//★VtActionの作成を行うインスタンス取得
		EventActionWriter vtAW = new EventActionWriter();
		// These are the same message colours used by the group delete and save screens: white on
		// blue.
		VtFormItemAttr attr = new VtFormItemAttr();
		attr.fgRGB = StringLib.getHexRGB("#ffffff");
		attr.bgRGB = StringLib.getHexRGB("#0000ff");

		vtAW.write(
			VtFormLib.makeMessage(kcrInfo,
			"Message",
			"削除を行いました（右上の×ボタンで当画面を終了して下さい）",attr)
		);

		//★保存／削除／パスワード削除ボタンの表示設定
		int maxLen = 5;
		// The three arrays are parallel, and each has maxLen (5) entries, paired by index for
		// makeRedrawItem.
		String[] redrawItemNames = new String[maxLen];
		VtFormItemValue[] setVtItem   = new VtFormItemValue[maxLen];
		VtFormItemAttr[]  formItemAttr = new VtFormItemAttr[maxLen];

		redrawItemNames[0] = "BtnSave";
		setVtItem[0]    = null;
		formItemAttr[0] = new VtFormItemAttr();
		formItemAttr[0].enable = false;

		redrawItemNames[1] = "BtnDel";
		setVtItem[1]    = null;
		formItemAttr[1] = new VtFormItemAttr();
		formItemAttr[1].enable = false;

		// The password-delete button is disabled too, so no action is left available on the
		// deleted login.
		redrawItemNames[2] = "BtnPswdDel";
		setVtItem[2]    = null;
		formItemAttr[2] = new VtFormItemAttr();
		formItemAttr[2].enable = false;

		redrawItemNames[3] = "CreateDate";
		// The date fields get only an empty value and a null attribute, so they are blanked
		// without changing their other settings.
		setVtItem[3]    = new VtFormItemValue();
		setVtItem[3].value  = "";
		formItemAttr[3] = null;

		redrawItemNames[4] = "UpdateDate";
		setVtItem[4]    = new VtFormItemValue();
		setVtItem[4].value  = "";
		formItemAttr[4] = null;

		vtAW.write(VtFormLib.makeRedrawItem(kcrInfo,redrawItemNames,setVtItem,formItemAttr));

		// The action returns the message followed by the redraw, in the order they were written.
		return(vtAW.getEventAction());
	}
}
