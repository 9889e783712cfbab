package kcr.applib;

import kcr.server.based.information.KcrInformation;
import kcr.server.extpgm.ExtPgmParameter;

/**
 * パラメータ0の内容をそのまま復帰値とするクラス。<br>
 * <p>
 * 入力パラメータ(パラメータ0) {1つめの文字列}<br>
 * 復帰値とする文字列<br>
 * <p>
 * <br>
 *
 */
public class EvaluateEscape extends kcr.server.extpgm.ExtPgmFunction {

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
        // This starts as "" on every run, so missing, null or blank input returns "" and never an
        // earlier value.
        result = "";

        //機能処理部

        //パラメータを取得
        String[] p = parameter.getParameter();

        //引数にエラーがある場合は。
        if (p == null) {
            return 0;
        } else {
            if (p.length < 1) {
                return 0;
            }
        }

        // Whitespace-only input also yields "". Any other value is returned untrimmed, e.g. " a "
        // stays " a ".
        if (p[0] == null ||
            p[0].trim().compareTo("") == 0) {
            return 0;
        }

        //復帰値をそのままセットす。
        result = p[0];

        // Always 0, because this function has no failure case.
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
