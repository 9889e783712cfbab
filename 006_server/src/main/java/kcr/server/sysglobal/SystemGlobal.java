/*
 * Holds server-wide settings and shared services. initialMember finds the home directory through a
 * properties lookup and reads the conf file there. It replaces the constructor's defaults only
 * where a configured value passes its check. It also creates the SessionTableManagement, the
 * ThreadTableManagement and the access counter, so those getters return null and the counter calls
 * fail until it has run. Synchronized generators hand out session, thread, private and
 * temporary-file ids, and two counters track open database connections and their highest count.
 */
package kcr.server.sysglobal;

import java.io.File;
import java.security.SecureRandom;
import java.sql.Connection;

import kcr.server.based.hanyou.OsEnviron;
import kcr.server.based.hanyou.StringLib;
import kcr.server.based.information.InformationConfigFile;

public class SystemGlobal{
  /**
   * A failed initialMember fills these public fields with the failing class and method and the
   * config path that could not be opened.
   */
  public String errClass = "SystemGlobal";
  public String errMethod;
  public String errMessage;
  public String errEtc;

  private String homeDir = "";
  private String apphDir = "";
  private String confPath;
  private boolean isSession = false;
  private long sessionId;
  /**
   * Source of random session ids; see makeSessionId.
   */
  private final SecureRandom sessionRandom = new SecureRandom();
  private long threadId;
  private long privateId;
  private int tempId;
  private int tempId2;
  private int tempId3;
  private String tempDir;
  private Connection defDBConn;
  private Connection autDBConn;
  private int nowDBConnNum;
  private int logDBConnMaxNum;

  public static final byte AUTHORIZATION_TYPE_DISABLE = 0;
  public static final byte AUTHORIZATION_TYPE_BASIC = 1;
  public static final byte AUTHORIZATION_TYPE_HTML = 2;
  /**
   * Stays AUTHORIZATION_TYPE_DISABLE unless AUTHORIZATION_TYPE is basic or html.
   */
  private byte autType = AUTHORIZATION_TYPE_DISABLE;
  public static final byte DEFAULTDB_TYPE_DISABLE = 0;
  public static final byte DEFAULTDB_TYPE_INIT = 1;
  public static final byte DEFAULTDB_TYPE_THREAD = 2;
  private byte defDBType = DEFAULTDB_TYPE_DISABLE;
  private String resConType;
  private String defCharset;

  private int chkSesTime;
  private int chkThrTime;
  private int chkPurgSesTime;
  private int chkPurgThrTime;
  private boolean isSesRep;
  private boolean isThrRep;
  private int vtOpenMax;

  private AccessCounter accsCounter;

  private InformationConfigFile confFile;
  private SessionTableManagement ssMgr;
  private ThreadTableManagement thMgr;

  public SystemGlobal(){
    sessionId = 0L;
    threadId = 0L;
    privateId = 0L;
    tempId = 0;
    tempId2 = 0;
    tempDir = "";

    confFile = null;
    ssMgr = null;
    thMgr = null;

    defDBConn = null;
    autDBConn = null;
    nowDBConnNum = 0;
    logDBConnMaxNum = 0;
    resConType = null;
    defCharset = null;
    accsCounter = null;

    chkSesTime = 10;
    chkThrTime = 10;
    chkPurgSesTime = 0;
    chkPurgThrTime = 0;
    isSesRep = true;
    isThrRep = true;
    vtOpenMax = 10;
  }

