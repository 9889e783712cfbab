package kcr.applib;

import kcr.server.based.information.KcrInformation;
import kcr.server.extpgm.ExtPgmParameter;

/**
 *  文字列置換を実行するクラス
 *
 * <p>
 * 入力パラメータ(0)<br>
 * 置換対象となる長い文字列を入力する。<br>
 * <p>
 * 入力パラメータ(1)<br>
 * 置換前の文字列を入力する<br>
 * <p>
 * 入力パラメータ(2)<br>
 * 置換後の文字列を入力する<br>
 * <p>
 * パラメータが3つに満たない場合は、入力パラメータ(0)がそのまま復帰値となります。<br>
 */
public class ReplaceString extends kcr.server.extpgm.ExtPgmFunction {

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
        // This is reset so an empty parameter array does not return the previous run's result.
        result = "";

        //機能処理部

        //パラメータを取得
        String[] p = parameter.getParameter();
        if (p == null) {
            return 0;
        } else {
            // With fewer than three parameters no replacement is done, and p[0] comes back as
            // given, even if it is null.
            if (p.length < 3) { //パラメータ不足
                if (p.length >= 1) {
                    result = p[0];
                } else {
                    return 0;
                }
            } else {

                //実際の処理
                result = kcr.server.based.hanyou.StringLib.replaceString(p[0], p[1], p[2]);
            }
        }

        // Always 0. Whatever replaceString returns, null included, becomes the result.
        return 0;  //0:正常終了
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
