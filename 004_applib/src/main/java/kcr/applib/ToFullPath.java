/*
 * Turns a relative path given as the first parameter into a full path based on the folder of the
 * document currently shown, as reported by KcrInformation. The base folder and the relative path
 * are joined by OsEnviron.changeFullPath. When the platform separator is a backslash, backslashes
 * are replaced by '/' both before and after the join. Missing or blank input, or a null folder,
 * returns 0 with an empty result.
 */
package kcr.applib;

import kcr.server.based.information.KcrInformation;
import kcr.server.extpgm.ExtPgmParameter;

/**
 * パラメータの相対パスを現在表示中のフォルダーより全パスに変換するクラス。<br>
 * <p>
 * 入力パラメータ : 相対パス#<br>
 * 出力結果 : 現在表示しているフォルダーからの全パス<br>
 * <br>
 *
 */
public class ToFullPath extends kcr.server.extpgm.ExtPgmFunction {

    /**
     * Starts each run as "", so the early exits below return an empty string and never the
     * previous run's path.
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

        //パラメータの正当性
        if (p == null ||
            p.length < 1) {
            return 0;
        }

        if (p[0] == null || p[0].trim().compareTo("") == 0) {
            return 0;
        }

        //KcrInformationより現在のフォルダー位置を全パスで取得
        String currentDir = kcrInformation.getDocumentCurDirFull();  //全パス：入っているだろう。

        if (currentDir == null) { //そんなバカな。
            return 0;
        }

        // Only on backslash platforms the folder is rewritten, for example D:\docs\sub becomes
        // D:/docs/sub, before it is passed to changeFullPath.
        if (java.io.File.separator.compareTo("\\") == 0) {
            currentDir = currentDir.replace('\\', '/');  //Windowsの区切り文字を/に統一
        }

        //全パスに変換
        result = kcr.server.based.hanyou.OsEnviron.changeFullPath(currentDir, p[0]);
        // The second replacement also covers backslashes contained in the relative parameter
        // itself.
        if (java.io.File.separator.compareTo("\\") == 0) {
            result = result.replace('\\', '/');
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
