/*
 * Reads a whole text file into memory, one element per line, and then serves the lines by
 * zero-based index. readTextFile must run first: before that, getLineNum returns -1 and
 * getLineData returns null. On failure it returns -1 and fills the public err fields with the
 * method name, the exception message and a note naming the file.
 */
package kcr.server.based.hanyou;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Vector;

/**
 *    ファイルを開き、ファイルを一行毎に解析する。
 *    readTextFile   ファイルの読み込みを行う
 *    getLineNum   読み込んだ行数を求める
 *    getLineData   読み込んだデータを取り出す
 */

public class TextFileReader {
    public String errClass = "TextFileReader";
    public String errMethod = null;
    public String errMessage = null;
    public String errEtc = null;

    /**
     * Replaced with a new Vector on each readTextFile call. After a failed read it keeps the lines
     * read so far.
     */
    private Vector value = null;

    public TextFileReader() {
    }

    /**
     *    処理をまとめて行う場合に使用するメソッドです。<br>
     *    @param   wFileName  String    読み込み対象のファイル名
     *    @return  int    読み込んだ行数<br>
     *          -1  正常に処理が終了していません。
     */
    public int readTextFile(String wFileName) {
        // The file name goes through OsEnviron.changePath, so '/' and '\' separators both work.
        String filename = OsEnviron.changePath(wFileName);
        value = new Vector();
        value.removeAllElements();

        String txt;
        try {
            FileReader fi = new FileReader(filename);
            BufferedReader ta = new BufferedReader(fi);
            try {
                while ((txt = ta.readLine()) != null) {
                    value.addElement(txt);
                }
            } catch (Exception ex) {
                ta.close();
                fi.close();
                errMethod = "readTextFile";
                errMessage = ex.getMessage();
                errEtc = "ファイル" + filename + "の読込失敗";
                return -1;
            }
            ta.close();
            fi.close();
        } catch (Exception ex) {
            errMethod = "readTextFile";
            errMessage = ex.getMessage();
            errEtc = "ファイル" + filename + "のオープンエラー";
            return -1;
        }
        return value.size();
    }

    /**
     *    読み込んだデータの行数を求めます。
     *    @return  int   読み込んだ行数を返します。<br>
     *            -1  読み込みが行われていません。
     */
    public int getLineNum() {
        if (value == null) return -1;
        return value.size();
    }

    /**
     *    読み込んだデータを取り出します。
     *    @param   wLineNo  int    行番号(0～)
     *    @return  String   該当した行のデータ
     */
    public String getLineData(int wLineNo) {
        if (value == null) return null;
        // An index outside 0 to size-1 gives null instead of throwing.
        if (wLineNo < 0 || wLineNo >= value.size()) return null;
        return (String) value.get(wLineNo);
    }
}
