package kcr.applib;

import kcr.server.based.information.KcrInformation;
import kcr.server.based.inter.GlobalDataInterface;
import kcr.server.extpgm.ExtPgmFunction;
import kcr.server.extpgm.ExtPgmParameter;

/**
 * SessionGlobal領域に保存されているkey/dataペアを全て削除するクラス。<br>
 * <p>
 * 入力パラメータ : 無し<br>
 * 出力結果 : 無し<br>
 * <br>
 */
public class DeleteSessionGlobalAll extends ExtPgmFunction {

    //=========================================
    // (public) 機能系メソッド
    //=========================================
    /**
     * 自分自身を実行するメソッド。
     *
     * @param kcrInformation  内部情報
     * @param parameter  ExtPgmParameterオブジェクト(有効なパラメータは「無し」)
     * @return (0:正常終了、その他:異常終了)
     */
    public int runExtPgm(KcrInformation kcrInformation, ExtPgmParameter parameter) {

        //GLOBAL領域への入出力系クラス生成
        GlobalDataInterface iGlobalDataInterface = new GlobalDataInterface(kcrInformation);

        //処理
        iGlobalDataInterface.deleteSessionGlobalAll();

        // Always 0. The outcome of deleteSessionGlobalAll is not checked, so callers cannot tell
        // from the return value whether anything was removed.
        return 0;
    }

    /**
     * 正常時の復帰値を取得するメソッド。<br>
     * （でも常にnullが戻る）
     *
     * @return 常にnullが戻る
     */
    public String getResultValue() {
        // There is no result value. This function is run only to clear every key/data pair in the
        // SessionGlobal area.
        return null;
    }

    /**
     * 異常時に、異常を起こしたクラス名を取得するメソッド。<br>
     * （でも常にnullが戻る）
     *
     * @return 常にnullが戻る
     */
    public String getErrClass() {
        // Every error getter returns null because runExtPgm never reports a failure.
        return null;
    }

    /**
     * 異常時に、異常を起こしたメソッド名を取得するメソッド。<br>
     * （でも常にnullが戻る）
     *
     * @return 常にnullが戻る
     */
    public String getErrMethod() {
        return null;
    }

    /**
     * 異常時に異常メッセージを取得するメソッド。<br>
     * （でも常にnullが戻る）
     *
     * @return 常にnullが戻る
     */
    public String getErrMessage() {
        return null;
    }

    /**
     * 異常時の内部情報(低レベルの情報に限る)を取得するメソッド。<br>
     * （でも常にnullが戻る）
     *
     * @return 常にnullが戻る
     */
    public String getErrEtc() {
        return null;
    }


}
//-------------------------------------------------
//ファイル終わり
