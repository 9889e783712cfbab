/*
 * Runs a servlet that receives every GET and POST request for the tool server. init builds a
 * SystemGlobal from the "toolshome" and "tools.conf" settings, applies initial values through
 * SubProcInit, reads the tool login ID and password, and starts the thread-table and session-table
 * checker threads. Any init failure is kept in the err fields so that each later request gets only
 * an error page. doGet and doPost both go to doGetPost, which, when session management is on,
 * finds the session in the "kcrtoolsid" cookie, authorizes or creates a session when none is
 * found, checks for timeout, then hands the request to SubProcGetPost. destroy closes the database
 * and stops both checker threads.
 */
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kcr.server.based.hanyou.Logout;
import kcr.server.based.information.InformationConfigFile;
import kcr.server.checker.SessionTableChecker;
import kcr.server.checker.ThreadTableChecker;
import kcr.server.servlet.authorization.AuthorizationDatabase;
import kcr.server.servlet.authorization.SessionUseCookie;
import kcr.server.servlet.subclass.ErrorPrinter;
import kcr.server.servlet.subclass.SubProcDestroy;
import kcr.server.servlet.subclass.SubProcGetPost;
import kcr.server.servlet.subclass.SubProcInit;
import kcr.server.sysglobal.SessionTableManagement;
import kcr.server.sysglobal.SystemGlobal;

/**
 * このクラスはアプリケーションサーバのメインクラスです。<br>
 * すべてのリクエストはこのクラスで受け取ります。<br>
 *
 * @see kcr.server.based.hanyou.Logout
 * @see kcr.server.sysglobal.SystemGlobal
 * @see kcr.server.sysglobal.SessionTableManagement
 * @see kcr.server.checker.SessionTableChecker
 * @see kcr.server.checker.ThreadTableChecker
 * @see kcr.server.servlet.subclass.ErrorPrinter
 * @see kcr.server.servlet.subclass.SubProcInit
 * @see kcr.server.servlet.subclass.SubProcGetPost
 * @see kcr.server.servlet.subclass.SubProcDestroy
 * @see kcr.server.servlet.authorization.SessionUseCookie
 * @see kcr.server.servlet.authorization.AuthorizationDatabase
 */

public class  toolsvr extends HttpServlet{

  /** サーバ初期化時のエラーフラグ */
  private boolean 			isInitError ;
  /** サーバ初期化時のエラークラス */
  private String 			errClass ;
  /** サーバ初期化時のエラーメソッド */
  private String 			errMethod ;
  /** サーバ初期化時のエラー内容 */
  private String 			errMessage ;
  /** サーバ初期化時のエラー詳細 */
  private String 			errEtc ;

  /** システムグローバル変数 */
  private SystemGlobal		systemGlobal ;
  /** セッションテーブル管理スレッド */
  private SessionTableChecker sessionChecker ;
  /** スレッドテーブル管理スレッド */
  private ThreadTableChecker  threadChecker ;

