package kcr.applib;

import kcr.server.based.information.KcrInformation;
import kcr.server.based.inter.GlobalDataInterface;
import kcr.server.extpgm.ExtPgmParameter;

/**
 * ThreadGlobal領域にデータを記憶するクラス。<br>
 * ・パラメータ0とパラメータ1が記憶される。<br>
 * <p>
 * 入力パラメータ : キー名#データ#<br>
 * 出力結果 : 無し<br>
 * <br>
 */
public class SetThreadGlobal extends kcr.server.extpgm.ExtPgmFunction {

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

        //機能処理部と復帰値１

        //パラメータを取得
        String[] p = parameter.getParameter();

        // Key and data are both required. With fewer than two parameters nothing is stored, and
        // extra parameters are ignored.
        if (p == null ||
            p.length < 2) {
            return 0;
        }

        //GlobalInterfaceクラス生成
        GlobalDataInterface iGlobalDataInterface = new GlobalDataInterface(kcrInformation);

        //値を設定
        iGlobalDataInterface.setThreadGlobal(p[0], p[1]);

        // Always 0. Key and data are stored untrimmed, and a null key or value is not filtered
        // here.
        return 0;
    }


    /**         
     * 正常時の復帰値を取得するメソッド
     * 
     * @return （設定なし）   
     */
    public String getResultValue() { 
        // This function only stores, so nothing is returned.
        return null;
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
