package kcr.applib;

import kcr.server.based.information.KcrInformation;
import kcr.server.based.inter.GlobalDataInterface;
import kcr.server.extpgm.ExtPgmParameter;

/**
 * セッションからの強制ログアウト指示クラス。<br>
 * <p>
 * 入力パラメータ : 無し#<br>
 * 出力結果 : 無し#<br>
 * <br>
 * 
 */
public class SessionLogout extends kcr.server.extpgm.ExtPgmFunction {

    //=========================================
    // (public) 機能系メソッド
    //=========================================
    /**
     * 自分自身を実行するメソッド。
     *
     * @param kcrInformation  KCR内部情報
     * @param parameter  ExtPgmParameterオブジェクト(無し)
     * @return (0:正常終了、その他:異常終了)
     */
    public int runExtPgm(KcrInformation kcrInformation, ExtPgmParameter parameter) {

        //機能処理部と復帰値１

        //GlobalInterfaceクラス生成
        GlobalDataInterface iGlobalDataInterface = new GlobalDataInterface(kcrInformation);


        //セッションログアウト。sessionTableを削除させる。

        //ユーザのセッションテーブルをログアウトします。
        iGlobalDataInterface.purgeSessionTable();


        // Always 0. The outcome of purgeSessionTable is not checked, and any parameters are
        // ignored.
        return 0;
    }


    /**         
     * 正常時の復帰値を取得するメソッド
     * 
     * @return 正常時復帰値が文字列の場合のその値（設定なし）   
     */
    public String getResultValue() { 
        // There is no result value. This function is run only to drop the user's session table.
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
