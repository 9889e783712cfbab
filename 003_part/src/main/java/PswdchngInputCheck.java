/*
 * Checks one password value: parameter 0 is the value and parameter 1 is the field label placed
 * before each message. A blank value, any character outside ASCII letters and digits, or a length
 * outside 6 to 10 puts a message in "errmsg" and returns 10. Otherwise, or with fewer than two
 * parameters, it returns 0.
 */
import kcr.server.based.information.KcrInformation;
import kcr.server.based.inter.DocumentInterface;
import kcr.server.extpgm.ExtPgmParameter;
import kcr.server.extpgm.ExtPgmRetval;

public class PswdchngInputCheck extends ExtPgmRetval {

	public int runExtPgm(KcrInformation kcrInfo, ExtPgmParameter pgmParam) {

		String[] cpIfStr = pgmParam.getParameter();
		if(cpIfStr == null || cpIfStr.length < 2) return 0;

		DocumentInterface docI = new DocumentInterface(kcrInfo);

		if(cpIfStr[0] == null) cpIfStr[0] = "";
		String checkValue = cpIfStr[0];

//０　　必須項目チェック
		if(checkValue.trim().compareTo("") == 0) {
			String errMessage = cpIfStr[1] + "を入力して下さい";
			docI.putRetval(pgmParam.getVariableName(), "errmsg", errMessage);
			return 10;
		}

//１　　半角英数字入力チェック
		boolean isOk = true;
		for(int i=0; i<checkValue.length(); i++) {
			char chCheck = checkValue.charAt(i);
			if(   (chCheck >= 'A' && chCheck <= 'Z')
			   || (chCheck >= 'a' && chCheck <= 'z')
			   || (chCheck >= '0' && chCheck <= '9')  ) {
			}
			else {
				isOk = false;
				break;
			}
		}
		if(isOk == false) {
			String errMessage = cpIfStr[1] + "入力エラー（パスワードは半角英数字のみを使用して入力して下さい）";
			docI.putRetval(pgmParam.getVariableName(), "errmsg", errMessage);
			return 10;
		}

//２　　パスワード文字数チェック
		if(checkValue.length() < 6 || checkValue.length() > 10) {
			String errMessage = cpIfStr[1] + "入力エラー（パスワードは６文字以上、１０字以内で入力して下さい)";
			docI.putRetval(pgmParam.getVariableName(), "errmsg", errMessage);
			return 10;
		}

		return 0;
	}

	public String getErrClass() { return null; }
	public String getErrMethod() { return null; }
	public String getErrMessage() { return null; }
	public String getErrEtc() { return null; }

}
