/*
 * Registers an instance with DriverManager when the class is loaded and reports itself as version
 * 1.0. connect builds a KcrConnection from the URL and the "user" and "password" properties,
 * turning any null among them into an empty string.
 */
package kcr.jdbc.odbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Logger;

/*****************************************************************************
 * [KcrJdbcOdbcDriver ClassInfo]
 *
 * 　　　JDBCドライバクラス
 *
 * 【名称】
 *　　　　　KcrJdbcOdbcDriver
 *【フォルダ】
 * 　　　　kcr/jdbc/odbc/KcrJdbcOdbcDriver.java
 * 【説明】
 *      本クラスは、JDBC接続を処理し、End-Userにコールされる。
 ******************************************************************************/
public class KcrJdbcOdbcDriver implements Driver
{

    //ドライバのメジャーバージョン
    static final int MAJORVERSION = 1;

    //ドライバのマイナーバージョン
    static final int MINORVERSION = 0;

    static
    {
      try
      {
        // Loading this class, for example through Class.forName, puts one instance in
        // DriverManager's list so DriverManager.getConnection can call connect on it.
        DriverManager.registerDriver(new KcrJdbcOdbcDriver());
      }
      catch(SQLException ex)
          {}
    }

    public KcrJdbcOdbcDriver() throws SQLException
    {
    }

    /**
      * Check whether or not this driver can handle a given URL.
      */
    public boolean acceptsURL(String url)
    {
        boolean ret = false;
        //TODO 未実装
        return ret;
    }


     /**
       * Try to make a database connection to the given URL.
       */
    public Connection connect(String urlstr1, Properties prop1) throws SQLException
    {
        String urlstr="";
        String user="";
        String password="";
        // With no Properties, user and password start empty. Otherwise getProperty returns null
        // for a missing key, and the null checks below replace it.
        if(null==prop1)
        {
           urlstr=urlstr1;
           user="";
           password="";
        }
        else
        {
           urlstr=urlstr1;
           user=prop1.getProperty("user");
           password=prop1.getProperty("password");
        }
        // These three checks mean KcrConnection always receives non-null strings. Example:
        // connect("DSN=x", null) builds KcrConnection("DSN=x", "", "").
        if(null == urlstr)
            urlstr = "";
        if(null == user)
            user = "";
        if(null == password)
            password = "";
        return new KcrConnection(urlstr,user,password);
    }

    public boolean jdbcCompliant()
    {
        return false;
    }

    public int getMajorVersion()
    {
        return MAJORVERSION;
    }

    public int getMinorVersion()
    {
        return MINORVERSION;
    }

    public DriverPropertyInfo[] getPropertyInfo(String url,Properties props)
    throws SQLException {
        //TODO 未実装
        return null;
    }

    public Logger getParentLogger()
    {
        return null;
    }
}