  /**
   * Returns 0 on success. Returns -1 when the config file cannot be read; the error fields are
   * then set and no managers are created. keyName selects the home directory entry in the
   * properties file, and confFileName is looked for in the conf subdirectory under that home.
   */
  public int initialMember(String keyName, String confFileName){
    homeDir = searchHomeDir(keyName);
    confPath = homeDir + File.separator + "conf"
             + File.separator + confFileName;
    confPath = OsEnviron.changePath(confPath);

    confFile = new InformationConfigFile();
    if(confFile.readConfigFile(confPath) < 0){
      errClass = confFile.errClass;
      errMethod = confFile.errMethod;
      errMessage = confFile.errMessage;
      errEtc = "CONFIG FILE=(" + confPath + ")OPEN ERROR";
      return -1;
    }
    // A missing APPLICATION_HOME becomes an empty string, so getAppHomeDir returns an empty string
    // rather than null.
    apphDir = confFile.getKeyValue("APPLICATION_HOME");
    if(apphDir == null) apphDir = "";
    apphDir = OsEnviron.changePath(apphDir);

    String keyval;

    keyval = confFile.getKeyValue("SESSION_ENABLE");
    if(keyval != null && StringLib.getBooleanPri(keyval)) isSession = true;
    // any authorization type turns session management on
    keyval = confFile.getKeyValue("AUTHORIZATION_TYPE");
    if(keyval != null && keyval.trim().compareToIgnoreCase("basic") == 0){
      isSession = true;
      autType = AUTHORIZATION_TYPE_BASIC;
    }
    if(keyval != null && keyval.trim().compareToIgnoreCase("html") == 0){
      isSession = true;
      autType = AUTHORIZATION_TYPE_HTML;
    }
    // When SESSION_ENABLE alone turned sessions on, autType still stays disabled.
    if(!isSession) autType = AUTHORIZATION_TYPE_DISABLE;
    keyval = confFile.getKeyValue("DEFAULT_DATABASE_TYPE");
    if(keyval != null && keyval.trim().compareToIgnoreCase("init") == 0) defDBType = DEFAULTDB_TYPE_INIT;
    if(keyval != null && keyval.trim().compareToIgnoreCase("thread") == 0) defDBType = DEFAULTDB_TYPE_THREAD;

    // The session manager is set up first because its timeout is copied into the thread manager's
    // user response timeout below. Values below 1 keep the default of 30.
    ssMgr = new SessionTableManagement();
    keyval = confFile.getKeyValue("TIMEOUT_SESSION");
    int num = StringLib.getInt(keyval);
    if(num >= 1){
      ssMgr.setTimeoutSession(num);
    }

    thMgr = new ThreadTableManagement();
    keyval = confFile.getKeyValue("TIMEOUT_THREAD_EXECUTE");
    num = StringLib.getInt(keyval);
    if(num >= 1){
      thMgr.setTimeoutThreadExecute(num);
    }
    thMgr.setTimeoutUserResponse(ssMgr.getTimeoutSession());

    // The counter object always exists. It is given a type and loaded only when ACCESSCOUNTER_TYPE
    // is something other than disable and ACCESSCOUNTER_SAVEPATH is present.
    accsCounter = new AccessCounter();
    keyval = confFile.getKeyValue("ACCESSCOUNTER_TYPE");
    if(keyval != null && keyval.trim().compareToIgnoreCase("disable") != 0){
      String apath = confFile.getKeyValue("ACCESSCOUNTER_SAVEPATH");
      if(apath != null){
        accsCounter.setAccsType(keyval);
        accsCounter.readCounter(apath);
      }
    }

    keyval = confFile.getKeyValue("HTTPRESPONSE_CONTENTTYPE");
    if(keyval != null && keyval.trim().compareTo("") != 0){
      resConType = keyval.trim();
    }

    keyval = confFile.getKeyValue("HTTPREQUEST_DEFAULT_CHARSET");
    if(keyval != null && keyval.trim().compareTo("") != 0){
      defCharset = keyval.trim();
    }

    keyval = confFile.getKeyValue("SESSIONCHECKER_TIME");
    num = StringLib.getInt(keyval);
    if(num >= 1){
      chkSesTime = num;
    }
    keyval = confFile.getKeyValue("THREADCHECKER_TIME");
    num = StringLib.getInt(keyval);
    if(num >= 1){
      chkThrTime = num;
    }

    // Purge times accept 0, unlike the checker intervals above, which need at least 1 and
    // otherwise keep 10.
    keyval = confFile.getKeyValue("SESSIONCHECKER_PURGE_TIME");
    num = StringLib.getInt(keyval);
    if(num >= 0){
      chkPurgSesTime = num;
    }
    keyval = confFile.getKeyValue("THREADCHECKER_PURGE_TIME");
    num = StringLib.getInt(keyval);
    if(num >= 0){
      chkPurgThrTime = num;
    }

    keyval = confFile.getKeyValue("SESSIONCHECKER_REPORT_ENABLE");
    if(keyval != null) isSesRep = StringLib.getBooleanPri(keyval);

    keyval = confFile.getKeyValue("THREADCHECKER_REPORT_ENABLE");
    if(keyval != null) isThrRep = StringLib.getBooleanPri(keyval);

    // -1 is accepted as an explicit value besides positive limits
    keyval = confFile.getKeyValue("VTOPEN_MAXNUM");
    num = StringLib.getInt(keyval);
    // Any other value, including 0, leaves the default of 10.
    if(num >= 1 || num == -1){
      vtOpenMax = num;
    }

    return 0;
  }

  /**
   * Uses the properties file path from OsEnviron when one is found, and the default lookup
   * otherwise. A missing key yields an empty home directory, and confPath is then built from that
   * empty prefix.
   */
  private String searchHomeDir(String keyName){
    String homePath = OsEnviron.getKcrPropertiesPath();
    String value = null;
    if(homePath != null){
      value = OsEnviron.getKcrPropertiesValue(homePath, keyName);
    } else {
      value = OsEnviron.getKcrPropertiesValue(keyName);
    }
    if(value == null) return "";
    return OsEnviron.changePath(value);
  }

