package kcr.jdbc.odbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * JDBC ResultSet over one native cursor, made by KcrStatement.executeQuery. It reads forward only
 * and every value as a string. Only the members the server calls are implemented.
 */
public class KcrResultSet implements ResultSet
{
  private KCRODBCDLL DLL = null;
  private int DBHandle = -1;
  private int intCursol = -1;
  private boolean closed = false;

  public KcrResultSet(KCRODBCDLL dll,int atDB,int argCursor)
  {
    DLL = dll;
    DBHandle = atDB;
    intCursol = argCursor;
  }

  public boolean next() throws SQLException
  {
    // The native fetch answers the number of rows it moved: 1 on a row, 0 past the last one.
    int ret = DLL.JNIODBCfetch(intCursol,1);
    if(ret < 0)
        throw new SQLException(DLL.JNIODBCgetErrorString(),DLL.JNIODBCgetErrorCode());
    return ret > 0;
  }

  /**
   * Returns null for SQL NULL. Column indexes are 1-based, as on the native side.
   */
  public String getString(int columnIndex) throws SQLException
  {
    // The native side reads the value once and keeps it, so the null test and the string come
    // from the same read. A failed read answers false here and null below.
    if(DLL.JNIODBCisColumnDataNull(DBHandle,intCursol,columnIndex))
        return null;
    String ret = DLL.JNIODBCgetColumnDataString(DBHandle,intCursol,columnIndex);
    if(null == ret)
        throw new SQLException(DLL.JNIODBCgetErrorString(),DLL.JNIODBCgetErrorCode());
    return ret;
  }

  public String getString(String columnLabel) throws SQLException
  {
    return getString(findColumn(columnLabel));
  }

  /**
   * Column names match ignoring case.
   */
  public int findColumn(String columnLabel) throws SQLException
  {
    int ret = DLL.JNIODBCgetColumnNoFromName(DBHandle,intCursol,columnLabel);
    if(ret < 0)
        throw new SQLException(DLL.JNIODBCgetErrorString(),DLL.JNIODBCgetErrorCode());
    return ret;
  }

  public ResultSetMetaData getMetaData() throws SQLException
  {
    int cols = DLL.JNIODBCgetColumnNum(DBHandle,intCursol);
    if(cols < 0)
        throw new SQLException(DLL.JNIODBCgetErrorString(),DLL.JNIODBCgetErrorCode());
    return new KcrResultSetMetaData(DLL,DBHandle,intCursol,cols);
  }

  /**
   * Frees the native cursor once; later calls do nothing, and reads after it throw.
   */
  public void close() throws SQLException
  {
    if(!closed)
        DLL.JNIODBCcloseCursor(intCursol,DBHandle);
    closed = true;
  }

