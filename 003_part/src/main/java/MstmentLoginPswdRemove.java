/*
 * Event hook that clears the password. It redraws Password and PasswordRe as empty, enabled and
 * editable, then sets "IsPswdCrypt" to "false". With the flag off, the next input check validates
 * the new password and the save hook hashes it instead of dropping it. The redraw is held in
 * result and read through getResultValue; the error getters return null because those fields are
 * never assigned.
 */
import kcr.applib.vtform.VtFormItemAttr;
import kcr.applib.vtform.VtFormItemValue;
import kcr.applib.vtform.VtFormLib;
import kcr.client.applet.APSEventAction;
import kcr.server.based.information.KcrInformation;
import kcr.server.based.inter.GlobalDataInterface;
import kcr.server.extpgm.ExtPgmParameter;
import kcr.server.extpgm.ExtPgmVtFormEvent;

public class MstmentLoginPswdRemove extends ExtPgmVtFormEvent {

	String errClass = null;
	String errMethod = null;
	String errMessage = null;
	String errEtc = null;
	APSEventAction result = null;

	public APSEventAction getResultValue() { return result; }
	public String getErrClass() { return errClass; }
	public String getErrMethod() { return errMethod; }
	public String getErrMessage() { return errMessage; }
	public String getErrEtc() { return errEtc; }

	public int runExtPgm(KcrInformation kcrInfo, ExtPgmParameter pgmParam) {
		// Clearing result first keeps an earlier run's action from being returned if the build
		// below fails.
		result = null;

		int itemCount = 2;
		String[] itemName = new String[itemCount];
		VtFormItemValue[] itemValue = new VtFormItemValue[itemCount];
		VtFormItemAttr[] itemAttr = new VtFormItemAttr[itemCount];

		itemName[0] = "Password";
		itemName[1] = "PasswordRe";
		itemValue[0] = new VtFormItemValue();
		itemValue[0].value = "";
		itemValue[1] = new VtFormItemValue();
		itemValue[1].value = "";
		itemAttr[0] = new VtFormItemAttr();
		itemAttr[0].enable = true;
		itemAttr[0].editable = true;
		itemAttr[1] = new VtFormItemAttr();
		itemAttr[1].enable = true;
		itemAttr[1].editable = true;

		result = VtFormLib.makeRedrawItem(kcrInfo, itemName, itemValue, itemAttr);

		(new GlobalDataInterface(kcrInfo)).setThreadGlobal("IsPswdCrypt", "false");

		return 0;
	}

}
