/*
 * Input check for the login-master form. The base required-field check runs first. For new
 * records, LoginId must be 4 to 10 characters, ASCII letters and digits only, and not yet in the
 * table. Password match and a 6 to 10 length are checked only when the "IsPswdCrypt" thread flag
 * is not "true". Returns the first error message, or null when all checks pass.
 */
import kcr.applib.vtform.InputNecessaryCheck;
import kcr.applib.vtform.VtFormDatabaseLib;
import kcr.server.based.information.KcrInformation;
import kcr.server.based.inter.GlobalDataInterface;

public class MstmentLoginInputCheck extends InputNecessaryCheck {

	protected String checkInputValue(KcrInformation kcrInfo, String[] itemName, String[] itemAttr, String[] itemValue) {
		String errMsg = super.checkInputValue(kcrInfo, itemName, itemAttr, itemValue);
		if(errMsg != null) return errMsg;//必須入力チェック

		if(kcrInfo.getInformationVtForm().isNewRecord() == true) {

			String checkValue = null;
			// Names are matched after trimming and ignoring case; if several items match, the last
			// one wins. A missing LoginId becomes empty and so fails the length rule.
			for(int idx=0; idx<itemName.length; idx++) {
				if(itemName[idx].trim().compareToIgnoreCase("LoginId") == 0) {
					checkValue = itemValue[idx];
				}
			}
			if(checkValue == null) checkValue = "";

//０　　入力文字数チェック
			if(checkValue.length() < 4 || checkValue.length() > 10) {
				return "ログイン(ユーザ)ＩＤは４文字以上、１０字以内を指定して下さい";
			}

//１　　半角英数字入力チェック
			boolean isOk = true;
			for(int i=0; i<checkValue.length(); i++) {
				char chCheck = checkValue.charAt(i);
				// Only ASCII ranges pass, so "user01" is accepted while "user_01" stops at the
				// underscore and full-width characters are rejected.
				if(      (chCheck >= 'A' && chCheck <= 'Z')
				      || (chCheck >= 'a' && chCheck <= 'z')
				      || (chCheck >= '0' && chCheck <= '9')  ) {
				}
				else {
					isOk = false;
					break;
				}
			}
			if(isOk == false) {
				return "ログイン(ユーザ)ＩＤは半角英数字で指定して下さい";
			}

//２　　登録済みIDチェック
			String[] key = new String[1];
			key[0] = checkValue;
			String[] resultChkExist = VtFormDatabaseLib.existRecordKey(kcrInfo, key);
			// On "error", elements 3 and 4 of the result are joined as the message; "true" means
			// the key already exists.
			if(resultChkExist[0].compareTo("error") == 0) return resultChkExist[3] + resultChkExist[4];
			if(resultChkExist[0].compareTo("true") == 0) return "指定されたログイン（ユーザ）ＩＤは既に登録されています";
		}

		String crypt = (new GlobalDataInterface(kcrInfo)).getThreadGlobal("IsPswdCrypt");
		// A null flag counts as not hashed, so the password rules apply; for example "abc12" typed
		// in both fields still fails as five characters.
		if(crypt == null || crypt.compareTo("true") != 0) {

//３　　パスワードと再入力一致チェック
			String password1 = null;
			String password2 = null;
			for(int idx=0; idx<itemName.length; idx++) {
				if(itemName[idx].trim().compareToIgnoreCase("Password") == 0) {
					password1 = itemValue[idx];
				}
				if(itemName[idx].trim().compareToIgnoreCase("PasswordRe") == 0) {
					password2 = itemValue[idx];
				}
			}
			if(password1 == null) password1 = "";
			if(password2 == null) password2 = "";
			if(password1.compareTo(password2) != 0) return "パスワードの入力と再入力が一致しません";

//４　　パスワード文字数チェック
			if(password1.length() < 6 || password1.length() > 10) {
				return "パスワードは６文字以上、１０字以内を指定して下さい";
			}
		}

		return null;
	}

	protected String getMessageItemName() { return "Message"; }

}