  public String getHomeDir(){
    return homeDir;
  }
  public String getAppHomeDir(){
    return apphDir;
  }
  public String getConfPath(){
    return confPath;
  }
  public String getContentTypeValue(){
    return resConType;
  }
  public String getDefaultCharset(){
    return defCharset;
  }
  public boolean isSessionManagement(){
    return isSession;
  }
  public int getSessionCheckerTime(){
    return chkSesTime ;
  }
  public int getThreadCheckerTime(){
    return chkThrTime;
  }
  public int getSessionCheckerPurgeTime(){
    return chkPurgSesTime ;
  }
  public int getThreadCheckerPurgeTime(){
    return chkPurgThrTime;
  }
  public boolean isSessionCheckerReport(){
    return isSesRep;
  }
  public boolean isThreadCheckerReport(){
    return isThrRep;
  }
  public int getVtOpenMaxNum(){
    return vtOpenMax;
  }


  /**
   * Draws ids from 0 to 9,999,999 and draws again while getSessionTableStatus finds a record with
   * that id, deleted records included. Before initialMember the manager is null, so the first draw
   * is returned unchecked.
   */
  public synchronized long makeSessionId(){
    do{
      sessionId = (long)sessionRandom.nextInt(10000000);
    } while(ssMgr != null && ssMgr.getSessionTableStatus(sessionId) != -1);
    return sessionId;
  }

  /**
   * Counts 1, 2, … up to 9,999,999, then wraps, so the next id after 9,999,999 is 0 and counting
   * resumes from there.
   */
  public synchronized long makeThreadId(){
    threadId++;
    if(threadId >= 10000000L) threadId = 0L;
    return threadId;
  }

  /**
   * Follows the same wrap rule as makeThreadId, with its own counter.
   */
  public synchronized long makePrivateId(){
    privateId++;
    if(privateId >= 10000000L) privateId = 0L;
    return privateId;
  }

  public synchronized void setTempDir(String dir){
    tempDir = dir;
  }

  public synchronized String getTempDir(){
    return tempDir;
  }

  public synchronized String getTempPath(){ return getTempPath(1000); }

  /**
   * typ 10 and 100 use the 10-slot and 100-slot counters, and any other value uses the 1000-slot
   * one. For a thread named worker this gives a path like tempDir/worker_5.tmp. The counters are
   * shared across threads and wrap, so a thread gets the same name again after that many calls.
   */
  public synchronized String getTempPath(int typ){
    String path;
    String thname = Thread.currentThread().getName();
    path = "";
    int id;
    if(typ == 10){
      id = makeTempId10();
    } else {
      if(typ == 100){
        id = makeTempId100();
      } else {
        id = makeTempId1000();
      }
    }

    path = getTempDir() + File.separator
           + thname + "_" + id + ".tmp";
    return path;
  }

  /**
   * Yields 1 to 999 and then 0, which is 1000 distinct ids per cycle.
   */
  private synchronized int makeTempId1000(){
    tempId++;
    if(tempId >= 1000) tempId= 0;
    return tempId;
  }
  private synchronized int makeTempId100(){
    tempId2++;
    if(tempId2 >= 100) tempId2= 0;
    return tempId2;
  }
  private synchronized int makeTempId10(){
    tempId3++;
    if(tempId3 >= 10) tempId3= 0;
    return tempId3;
  }

  public InformationConfigFile getInformationConfigFile(){
    return confFile;
  }

  public SessionTableManagement getSessionTableManagement(){
    return ssMgr;
  }

  public ThreadTableManagement getThreadTableManagement(){
    return thMgr;
  }

  public byte getAuthorizationType(){
    return autType;
  }

  public byte getDefaultDBType(){
    return defDBType;
  }

  public Connection getDefaultDBConnection(){
    return defDBConn;
  }

  public void setDefaultDBConnection(Connection con){
    defDBConn = con;
  }

  public Connection getAuthorizationDBConnection(){
    return autDBConn;
  }

  public void setAuthorizationDBConnection(Connection con){
    autDBConn = con;
  }

  public int getDBConnectionNum(){
    return nowDBConnNum;
  }

  public int getDBConnectionNumMaxLog(){
    return logDBConnMaxNum;
  }

  /**
   * logDBConnMaxNum keeps the highest count ever reached. For example, increments to 3, a
   * decrement to 2 and another increment back to 3 leave it at 3, and decrements never lower it.
   */
  public synchronized void incrementDBConnectionNum(){
    nowDBConnNum++;
    if(logDBConnMaxNum < nowDBConnNum) logDBConnMaxNum = nowDBConnNum;
  }

  public synchronized void decrementDBConnectionNum(){
    nowDBConnNum--;
  }

  /**
   * initialMember must run first, because accsCounter is null until then.
   */
  public long incrementAccessCounter(boolean flg){
    return accsCounter.incrementCounter(flg);
  }

  public long getAccessCounter(){
    return accsCounter.getCounter();
  }

}
