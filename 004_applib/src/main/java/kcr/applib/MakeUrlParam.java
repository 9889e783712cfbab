package kcr.applib;

import kcr.server.based.information.InformationConfigFile;
import kcr.server.based.information.KcrInformation;
import kcr.server.extpgm.ExtPgmParameter;

/**
 * <p>
 * パラメータを解釈しURLパラメータを作成するクラス。<br>
 * パラメータ0を名前、パラメータ1を値とし、値をURLエンコードした
 * "名前=値" の文字列を生成します
 * <p>
 * <br>
 */
public class MakeUrlParam extends kcr.server.extpgm.ExtPgmFunction {

    /**
     * Holds "name=value". Only the value part is URL-encoded; the name is copied exactly as given.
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
        result = "";

        //機能処理部

        //パラメータを取得
        String[] p = parameter.getParameter();

        //パラメータが不足の場合は無視。
        if (p == null ||
            p.length < 2) {
            // Both name and value are needed. With fewer than two parameters the result is "", and
            // any extra parameters are ignored.
            return 0;
        }

        //KCR標準情報ファイルのオブジェクトを取得
        InformationConfigFile infoConfigFile = kcrInformation.getInformationConfigFile();
        // Without the config file no charset is available, so no parameter is built and the result
        // stays "".
        if (infoConfigFile == null) {  //KCSファイルのIFクラスがnullだったら
            return 0;
        }
        //文字コードを取得
        String encodeType = infoConfigFile.getKeyValue("HTTPREQUEST_DEFAULT_CHARSET");

        //URLパラメータ作成
        result = p[0] + "=" + kcr.server.based.hanyou.CharsetLib.encodeUrlEncode(p[1], encodeType);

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
