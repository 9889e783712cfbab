/*
 * Resolves [@RETVAL:] by reading a named value from a given row of a return-value table in
 * VariableCacheTable. Only the text before the first colon is used. An optional "program@" prefix
 * selects the table and is lowercased with spaces removed, e.g. "Display @ ROW" gives program
 * "display" and name "ROW", while no prefix leaves the program "". Errors come back as message
 * strings, not null.
 */
package kcr.server.engine.variable;

import kcr.server.based.hanyou.StringLib;
import kcr.server.based.information.KcrInformation;
import kcr.server.based.information.VariableCacheTable;

/**
 * 復帰値表変数[@RETVAL:変数名]
 */
class EvaluateRETVAL {
    private KcrInformation kcrInfo;

    // コンストラクタ
    public EvaluateRETVAL() {
        this.kcrInfo = null;
    }

    public EvaluateRETVAL(KcrInformation kcrInfo) {
        this.kcrInfo = kcrInfo;
    }

    // 展開実行
    // name = name | programName@name e.g.) DISPLAY@ROW
    public String executeVariable(String fullVariableName, int rowLineNumber) {
        if(fullVariableName == null || (fullVariableName.compareTo("") == 0)) {
            return "RETVAL変数指定エラー:「名称」が未指定";
        }

        // 内部パラメータ情報分離
        String[] argToken = StringLib.getStringToken(fullVariableName, (char)58);
        // An empty token list is reported the same way as a missing name.
        if(argToken.length <= 0) {
            return "RETVAL変数指定エラー:「名称」が未指定";
        }

        // 引数文字列と入力パラメータの分離
        String variableName;
        String programName = "";
        String argFullName;

        argFullName = argToken[0];
        variableName = argToken[0];

        // @記号で変数を分離
        int atmark = argFullName.indexOf((char)64);     // "@";
        if(atmark >= 0) {
            programName = argFullName.substring(0, atmark);
            // SPACEの除去 & 小文字化する
            programName = StringLib.deleteSpace(programName.toLowerCase());
            variableName = argFullName.substring(atmark + 1);
        }
        // SPACEの除去
        variableName = StringLib.deleteSpace(variableName);

        // 復帰値抽出実行
        if(kcrInfo == null) {
            // A missing kcrInfo or cache table yields the string "Error" rather than null.
            return "Error";
        }

        VariableCacheTable vcTable = kcrInfo.getVariableCacheTable();
        if(vcTable == null) {
            return "Error";
        }

        return vcTable.getRetvalValue(programName, rowLineNumber, variableName);
    }

}
