package kcr.applib;

import kcr.server.based.information.KcrInformation;
import kcr.server.extpgm.ExtPgmParameter;

/**
 * <p>
 * パラメータの日付の区切り'-'を'/'に直し、4桁の西暦の場合は下2桁にします。
 * <p>
 * <br>
 * たとえば2004-10-2の場合04/10/2となります。<br>
 */
public class FormatDateJisYY extends kcr.server.extpgm.ExtPgmFunction {

    private String result;

    //=========================================
    // (public) 機能系メソッド
    //=========================================
    /**
     * 自分自身を実行するメソッド。
     *
     * @param kcrInformation  KCR内部情報
     * @param parameter  ExtPgmParameterオブジェクト
     * @return (0:正常終了、その他:異常終了)
     */
    public int runExtPgm(KcrInformation kcrInformation, ExtPgmParameter parameter) {

        //異常
        // This is reset so a call without parameters returns "" rather than the previous date.
        result = "";

        //機能処理部と復帰値１

        //パラメータを取得
        String[] p = parameter.getParameter();
        if (p == null || p.length < 1) {
            return 0;
        }

        //復帰値とする
        result = p[0].replace('-', '/');

        // A separator at index 4 means a four-digit year, and dropping the first two characters
        // keeps its last two digits: "2004-10-2" becomes "2004/10/2" and then "04/10/2". A
        // two-digit year such as "04-10-2" only has its separators changed.
        if (result.indexOf('/') == 4 ) {
            result = result.substring(2);
        }

        return 0;
    }

    /**
     * 正常時の復帰値を取得するメソッド
     *
     * @return 正常時復帰値が文字列の場合のその値。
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
