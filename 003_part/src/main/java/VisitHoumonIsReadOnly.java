/*
 * Compares the first parameter exactly, using case-sensitive compareTo, with each later one and
 * stops at the first match; every err getter returns null.
 */
import kcr.server.based.information.KcrInformation;
import kcr.server.extpgm.ExtPgmParameter;
import kcr.server.extpgm.ExtPgmRetval;

public class VisitHoumonIsReadOnly extends ExtPgmRetval {

	/**
	 * 先頭のパラメータが残りのいずれかと一致すれば 0、一致しなければ 10 を返します
	 */
	public int runExtPgm(KcrInformation kcrInfo, ExtPgmParameter extPgmParam) {
		String[]	param;
		param = extPgmParam.getParameter();
		// With fewer than two parameters nothing is compared, and 0 is returned as for a match.
		if ((param == null) || (param.length < 2)) {
			return 0;
		}

		for (int i = 1; i < param.length; i++) {
			if (param[0].compareTo(param[i]) == 0) {
				return 0;
			}
		}
		return 10;
	}

	@Override
	public String getErrClass() {
		return null;
	}

	@Override
	public String getErrEtc() {
		return null;
	}

	@Override
	public String getErrMessage() {
		return null;
	}

	@Override
	public String getErrMethod() {
		return null;
	}

}
