package kcr.applib;

import kcr.server.based.information.KcrInformation;
import kcr.server.based.inter.GlobalDataInterface;
import kcr.server.extpgm.ExtPgmParameter;

/**
 * SessionGlobal領域より指定された値のデータを取得し復帰するクラス。<br>
 * <p>
 * 入力パラメータ : キー名#<br>
 * 出力結果 : キー名に対応するデータ<br>
 * <br>
 */
public class GetSessionGlobal extends kcr.server.extpgm.ExtPgmFunction {

    protected String result;  //取得した内容を格納する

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
        // This is reset so a call without a key returns "" instead of the previous lookup.
        result = "";

        //機能処理部

        //パラメータを取得
        String[] p = parameter.getParameter();

        // The key is passed as given and untrimmed. A null or blank key is not filtered here.
        if (p == null ||
            p.length < 1) {
            return 0;
        }

        //GlobalInterfaceクラス生成
        GlobalDataInterface iGlobalDataInterface = new GlobalDataInterface(kcrInformation);

        //値を取得
        result = iGlobalDataInterface.getSessionGlobal(p[0]);
        
        return 0;
    }


    /**         
     * 正常時の復帰値を取得するメソッド
     * 
     * @return 正常時復帰値が文字列の場合のその値   
     */
    public String getResultValue() { 
        // This can be null when getSessionGlobal returned null, unlike the "" set when parameters
        // are missing.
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
