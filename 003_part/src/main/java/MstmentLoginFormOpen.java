/*
 * Form-open hook that does nothing for a new record and returns 0 at once, leaving the flag
 * unchanged. For an existing record it copies the Password text into PasswordRe, sets the
 * "IsPswdCrypt" thread flag to "true" so the save and check hooks treat the shown value as already
 * hashed, and relabels btnSave with the update label.
 */
import kcr.applib.vtform.VtFormItem;
import kcr.applib.vtform.VtFormLib;
import kcr.client.applet.APSFdButton;
import kcr.client.applet.APSFdTextField;
import kcr.server.based.information.KcrInformation;
import kcr.server.based.inter.GlobalDataInterface;
import kcr.server.extpgm.ExtPgmFunction;
import kcr.server.extpgm.ExtPgmParameter;

public class MstmentLoginFormOpen extends ExtPgmFunction {

	public String getErrClass() { return null; }
	public String getErrMethod() { return null; }
	public String getErrMessage() { return null; }
	public String getErrEtc() { return null; }
	public String getResultValue() { return null; }

	public int runExtPgm(KcrInformation kcrInfo, ExtPgmParameter pgmParam) {

		if(kcrInfo.getInformationVtForm().isNewRecord() == true) return 0;

		String[] itemId = {"Password", "PasswordRe", "btnSave"};
		VtFormItem[] formItem = VtFormLib.getFormItemObject(kcrInfo, itemId);

		// The length and null checks guard each index before casting; the copy makes both password
		// fields show the same text.
		if(formItem != null && formItem.length >= 2 && formItem[0].itemObject != null && formItem[1].itemObject != null) {
			APSFdTextField objText = (APSFdTextField)formItem[0].itemObject;
			APSFdTextField objText2 = (APSFdTextField)formItem[1].itemObject;

			objText2.text = objText.text;
		}

		(new GlobalDataInterface(kcrInfo)).setThreadGlobal("IsPswdCrypt", "true");

		if(formItem != null && formItem.length >= 3 && formItem[2].itemObject != null) {
			APSFdButton objBtn = (APSFdButton)formItem[2].itemObject;
			objBtn.label = "更新";
		}

		return 0;
	}

}
