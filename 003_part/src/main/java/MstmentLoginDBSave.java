/*
 * Save hooks for the login-master form. The record key comes from the LoginId field. Before the
 * write, the field list is adjusted: timestamps are stamped, CreateDate is dropped on update, and
 * Password is either hashed or dropped. After the write, the client gets a message and item
 * redraws. The per-thread "IsPswdCrypt" flag links these steps: when it reads "true", the stored
 * password is left alone. makeVtAction sets it to "true" after each save, so a later save of the
 * same form does not hash the hash again.
 */
import java.security.MessageDigest;
import java.util.Date;
import java.util.Vector;

import kcr.applib.util.EventActionWriter;
import kcr.applib.vtform.VtFormDatabaseSave;
import kcr.applib.vtform.VtFormItemAttr;
import kcr.applib.vtform.VtFormItemDBField;
import kcr.applib.vtform.VtFormItemValue;
import kcr.applib.vtform.VtFormLib;
import kcr.client.applet.APSEventAction;
import kcr.server.based.hanyou.CharsetLib;
import kcr.server.based.hanyou.StringLib;
import kcr.server.based.inter.GlobalDataInterface;

public class MstmentLoginDBSave extends VtFormDatabaseSave {

	/**
	 * Returns a one-element key array holding the LoginId value, or an empty string when that
	 * field is missing or null, so the caller never gets a null key.
	 */
	protected String[] editKeyFieldValue(String[] tableName, String[] tableAlias, short[] formKind, Vector vecField) {
		String[] rtn = new String[1];
		VtFormItemDBField obj = searchVecField(vecField, "LoginId");
		if(obj != null && obj.value != null) {
			rtn[0] = obj.value;
		}
		else {
			rtn[0] = "";
		}
		return rtn;
	}

	protected Vector editDBFieldC(Vector vecField, boolean isNewRecord) {
		// One timestamp string is used for UpdateDate and, on insert, for CreateDate, so both
		// columns match exactly on a new row.
		String nowDateTime = StringLib.getStrDateTimeYYYY(new Date());

		VtFormItemDBField obj = searchVecField(vecField, "UpdateDate");
		if(obj != null) {
			obj.value = nowDateTime;
		}
		if(isNewRecord) {
			obj = searchVecField(vecField, "CreateDate");
			if(obj != null) {
				obj.value = nowDateTime;
			}
		}
		else {
			// On update CreateDate is taken out of the vector, so the update carries no creation
			// time of its own.
			int idx = searchVecFieldIndex(vecField, "CreateDate");
			if(idx >= 0) vecField.remove(idx);
		}

		// A flag of "true" removes Password so the stored hash is kept. Any other value, null
		// included, means the field holds typed text, which is replaced by its hashed form.
		String curCrypt = (new GlobalDataInterface(kcrInfo)).getThreadGlobal("IsPswdCrypt");
		if(curCrypt != null && curCrypt.compareTo("true") == 0) {
			int idx = searchVecFieldIndex(vecField, "Password");
			if(idx >= 0) vecField.remove(idx);
		}
		else {
			obj = searchVecField(vecField, "Password");
			if(obj != null) {
				obj.value = encodePassword(obj.value);
			}
		}

		return vecField;
	}

	/**
	 * Builds the post-save client action. It writes a white-on-blue message, then disables
	 * Password, PasswordRe and LoginId and shows the new UpdateDate. On insert, a second redraw
	 * relabels BtnSave with the update label, enables BtnDel and BtnPswdDel, and shows CreateDate.
	 * Setting the flag first marks the shown password as already hashed for any later save.
	 */
	protected APSEventAction makeVtAction(boolean isNewRecord, String[] tableName, String[] tableAlias, short[] formKind, Vector vecField) {
		(new GlobalDataInterface(kcrInfo)).setThreadGlobal("IsPswdCrypt", "true");

		EventActionWriter actionWriter = new EventActionWriter();

		VtFormItemAttr msgAttr = new VtFormItemAttr();
		msgAttr.fgRGB = StringLib.getHexRGB("#ffffff");
		msgAttr.bgRGB = StringLib.getHexRGB("#0000ff");

		// The message starts with the register label for a new record and the update label
		// otherwise.
		String strSaveType = "登録";
		if(isNewRecord == false) strSaveType = "更新";
		String message = strSaveType + "を行いました（終了する場合は右上の×ボタンで終了して下さい）";
		actionWriter.write(VtFormLib.makeMessage(kcrInfo, "Message", message, msgAttr));

		String curDate = null;
		VtFormItemDBField obj = searchVecField(vecField, "UpdateDate");
		if(obj != null) {
			curDate = obj.value;
		}

		int itemCount = 4;
		String[] itemName = new String[itemCount];
		VtFormItemValue[] itemValue = new VtFormItemValue[itemCount];
		VtFormItemAttr[] itemAttr = new VtFormItemAttr[itemCount];

		itemName[0] = "Password";
		itemValue[0] = null;
		itemAttr[0] = new VtFormItemAttr();
		itemAttr[0].enable = false;
		itemName[1] = "PasswordRe";
		itemValue[1] = null;
		itemAttr[1] = new VtFormItemAttr();
		itemAttr[1].enable = false;
		itemName[2] = "LoginId";
		itemValue[2] = null;
		itemAttr[2] = new VtFormItemAttr();
		itemAttr[2].enable = false;
		itemName[3] = "UpdateDate";
		itemValue[3] = new VtFormItemValue();
		itemValue[3].value = curDate;
		itemAttr[3] = null;

		actionWriter.write(VtFormLib.makeRedrawItem(kcrInfo, itemName, itemValue, itemAttr));

		if(isNewRecord) {
			String curCreateDt = null;
			obj = searchVecField(vecField, "CreateDate");
			if(obj != null) {
				curCreateDt = obj.value;
			}

			itemCount = 4;
			itemName = new String[itemCount];
			itemValue = new VtFormItemValue[itemCount];
			itemAttr = new VtFormItemAttr[itemCount];

			itemName[0] = "BtnSave";
			itemValue[0] = new VtFormItemValue();
			itemValue[0].value = "更新";
			itemAttr[0] = null;
			itemName[1] = "BtnDel";
			itemValue[1] = null;
			itemAttr[1] = new VtFormItemAttr();
			itemAttr[1].enable = true;
			itemName[2] = "BtnPswdDel";
			itemValue[2] = null;
			itemAttr[2] = new VtFormItemAttr();
			itemAttr[2].enable = true;
			itemName[3] = "CreateDate";
			itemValue[3] = new VtFormItemValue();
			itemValue[3].value = curCreateDt;
			itemAttr[3] = null;

			actionWriter.write(VtFormLib.makeRedrawItem(kcrInfo, itemName, itemValue, itemAttr));
		}

		return actionWriter.getEventAction();
	}

	/**
	 * Returns the Base64 text of the SHA digest of the string's bytes in the platform default
	 * charset. Null or empty input, a failure in the digest or encoding, or a null Base64 result
	 * all give an empty string.
	 */
	private String encodePassword(String source) {
		if(source == null || source.compareTo("") == 0) return "";

		byte[] bbase64 = null;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA");
			md.update(source.getBytes());

			bbase64 = CharsetLib.encodeBase64(md.digest());
			if(bbase64 == null) return "";
		}
		catch(Exception ex) {
			return "";
		}

		return new String(bbase64);
	}

}
