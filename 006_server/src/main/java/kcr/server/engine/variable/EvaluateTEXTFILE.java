/*
 * Expands a text file's contents into one string per line. The name before the first colon is
 * trimmed, escape-decoded, converted to the OS path form and resolved against the document's
 * current directory. The file is read twice, first to count its lines and then to fill an array of
 * exactly that size. Failures return a one-element array holding "Error" or an open-error message
 * with the path, and an empty file gives a single "".
 */
package kcr.server.engine.variable;

import java.io.BufferedReader;
import java.io.FileReader;

import kcr.server.based.hanyou.OsEnviron;
import kcr.server.based.information.KcrInformation;

/**
 * テキストファイルの中身
 */
class EvaluateTEXTFILE {
    private KcrInformation kcrInfo;

    // コンストラクタ
    public EvaluateTEXTFILE() {
        this.kcrInfo = null;
    }

    public EvaluateTEXTFILE(KcrInformation kcrInfo) {
        this.kcrInfo = kcrInfo;
    }

    // 展開実行
    // TEXTFILE変数の内容展開
    public String[] executeVariable(String filenamePath) {
        String[] returnString = new String[1];

        // "Error" is the default result for a missing kcrInfo and for a read failure after the
        // file was opened.
        returnString[0] = "Error";

        if(kcrInfo == null) {
            return returnString;
        }

        // コロン以降のパラメータは無視する
        int colonPos;
        colonPos = filenamePath.indexOf((char)58);     // ":";
        String baseVariableString;

        // 変数データ抽出
        if(colonPos >= 0) {
            baseVariableString = filenamePath.substring(0, colonPos);
        }
        else {
            baseVariableString = filenamePath;
        }

        // 変数の取り出し(前後空白を除去する)
        String variableData = baseVariableString.trim();

        // 特殊文字の復元
        String targetName = VariableLib.decodeEscapeChar(variableData);

        // パス名をOS依存の文字に修正する
        targetName = OsEnviron.changePath(targetName);

        // 相対名からフルパス名に変更する
        targetName = OsEnviron.changeFullPath(kcrInfo.getDocumentCurDirFull(), targetName);

        FileReader fr = null;
        int lineCount;
        String lineString = null;
        String[] variableBuffer;
        int i;

        //
        // 行数のカウントを行う
        lineCount = 0;
        // The first pass only counts lines, so the buffer can be sized before the second read.
        try {
            fr = new FileReader(targetName);        // 指定ファイルをＯＰＥＮ
            BufferedReader br = new BufferedReader(fr);

            try {
                while((lineString = br.readLine()) != null) {
                    lineCount++;
                }
            }
            catch(Exception e) {
                br.close();
                fr.close();
                return returnString;
            }
            br.close();
            fr.close();

            if(lineCount == 0) {
                // 空ファイル
                returnString[0] = "";
                return returnString;
            }
        }
        catch(Exception e) {
            // An exception while opening or closing ends in a message that names the resolved
            // path.
            returnString[0] = "file=" + targetName + " Open Error";
            return returnString;
        }

        // 中身のバッファに行格納
        variableBuffer = new String[lineCount];
        fr = null;
        try {
            fr = new FileReader(targetName);        // 指定ファイルをＯＰＥＮ
            BufferedReader br = new BufferedReader(fr);

            i = 0;
            try {
                // The i < lineCount bound keeps the second read inside the array if the file grew;
                // if it shrank, the remaining entries stay null.
                while(i < lineCount && (lineString = br.readLine()) != null) {
                    variableBuffer[i] = lineString;
                    i++;
                }
            }
            catch(Exception e) {
                br.close();
                fr.close();
                return returnString;
            }
            br.close();
            fr.close();

        }
        catch(Exception e) {
            returnString[0] = "file=" + targetName + " Open Error";
            return returnString;
        }

        // バッファの中身の出力
        return variableBuffer;
    }

}
