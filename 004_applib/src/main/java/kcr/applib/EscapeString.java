package kcr.applib;

import kcr.server.based.information.KcrInformation;
import kcr.server.extpgm.ExtPgmParameter;

/**
 * エスケープ文字を付加した文字列を返すクラス。<br>
 * <p>
 * 入力パラメータ(0) {1つめの文字列}<br>
 * エスケープ処理対象文字列<br>
 * <p>
 * 入力パラメータ(1) {2つめの文字列}<br>
 * エスケープ文字。先頭の1文字が使用される<br>
 * <p>
 * 入力パラメータ(2) {3つめの文字列}<br>
 * エスケープ処理を行う文字の羅列<br>
 * <p>
 * パラメータ(1)またはパラメータ(2)が省略された場合は、<br>
 * パラメータ(0)がそのまま復帰値となります。<br>
 *
 */
public class EscapeString extends kcr.server.extpgm.ExtPgmFunction {

    protected String result;

    //=========================================
    // (public) 機能系メソッド
    //=========================================
    /**
     * 自分自身を実行するメソッド。
     *
     * @param kcrInformation  内部情報
     * @param parameter  ExtPgmParameterオブジェクト
     * @return (0:正常終了、その他:異常終了)
     */
    public int runExtPgm(KcrInformation kcrInformation, ExtPgmParameter parameter) {

        //異常
        // This is reset so that a null parameter array returns "" rather than an earlier result.
        result = "";

        //機能処理部

        //パラメータを取得
        String[] p = parameter.getParameter();

        //引数にエラーがある場合は。
        if (p == null) {
            return 0;
        } else {
            // With fewer than three parameters no escaping is done. The text comes back unchanged,
            // or as "" when there are no parameters.
            if (p.length < 3) {
                if (p.length >= 1) {
                    result = p[0];
                }
                return 0;
            }
        }

        // A null or blank escape character means no escaping. p[0] is returned as given, even if
        // it is null.
        if (p[1] == null ||
            p[1].trim().compareTo("") == 0) {
            result = p[0];
            return 0;
        }

        // The same rule applies to the character list: if it is null or blank, p[0] is returned
        // unchanged.
        if (p[2] == null ||
            p[2].trim().compareTo("") == 0) {
            result = p[0];
            return 0;
        }

        // Only the first character after trimming is used, e.g. " ab" gives 'a'. Because the list
        // is trimmed too, a space is kept only when it sits between other characters.
        char escapeChar = p[1].trim().charAt(0);  //エスケープ開始文字。
        char[] escapeStr = p[2].trim().toCharArray();  //エスケープ処理対象の文字の羅列。

        result = kcr.server.based.hanyou.StringLib.addEscapeChar(p[0], escapeChar, escapeStr);

        return 0;
    }

    /**
     * 正常時の復帰値を取得するメソッド
     *
     * @return 正常時復帰値が文字列の場合のその値
     */
    public String getResultValue() {
        return result;
    }

    /**
     * 異常時に、異常を起こしたクラス名を取得するメソッド
     *
     * @return 異常を起こしたクラス名
     */
    public String getErrClass() {
        return null;
    }

    /**
     * 異常時に、異常を起こしたメソッド名を取得するメソッド
     *
     * @return 異常を起こしたメソッド名
     */
    public String getErrMethod() {
        return null;
    }

    /**
     * 異常時に異常メッセージを取得するメソッド
     *
     * @return 異常メッセージ
     */
    public String getErrMessage() {
        return null;
    }

    /**
     * 異常時の内部情報(低レベルの情報に限る)を取得するメソッド
     *
     * @return 内部情報文字列
     */
    public String getErrEtc() {
        return null;
     }


}
//----------------------------------------------------------------------------
//ファイル終わり
