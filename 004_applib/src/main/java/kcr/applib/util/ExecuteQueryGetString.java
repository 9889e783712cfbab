/*
 * Runs one SQL query and returns the first column of its first row as a string. executeQuery opens
 * a connection, using the default database when dbName is null (userId and pw are then ignored).
 * It passes that connection to getSqlResult and closes it afterwards. When the open fails, it
 * copies the interface's error fields and returns null. After each call, callers read the public
 * isRecordFound and err fields to tell a failure (null) from a query that found no row ("" with
 * isRecordFound false).
 */
package kcr.applib.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import kcr.server.based.information.KcrInformation;
import kcr.server.based.inter.DatabaseInterface;

/**
 * SQLを実行し、結果の文字列を取得するクラス
 * <br><br>検索結果が複数行ある場合、最初の行の先頭カラムを返す
 */
public class ExecuteQueryGetString {

  /**
   * 内部メソッドでエラーが発生した場合に設定される
   */
  public String errClass = "ExecuteQueryGetString";

  /**
   * 内部メソッドでエラーが発生した場合に設定される
   */
  public String errMethod;

  /**
   * 内部メソッドでエラーが発生した場合に設定される
   */
  public String errMessage;

  /**
   * 内部メソッドでエラーが発生した場合に設定される
   */
  public String errEtc;

  /**
   * データベースから行を読み込むことができたか？
   */
  public boolean isRecordFound;

  /**
   * SQLを実行して、その結果を文字列で返す
   * @param information アプレットサーブレット情報
   * @param dbName データベース名(デフォルトのデータベースならnull)
   * @param userId ユーザID
   * @param pw パスワード
   * @param sql 実行するSQL
   * @return 結果
   */
  public String executeQuery(KcrInformation information, String dbName, String userId, String pw, String sql){

    // データベースインタフェースのオブジェクトを構築する
    DatabaseInterface inter = new DatabaseInterface(information);

    // データベースをオープンする
    Connection conn;
    if(dbName==null){
      // デフォルトのデータベースを使用する場合
      conn = inter.openDatabase(null, null, null);
    } else {
      // その他のデータベースを使用する場合
      conn = inter.openDatabase(dbName, userId, pw);
    }
    if(conn==null){
      errClass   = inter.errClass;
      errMethod  = inter.errMethod;
      errMessage = inter.errMessage;
      errEtc     = inter.errEtc;
      return null;
    }

    // The connection is closed here whether the query succeeded or failed, because getSqlResult
    // closes only its statement and result set.
    String result = getSqlResult(information, conn, sql);
    inter.closeDatabase(conn);

    return result;
  }

  /**
   * 指定したコネクションからSQLを実行し、結果を返す
   * @param information アプレットサーブレット情報
   * @param conn 指定したコネクション
   * @param sql 実行するSQL
   * @return 結果。(先頭カラムを文字列として返す)
   */
  private String getSqlResult(KcrInformation information, Connection conn, String sql){
    Statement stmt;    // SQLステートメントを指すオブジェクト
    ResultSet result;  // SQLステートメントの実行結果を指すオブジェクト
    String str;

    stmt  = null;
    result = null;
    str = null;

    // データ存在フラグ
    isRecordFound = false;

    // オープンしたステートメント・結果セットのフラグ
    boolean flgStmt, flgResult;
    flgStmt  = false;
    flgResult = false;

    try{
      // ステートメント オブジェクトを作成する
      stmt = conn.createStatement();
      flgStmt  = true;

      // SQLステートメントを実行する
      result        = stmt.executeQuery(sql);
      flgResult     = true;

      // 列のカウント(値は使用しない)
      result.getMetaData().getColumnCount();

      // An empty string, not null, marks success with no row, which keeps null for failures. A SQL
      // NULL in the first column also becomes "", but in that case isRecordFound is true.
      str = "";
      if(result.next()){
        str           = result.getString(1);
        if(str==null) str = "";
        isRecordFound = true;
      }

    // try - end
    } catch (Exception e){
      // 結果セットとステートメントをクローズ
      try {
        // The flags record how far the try block got, so only objects that were actually created
        // are closed. Errors from close are swallowed so that the original exception is the one
        // reported.
        if(flgResult==true)
          result.close();
        if(flgStmt==true)
          stmt.close();
      } catch (Exception ee){}

      // エラー情報を設定
      errMethod  = "getSqlResult";
      errMessage = e.getMessage();
      errEtc     = "SQLステートメント("+sql+")実行エラー";
      return null;
    }

    // 結果セットとステートメントをクローズ
    try {
      result.close();
      stmt.close();
    } catch (Exception e){}

    return str;
  }

}
