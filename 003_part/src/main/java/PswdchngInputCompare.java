/*
 * Compares parameters 0 and 1 exactly, treating null as empty. On a mismatch, parameter 2 becomes
 * the "errmsg" text and 10 is returned; otherwise 0 is returned. Fewer than three parameters also
 * returns 0.
 */
import kcr.server.based.information.KcrInformation;
import kcr.server.based.inter.DocumentInterface;
import kcr.server.extpgm.ExtPgmParameter;
import kcr.server.extpgm.ExtPgmRetval;

public class PswdchngInputCompare extends ExtPgmRetval {

	public int runExtPgm(KcrInformation kcrInfo, ExtPgmParameter pgmParam) {

		String[] cpIfStr = pgmParam.getParameter();
		if(cpIfStr == null || cpIfStr.length < 3) return 0;

		DocumentInterface docI = new DocumentInterface(kcrInfo);

		if(cpIfStr[0] == null) cpIfStr[0] = "";
		if(cpIfStr[1] == null) cpIfStr[1] = "";
		if(cpIfStr[0].compareTo(cpIfStr[1]) != 0) {
			docI.putRetval(pgmParam.getVariableName(), "errmsg", cpIfStr[2]);
			return 10;
		}

		return 0;
	}

	public String getErrClass() { return null; }
	public String getErrMethod() { return null; }
	public String getErrMessage() { return null; }
	public String getErrEtc() { return null; }

}
