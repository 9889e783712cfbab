package kcr.applib;

import kcr.server.based.information.KcrInformation;
import kcr.server.extpgm.ExtPgmParameter;

/**
 * パラメータ0とパラメータ1を比較し、復帰値を選択するクラス。<br>
 * 大文字、小文字は区別しない。<br>
 * パラメータ0とパラメータ1が等しければパラメータ2を復帰値とする。
 * 等しくなければパラメータ3を復帰値とする。<br>
 * パラメータ0またはパラメータ1がnullの場合は空文字を復帰値とする。<br>
 * <p>
 * 入力パラメータ(パラメータ0) {1つめの文字列}<br>
 * 比較する文字列<br>
 * <p>
 * 入力パラメータ(パラメータ1) {2つめの文字列}<br>
 * 比較する文字列<br>
 * <p>
 * 入力パラメータ(パラメータ2) {3つめの文字列}<br>
 * 等しかった場合の復帰値<br>
 * <p>
 * 入力パラメータ(パラメータ3) {4つめの文字列}<br>
 * 等しくなかった場合の復帰値<br>
 * <p>
 * <br>
 */
public class IfThenElseEQIgnoreCase extends kcr.server.extpgm.ExtPgmFunction {

    protected String result;


    // =========================================
    // (public) 機能系メソッド
    // =========================================
    /**
     *
     * 自分自身を実行するメソッド。
     *
     *
     * @param kcrInformation 内部情報
     * @param parameter ExtPgmParameterオブジェクト
     * @return (0:正常終了、その他:異常終了)
     */
    public int runExtPgm(KcrInformation kcrInformation, ExtPgmParameter parameter) {

        //異常
        result = "";

        //機能処理部

        //パラメータを取得
        String[] p = parameter.getParameter();

        //引数にエラーがある場合は。
        if (p == null) {
            return 0;
        } else {
            // All four parameters must be present. With fewer, the result is "" even though the
            // comparison alone could be made.
            if (p.length < 4) {
                return 0;
            }
        }

        //両パラメータをチェック
        if (p[0] != null && p[1] != null) {
            // Only case is ignored, with no trimming: "ABC" matches "abc", but "abc " does not. A
            // null p[0] or p[1] skips this and leaves "".
            if (p[0].compareToIgnoreCase(p[1]) == 0) {
                // A null branch value leaves "", so getResultValue never returns null from this
                // class.
                if (p[2] != null) {
                    result = p[2];
                }
            } else {
                if (p[3] != null) {
                    result = p[3];
                }
            }
        }

        return 0;
    }


    /**
     *
     * 正常時の復帰値を取得するメソッド
     *
     *
     * @return 正常時復帰値が文字列の場合のその値
     */
    public String getResultValue() {
        return result;
    }


    /**
     *
     * 異常時に、異常を起こしたクラス名を取得するメソッド
     *
     *
     * @return 異常を起こしたクラス名
     */
    public String getErrClass() {
        return null;
    }


    /**
     *
     * 異常時に、異常を起こしたメソッド名を取得するメソッド
     *
     *
     * @return 異常を起こしたメソッド名
     */
    public String getErrMethod() {
        return null;
    }


    /**
     *
     * 異常時に異常メッセージを取得するメソッド
     *
     *
     * @return 異常メッセージ
     */
    public String getErrMessage() {
        return null;
    }


    /**
     *
     * 異常時の内部情報(低レベルの情報に限る)を取得するメソッド
     *
     *
     * @return 内部情報文字列
     */
    public String getErrEtc() {
        return null;
    }



}
//----------------------------------------------------------------------------
//ファイル終わり