  /**
   * Tool account login ID and password, read from the TOOLS_LOGINID and TOOLS_PASSWORD keys in
   * init and passed by doGetPost to doAuthorization; they stay null if init returned early.
   */
  String glbloginid ;
  String glbpasswd ;

/**
 * 
 * サーバ初期化処理
 *
 * @param config ServletConifg サーバ初期化情報
 
 * @exception ServletException 
 * サーブレットセル抽象的にスローされる。
 */
  public void init(ServletConfig config) throws ServletException {
    SubProcInit ini ;

    // doGetPost reads this flag before any other step; when it is true, every request receives
    // only the stored error.
    isInitError = false ;

    systemGlobal = new SystemGlobal() ;
    // A negative result means the settings could not be loaded: the error details are copied from
    // SystemGlobal, printed to standard output, and init returns before the checkers are started.
    if(systemGlobal.initialMember("toolshome","tools.conf") < 0 ){
      isInitError = true ;
      errClass = systemGlobal.errClass ;
      errMethod = systemGlobal.errMethod ;
      errMessage = systemGlobal.errMessage ;
      errEtc = systemGlobal.errEtc ;
      System.out.println("SystemGlobal初期化失敗") ;
      System.out.println("エラークラス="+errClass) ;
      System.out.println("エラーメソッド="+errMethod) ;
      System.out.println("エラー内容="+errMessage) ;
      System.out.println(errEtc) ;
      return ;
    }

    ini = new SubProcInit() ;
    // A false result from settingGlobal stops init in the same way, but here the details go
    // through Logout's error output.
    if(!ini.settingGlobal(systemGlobal)){
      isInitError = true ;
      errClass = ini.errClass ;
      errMethod = ini.errMethod ;
      errMessage = ini.errMessage ;
      errEtc = ini.errEtc ;
      Logout.printlnError("SystemGlobal初期値設定失敗") ;
      Logout.printlnError("エラークラス="+errClass) ;
      Logout.printlnError("エラーメソッド="+errMethod) ;
      Logout.printlnError("エラー内容="+errMessage) ;
      Logout.printlnError(errEtc) ;
      return ;
    }

    Logout.println("------- Starting KCR Tool Server -------") ;

    Logout.println("初期化(Servlet init())正常終了") ;
    Logout.println("動作ホームディレクトリ："+systemGlobal.getHomeDir());
    Logout.println("環境定義ファイルのパス   ："+systemGlobal.getConfPath()) ;
    Logout.println("アプリケーションのホームディレクトリ："+systemGlobal.getAppHomeDir()) ;
    Logout.println("セッション管理機能の利用有無："+systemGlobal.isSessionManagement()) ;

    byte b ;
    String s = "認証方式：" ;

    // The type is compared with each of the three constants in turn, and a matching label is
    // appended; a value matching none of them logs only the prefix.
    b = systemGlobal.getAuthorizationType() ;
    if(b == SystemGlobal.AUTHORIZATION_TYPE_DISABLE) s += "disable" ;

    b = systemGlobal.getAuthorizationType() ;
    if(b == SystemGlobal.AUTHORIZATION_TYPE_BASIC) s += "basic" ;

    b = systemGlobal.getAuthorizationType() ;
    if(b == SystemGlobal.AUTHORIZATION_TYPE_HTML) s += "html" ;

    Logout.println(s) ;

    s = "アプリケーション既定ＤＢのオープン方式：" ;

    // Same pattern for the open mode of the application's default database.
    b = systemGlobal.getDefaultDBType() ;
    if(b == SystemGlobal.DEFAULTDB_TYPE_DISABLE) s += "disable" ;

    b = systemGlobal.getDefaultDBType() ;
    if(b == SystemGlobal.DEFAULTDB_TYPE_INIT) s += "init" ;

    b = systemGlobal.getDefaultDBType() ;
    if(b == SystemGlobal.DEFAULTDB_TYPE_THREAD) s += "thread" ;

    Logout.println(s) ;
    Logout.println("HTTPレスポンスContentTypeの値："+systemGlobal.getContentTypeValue()) ;
    Logout.println("HTTPリクエスト時のcharset規定値："+systemGlobal.getDefaultCharset()) ;

		//TOOLS ID/PASS設定
		InformationConfigFile iniconf = systemGlobal.getInformationConfigFile() ;
		// These values are read once and reused for every authorization; the log shows asterisks
		// in place of the password.
		glbloginid = iniconf.getKeyValue("TOOLS_LOGINID") ;
		glbpasswd = iniconf.getKeyValue("TOOLS_PASSWORD") ;
		Logout.println("アカウントログインＩＤ="+glbloginid) ;
		Logout.println("アカウントパスワード  =********") ;

    Logout.println("Starting セッションチェッカー(動作間隔:"+systemGlobal.getSessionCheckerTime()+"分"
                  +" 解放時間:"+systemGlobal.getSessionCheckerPurgeTime()+"分 レポート出力:"
                  +systemGlobal.isSessionCheckerReport()+")") ;
    Logout.println("Starting スレッドチェッカー(動作間隔:"+systemGlobal.getThreadCheckerTime()+"分"
                  +" 解放時間:"+systemGlobal.getThreadCheckerPurgeTime()+"分 レポート出力:"
                  +systemGlobal.isThreadCheckerReport()+")") ;
    // The thread checker starts before the session checker; both share systemGlobal and are handed
    // to SubProcDestroy.stopThread in destroy.
    threadChecker = new ThreadTableChecker(systemGlobal) ;
    threadChecker.start() ;
    sessionChecker = new SessionTableChecker(systemGlobal) ;
    sessionChecker.start() ;

    return ;
  }


/**
 * 
 * サーバ終了時の後始末メソッド
 *
*/
  public void destroy() {
    SubProcDestroy des ;

    des = new SubProcDestroy() ;
    // The database is closed before the checker threads are stopped.
    des.closeDatabase(systemGlobal) ;

    des.stopThread(systemGlobal,sessionChecker,threadChecker) ;

    Logout.println("------- Shutdown KCR Tool Server -------") ;

    return ;
  }

/**
 * 
 * HTTPのGETメソッド
 *
 *
 * @param request HTTPリクエスト
 * @param response HTTPレスポンス
 
 * @exception ServletException 
 
 * @exception IOException 
 
 *
 */
  public void doGet(HttpServletRequest request,HttpServletResponse response)
                throws ServletException,IOException {
      // GET and POST share one path; the flag only tells SubProcGetPost which method arrived.
      doGetPost(request,response,false) ;
      return ;
  }


/**
 * 
 * HTTPのPOSTメソッド
 *
 *
 * @param request HTTPリクエスト
 * @param response HTTPレスポンス
 
 * @exception ServletException 
 
 * @exception IOException 
 
 *
 */
  public void doPost(HttpServletRequest request,HttpServletResponse response)
                throws ServletException,IOException {
      doGetPost(request,response,true) ;
      return ;
  }

