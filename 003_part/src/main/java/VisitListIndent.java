/*
 * Builds an HTML indentation string for a nesting level given as the first parameter, with 14
 * "&nbsp" tokens per level. runExtPgm stores the string in a field, which getResultValue returns
 * afterwards.
 */
import kcr.server.based.information.KcrInformation;
import kcr.server.extpgm.ExtPgm;
import kcr.server.extpgm.ExtPgmParameter;

public class VisitListIndent extends ExtPgm {
    private String result;

    public VisitListIndent() {
    }

    public int runExtPgm(KcrInformation information, ExtPgmParameter parameter) {
        // Reset first so that an early return leaves an empty string rather than a previous call's
        // result.
        result = "";
        String[] passingParamary = parameter.getParameter();
        if (passingParamary == null || passingParamary.length < 1)
            return 0;

        int int_level = 0;
        try {
            // A non-numeric level is swallowed and stays 0, giving an empty string; a negative
            // level also gives none, since the loop never runs.
            int_level = Integer.parseInt(passingParamary[0]);
        } catch (Exception ex) {
        }
        // 14 non-breaking spaces per indent level
        int_level = int_level * 14;
        // For level "2" the count is 28, so 28 tokens are appended.
        for (int sRepeat = 0; sRepeat < int_level; sRepeat++) {
	    result = result + "&nbsp";
        }
        return 0;
    }

    public String getResultValue() {
        return result;
    }

    /**
     * All four error getters return null.
     */
    public String getErrClass() {
        return null;
    }

    public String getErrMethod() {
        return null;
    }

    public String getErrMessage() {
        return null;
    }

    public String getErrEtc() {
        return null;
    }
}
