package kcr.server.engine.engmain;

import kcr.client.applet.APSEventAction;
import kcr.server.based.hanyou.CharsetLib;
import kcr.server.based.hanyou.Logout;
import kcr.server.based.hanyou.StringLib;
import kcr.server.based.information.InformationDatabase;
import kcr.server.based.information.KcrInformation;
import kcr.server.based.inter.DatabaseInterface;
import kcr.server.sysglobal.SessionTableManagement;
import kcr.server.sysglobal.SystemGlobal;
import kcr.server.sysglobal.ThreadTableManagement;
import kcr.server.threadcom.ThreadCommunication;
import kcr.server.threadcom.ThreadCommunicationData;

/*****************************************************************************
エンジンメイン スレッドクラス

*****************************************************************************/
// EngineMainThreadクラス
//***************************************************************************
public class EngineMainThread extends Thread {

	/*************************************************************************
	フィールド
	*************************************************************************/

	// エラー情報
	private String errClass;					// クラス [全角]
	/**
	 * These fields are filled by the failing step and copied into the error reply sent to the
	 * servlet thread.
	 */
	private String errMethod;					// メソッド [半角]
	private String errMessage;					// メッセージ [全角]
	private String errEtc;						// その他 [全角]

	// KCR共通情報
	private KcrInformation kcrInfo;

	// 端末ウィンドウ開放フラグ
	//	 true=端末ウィンドウ開放あり false=端末ウィンドウ開放なし
	private boolean isVtOpen;

	// 処理種別
	private short actkind;
	/**
	 * actkind stays 0 until the first procMain call.
	 */
	private static final short ACTKIND_AVT = 1;		// 端末タイプ
	private static final short ACTKIND_DOC = 2;		// ドキュメントタイプ
	private static final short ACTKIND_PGM = 3;		// プログラムタイプ


	/*************************************************************************
	関数名:EngineMainThread
	機能　:コンストラクタ
	入力　:なし
	出力　:なし
	備考　:
	*************************************************************************/
	public EngineMainThread() {
		// コンストラクタ
		this(null);
	}


	/*************************************************************************
	関数名:EngineMainThread
	機能　:コンストラクタ
	入力　:SystemGlobal systemGlobal = システム・グローバル
	出力　:なし
	備考　:
	*************************************************************************/
	// コンストラクタ
	//=========================================================================
	public EngineMainThread(SystemGlobal systemGlobal) {
		// コンストラクタ

		// 各種フィールドの初期化
		kcrInfo = new KcrInformation(systemGlobal);

		errClass = "EngineMainThread";

		// Once set true by an "avt" form/list request, this flag stays true for the life of the
		// thread.
		isVtOpen = false;

		actkind = 0;
	}


