package kcr.applib;

import kcr.server.based.information.KcrInformation;
import kcr.server.extpgm.ExtPgmParameter;

/**
 * パラメータの文字列を日付文字列に変換し、年を4桁の西暦にして復帰するクラス。
 * <p>
 * 入力パラメータ {String型日付}<br>
 * <p>
 * 復帰値 {YYYY型日付}。年が2桁の場合、50以下は20xx、それ以外は19xxとする
 */
public class ToDateYYYY extends kcr.server.extpgm.ExtPgmFunction {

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
            return 0;
        }

        //日付を取得
        result = kcr.server.based.hanyou.StringLib.toDateString(p[0]);
        // A null from toDateString becomes "", and "" passes through the year step unchanged.
        if (result == null) {
            result = "";
        }

        //復帰値を4桁の西暦にする
        if (result.indexOf('/') == 2) {  //YY/MM/DD

            // A '/' at index 2 means a two-digit year, e.g. "04/10/02". Results with four-digit
            // years are left as they are.
            int wYear = kcr.server.based.hanyou.StringLib.getInt(result.substring(0, 2));
            // The pivot 50 is inclusive: "50/01/01" becomes "2050/01/01", while "51/01/01" becomes
            // "1951/01/01".
            if (wYear <= 50) {
                result = "20" + result;
            } else {
                result = "19" + result;
            }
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
