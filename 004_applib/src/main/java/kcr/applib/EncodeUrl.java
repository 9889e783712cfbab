package kcr.applib;

import kcr.server.based.hanyou.CharsetLib;
import kcr.server.based.information.InformationConfigFile;
import kcr.server.based.information.KcrInformation;
import kcr.server.extpgm.ExtPgmParameter;

/**
 * URLエンコードするクラス。<br>
 * <p>
 * 入力パラメータ : 変換対象文字列#文字コード# (文字コードは省略可)<br>
 * 文字コードが省略された場合はHTTPREQUEST_DEFAULT_CHARSETが使用される。<br>
 * 出力結果 : 引数パラメータから導いたURLエンコード結果<br>
 * <br>
 */
public class EncodeUrl extends kcr.server.extpgm.ExtPgmFunction {

    /**
     * Holds the encoded string that getResultValue hands back after runExtPgm.
     */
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
        // This is reset on every run, so each early return below yields "" instead of the previous
        // run's output.
        result = "";

        //機能処理部

        //パラメータを取得
        String[] p = parameter.getParameter();

        //URLエンコード変換対象文--------------------
        String stringUrl;
        // With no parameters there is nothing to encode. The result stays "" and 0 is still
        // returned, so an empty call is not an error.
        if (p == null || p.length < 1) {
            return 0;
        } else {
            stringUrl = p[0];
        }

        //URLエンコード変換タイプ --------------------

        //該当情報がない場合は、HTTPREQUEST_DEFAULT_CHARSETが使用される。

        //KCR標準情報ファイルのオブジェクトを取得
        InformationConfigFile infoConfigFile = kcrInformation.getInformationConfigFile();
        // Without the config file the call gives up with an empty result, even when a charset was
        // passed as the second parameter.
        if (infoConfigFile == null) {  //KCSファイルのIFクラスがnullだったら
            return 0;
        }
        //文字コードを取得
        String encodeType = null;
        encodeType = infoConfigFile.getKeyValue("HTTPREQUEST_DEFAULT_CHARSET");

        //URLエンコードタイプが設定されていたなら。
        if (p.length >= 2) {
            // A null, empty or whitespace-only second parameter keeps the configured default. Any
            // other value is used untrimmed, e.g. "abc#UTF-8#" encodes with "UTF-8".
            if (p[1] != null && p[1].trim().compareTo("") != 0) {
                encodeType = p[1];  //設定内容で更新。
            }
        }

        // ========================================
        //URLエンコード変換
        result = CharsetLib.encodeUrlEncode(stringUrl, encodeType);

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