	/*************************************************************************
	関数名:run
	機能　:スレッド実行
	入力　:なし
	出力　:なし
	備考　:スレッドの実行を行います。
	*************************************************************************/
	// スレッド実行
	//=========================================================================
	public void run() {

		// Serves requests until timeout, error or an end request (action 999), then replies and
		// releases thread, session and database resources.
		int i;

		// スレッド終了ステータス
		//   0          = 未設定(タイムアウト時)
		//   1          = エラー
		//  -999        = 正常終了
		int status = 0;

		// フラグ
		boolean isErr;

		// KCR共通情報値初期化エラーフラグ
		boolean isInitErr = false;

		// KCR情報設定クラス
		KcrInformationSetting kcrInfoSet;

		// 値設定フラグ
		// 最初の受信スレッドデータ処理時にシステム共通情報も設定する
		int isSetValue = 1;

		ThreadCommunication threadCom;		// スレッド間通信クラス
		ThreadCommunicationData threadReadData;		// スレッド間通信受信データ
		ThreadCommunicationData threadSendData;		// スレッド間通信送信データ

		// 一定時間以上の通信でタイムアウト
		boolean isWaitReadTimeout;

		ThreadTableManagement threadTable;	// スレッドテーブル管理

		SystemGlobal systemGlobal;			// システム・グローバル
		SessionTableManagement sessionTable;		// セッションテーブル管理
		Thread stateThreadD;				// スレッドテーブルサーブレットスレッド

		// スレッド間通信クラス初期化
		systemGlobal = kcrInfo.getSystemGlobal();
		threadTable = systemGlobal.getThreadTableManagement();
		threadCom = new ThreadCommunication(systemGlobal);



		//---------------------------------------------------------------------
		// KCR共通情報の情報設定クラスの初期化
		//---------------------------------------------------------------------
		// KCR情報設定クラス初期化
		kcrInfoSet = new KcrInformationSetting();

		// KCR共通情報値初期化
		isErr = kcrInfoSet.initializeValue(kcrInfo);
		// A failed initialization is not reported yet. The error is kept in the fields and
		// returned as the reply to the first request that arrives.
		if (isErr == false) {
			isInitErr = true;

			errClass = kcrInfoSet.errClass;
			errMethod = kcrInfoSet.errMethod;
			errMessage = kcrInfoSet.errMessage;
			errEtc = kcrInfoSet.errEtc;
		}



		//---------------------------------------------------------------------
		// リクエスト毎のループ
		//---------------------------------------------------------------------
		threadReadData = null;
		threadSendData = null;

		// リクエスト毎のループ
		isWaitReadTimeout = false;
		for (i=1; ; i++) {

			// 受信スレッドデータ取得
			//	 指定時間中に受信がなければnullが返る
			printlnDebug("engine thread run() waiting.... " + "Timeout=" + threadTable.getTimeoutUserResponse() + "分" );
			// Returns null both on timeout and on a communication error; isWaitReadTimeout() tells
			// the two apart.
			threadReadData = threadCom.waitReadThread( threadTable.getTimeoutUserResponse() );

			//------
			// サーブレットスレッドにエラー送信してループ終了
			//------
			if (threadReadData == null) {

				// 送信スレッドデータ作成
				threadSendData = new ThreadCommunicationData();
				threadSendData.isError = true;
				if (threadCom.isWaitReadTimeout() == true) {

					// 一定時間が過ぎた場合
					threadSendData.errMethod = "run";
					threadSendData.errMessage = "一定時間(" + threadTable.getTimeoutUserResponse() + "分間)操作が" +
							 "行われないため、セッションを切断しました。" +
							 "(一度ブラウザを閉じて再度実行してください)";
					// errClass is left unset for the timeout reply.
					threadSendData.errEtc = threadCom.errEtc;

					// スレッドテーブルのエンジンスレッドのタイムアウトフラグを設定する
					i = threadTable.searchThreadTableEngine( Thread.currentThread() );
					if (i >= 0) {
						threadTable.setThreadTableTimeoutFlg( i, true );
					}
					isWaitReadTimeout = true;
				}
				else {

					// 何らかのエラーが発生した場合
					threadSendData.errClass = threadCom.errClass;
					threadSendData.errMethod = threadCom.errMethod;
					threadSendData.errMessage = threadCom.errMessage;
					threadSendData.errEtc = threadCom.errEtc;
				}

				break;
			}

			//------
			// 画面セッション情報値設定
			//------
			isErr = kcrInfoSet.updateValue(kcrInfo, threadReadData);
			if (isErr == false) {

				// 送信スレッドデータ作成
				threadSendData = new ThreadCommunicationData();
				threadSendData.isError = true;
				threadSendData.errClass = kcrInfoSet.errClass;
				threadSendData.errMethod = kcrInfoSet.errMethod;
				threadSendData.errMessage = kcrInfoSet.errMessage;
				threadSendData.errEtc = kcrInfoSet.errEtc;

				break;
			}

			//------
			// 初回のみシステム共通情報値設定
			//------
			if (isSetValue == 1) {

				// Cleared before the error check so system values are set at most once per thread,
				// even though an initialization error leaves the loop.
				isSetValue = 0;

				// KCR情報設定クラス値初期化エラーの場合
				if (isInitErr == true) {

					// 送信スレッドデータ作成
					threadSendData = new ThreadCommunicationData();
					threadSendData.isError = true;
					threadSendData.errClass = errClass;
					threadSendData.errMethod = errMethod;
					threadSendData.errMessage = errMessage;
					threadSendData.errEtc = errEtc;

					break;
				}

				// システム共通情報値設定
				kcrInfoSet.setSystemVariableData(kcrInfo);
			}



			//---------------------------------------------------------------------
			// 終了スレッドデータ
			//---------------------------------------------------------------------
			if (threadReadData.getThreadAction() == ThreadCommunicationData.THREADACTION_DESTROY) {

				//----------
				// 端末ウィンドウオープンありの場合、
				// 端末ウィンドウクローズイベントを送信する
				//----------
				if (kcrInfo.getVtKind() != KcrInformation.VTKIND_NON) {

					// APSイベントアクションクラス初期化
					APSEventAction aps = new APSEventAction(1);

					//----------
					// Cd=9999 reqID=null(端末ウィンドウクローズ)の設定
					//----------
					aps.setAction(0, APSEventAction.ACTIONTYPE_NOACTION_AND_END, null);

					//----------
					// スレッドデータを作成
					//----------
					threadSendData = new ThreadCommunicationData();
					threadSendData.setObjectData1Kind(ThreadCommunicationData.OBJECT_KIND_APS_EVENTACTION);	// APSイベントアクション
					threadSendData.setObjectData1(aps);
				}

				break;
			}

			//------
			// メイン処理
			//------
			threadSendData = procMain(threadReadData);


			// 端末ウィンドウオープン+ドキュメント/プログラム処理?
			boolean extFlg = false;
			// extFlg is true only after an earlier "avt" request in this thread opened a terminal
			// window and the current request took the document or program branch. In that case an
			// error or 999 reply is still sent to the servlet thread and the loop keeps waiting, so
			// the open window stays served.
			if (isVtOpen == true && (actkind == ACTKIND_DOC || actkind == ACTKIND_PGM)) {
				extFlg = true;
			}


			// エラー検出の場合、エラーを送信して終了
			if (threadSendData == null) {

				// 送信スレッドデータ作成
				threadSendData = new ThreadCommunicationData();
				threadSendData.isError = true;
				threadSendData.errClass = errClass;
				threadSendData.errMethod = errMethod;
				threadSendData.errMessage = errMessage;
				threadSendData.errEtc = errEtc;

				// 端末ウィンドウオープンの場合処理続行
				if (extFlg == false) {
					break;
				}
			}
			// Without extFlg, a 999 reply ends the loop unsent here; it is sent once during the
			// disconnect step below.
			if (threadSendData.getThreadAction() == ThreadCommunicationData.THREADACTION_DESTROY) {
				// 端末ウィンドウオープンの場合処理続行
				if (extFlg == false) {
					break;
				}
			}

			//------
			// サーブレットスレッドに送信
			//------
			// サーブレットスレッドオブジェクト取得
			stateThreadD = threadTable.getThreadTableServlet( Thread.currentThread() );
			// With no servlet thread registered, the reply is dropped and the loop continues.
			if (stateThreadD != null) {

				// スレッドデータ送信
				threadCom.writeSendThread( stateThreadD.getName(), threadSendData );
			}
		}



		//-----------------------------------------------------------------
		// 切断処理
		//-----------------------------------------------------------------
		// サーブレットスレッドに送信
		stateThreadD = threadTable.getThreadTableServlet( Thread.currentThread() );
		// On timeout the error built for the timeout is never sent; the timeout is recorded only
		// through the thread table flag.
		if (threadSendData != null && stateThreadD != null) {
			// タイムアウトでない場合
			if (isWaitReadTimeout == false) {
				// スレッドデータ送信
				threadCom.writeSendThread( stateThreadD.getName(), threadSendData );
			}
		}

		// スレッドテーブル変数クリア
		i = threadTable.searchThreadTableEngine( Thread.currentThread() );
		// Normal end gives status -999 and an error reply gives 1. On timeout the engine slot is
		// set to null and status stays 0.
		if (i >= 0) {
			threadTable.clearThreadTableVariable( i );

			//----------
			// タイムアウトの場合は、スレッドテーブルのエンジンスレッドを削除
			//----------
			if (isWaitReadTimeout == true) {

				threadTable.setThreadTableEngine( i, null );
				threadTable.setThreadTableTimeoutFlg( i, true );
			}
			else {
				//----------
				// 終了ステータス設定
				//----------
				status = -999;
				if (threadSendData != null) {
					if (threadSendData.isError == true) {
						status = 1;
					}
				}
				threadTable.setThreadTableStatus( i, status );
			}
		}

		//----------
		// セッションテーブル端末オープン数をデクリメントする
		// 端末起動あり?
		//----------
		if (isVtOpen == true && systemGlobal != null) {
			sessionTable = systemGlobal.getSessionTableManagement();
			if (sessionTable != null) {
				sessionTable.decrementSessionTableVtOpenNum(kcrInfo.getSessionId());
			}

			//----------
			// 再依頼用オブジェクトを削除する
			//----------
			threadCom.deleteRetryObject( String.valueOf(kcrInfo.getThreadId()) );
		}

		printlnDebug( "Engine thread run() Exit " + "isTimeout=" + isWaitReadTimeout + " Status=" + status );

		// スレッドDBの切断処理
		InformationDatabase infoDb = kcrInfo.getInformationDatabase();
		// A global default connection is shared and is left open. Only a connection owned by this
		// thread and already created is closed.
		if (infoDb.isDefaultDatabaseConnectionGlobal() == false) {

			// 作成済みの場合
			if (infoDb.getDefaultDatabaseConnection() != null) {

				DatabaseInterface dbi = new DatabaseInterface( kcrInfo );
				dbi.closeDefaultDatabase();
			}
		}

		kcrInfo = null;
	}


