/*
 * Answers ResultSetMetaData queries for one cursor by forwarding each column question to
 * KCRODBCDLL with the stored DB and cursor handles. The reads happen at call time and are not
 * cached. The column count is fixed when the object is built. Native results below zero become an
 * SQLException carrying the native error text and code. ODBC type codes are translated by two
 * parallel if-chains: one gives java.sql.Types values, the other gives ODBC type names.
 */
package kcr.jdbc.odbc;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/*****************************************************************************
 * [KcrResultSetMetaData ClassInfo]
 *
 * 　　　ResultSet　メタ参照インターフェース　実装クラス
 *
 * 【名称】
 *　　　　 　KcrResultSetMetaData
 *【フォルダ】
 * 　　　　kcr/jdbc/odbc/KcrResultSetMetaData.java
 * 【説明】
 * 　　　　KcrResultSetのメタ情報の参照を行うインターフェースクラス
 ******************************************************************************/

public class KcrResultSetMetaData implements ResultSetMetaData
{
	/**
	 * The -1 defaults are replaced by the constructor. Nothing in this class opens or closes the
	 * handles it holds.
	 */
	private KCRODBCDLL DLL = null;
	private int intCursol = -1;
  private int intColum = -1;
  private int DBHandle = -1;
  /**
   * argColumn is stored as the column count and is not checked against the cursor.
   */
  public KcrResultSetMetaData(KCRODBCDLL dll,int atDB,int argCursor,int argColumn)
	{
		DLL = dll;
    intCursol = argCursor;
    intColum = argColumn;
    DBHandle = atDB;
	}
  public int getColumnCount() throws SQLException
  {
    return intColum;
  }

  public String getColumnName(int column) throws SQLException
  {
    // The column number goes through unchanged. JDBC and ODBC both number result columns from 1,
    // so no shift is applied.
    return DLL.JNIODBCgetColumnName(DBHandle,intCursol,column);
  }

  public boolean isAutoIncrement(int column) throws SQLException
  {
    //TODO 未実装
    return true;
  }

  public boolean isCaseSensitive(int column) throws SQLException
  {
    //TODO 未実装
    return true;
  }

  public boolean isSearchable(int column) throws SQLException
  {
    //TODO 未実装
    return true;
  }

  public boolean isCurrency(int column) throws SQLException
  {
    //TODO 未実装
    return true;
  }


  public int isNullable(int column)  throws SQLException
  {
    //TODO 未実装
    return 0;
  }

  /**
   * Instance copies of the JDBC nullability constants: columnNoNulls is 0, columnNullable is 1 and
   * columnNullableUnknown is 2.
   */
  int columnNoNulls = ResultSetMetaData.columnNoNulls;
    int columnNullable = ResultSetMetaData.columnNullable;
    int columnNullableUnknown = ResultSetMetaData.columnNullableUnknown;

  public boolean isSigned(int column) throws SQLException
  {
        //TODO 未実装
        return true;
  }

  public int getColumnDisplaySize(int column) throws SQLException
  {
    // The native length is a long narrowed to int. A negative value means the native call failed.
    int ret = (int)DLL.JNIODBCgetColumnOctetLength(DBHandle,intCursol,column);
    // The two-string SQLException constructor takes a reason and an SQLState, so the native error
    // code becomes the exception's SQLState.
    if(ret < 0)
        throw new SQLException(DLL.JNIODBCgetErrorString(),DLL.JNIODBCgetErrorCode());
    return ret;
  }

  public String getColumnLabel(int column) throws SQLException
  {
    //TODO 未実装
    return null;
  }

  public String getSchemaName(int column) throws SQLException
  {
    //TODO 未実装
    return null;
  }

  public int getPrecision(int column) throws SQLException
  {
    // The short is widened to int without a sign change. Only values below zero are treated as
    // errors; 0 is returned as-is.
    short prec = DLL.JNIODBCgetColumnNumericPrecision(DBHandle,intCursol,column);
    if(prec < 0)
        throw new SQLException(DLL.JNIODBCgetErrorString(),DLL.JNIODBCgetErrorCode());
    return prec;
  }

  public int getScale(int column) throws SQLException
  {
    // Follows the same error rule as getPrecision: a negative scale raises the native error, and 0
    // is a normal result.
    short scl = DLL.JNIODBCgetColumnNumericScale (DBHandle,intCursol,column);
    if(scl < 0)
        throw new SQLException(DLL.JNIODBCgetErrorString(),DLL.JNIODBCgetErrorCode());
    return scl;
  }

  public String getTableName(int column) throws SQLException
  {
    //TODO 未実装
    return null;
  }

  public String getCatalogName(int column) throws SQLException
  {
    // TODO 未実装
    return null;
  }