  /*
   * 共通処理
  */

  private void doGetPost(HttpServletRequest request,HttpServletResponse response ,boolean isMethodPost){

    long sessionId ;
    long[] r ;
    SubProcGetPost sout ;

    //エラーの場合
    if(isInitError){
      // Uses the details saved by init, so the request never reaches session or application
      // handling.
      printError(request,response,errClass,errMethod,errMessage,errEtc) ;
      return ;
    }

    //セッションIDの取得
    if(systemGlobal.isSessionManagement()){
      // The code below treats a negative ID as "no session yet".
      sessionId = SessionUseCookie.getSessionId(request,"kcrtoolsid") ;
      Logout.printlnDebug("Entry doGetPost SessionId="+sessionId) ;
      byte t = systemGlobal.getAuthorizationType() ;
      // With authorization on and no session, the configured credentials are checked and a session
      // is opened; with authorization off, a session is opened with no login ID. An existing
      // session ID skips both branches and goes straight to the timeout check.
      if(t != SystemGlobal.AUTHORIZATION_TYPE_DISABLE && sessionId < 0){
        /* 認証処理 */
        Logout.printlnDebug("Call doAuthorization(認証処理)") ;
        r = doAuthorization(request,response,glbloginid,glbpasswd) ;
        Logout.printlnDebug("Ended doAuthorization rtn="+r[0]+" sid="+r[1]) ;
        // Both failure results have already written a response inside doAuthorization (a system
        // error page for a negative value, the authorization error page for 1), so the request
        // just ends; only 0 goes on with the new session ID.
        if(r[0] < 0 ) return ;
        if(r[0] == 1) return ;
        sessionId = r[1] ;
      }else if(t == SystemGlobal.AUTHORIZATION_TYPE_DISABLE && sessionId < 0){
        Logout.printlnDebug("Call createSession(セッション有,認証無)") ;
        sessionId =  createSession(request,response,systemGlobal,false,null) ;
        Logout.printlnDebug("Ended CreateSession sid="+sessionId) ;
      }

      // タイムアウト処理
      if(isTimeoutError(request,response,sessionId)) return ;
    }else{
      // With session management off, -1 is passed on so SubProcGetPost runs without a session.
      sessionId = -1;
    }

    sout = new SubProcGetPost() ;
    // A false result means SubProcGetPost failed; its error fields are shown as a system error
    // page.
    if(!sout.doGetPost(request,response,isMethodPost,systemGlobal,sessionId)){
      printError(request,response,sout.errClass,sout.errMethod,sout.errMessage,sout.errEtc) ;
      return ;
    }

    return ;

  }


/**
 * 
 * 認証
 *
 *
 * @param request HTTPリクエスト
 * @param response HTTPレスポンス
 * @param loginId ユーザのログインＩＤ
 * @param loginPass ユーザパスワード
 
 * @return [0]:結果(負の場合エラー, 1の場合認証不一致) [1]:セッションＩＤ
 *
 */
  private long[] doAuthorization(HttpServletRequest request,HttpServletResponse response,String loginId,String loginPass){

    long[] rtn ;
    AuthorizationDatabase auth ;
    int r ;
    long sessionId ;

    // rtn[0] ends as a negative value (error), 0 (match) or 1 (mismatch); rtn[1] holds a session
    // ID only after a match.
    rtn = new long[2] ;
    rtn[0] = rtn[1] = 0 ;

    // ログインＩＤの認識
    auth = new AuthorizationDatabase() ;
    // A negative result is an error and 0 is a match; any other value is a mismatch and is folded
    // into 1, so the caller needs to test only for 1.
    r = auth.checkPassword(systemGlobal,loginId,loginPass) ;
    rtn[0] = r ;
    if(r < 0){
      printError(request,response,auth.errClass,auth.errMethod,auth.errMessage,auth.errEtc) ;
      return rtn ;
    }else if(r != 0){
      Logout.println("認証不一致 ログインＩＤ:"+loginId) ;
      new ErrorPrinter().outputErrorAuthorization(request,response,systemGlobal) ;
      rtn[0] = 1 ;
      return rtn ;
    }
    Logout.println("認証一致 ログインＩＤ:"+loginId+" セッション開始") ;

    // A session is opened only after a match. If createSession fails, its negative result also
    // becomes rtn[0]; for example, -1 gives rtn = {-1, -1}, and doGetPost stops.
    sessionId = createSession(request,response,systemGlobal,true,loginId) ;
    rtn[1] = sessionId ;
    if(rtn[1] < 0) rtn[0] = sessionId ;

    return rtn ;
  }

/**
 * 
 * セッションを開始する。
 *
 *
 * @param request HTTPリクエスト
 * @param response HTTPレスポンス
 * @param global システムグローバル変数
 * @param authorization 認証の有無
 * @param loginId ユーザのログインＩＤ
 
 * @return セッションＩＤ 負の場合エラー
 *
 */
  private long createSession(HttpServletRequest request,HttpServletResponse response,SystemGlobal global,boolean authorization,String loginId){

    AuthorizationDatabase auth ;
    Vector m ;
    Vector g ;
    String[] mValue ;
    String grpid ;
    long sessionId ;
    SessionTableManagement manage ;

    // Without authorization, the group ID and both master vectors stay null and are stored as null
    // in the session table.
    m = null ;
    g = null ;
    grpid = null ;
    if(authorization){
      auth = new AuthorizationDatabase() ;
      m = new Vector() ;
      g = new Vector() ;
      if(auth.selectMasterValueAll(global,loginId,m,g) < 0){
        printError(request,response,auth.errClass,auth.errMethod,auth.errMessage,auth.errEtc) ;
        return -1 ;
      }
      // The group ID is the second element of the first entry in g: a first entry {"A","G1"} gives
      // grpid "G1", while an empty g or a one-element entry leaves it null.
      if(g.size() >= 1){
        mValue = (String[])g.get(0) ;
        if(mValue.length >= 2) grpid = mValue[1] ;
      }
    }

    // セッションIDの作成と初期化
    sessionId = global.makeSessionId() ;
    // The new ID is written to the "kcrtoolsid" cookie; the table area for it is then added and
    // filled with the login ID, group ID and both master vectors.
    SessionUseCookie.setSessionId(request,response,sessionId,"kcrtoolsid") ;
    manage = global.getSessionTableManagement() ;
    manage.addSessionTableArea(sessionId) ;
    manage.setSessionTableLoginId(sessionId,loginId) ;
    manage.setSessionTableGroupId(sessionId,grpid) ;
    manage.setSessionTableMasterLoginField(sessionId,m) ;
    manage.setSessionTableMasterGroupField(sessionId,g) ;
    // Each created session, with or without authorization, increments the access counter once.
    global.incrementAccessCounter(true) ;

    return sessionId ;
  }


/**
 * 
 * サーバエラーメッセージをブラウザに出力する。
 *
 *
 * @param request HTTPリクエスト
 * @param response HTTPレスポンス
 * @param errorClass エラーが発生したメソッドのクラス名
 * @param errorMethod エラーが発生したメソッド名
 * @param errorMessage エラー内容
 * @param errorEtc エラー詳細
 
 *
 */
  private void printError (HttpServletRequest request,HttpServletResponse response,String errorClass,String errorMethod,String errorMessage,String errorEtc){

    // Writes the error page from the given details together with the shared systemGlobal.
    new ErrorPrinter().outputSystemError(request,response,systemGlobal,errorClass,errorMethod,errorMessage,errorEtc) ;

    return ;
  }


/**
 * 
 * 前回アクセス時刻とタイムアウト時間からタイムアウトを判定する。<br>
 * セッションが認識できない場合もタイムアウトエラーとする。
 *
 *
 * @param request HTTPリクエスト
 * @param response HTTPレスポンス
 * @param sessionId セッションＩＤ

 * @return true:タイムアウトエラー, false:非タイムアウトエラー
 *
 */
  private boolean isTimeoutError(HttpServletRequest request,HttpServletResponse response,long sessionId){

    SessionTableManagement manage ;

    manage = this.systemGlobal.getSessionTableManagement() ;
    // Only a non-null false flag lets the request continue, after its access time is set to now. A
    // null flag or a true flag both produce the timeout page and a true result, and doGetPost then
    // ends the request.
    Boolean f = manage.getSessionTableTimeoutFlg(sessionId) ;
    if(f != null && !f){
      manage.setSessionTableAccessTime(sessionId,new Date()) ;
      return false ;
    }

    new ErrorPrinter().outputTimeoutError(request,response,systemGlobal) ;

    return true ;

  }

}