  public boolean isClosed() throws SQLException
  {
    return closed;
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
  public boolean absolute(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void afterLast() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void beforeFirst() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void cancelRowUpdates() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void clearWarnings() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void deleteRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean first() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Array getArray(String a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Array getArray(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public InputStream getAsciiStream(String a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public InputStream getAsciiStream(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public BigDecimal getBigDecimal(String a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public BigDecimal getBigDecimal(String a, int b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public BigDecimal getBigDecimal(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public BigDecimal getBigDecimal(int a, int b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public InputStream getBinaryStream(String a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public InputStream getBinaryStream(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Blob getBlob(String a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Blob getBlob(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean getBoolean(String a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean getBoolean(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public byte getByte(String a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public byte getByte(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public byte[] getBytes(String a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public byte[] getBytes(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Reader getCharacterStream(String a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Reader getCharacterStream(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Clob getClob(String a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Clob getClob(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getConcurrency() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public String getCursorName() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Date getDate(String a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Date getDate(String a, Calendar b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Date getDate(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Date getDate(int a, Calendar b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public double getDouble(String a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public double getDouble(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getFetchDirection() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getFetchSize() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public float getFloat(String a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public float getFloat(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getHoldability() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getInt(String a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getInt(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public long getLong(String a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public long getLong(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Reader getNCharacterStream(String a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Reader getNCharacterStream(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public NClob getNClob(String a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public NClob getNClob(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public String getNString(String a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public String getNString(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Object getObject(String a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public <T> T getObject(String a, Class<T> b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Object getObject(String a, Map<String, Class<?>> b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Object getObject(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public <T> T getObject(int a, Class<T> b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Object getObject(int a, Map<String, Class<?>> b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Ref getRef(String a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Ref getRef(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public RowId getRowId(String a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public RowId getRowId(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public SQLXML getSQLXML(String a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public SQLXML getSQLXML(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public short getShort(String a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public short getShort(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Statement getStatement() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Time getTime(String a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Time getTime(String a, Calendar b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Time getTime(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Time getTime(int a, Calendar b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Timestamp getTimestamp(String a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Timestamp getTimestamp(String a, Calendar b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Timestamp getTimestamp(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Timestamp getTimestamp(int a, Calendar b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getType() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public URL getURL(String a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public URL getURL(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public InputStream getUnicodeStream(String a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public InputStream getUnicodeStream(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public SQLWarning getWarnings() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void insertRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean isAfterLast() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean isBeforeFirst() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean isFirst() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean isLast() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean last() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void moveToCurrentRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void moveToInsertRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean previous() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void refreshRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean relative(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean rowDeleted() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean rowInserted() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean rowUpdated() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setFetchDirection(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setFetchSize(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateArray(String a, Array b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateArray(int a, Array b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateAsciiStream(String a, InputStream b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateAsciiStream(String a, InputStream b, int c) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateAsciiStream(String a, InputStream b, long c) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateAsciiStream(int a, InputStream b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateAsciiStream(int a, InputStream b, int c) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateAsciiStream(int a, InputStream b, long c) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBigDecimal(String a, BigDecimal b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBigDecimal(int a, BigDecimal b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBinaryStream(String a, InputStream b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBinaryStream(String a, InputStream b, int c) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBinaryStream(String a, InputStream b, long c) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBinaryStream(int a, InputStream b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBinaryStream(int a, InputStream b, int c) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBinaryStream(int a, InputStream b, long c) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBlob(String a, Blob b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBlob(String a, InputStream b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBlob(String a, InputStream b, long c) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBlob(int a, Blob b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBlob(int a, InputStream b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBlob(int a, InputStream b, long c) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBoolean(String a, boolean b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBoolean(int a, boolean b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateByte(String a, byte b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateByte(int a, byte b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBytes(String a, byte[] b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateBytes(int a, byte[] b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateCharacterStream(String a, Reader b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateCharacterStream(String a, Reader b, int c) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateCharacterStream(String a, Reader b, long c) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateCharacterStream(int a, Reader b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateCharacterStream(int a, Reader b, int c) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateCharacterStream(int a, Reader b, long c) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateClob(String a, Clob b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateClob(String a, Reader b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateClob(String a, Reader b, long c) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateClob(int a, Clob b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateClob(int a, Reader b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateClob(int a, Reader b, long c) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateDate(String a, Date b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateDate(int a, Date b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateDouble(String a, double b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateDouble(int a, double b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateFloat(String a, float b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateFloat(int a, float b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateInt(String a, int b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateInt(int a, int b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateLong(String a, long b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateLong(int a, long b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateNCharacterStream(String a, Reader b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateNCharacterStream(String a, Reader b, long c) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateNCharacterStream(int a, Reader b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateNCharacterStream(int a, Reader b, long c) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateNClob(String a, NClob b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateNClob(String a, Reader b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateNClob(String a, Reader b, long c) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateNClob(int a, NClob b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateNClob(int a, Reader b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateNClob(int a, Reader b, long c) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateNString(String a, String b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateNString(int a, String b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateNull(String a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateNull(int a) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateObject(String a, Object b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateObject(String a, Object b, int c) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateObject(int a, Object b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateObject(int a, Object b, int c) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateRef(String a, Ref b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateRef(int a, Ref b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateRowId(String a, RowId b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateRowId(int a, RowId b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateSQLXML(String a, SQLXML b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateSQLXML(int a, SQLXML b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateShort(String a, short b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateShort(int a, short b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateString(String a, String b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateString(int a, String b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateTime(String a, Time b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateTime(int a, Time b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateTimestamp(String a, Timestamp b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void updateTimestamp(int a, Timestamp b) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean wasNull() throws SQLException { throw new SQLFeatureNotSupportedException(); }
}