   //ODBCのSQLデータ型をjava.sql.Typesの型に変換する
   public int getColumnType(int column) throws SQLException
   {
       // Codes that match no branch leave 0, which is java.sql.Types.NULL.
       int ret = 0;

       // Unlike the other getters, there is no negative check here, because codes such as -1
       // (SQL_LONGVARCHAR) are valid types.
       short odbcType = DLL.JNIODBCgetColumnType(DBHandle,intCursol,column);

       // Each test is a separate if without else; since the codes are distinct, at most one branch
       // sets ret. Many codes match their JDBC values, for example -9 gives Types.NVARCHAR (-9)
       // and 93 gives Types.TIMESTAMP (93).
       if (odbcType == 1)      // SQL_CHAR
       ret =  Types.CHAR ;

       if (odbcType == 2)      // SQL_NUMERIC
        ret =  Types.NUMERIC;

       if (odbcType == 3)      // SQL_DECIMAL
        ret =  Types.DECIMAL;

       if (odbcType == 4)      // SQL_INTEGER
        ret =  Types.INTEGER;

       if (odbcType == 5)      // SQL_SMALLINT
        ret =  Types.SMALLINT;

       if (odbcType == 6)      // SQL_FLOAT
        ret =  Types.FLOAT;

       if (odbcType == 7)      // SQL_REAL
        ret =  Types.REAL;

       if (odbcType == 8)      // SQL_DOUBLE
         ret =  Types.DOUBLE;

       // Codes 9, 11 and 93 all give TIMESTAMP, and codes 10 and 92 both give TIME. Only 91 yields
       // Types.DATE.
       if (odbcType == 9)      // SQL_DATETIME
         ret =  Types.TIMESTAMP;

       if (odbcType == 10)     // SQL_TIME
        ret =  Types.TIME;

       if (odbcType == 11)     // SQL_TIMESTAMP
        ret =  Types.TIMESTAMP;

       if (odbcType == 12)     // SQL_VARCHAR
         ret =  Types.VARCHAR;

       if (odbcType == 91)     // SQL_TYPE_DATE
       ret =  Types.DATE;

       if (odbcType == 92)     // SQL_TYPE_TIME
        ret =  Types.TIME;

       if (odbcType == 93)     // SQL_TYPE_TIMESTAMP
        ret =  Types.TIMESTAMP;

       if (odbcType == -1)     // SQL_LONGVARCHAR
        ret =  Types.LONGVARCHAR;

       if (odbcType == -2)     // SQL_BINARY
       ret =  Types.BINARY;

       if (odbcType == -3)     // SQL_VARBINARY
       ret =  Types.VARBINARY;

       if (odbcType == -4)     // SQL_LONGVARBINARY
       ret =  Types.LONGVARBINARY;

       if (odbcType == -5)     // SQL_BIGINT
       ret =  Types.BIGINT;

       if (odbcType == -6)     // SQL_TINYINT
       ret =  Types.TINYINT;

       if (odbcType == -7)     // SQL_BIT
       ret =  Types.BIT;

       // The wide-character codes -8, -9 and -10 map to the national types NCHAR, NVARCHAR and
       // LONGNVARCHAR.
       if (odbcType == -8)     // SQL_WCHAR
       ret =  Types.NCHAR;

       if (odbcType == -9)     // SQL_WVARCHAR
       ret =  Types.NVARCHAR;

       if (odbcType == -10)    // SQL_WLONGVARCHAR
       ret =  Types.LONGNVARCHAR;

       return ret;
   }

  public String getColumnTypeName(int column) throws SQLException
  {
      String ret = "SQL_UNKNOWN_TYPE";
      // This makes its own native call, separate from getColumnType's. This chain lists the same
      // codes as getColumnType, so a new type must be added to both.
      short odbcType = DLL.JNIODBCgetColumnType(DBHandle,intCursol,column);

      if(odbcType == 1)
          ret = "SQL_CHAR";

      if(odbcType == 2)
          ret = "SQL_NUMERIC";

      if(odbcType == 3)
          ret = "SQL_DECIMAL";

      if(odbcType == 4)
          ret = "SQL_INTEGER";

      if(odbcType == 5)
          ret = "SQL_SMALLINT";

      if(odbcType == 6)
          ret = "SQL_FLOAT";

      if(odbcType == 7)
          ret = "SQL_REAL";

      if(odbcType == 8)
          ret = "SQL_DOUBLE";

      if(odbcType == 9)
          ret = "SQL_DATETIME";

      if(odbcType == 10)
          ret = "SQL_TIME";

      if(odbcType == 11)
          ret = "SQL_TIMESTAMP";

      if(odbcType == 12)
          ret = "SQL_VARCHAR";

      if(odbcType == 91)
          ret = "SQL_TYPE_DATE";

      if(odbcType == 92)
          ret = "SQL_TYPE_TIME";

      if(odbcType == 93)
          ret = "SQL_TYPE_TIMESTAMP";

      if(odbcType == -1)
          ret = "SQL_LONGVARCHAR";

      if(odbcType == -2)
          ret = "SQL_BINARY";

      if(odbcType == -3)
          ret = "SQL_VARBINARY";

      if(odbcType == -4)
          ret = "SQL_LONGVARBINARY";

      if(odbcType == -5)
          ret = "SQL_BIGINT";

      if(odbcType == -6)
          ret = "SQL_TINYINT";

      if(odbcType == -7)
          ret = "SQL_BIT";

      if(odbcType == -8)
          ret = "SQL_WCHAR";

      if(odbcType == -9)
          ret = "SQL_WVARCHAR";

      if(odbcType == -10)
          ret = "SQL_WLONGVARCHAR";

      return ret;
  }

  /**
   * These three answer the same way for every column, and the column argument is not used.
   */
  public boolean isReadOnly(int column)  throws SQLException
  {
    return false;
  }

  public boolean isWritable(int column)  throws SQLException
  {
    return true;
  }

  public boolean isDefinitelyWritable(int column)  throws SQLException
  {
    return true;
  }

  public String getColumnClassName(int column)  throws SQLException
  {
    return null;
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException
  {
    // Returns true only when this object itself is an instance of iface, for example
    // ResultSetMetaData.class or KcrResultSetMetaData.class.
    return iface.isInstance(this);
  }

  public <T> T unwrap(Class<T> iface) throws SQLException
  {
    // Returns this object cast to iface when the type fits. Otherwise it throws an SQLException
    // naming the requested interface.
    if(iface.isInstance(this))
        return iface.cast(this);
    throw new SQLException("Not a wrapper for " + iface.getName());
  }
}
