/*
 * Runs a database query given as the first parameter and returns its string result. The second
 * parameter is split on commas by getDBName into database name, user and password, and any part
 * that is missing is passed on as null. Missing or blank input ends with 0 and an empty result,
 * which looks the same as an empty answer. When ExecuteQueryGetString returns null, the run
 * returns -1 and the getters report that helper's error fields.
 */
package kcr.applib;

import kcr.applib.util.ExecuteQueryGetString;
import kcr.server.based.information.KcrInformation;
import kcr.server.extpgm.ExtPgmParameter;

/**
 * パラメータで指定されたDB_NAME、DB_USER、DB_PASSWORD、DB_QUERYに基づき
 * データベースに接続し検索結果を文字列で戻すクラス。<br>
 * パラメータ条件が不正の場合は、失敗時と成功時の判別が不可。ただ単に空文字復帰となる。<br>
 * <p>
 * 入力パラメータ : DB_QUERY#DB_NAME,DB_USER,DB_PASSWORD#<br>
 * 出力結果 : 検索結果の文字列。<br>
 * 実行に失敗した場合は-1を返し、エラー情報を設定します。<br>
 * <br>
 */
public class GetQueryString extends kcr.server.extpgm.ExtPgmFunction {

    /**
     * Reset to "" at the start of each run and left null after a failed query, so getResultValue
     * returns null only in the failure case.
     */
    private String result;  //検索結果
    /**
     * Reported by getErrClass until a query fails, when it is replaced by the helper's value. None
     * of the four error fields is cleared at the start of runExtPgm.
     */
    private String errClass = "GetQueryString";
    private String errMethod;
    private String errMessage;
    private String errEtc;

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
        result = "";

        //機能処理部と復帰値１

        //パラメータを取得
        String[] p = parameter.getParameter();
        if (p == null ||
            p.length < 1) {
            return 0;
        }

        //クエリーを取得
        if (p[0] == null) p[0] = "";
        // A null query was turned into "" just above, so this single check rejects both null and
        // whitespace-only queries.
        if (p[0].trim().compareTo("") == 0) {  //無ければ無視
            return 0;
        }
        //クエリーをセット
        String queryString = p[0];

        //DBの接続情報取得
        String[] dbNameArray = getDBName(p);  //nullの場合もあり
        // Three nulls keep the indexed reads below in range, so executeQuery receives null for
        // name, user and password.
        if (dbNameArray == null) {  //将来のための予防
            dbNameArray = new String[3];
            dbNameArray[0] = null;
            dbNameArray[1] = null;
            dbNameArray[2] = null;
        }

        //------------------------------------------------
        //クエリー実行
        ExecuteQueryGetString executeQueryGetString = new ExecuteQueryGetString();
        // Arguments go in the order name, user, password, query. A null return is the only failure
        // signal checked here.
        result = executeQueryGetString.executeQuery(kcrInformation, dbNameArray[0], dbNameArray[1], dbNameArray[2], queryString);
        if (result == null) {  //失敗時はエラー情報を引き継ぐ
            errClass = executeQueryGetString.errClass;
            errMethod = executeQueryGetString.errMethod;
            errMessage = executeQueryGetString.errMessage;
            errEtc = executeQueryGetString.errEtc;
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * データベースアクセスのためのDB_NAME,DB_USER,DB_PASSWORDを取得するメソッド
     *
     * @param p  引数のストリング配列
     * @return データベースアクセスのためのDB_NAME,DB_USER,DB_PASSWORD
     */
    protected String[] getDBName(String[] p) {

        // With no second parameter there are no connection details, and the caller substitutes an
        // all-null array.
        if (p.length <= 1) {  //もし全くない場合は
            return null;
        }

        //トークンストリングス
        String[] tokenStrings = kcr.server.based.hanyou.StringLib.getStringToken(p[1], ',');
        if (tokenStrings == null) {
            return null;
        }
        // A blank database name discards the whole setting, even when a user and password follow
        // it.
        if (tokenStrings[0] == null ||
            tokenStrings[0].trim().compareTo("") == 0) {
            return null;
        }

        //dbUser
        String dbUser = null;
        // User and password are optional: a missing or blank token stays null, and surrounding
        // spaces are trimmed. For example, tokens ["db1", " usr "] give ["db1", "usr", null].
        if (tokenStrings.length >= 2) {
            if (tokenStrings[1].trim().compareTo("") != 0) {
                dbUser = tokenStrings[1].trim();
            }
        }

        //dbPswd
        String dbPswd = null;
        if (tokenStrings.length >= 3) {
            if (tokenStrings[2].trim().compareTo("") != 0) {
                dbPswd = tokenStrings[2].trim();
            }
        }

        String[] dbNameArray = new String[3];
        dbNameArray[0] = tokenStrings[0].trim();
        dbNameArray[1] = dbUser;
        dbNameArray[2] = dbPswd;

        return dbNameArray;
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
        return errClass;
    }

    /**
     * 異常時に、異常を起こしたメソッド名を取得するメソッド
     *
     * @return 異常を起こしたメソッド名
     */
    public String getErrMethod() {
        return errMethod;
    }

    /**
     * 異常時に異常メッセージを取得するメソッド
     *
     * @return 異常メッセージ
     */
    public String getErrMessage() {
        return errMessage;
      }

    /**
     * 異常時の内部情報(低レベルの情報に限る)を取得するメソッド
     *
     * @return 内部情報文字列
     */
    public String getErrEtc() {
        return errEtc;
    }


}
//----------------------------------------------------------------------------
//ファイル終わり
