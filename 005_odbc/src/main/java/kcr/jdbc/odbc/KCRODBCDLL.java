/*
 * Declares the native entry points of the KcrJdbcOdbc JNI library, which is loaded once when the
 * class is initialized; every method here is native. Callers get an int database handle from
 * JNIODBCopen and pass it to the query, transaction, auto-commit and close calls. The
 * column-metadata and column-data calls take that handle plus a cursor handle. After a failing
 * call, error details are read back through the two no-argument error getters, as
 * KcrResultSetMetaData does when a native result is negative.
 */
package kcr.jdbc.odbc;

/*****************************************************************************
 * [KCRODBCDLL ClassInfo]
 *
 * 　　　ODBC連携ラッパクラス
 *
 * 【名称】
 *　　   　 KCRODBCDLL
 *【フォルダ】
 * 　　　　kcr/jdbc/odbc/KCRODBCDLL.java
 * 【説明】
 * 　　　　ＤＬＬ（Microsoft ODBC D.B.MS）にアクセスするラッパクラス。
 *        JNIプログラムクラスが、ロードするDLLファイル名を保持する
 *        接続、切断、SQL実行関数を通じてODBCドライバの管理を行う
 ******************************************************************************/
public class KCRODBCDLL
{
  static
  {
      // Runs once, during class initialization. The name is mapped to the platform file (a .dll on
      // Windows) and searched on java.library.path. If the library is not found,
      // UnsatisfiedLinkError is thrown from class initialization, so no native method can be
      // reached.
      System.loadLibrary("KcrJdbcOdbc");		//JNIプログラムクラス
  }

//==============================================================================================================
//                            ＤＢエラー情報参照系
//==============================================================================================================
/****************************************************************************************************************
【名称】
　　　　　　JNIODBCgetErrorString
【説明】
　　　　　　ＤＡＯ処理中にＤＢで発動したエラー情報のデータ部の参照
【引数】
　　　　　　ない
【戻り値】
　　　　　　文字列のエラーデータメッセージ

****************************************************************************************************************/
public native String JNIODBCgetErrorString();


/****************************************************************************************************************
【名称】
　　　　　　JNIODBCgetErrorCode
【説明】
　　　　　　ＤＡＯ処理中にＤＢで発動したエラー情報のコード部の参照
【引数】
　　　　　　ない
【戻り値】
　　　　　　文字列のエラーコード

****************************************************************************************************************/
public native String JNIODBCgetErrorCode();




//==============================================================================================================
//                                           接続関係
//==============================================================================================================
/****************************************************************************************************************
【名称】
　　　　　　JNIODBCopen
【説明】
　　　　　　DBハンドル取得関数
【引数】
　　　　　　url   : データベース接続文字列
               user  :　接続ユーザ　名
               password : 接続パスワード
【戻り値】
　　　　　　正常   : DBハンドル（>=0）
               異常　 : 負の値
****************************************************************************************************************/
public native int JNIODBCopen(String url,String jUserID_str,String jPassWord_str);
/****************************************************************************************************************
【名称】
　　　　　　JNIODBCclose
【説明】
　　　　　　切断関数
【引数】
　　　　　　DBハンドル
【戻り値】
　　　　　　無し
****************************************************************************************************************/
public native void JNIODBCclose(int DBHandle);
//==============================================================================================================
//                                         クエリー発行
//==============================================================================================================
/****************************************************************************************************************
【名称】
　　　　　　JNIODBCexecSQLQuery
【説明】
　　　　　　クエリー文の実行
【引数】
　　　　　　DBハンドル,sql文
****************************************************************************************************************/
public native int JNIODBCexecSQLQuery(int DBHandle,String jExecSQL_str);
public native int JNIODBCgetCursorHandle(int jdbcHandle);
public native int JNIODBCexecSQLUpdate(int DBHandle,String sqlSQLStatement_str);
public native int JNIODBCfetch(int csrHandle_int,int cntFetch);
public native int JNIODBCfetchScroll(int csrHandle,int orientation,short scrollMdKey,int iOffset);
/**
 * Takes the cursor handle first and the DB handle second, the reverse of the column calls below;
 * keep that order when calling it.
 */
public native void JNIODBCcloseCursor(int csrHandle,int DBHandle);


/**
 * The flag is passed as an int, 1 or 0, while JNIODBCgetAutoCommit reports it back as a boolean.
 */
public native void JNIODBCsetAutoCommit(int DBHandle,int jflag);		//自動コミットフラグの設定（1/0)
/****************************************************************************************************************
【名称】
　　　　　　JNIODBCgetAutoCommit
【説明】
　　　　　　自動コミットフラグの参照
【引数】
　　　　　　DBハンドル
【戻り値】
　　　　　　true,    false
****************************************************************************************************************/
public native boolean JNIODBCgetAutoCommit(int DBHandle);

/**
 * Commit and rollback return an int status per DB handle; the value is not interpreted in this
 * class.
 */
public native int JNIODBCcommitTran(int DBHandle);
public native int JNIODBCrollbackTran(int DBHandle);
public native String JNIODBCgetOpenDataSource(int DBHandle);
public native boolean JNIODBCisOpenOk(int DBHandle);
/**
 * Column calls take the DB handle, the cursor handle and a column ordinal; KcrResultSetMetaData
 * passes the JDBC column number unchanged as that ordinal.
 */
public native int JNIODBCgetColumnNoFromName(int DBHandle,int csrHandle,String columnName_str);		//カラムインデックスの取得
public native int JNIODBCgetColumnNum(int DBHandle,int csrHandle);							//カラム数の取得
public native String JNIODBCgetColumnName(int DBHandle,int csrHandle,int ordinal);					//カラム名の参照
/**
 * Returns the ODBC SQL type code as a short. KcrResultSetMetaData maps it to java.sql.Types and to
 * a type name; negative codes such as -1 are valid types there, not errors.
 */
public native short JNIODBCgetColumnType(int DBHandle,int csrHandle,int ordinal);					//カラムデータ型の参照
/**
 * Lengths come back as long. KcrResultSetMetaData narrows this one to int and treats a negative
 * result as a failure.
 */
public native long JNIODBCgetColumnOctetLength(int DBHandle,int csrHandle,int ordinal);						//カラムのオクテット長の参照
public native long JNIODBCgetColumnFetchDataLength(int DBHandle,int csrHandle,int ordinal);		//カラムのフェッチデータサイズを参照
/**
 * Precision and scale come back as short; KcrResultSetMetaData treats a value below zero as a
 * failure.
 */
public native short JNIODBCgetColumnNumericPrecision(int DBHandle,int csrHandle,int ordinal);					//カラムの数値精度の参照
public native short JNIODBCgetColumnNumericScale(int DBHandle,int csrHandle,int ordinal);					//カラムの数値スケールの参照
/**
 * Lets a caller tell an SQL NULL apart from an empty value before reading it through the binary,
 * string or time getters below.
 */
public native boolean JNIODBCisColumnDataNull(int DBHandle, int csrHandle,int ordinal);
public native byte[] JNIODBCgetColumnDataBinary(int DBHandle, int csrHandle,int ordinal);
public native String JNIODBCgetColumnDataString(int DBHandle, int csrHandle,int ordinal);			//カラムデータの参照　文字列
/**
 * Returns the value as a C time_t, per its comment. A caller building java.util.Date or Timestamp,
 * which take milliseconds, must convert from time_t's unit.
 */
public native long JNIODBCgetColumnDataTimet(int DBHandle, int csrHandle,int ordinal);			//カラムデータの参照　time_t日時
public native void JNIODBCsetDateStyle(int DBHandle,short newFormType);
}
