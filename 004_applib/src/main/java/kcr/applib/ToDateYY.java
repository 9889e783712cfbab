package kcr.applib;

import kcr.server.based.information.KcrInformation;
import kcr.server.extpgm.ExtPgmParameter;

/**
 * パラメータの文字列を日付文字列に変換し復帰するクラス。
 * <p>
 * 入力パラメータ {String型日付}<br>
 * <p>
 * 復帰値 {YY型日付}。変換できない場合は空文字
 */
public class ToDateYY extends kcr.server.extpgm.ExtPgmFunction {

    private String result;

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
        // This is reset so a call without parameters returns "" rather than the previous date.
        result = "";

        //機能処理部

        //パラメータを取得
        String[] p = parameter.getParameter();

        //パラメータが不足の場合は無視。
        if (p == null ||
            p.length < 1) {
            // Only p[0] is read. Any extra parameters are ignored.
            return 0;
        }

        //日付を取得
        result = kcr.server.based.hanyou.StringLib.toDateString(p[0]);
        // A null from toDateString becomes "", so callers always receive a string.
        if (result == null) {
            result = "";
        }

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
