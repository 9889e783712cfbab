package kcr.jdbc.odbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.Statement;

/**
 * JDBC Statement over one native DB handle, made by KcrConnection.createStatement. Each query
 * opens a native cursor that the returned KcrResultSet owns. As JDBC requires, the next execution
 * or close closes that result set. Only the members the server calls are implemented.
 */
public class KcrStatement implements Statement
{
  private KCRODBCDLL DLL = null;
  private int dbHandle = -1;
  // The result set of the last query, closed by the next execution or by close.
  private KcrResultSet current = null;

  public KcrStatement(KCRODBCDLL dll,int atDB)
  {
      DLL = dll;
      dbHandle = atDB;
  }

  public ResultSet executeQuery(String sql) throws SQLException
  {
      close();
      // The query handle is turned into the cursor handle that the result set walks.
      int hQuery = DLL.JNIODBCexecSQLQuery(dbHandle,sql);
      int hCursor = -1;
      if(0 <= hQuery)
          hCursor = DLL.JNIODBCgetCursorHandle(hQuery);
      if(0 > hCursor)
          throw new SQLException(DLL.JNIODBCgetErrorString(),DLL.JNIODBCgetErrorCode());
      current = new KcrResultSet(DLL,dbHandle,hCursor);
      return current;
  }

  /**
   * Returns the number of rows changed, 0 for a statement that changes no rows such as DDL.
   */
  public int executeUpdate(String sql) throws SQLException
  {
      close();
      int ret = DLL.JNIODBCexecSQLUpdate(dbHandle,sql);
      if(0 > ret)
          throw new SQLException(DLL.JNIODBCgetErrorString(),DLL.JNIODBCgetErrorCode());
      return ret;
  }

  /**
   * Closes the current result set. The statement holds no native resource of its own, so it can
   * still run SQL after this call.
   */
  public void close() throws SQLException
  {
      if(null != current)
          current.close();
      current = null;
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException
  {
      return iface.isInstance(this);
  }

  public <T> T unwrap(Class<T> iface) throws SQLException
  {
      if(iface.isInstance(this))
          return iface.cast(this);
      throw new SQLException("Not a wrapper for " + iface.getName());
  }

//==============================================================================================================
//                 以下、未対応（SQLFeatureNotSupportedException）
//==============================================================================================================
  public void addBatch(String a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void cancel() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void clearBatch() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void clearWarnings() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void closeOnCompletion() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean execute(String a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean execute(String a, String[] b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean execute(String a, int b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean execute(String a, int[] b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int[] executeBatch() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int executeUpdate(String a, String[] b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int executeUpdate(String a, int b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int executeUpdate(String a, int[] b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Connection getConnection() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getFetchDirection() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getFetchSize() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public ResultSet getGeneratedKeys() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getMaxFieldSize() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getMaxRows() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean getMoreResults() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean getMoreResults(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getQueryTimeout() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public ResultSet getResultSet() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getResultSetConcurrency() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getResultSetHoldability() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getResultSetType() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getUpdateCount() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public SQLWarning getWarnings() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean isCloseOnCompletion() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean isClosed() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean isPoolable() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setCursorName(String a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setEscapeProcessing(boolean a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setFetchDirection(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setFetchSize(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setMaxFieldSize(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setMaxRows(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setPoolable(boolean a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setQueryTimeout(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
}
