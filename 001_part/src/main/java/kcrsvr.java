/*
 * Servlet that routes every GET and POST through one shared pipeline built on a single
 * SystemGlobal instance. init loads the global settings, applies subclass initialisation, logs the
 * resulting configuration and starts the thread and session checker threads. When session
 * management is on, each request resolves a session ID from the "sid" query parameter or a cookie,
 * authenticates (basic or HTML form) if there is no session or an HTML re-submission, creates a
 * session when authentication is disabled, and rejects timed-out sessions. SubProcGetPost then
 * does the actual work. destroy closes the global database and stops both checkers.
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
import kcr.server.based.hanyou.StringLib;
import kcr.server.based.information.InformationConfigFile;
import kcr.server.checker.SessionTableChecker;
import kcr.server.checker.ThreadTableChecker;
import kcr.server.servlet.authorization.AuthorizationBasic;
import kcr.server.servlet.authorization.AuthorizationDatabase;
import kcr.server.servlet.authorization.AuthorizationHtml;
import kcr.server.servlet.authorization.SessionUseCookie;
import kcr.server.servlet.subclass.ErrorPrinter;
import kcr.server.servlet.subclass.SubProcDestroy;
import kcr.server.servlet.subclass.SubProcGetPost;
import kcr.server.servlet.subclass.SubProcInit;
import kcr.server.sysglobal.SessionTableManagement;
import kcr.server.sysglobal.SystemGlobal;

// KCR サーブレットインターフェースクラス

public class kcrsvr extends HttpServlet {

	/**
	 * Set by init when either setup step fails; doGetPost then skips all processing and answers
	 * every request with the saved error fields below.
	 */
	private boolean isInitError ;
	private String errClass ;
	private String errMethod ;
	private String errMessage ;
	private String errEtc ;
	/**
	 * Built once in init and passed to every helper, so all requests share its settings, session
	 * table and access counter.
	 */
	private SystemGlobal sysglo ;
	/**
	 * Both checkers are created only at the end of a successful init; after an early return they
	 * stay null and destroy receives them as null.
	 */
	private SessionTableChecker secheck ;
	private ThreadTableChecker thcheck ;

	//初期化
	public void init( ServletConfig sc ) throws ServletException {

		String version = "1.00" ;
		isInitError = false ;
		secheck = null ;
		thcheck = null ;

		// グローバルクラス初期化
		sysglo = new SystemGlobal() ;
		// A negative result means the global settings could not be loaded; Logout is not used
		// here, output goes to System.out instead.
		if( sysglo.initialMember( "kcrhome" , "kcr.conf" ) < 0 ) {
			isInitError = true ;
			errClass = sysglo.errClass ;
			errMethod = sysglo.errMethod ;
			errMessage = sysglo.errMessage ;
			errEtc = sysglo.errEtc ;
			System.out.println( "SystemGlobal初期化失敗" ) ;
			System.out.println( "エラークラス=" + errClass ) ;
			System.out.println( "エラーメソッド=" + errMethod ) ;
			System.out.println( "エラー内容=" + errMessage ) ;
			System.out.println( errEtc ) ;
			return ;
			}

		// サブクラス初期化
		SubProcInit subinit = new SubProcInit() ;
		// Runs only after SystemGlobal loaded, since it configures that instance; failure here is
		// logged through Logout.
		if( subinit.settingGlobal( sysglo ) == false ) {
			isInitError = true ;
			errClass = subinit.errClass ;
			errMethod = subinit.errMethod ;
			errMessage = subinit.errMessage ;
			errEtc = subinit.errEtc ;
			Logout.printlnError( "SystemGlobal初期値設定失敗" ) ;
			Logout.printlnError( "エラークラス=" + errClass ) ;
			Logout.printlnError( "エラーメソッド=" + errMethod ) ;
			Logout.printlnError( "エラー内容=" + errMessage ) ;
			Logout.printlnError( errEtc ) ;
			return ;
			}

		// Reached only when both setup steps succeeded.
		Logout.println( "------- Starting KCR Ver " + version + " -------" ) ;
		Logout.println( "初期化(Servlet init())正常終了" ) ;
		Logout.println( "kcr動作ホームディレクトリ：" + sysglo.getHomeDir() ) ;
		Logout.println( "環境定義ファイルのパス   ：" + sysglo.getConfPath() ) ;
		Logout.println( "アプリケーションのホームディレクトリ：" + sysglo.getAppHomeDir() ) ;
                Logout.println( "セッション管理機能の利用有無：" + sysglo.isSessionManagement() ) ;

                //認証方式(0:disable 1:basic 2:html)

                String wsW = "認証方式：" ;
                // The three checks are independent; an authorization type matching none of the
                // constants logs the label with no suffix.
                if( sysglo.getAuthorizationType() == SystemGlobal.AUTHORIZATION_TYPE_DISABLE )
                        wsW = wsW + "disable" ;
                if( sysglo.getAuthorizationType() == SystemGlobal.AUTHORIZATION_TYPE_BASIC )
                        wsW = wsW + "basic" ;
                if( sysglo.getAuthorizationType() == SystemGlobal.AUTHORIZATION_TYPE_HTML )
                        wsW = wsW + "html" ;
                Logout.println( wsW ) ;

                //アプリケーション既定ＤＢのオープン方式(0:disable 1:init 2:thread)

                wsW = "アプリケーション既定ＤＢのオープン方式：" ;
                if( sysglo.getDefaultDBType() == SystemGlobal.DEFAULTDB_TYPE_DISABLE )
                        wsW = wsW + "disable" ;
                if( sysglo.getDefaultDBType() == SystemGlobal.DEFAULTDB_TYPE_INIT )
                        wsW = wsW + "init" ;
                if( sysglo.getDefaultDBType() == SystemGlobal.DEFAULTDB_TYPE_THREAD )
                        wsW = wsW + "thread" ;
                Logout.println( wsW ) ;

                //ｋｃｒ生成のレスポンスＣｏｎｔｅｎｔＴｙｐｅの値
                Logout.println( "HTTPレスポンスContentTypeの値：" + sysglo.getContentTypeValue() ) ;

                //入力文字引き取り時charset値の場合の既定値
                Logout.println( "HTTPリクエスト時のcharset規定値：" + sysglo.getDefaultCharset() ) ;

                //セッションチェッカー動作間隔・パージ間隔
                Logout.println( "Starting セッションチェッカー(動作間隔:" + sysglo.getSessionCheckerTime() + "分"
                                + " 解放時間:" + sysglo.getSessionCheckerPurgeTime() + "分"
                                + " レポート出力:" + sysglo.isSessionCheckerReport() + ")" ) ;

                //スレッドチェッカー動作間隔・パージ間隔
                Logout.println( "Starting スレッドチェッカー(動作間隔:" + sysglo.getThreadCheckerTime() + "分"
                                + " 解放時間:" + sysglo.getThreadCheckerPurgeTime() + "分"
                                + " レポート出力:" + sysglo.isThreadCheckerReport() + ")" ) ;

                // スレッドチェッカー起動
                thcheck = new ThreadTableChecker( sysglo ) ;
                // The thread checker is started before the session checker; both receive the same
                // sysglo.
                thcheck.start() ;

                // セッションチェッカー起動
                secheck = new SessionTableChecker( sysglo ) ;
                secheck.start() ;

                }

        //終了処理
        public void destroy() {

                // サブクラス終了処理
                SubProcDestroy subdest = new SubProcDestroy() ;

                // グローバル変数オープンＤＢクローズ
                subdest.closeDatabase( sysglo ) ;

                // セッションチェッカー停止 & スレッドチェッカー停止
                subdest.stopThread( sysglo , secheck , thcheck ) ;

                Logout.println( "------- Shutdown KCR -------" ) ;
                }

        // GETコマンド受信処理（クライアントからメソッドGETの要求が来た場合）
        public void doGet( HttpServletRequest req , HttpServletResponse res )
                                throws ServletException , IOException {

                // doGetPostサブルーチン呼び出し
                doGetPost( req , res , false ) ;
                }

        // POSTコマンド受信処理（クライアントからメソッドPOSTの要求が来た場合）
        public void doPost( HttpServletRequest req , HttpServletResponse res )
                                throws ServletException , IOException {

                // doGetPostサブルーチン呼び出し
                doGetPost( req , res , true ) ;
                }

        //  実際のＰＯＳＴ・ＧＥＴコマンド処理（上記サブルーチン）

        private void doGetPost( HttpServletRequest req , HttpServletResponse res , boolean PostFlg ) {

                // グローバルクラス初期化エラー
                if( isInitError == true ) {
                        // A failed init is reported on every request, whatever the session state.
                        printError( req , res , errClass , errMethod , errMessage , errEtc ) ;
                        return ;
                        }

                // セッション変数設定・ログイン処理記述はここから
                long sessionid = (long)-1 ;
                // With session management off, sessionid stays -1 and is passed to the subclass
                // unchanged.
                if( sysglo.isSessionManagement() == true ) {

                        // コマンド文字列引き取り
                        String reqstring = req.getQueryString() ;

                        // 引き数のセッションIDの引き取り(オプションセット済みの時)
                        String sessionids = StringLib.getUrlParameterValue( reqstring , "sid" ) ;
                        // An absent or empty sid falls back to the cookie, but a non-numeric one
                        // such as "sid=abc" becomes -1 with no cookie lookup, which then leads to
                        // authentication or a new session.
                        if( sessionids != null && sessionids.compareTo( "" ) != 0 ) {
				try {
        	                        sessionid = Long.parseLong( sessionids ) ;
				} catch( Exception e ) {
					sessionid = -1 ;
				}
                        } else {

                                // クッキーからセッションＩＤ引き取り
                                sessionid = SessionUseCookie.getSessionId( req ) ;
                                }

                        Logout.printlnDebug( "Entry doGetPost SessionId=" + sessionid ) ;

                        // 認証方式の引き取り(0:disable 1:basic 2:html)
                        byte authotype = sysglo.getAuthorizationType() ;

                        // html認証でセッションＩＤ有りかつautho=on指定時は再送信とする
                        boolean isResubmit = false ;
                        if( authotype == SystemGlobal.AUTHORIZATION_TYPE_HTML ) {
                                // Matches "autho=on" anywhere in the query string, and only when a
                                // session ID was already found.
                                if( sessionid >= 0 && reqstring != null && reqstring.indexOf( "autho=on" ) >= 0 )
                                        isResubmit = true ;
                                }

                        // 認証処理（セッション未作成 または 再送信）
                        if( authotype != SystemGlobal.AUTHORIZATION_TYPE_DISABLE && ( sessionid < 0 || isResubmit == true ) ) {
                                Logout.printlnDebug( "Call doAuthorization(認証処理) reSubmit=" + isResubmit ) ;
                                long[] rtnit = doAuthorization( req , res , authotype , isResubmit , sessionid ) ;
                                Logout.printlnDebug( "Ended doAuthorization rtn=" + rtnit[0] + " sid=" + rtnit[1] ) ;
				// Both cases end the request: 1 means a login form or authentication error was
				// already written, a negative value means a system error page was written.
				if( rtnit[0] < 0 || rtnit[0] == 1 ) {
					return ;
					}
                                sessionid = rtnit[1] ;
                                }

                        // セッション新規生成（非認証モード）
                        if( authotype == SystemGlobal.AUTHORIZATION_TYPE_DISABLE && sessionid < 0 ) {
				Logout.printlnDebug( "Call createSession(セッション有,認証無)" ) ;
                                sessionid = createSession( req , res , sysglo , false , null ) ;
				Logout.printlnDebug( "Ended CreateSession sid=" + sessionid ) ;
                                }

                        // セッション中のタイムアウトエラーを調べる(セッションID<0も含む）
                        if( isTimeoutError( req , res , sessionid ) ) {
                                return ;
                                }
                        }

                // サブクラスのdoGetPost呼び出し
                SubProcGetPost subsvr = new SubProcGetPost() ;
                // sessionid is -1 here when session management is off.
                if( subsvr.doGetPost( req , res , PostFlg , sysglo , sessionid ) == false ) {
                        printError( req , res , subsvr.errClass , subsvr.errMethod ,
                                                subsvr.errMessage , subsvr.errEtc ) ;
                        }
                }

        // 認証処理・セッション新規生成処理
	//
	// 戻り値 [0]= 0 認証成功
	//			 1 応答出力済み(入力画面・認証エラー)
	//			<0 処理エラー
	//		[1]= sessionId

        private long[] doAuthorization( HttpServletRequest req , HttpServletResponse res ,
                        byte authotype , boolean isResubmit , long sessionid ) {

		// Element 1 stays 0 on every path except a successful login or an accepted re-submission.
		long[] rtv = new long[2] ;
		rtv[0] = 0 ;
		rtv[1] = 0 ;

                String zaloginid = null ;
                String zapassword = null ;
                int rtn ;

                // 認証方式毎に分ける
                if( authotype == SystemGlobal.AUTHORIZATION_TYPE_BASIC ) {

                        // 基本認証の時。
                        InformationConfigFile infotest = sysglo.getInformationConfigFile() ;

                        // 基本認証の表示用ＳＴＲＩＮＧ
                        String realmstr = infotest.getKeyValue( "AUTHORIZATION_BASIC_NAME" ) ;

                        // 基本認証の入口
                        AuthorizationBasic autho = new AuthorizationBasic() ;

			// 認証失敗後の再入力時のみtrue
			rtn = autho.doInput( req , res , false , realmstr ) ;
			// 1 means the browser was sent the Basic challenge and the request ends here.
			rtv[0] = rtn ;
			if( rtn < 0 ) {
				printError( req , res , autho.errClass , autho.errMethod ,
						autho.errMessage , autho.errEtc ) ;
				return rtv ;
				}
			if( rtn == 1 )
				return rtv ;

                        // 返り値のIDとパスワードを取得
                        zaloginid = autho.getLoginId() ;
                        zapassword = autho.getPassword() ;

                        } else {

                        // html認証の時
                        AuthorizationHtml autho = new AuthorizationHtml() ;
                        // The HTML login page is read from the conf folder under the home
                        // directory and sent with the configured content type and charset.
                        rtn = autho.doInput( req , res ,
                                	sysglo.getHomeDir() + "/conf/Authorization.html" ,
					sysglo.getContentTypeValue() ,
					sysglo.getDefaultCharset() ) ;
			rtv[0] = rtn ;
			if( rtn < 0 ) {
				printError( req , res , autho.errClass , autho.errMethod ,
						autho.errMessage , autho.errEtc ) ;
				return rtv ;
				}
			if( rtn == 1 )
				return rtv ;

                        // 返り値のIDとパスワードを取得
                        zaloginid = autho.getLoginId() ;
                        zapassword = autho.getPassword() ;

                        // On re-submission only the entered login ID is compared with the one
                        // stored for the existing session; on a match that session ID is returned
                        // and no new session is created.
                        if( isResubmit == true ) {
				// nullは空文字に置換
				if( zaloginid == null ) zaloginid = "" ;
                                String wsW = sysglo.getSessionTableManagement().getSessionTableLoginId( sessionid ) ;
                                if( zaloginid.compareTo( wsW ) != 0 ) {
                                        // A different login ID on re-submission writes an
                                        // authorization error page and reports 1 so the caller
                                        // stops.
                                        new ErrorPrinter().outputErrorAuthorizationResub( req , res , sysglo ) ;
					rtv[0] = 1 ;
			                return rtv ;
                                        }
                                rtv[1] = sessionid ;
                                return  rtv ;
                                }
                        }

		// ログインＩＤ・パスワードのnullは空文字に置換
		if( zaloginid == null ) zaloginid = "" ;
		if( zapassword == null ) zapassword = "" ;

                // ログインＩＤ・パスワードの認証表照合
                AuthorizationDatabase authodb = new AuthorizationDatabase() ;
                // 0 means the ID and password match, a positive value means a mismatch and a
                // negative value means an error.
                rtn = authodb.checkPassword( sysglo , zaloginid , zapassword ) ;
		rtv[0] = rtn ;
		if( rtn < 0 ) {
			printError( req , res , authodb.errClass , authodb.errMethod ,
					authodb.errMessage , authodb.errEtc ) ;
			return rtv ;
			}
                if( rtn != 0 ) {
                        // 認証エラー
                        Logout.println( "認証不一致 ログインＩＤ:" + zaloginid ) ;
                        // For basic authentication the challenge is re-sent in retry mode; the
                        // result is forced to 1 even if doInput returned 0, because a response was
                        // written.
                        if( authotype == SystemGlobal.AUTHORIZATION_TYPE_BASIC ) {
                                // 基本認証のエラー
                                InformationConfigFile infotest = sysglo.getInformationConfigFile() ;
                                AuthorizationBasic autho = new AuthorizationBasic() ;
                                rtn = autho.doInput( req , res , true , infotest.getKeyValue( "AUTHORIZATION_BASIC_NAME" ) ) ;
				rtv[0] = rtn ;
				if( rtn < 0 ) {
					printError( req , res , autho.errClass , autho.errMethod ,
							autho.errMessage , autho.errEtc ) ;
					return rtv ;
					}
				rtv[0] = 1 ;
				return rtv ;
			}

                        // html認証のエラー
                        new ErrorPrinter().outputErrorAuthorization( req , res , sysglo ) ;
                        rtv[0] = 1 ;
			return rtv ;
			}

                // 認証完了・セッション開始処理
                Logout.println( "認証一致 ログインＩＤ:" + zaloginid + " セッション開始" ) ;
                // Only a matched login reaches here; the login ID is stored in the new session.
                long sessionid2 = createSession( req , res , sysglo , true , zaloginid ) ;
		rtv[1] = sessionid2 ;
                // A negative ID is copied into element 0 so the caller stops; createSession has
                // already printed the error.
                if( sessionid2 < 0 ) {
			rtv[0] = sessionid2 ;
			return rtv ;
			}
                return rtv ;
		}

	// 生成セッションIDを引き取る。異常時-1の時あり。
	private long createSession( HttpServletRequest req , HttpServletResponse res ,
				SystemGlobal sysglo2 , boolean isAuthorization , String loginid ) {

		Vector masterinfo_loginfld = null ;
		Vector masterinfo_grpfld = null ;
		String groupid = null ;

	        // Master records are loaded only for authenticated sessions; otherwise login ID, group
	        // ID and both master field lists are stored as null.
	        if( isAuthorization == true ) {

	                // ログインＩＤに対応するマスターレコード情報の取得
	                AuthorizationDatabase authodb = new AuthorizationDatabase() ;
	                masterinfo_loginfld = new Vector() ;
	                masterinfo_grpfld = new Vector() ;
	                int rtn = authodb.selectMasterValueAll( sysglo2 , loginid , masterinfo_loginfld , masterinfo_grpfld ) ;
	                // Returning -1 leaves no cookie and no session table entry, since both are
	                // created further down.
	                if( rtn < 0 ) {
	                	printError( req , res , authodb.errClass , authodb.errMethod ,
					authodb.errMessage , authodb.errEtc ) ;
				return -1 ;
	                	}

	                // グループＩＤ
	                if( masterinfo_grpfld.size() >= 1 ) {
	                        String[] wsW = (String[])masterinfo_grpfld.get( 0 ) ;
	                        if( wsW.length >= 2 )
	                                groupid = wsW[1] ;
	                        }
	                }

		// 新規セッションＩＤの生成
        	long sessionid = sysglo2.makeSessionId() ;

                // クッキー上の同セッションＩＤセットを行う
                SessionUseCookie.setSessionId( req , res , sessionid ) ;

		// セッション変数クラス
                SessionTableManagement stmg = sysglo2.getSessionTableManagement() ;

		// セッション変数エリア作成
		stmg.addSessionTableArea( sessionid ) ;

		// ログインＩＤのセット
		stmg.setSessionTableLoginId( sessionid , loginid ) ;

		// グループＩＤのセット
		stmg.setSessionTableGroupId( sessionid , groupid ) ;

		// ログインＩＤに対応するマスターレコード情報のセット
		stmg.setSessionTableMasterLoginField( sessionid , masterinfo_loginfld ) ;
		// グループ名称に対応するマスターレコード情報のセット
		stmg.setSessionTableMasterGroupField( sessionid , masterinfo_grpfld ) ;

		// 累計アクセス数セット(＋１)
		sysglo2.incrementAccessCounter( true ) ;

		return sessionid ;
		}

        // エラー出力ルーチン
        private void printError( HttpServletRequest req , HttpServletResponse res ,
                                        String errClass , String errMethod , String errMessage , String errEtc ) {

                // サブクラスErrorPrinter呼び出し
                new ErrorPrinter().outputSystemError( req , res , sysglo ,
                                                errClass , errMethod , errMessage , errEtc ) ;
                }

	// セッションのタイムアウトフラグをチェックして
	// タイムアウトエラーの場合はtrueを返す
	private boolean isTimeoutError( HttpServletRequest req , HttpServletResponse res ,
					long sessionid ) {

		// セッションチェック
		SessionTableManagement stmg = sysglo.getSessionTableManagement() ;
		Boolean bret = stmg.getSessionTableTimeoutFlg( sessionid ) ;
		// A null flag is treated like true, so a request whose session has no flag ends here with
		// a timeout page.
		if( bret == null || bret == true ) {
			// エラー出力
        	        new ErrorPrinter().outputTimeoutError( req , res , sysglo ) ;
			return true ;
			}

		// エラーでない場合はアクセス時刻を記録(インスタンスは生成し直してセット)
		stmg.setSessionTableAccessTime( sessionid , new Date() ) ;

		return false ;
                }

}