	/*************************************************************************
	関数名:printlnDebug
	機能　:スレッドが変わるとメッセージが読みにくくなるので終了確認等は専用メソッドで代用。
	入力　:String message = メッセージ
	出力　:なし
	備考　:
	*************************************************************************/
	// スレッドが変わるとメッセージが読みにくくなるので終了確認等は
	// Logoutメソッドを使わず直接、本メソッドを呼び出して確認する
	//=========================================================================
	private void printlnDebug(String message) {
		// スレッドが変わるとメッセージが読みにくくなるので終了確認等は専用メソッドで代用。

		// ログ印刷フラグ
		if (Logout.isDebugTrue() == false) {

			// ログ印刷なしの場合は即終了
			return;
		}

		// The thread name is prefixed so interleaved output from several engine threads can be
		// told apart.
		Logout.printlnDebug( "(" + Thread.currentThread().getName() + ") " + message );
	}


	/*************************************************************************
	関数名:procMain
	機能　:メイン処理
	入力　:ThreadCommunicationData threadReadData = 受信スレッドデータ
	出力　:ThreadCommunicationData = 送信スレッドデータ OK時 null=NG時
	備考　:メイン処理を実行します。
	*************************************************************************/
	// メイン処理
	//=========================================================================
	private ThreadCommunicationData procMain(ThreadCommunicationData threadReadData) {

		// Returns the reply, or null after filling the err fields. It sets actkind on every call.
		String act = "";				// "+act+" URLパラメータ値
		String subact = "";				// "+subact+" URLパラメータ値
		String charset = "";			// URLパラメータのcharset値
		ThreadCommunicationData threadSendData = null;			// スレッドデータ


		// "+act+" URLパラメータ値を取得
		act = StringLib.getUrlParameterValue( kcrInfo.getUrlParameter(), "act" );
		if (act == null) {
			act = "";
		}
		// 前後空白削除
		act = StringLib.deleteSpace( act );

		// "+subact+" URLパラメータ値を取得
		subact = StringLib.getUrlParameterValue( kcrInfo.getUrlParameter(), "subact" );
		if (subact == null) {
			subact = "";
		}

		// URLパラメータのcharset値を取得
		charset = kcrInfo.getUrlParameterCharset();

		printlnDebug( "EngineMainThread HttpParam act=(" + act + ") subact=(" + subact +
					  ") sid=" + threadReadData.getSessionId() );
		printlnDebug( "charset=" + charset + " isHttpPost=" + threadReadData.isHttpPost() );


		// actパラメータにより、いずれかの処理を分岐する。
		if (act.compareToIgnoreCase("avt") == 0) {

			//---------------------------------------------------------------------
			// 端末タイプの場合に呼び出し
			//---------------------------------------------------------------------
			actkind = ACTKIND_AVT;

			// subact
			subact = StringLib.deleteSpace( subact );

			//----------
			// 「 端末ウィンドウオープン 」数のチェック
			// 　subact=formdata/listdata(初回リクエスト)だけ対処する。
			//----------
			if (subact.compareToIgnoreCase("formdata") == 0
				|| subact.compareToIgnoreCase("listdata") == 0) {

				// KCRシステムグローバルから取得
				SystemGlobal systemGlobal = kcrInfo.getSystemGlobal();

				// セッションテーブルクラス
				SessionTableManagement sessionTable =
						systemGlobal.getSessionTableManagement();

				// 最大端末起動数を取得
				int maxOpenNum = systemGlobal.getVtOpenMaxNum();
				// セッションテーブルの端末起動カウントを取得
				int sessionVtOpenNum =
						sessionTable.getSessionTableVtOpenNum(kcrInfo.getSessionId());

				printlnDebug("仮想端末オープン数 最大=" + maxOpenNum + " 現在=" + sessionVtOpenNum);

				// エラー端末オープン数以上オーバー?
				//	0=上限数チェックなし
				if (maxOpenNum >= 1
					&& sessionVtOpenNum >= 1
					&& sessionVtOpenNum >= maxOpenNum) {

					// 端末起動数が許容数以上の場合

					errClass = "端末ウインドウ同時オープン数エラー";
					errMethod = "VTOPENMAXNUM";
					errMessage = "端末ウィンドウの同時オープン数上限=" + maxOpenNum + "を超えました。余分な端末ウインドウを閉じて" +
								 "再度実行して下さい";
					errEtc = String.valueOf( maxOpenNum );

					// On rejection the count is not incremented and isVtOpen stays unchanged, so
					// no decrement happens at exit.
					return null;
				}

				// セッションテーブル端末起動数をインクリメント
				sessionTable.incrementSessionTableVtOpenNum(kcrInfo.getSessionId());

				// 端末ウィンドウオープン
				isVtOpen = true;
			}

			// subact値の先頭が"form"→画面データ送信処理
			// subact値の先頭が"list"→モード切替メニューデータ送信処理
			//       -さらなるsubact値の割当が行われた時点で、そのsubact値より
			//        判断するようにすること
			String subactHead = "";
			// Values shorter than 4 characters leave the head empty and fall to the error branch.
			// Example: "formdata" gives "form", while "fo" gives "".
			if (subact.length() >= 4) {
				subactHead = subact.substring( 0, 4 );
			}

			if (subactHead.compareToIgnoreCase("form") == 0) {
				/*─────────────────────────────*/
				// 画面データ送信処理
				/*─────────────────────────────*/

				// VTFORMデータ処理クラス
				ProcessVtForm objVFProc;

				printlnDebug( "EngineMainThread VT FORM 処理開始 subact=(" + subact + ")" );

				// 処理を実行
				objVFProc = new ProcessVtForm();
				threadSendData = objVFProc.procMain( kcrInfo, subact );

				printlnDebug( "EngineMainThread VT FORM 処理終了" );

				// エラーの場合、エラー処理を作成
				if (threadSendData == null) {
					errClass = objVFProc.errClass;
					errMethod = objVFProc.errMethod;
					errMessage = objVFProc.errMessage;
					errEtc = objVFProc.errEtc;

					return null;
				}
			}
			else if (subactHead.compareToIgnoreCase("list") == 0) {
				/*─────────────────────────────*/
				// モード切替ﾒﾆｭｰﾃﾞｰﾀ送信処理
				/*─────────────────────────────*/

				// VTLISTデータ処理クラス
				ProcessVtList objVLProc;

				printlnDebug( "EngineMainThread VT LIST 処理開始 subact=(" + subact + ")" );

				// 処理を実行
				objVLProc = new ProcessVtList();
				threadSendData = objVLProc.procMain( kcrInfo, subact );

				printlnDebug( "EngineMainThread VT LIST 処理終了" );

				// エラーの場合、エラー処理を作成
				if (threadSendData == null) {
					errClass = objVLProc.errClass;
					errMethod = objVLProc.errMethod;
					errMessage = objVLProc.errMessage;
					errEtc = objVLProc.errEtc;

					return null;
				}
			}
			else {
				/*─────────────────────────────*/
				// 想定外のsubact値が発生
				/*─────────────────────────────*/

				errMethod = "procMain";
				errMessage = "URLパラメータsubactエラー(許されない値)";
				errEtc = "URLパラメータ=(" + kcrInfo.getUrlParameter() + ")";

				return null;
			}
		}
		else
		{
			//---------------------------------------------------------------------
			// ドキュメントタイプ/プログラムタイプの場合に呼び出し
			//---------------------------------------------------------------------
			// act=pgm はプログラム（ExtPgmStrArray）、それ以外はドキュメント
			actkind = (act.compareToIgnoreCase("pgm") == 0) ? ACTKIND_PGM : ACTKIND_DOC;

			// ドキュメント/プログラム
			//   subact=パス名
			//   path=パス名
			String path = subact.trim();
			// A non-empty subact takes precedence; the "path" parameter is read only when subact
			// is empty.
			if (path.compareTo("") == 0) {

				// subact値にパス指定がない場合

				// パスを取得
				path = StringLib.getUrlParameterValue( kcrInfo.getUrlParameter(), "path" );
				if (path == null) {
					path = "";
				}
			}

			// パス指定なしのエラー処理
			if (path.compareTo("") == 0) {

				errMethod = "procMain";
				errMessage = "ＵＲＬパラメータ指定エラー";
				errEtc = "必須パラメータ「path」が指定されていない";

				return null;
			}

			// パスをデコードする、パス名の前後空白削除
			path = (CharsetLib.decodeUrlEncode( path, charset )).trim();

			// プログラム処理クラスを作成し、処理を実行
			if (actkind == ACTKIND_PGM) {
				ProcessPgm objPProc = new ProcessPgm();
				threadSendData = objPProc.procMain( kcrInfo, path );

				// エラーの場合、エラー処理を作成
				if (threadSendData == null) {
					errClass = objPProc.errClass;
					errMethod = objPProc.errMethod;
					errMessage = objPProc.errMessage;
					errEtc = objPProc.errEtc;
				}
				return threadSendData;
			}

			printlnDebug( "EngineMainThread Document 処理開始 Path=(" + path + ")" );

			// ドキュメント処理クラスを作成し、処理を実行
			ProcessDocument objDProc = new ProcessDocument();
			threadSendData = objDProc.procMain( kcrInfo, path );

			printlnDebug( "EngineMainThread Document 処理終了" );

			// エラーの場合、エラー処理を作成
			if (threadSendData == null) {
				errClass = objDProc.errClass;
				errMethod = objDProc.errMethod;
				errMessage = objDProc.errMessage;
				errEtc = objDProc.errEtc;

				return null;
			}
		}

		return threadSendData;
	}

}
// クラス定義終了
//***************************************************************************
