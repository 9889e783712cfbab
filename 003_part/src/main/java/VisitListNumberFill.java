/*
 * Passes the first parameter to StringLib.setLeftFill with fill string "0" and a width parsed from
 * the second parameter. runExtPgm stores the outcome in a field that getResultValue returns.
 */
import kcr.server.based.hanyou.StringLib;
import kcr.server.based.information.KcrInformation;
import kcr.server.extpgm.ExtPgmFunction;
import kcr.server.extpgm.ExtPgmParameter;

public class VisitListNumberFill extends ExtPgmFunction {

    private String result;

    public VisitListNumberFill() {
    }

    public int runExtPgm(KcrInformation information, ExtPgmParameter parameter) {
        // Cleared first so that fewer than two parameters leave an empty result instead of a stale
        // one.
        result = "";
        String[] passingParamary = parameter.getParameter();
        if (passingParamary == null || passingParamary.length < 2)
            return 0;

        int int_figure = 0;
        try {
            // An unparsable width is swallowed and stays 0, which is passed on to setLeftFill
            // unchanged.
            int_figure = Integer.parseInt(passingParamary[1]);
        } catch (Exception ex) {
        }
        result = StringLib.setLeftFill(passingParamary[0], "0", int_figure);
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
