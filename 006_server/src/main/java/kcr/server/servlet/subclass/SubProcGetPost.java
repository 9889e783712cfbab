/*
 * Handles one HTTP GET or POST by turning it into a ThreadCommunicationData message, exchanging
 * that message with an engine thread, and writing the engine's reply back to the client. doGetPost
 * drives the path: mentParam settles the query string, and makeComData builds the message from the
 * request, the deserialized event object or the raw POST body. The message goes through
 * ThreadCommunication to an engine thread named "E_" plus an id, either existing or newly started.
 * writeComData then dispatches on the reply's object kind to text, raw-byte or serialized-object
 * output. Failures return false after filling the public err fields; isContentOver and isVtDestroy
 * are written by makeComData and read afterwards by doGetPost.
 */
package kcr.server.servlet.subclass;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.PrintWriter;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kcr.client.applet.APSEventAction;
import kcr.client.applet.APSEventPostData;
import kcr.server.based.hanyou.CharsetLib;
import kcr.server.based.hanyou.Logout;
import kcr.server.based.hanyou.OsEnviron;
import kcr.server.based.hanyou.StringLib;
import kcr.server.based.information.InformationConfigFile;
import kcr.server.based.information.InformationHttpPost;
import kcr.server.based.information.InformationHttpResponse;
import kcr.server.engine.engmain.EngineMainThread;
import kcr.server.sysglobal.SessionTableManagement;
import kcr.server.sysglobal.SystemGlobal;
import kcr.server.sysglobal.ThreadTableManagement;
import kcr.server.threadcom.ThreadCommunication;
import kcr.server.threadcom.ThreadCommunicationData;

/**
 * Instances keep per-request state in fields (the err fields and two flags), so the order of calls
 * inside doGetPost matters.
 */
public class SubProcGetPost {
	/**
	 * メンバ変数
	 */

	//エラー情報
	public String errClass    = "SubProcGetPost";
	/**
	 * errMethod, errMessage and errEtc describe the most recent failure; methods fill them just
	 * before returning false or null, sometimes by copying them from ThreadCommunication or from
	 * the engine's reply.
	 */
	public String errMethod;
	public String errMessage;
	public String errEtc;

	//その他
	private boolean isContentOver = false;
	/**
	 * Set only by makeComData when the request asks to destroy the virtual terminal; doGetPost
	 * then withholds the retry thread id from the engine exchange.
	 */
	private boolean isVtDestroy;


	/**
	 * Http GET and POST　処理メインメソッド
	 */
	public boolean doGetPost(HttpServletRequest req, HttpServletResponse res, boolean isHttpPost, SystemGlobal systemGlobal, long sessionId) {
		//パラメータ取得
		String paramString = mentParam(req.getQueryString(), systemGlobal, sessionId);

		// paramString is never null here, except when mentParam returns the URLPARAM_DEFAULT value
		// unchanged for a negative sessionId.
		Logout.printlnDebug("Entry doGetPost URL Param=[" + paramString + "]");

		//エンジン部リクエスト種別ＡＶＴ　判定
		boolean isAvt = false;
		// act=avt (any case) marks a virtual-terminal request, which carries serialized objects
		// instead of plain form data.
		String avt = StringLib.getUrlParameterValue(paramString, "act");
		if((avt != null) && (avt.compareToIgnoreCase("avt") == 0)) {
			isAvt = true;
		}

		//通信データGZip転送 判定
		boolean isGzip = false;
		// zip=on wraps both the posted object stream and the serialized reply in GZIP, so the
		// client must compress and decompress to match.
		String gzip = StringLib.getUrlParameterValue(paramString, "zip");
		if((gzip != null) && (gzip.compareToIgnoreCase("on") == 0)) {
			isGzip = true;
		}

		//仮想端末Http Post通信データ取得処理
		ObjectInputStream ois;
		APSEventPostData apsEventPostData = null;
		// Only AVT POSTs carry a serialized APSEventPostData body; an AVT GET leaves
		// apsEventPostData null, and makeComData then attaches no event object.
		if((isAvt == true) && (isHttpPost == true)) {
			//POST オブジェクト データ 読み込み
			try {
				if(isGzip == false) {
					//GZIP未対応
					ois = openEventInputStream(new BufferedInputStream(req.getInputStream()));
				} else {
					//GZIP対応
					ois = openEventInputStream(new GZIPInputStream(new BufferedInputStream(req.getInputStream())));
				}

				// A body that is not an APSEventPostData fails the cast, and a class the filtering
				// stream refuses fails readObject; both land in the catch and end the request with
				// false.
				apsEventPostData = (APSEventPostData)ois.readObject();
				ois.close();
			} catch (Exception e) {
				this.errMethod  = "doGetPost";
				this.errMessage = e.getMessage();
				this.errEtc     = "HTTP POSTオブジェクトデータ(仮想端末イベントデータ)取得エラー";

				return false;
			}
		}

		//仮想端末再送要求処理
		boolean isRetry = false;
		String retry = null; 
		// rtry is only read for AVT requests, so rtry=on on a plain request is ignored and goes
		// through the normal engine exchange.
		if(isAvt == true) {
			retry = StringLib.getUrlParameterValue(paramString, "rtry");
			if((retry != null) && (retry.compareToIgnoreCase("on") == 0)) {
				isRetry = true;
			}
		}
		// The retry path returns before makeComData, so no new message is built and no engine
		// thread is contacted; only the stored reply for tid is written again.
		if(isRetry == true) {
			//仮想端末再送要求処理
			ThreadCommunication threadCommunication = new ThreadCommunication(systemGlobal);

			String txtThreadId = null;
			if(isAvt == true) {
				//ＴｈｒｅａｄＩＤ取得
				txtThreadId = StringLib.getUrlParameterValue(paramString, "tid");
			}

			Logout.printlnDebug("仮想端末再送要求処理 ThreadId=" + txtThreadId);

			if(reWriteComData(res, systemGlobal, threadCommunication, isAvt, isGzip, txtThreadId) == false) {
				return false;
			}

			return true;
		}

		//コミュニケーションデータ作成
		isVtDestroy = false;
		ThreadCommunicationData masseageTom = makeComData(req, isHttpPost, paramString, systemGlobal, sessionId, isAvt, apsEventPostData);
		if(masseageTom == null) {
			// A null message with isContentOver set means the POST body exceeded the configured
			// size; this counts as handled, so an error page is written and true is returned.
			if(isContentOver == true) {
				ErrorPrinter errorPrinter = new ErrorPrinter();

				errorPrinter.outputErrorContentMaxSize(req, res, systemGlobal);
				return true;
			} else {
				return false;
			}
		}

		//スレッド間同期通信インスタンス生成
		ThreadCommunication threadCommunication = new ThreadCommunication(systemGlobal);

		//スレッドテーブル管理インスタンス取得
		ThreadTableManagement threadTableManagement = systemGlobal.getThreadTableManagement();

		//同期通信ＯＵＴ用ＩＤ（ＴｈｒｅａｄＩＤ）作成
		String threadNameOut;
		String txtThreadId = null;
		// This id only names the servlet thread (for example "S_42"); a new engine thread gets a
		// second id from makeThreadId below.
		long threadId = systemGlobal.makeThreadId();
		Thread.currentThread().setName("S_" + threadId);     //スレッド名を標準化

		// A non-empty tid targets an existing engine thread, "E_" plus tid; if the thread table
		// has no entry of that name, the current servlet thread is simply not registered, and the
		// message is still sent to that name.
		if((txtThreadId = StringLib.getUrlParameterValue(paramString, "tid")) != null && txtThreadId.compareTo("") != 0) {
			//仮想端末スレッド（入力）
			threadNameOut = "E_" + txtThreadId;

			//サーブレットスレッドステータス登録
			int threadTableNo = threadTableManagement.searchThreadTableFromName(threadNameOut);
			if(threadTableNo >= 0) {
				threadTableManagement.setThreadTableServlet(threadTableNo, Thread.currentThread());
			}
		} else {
			//新規エンジン部スレッド生成
			long newThreadId = systemGlobal.makeThreadId();
			threadNameOut = "E_" + newThreadId;

			EngineMainThread engineMainThread = new EngineMainThread(systemGlobal);
			Logout.printlnDebug("エンジン部スレッド生成 名称=" + threadNameOut);

			if(threadCommunication.createAndStartThread(engineMainThread, threadNameOut, newThreadId) == false) {
				this.errClass   = threadCommunication.errClass;
				this.errMethod  = threadCommunication.errMethod;
				this.errMessage = threadCommunication.errMessage;
				this.errEtc     = threadCommunication.errEtc;

				return false;      //エラー発生時は即リターン
			}
			// txtThreadId now holds the engine thread id in both branches, so writeComData
			// receives the same value either way.
			txtThreadId = String.valueOf(newThreadId);
		}

		//エンジン部スレッドとの同期通信処理
		Logout.printlnDebug("エンジン部スレッドとの連絡開始");
		//リクエストの種類がＡＶＴでなければ、ＴｈｒｅａｄＩＤは返却しない
		String readThreadId = null;
		// readThreadId is passed only for AVT requests that are not a destroy; non-AVT requests
		// and destroys pass null.
		if(isAvt == true) {
			//仮想端末スレッド再送用スレッドＩＤ取得
			readThreadId = txtThreadId;

			if(isVtDestroy == true) {
				//仮想端末廃棄要求の場合、再送用スレッドＩＤは取得しない
				readThreadId = null;
			}
		}
		// Blocks until the engine thread answers; a null result means the exchange itself failed,
		// while an engine-side error arrives as a reply with isError set.
		masseageTom = threadCommunication.writeSendwaitReadThread(threadNameOut, masseageTom, readThreadId);
		if(masseageTom == null) {
			//エラー処理
			this.errClass   = threadCommunication.errClass;
			this.errMethod  = threadCommunication.errMethod;
			this.errMessage = threadCommunication.errMessage;
			this.errEtc     = threadCommunication.errEtc;

			// For an AVT client, an engine failure is answered with a one-entry APSEventAction of
			// type NOACTION_AND_END rather than false, so the client receives a well-formed object
			// reply; the err fields keep the failure details.
			if((threadCommunication.isEngineErr == true) && (isAvt == true)) {
				APSEventAction apsEventAction = new APSEventAction(1); //アクション指定のみ
				apsEventAction.setAction(0, APSEventAction.ACTIONTYPE_NOACTION_AND_END, null);

				ThreadCommunicationData errCom = new ThreadCommunicationData();
				errCom.setObjectData1Kind(ThreadCommunicationData.OBJECT_KIND_APS_EVENTACTION);
				errCom.setObjectData1(apsEventAction);

				if(writeComData(res, systemGlobal, isAvt, isGzip, errCom, txtThreadId) == false) {
					return false;  //エラー発生時は即処理終了
				}

				return true;
			}

			return false;      //エラー発生時は即リターン
		}

		Logout.printlnDebug("エンジン部スレッドとの連絡終了");
		// Errors raised by the engine are copied into this object's err fields, and nothing is
		// written to the response.
		if(masseageTom.isError == true) {
			//エラー処理
			this.errClass   = masseageTom.errClass;
			this.errMethod  = masseageTom.errMethod;
			this.errMessage = masseageTom.errMessage;
			this.errEtc     = masseageTom.errEtc;

			return false;      //エラー発行時は即リターン
		}

		// Normal path: the engine's reply is written according to its object kind.
		if(writeComData(res, systemGlobal, isAvt, isGzip, masseageTom, txtThreadId) == false) {
			return false;  //エラー発生時は即処理終了
		}

		return true;
	}

	/**
	 * 仮想端末イベントデータ読み込み用ストリーム生成（java.* および kcr.* のクラスのみ復元）
	 */
	private ObjectInputStream openEventInputStream(InputStream is) throws IOException {
		// Only classes whose names start with "java." or "kcr." are resolved; any other name
		// throws InvalidClassException, which doGetPost's catch reports as a read error.
		return new ObjectInputStream(is) {
			protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String name = desc.getName();
				int i = 0;
				// Leading '[' characters count array dimensions; for example "[[Lkcr.X;" gives i=2
				// and base "Lkcr.X;".
				while((i < name.length()) && (name.charAt(i) == '[')) {
					i++;
				}
				String base = name.substring(i);
				// For arrays, a one-character base such as "I" in "[I" is a primitive element type
				// and is resolved directly; an object element type "Lkcr.X;" is reduced to "kcr.X"
				// before the prefix check.
				if(i > 0) {
					if(base.length() == 1) {
						return super.resolveClass(desc);      //プリミティブ配列
					}
					if(base.startsWith("L") && base.endsWith(";")) {
						base = base.substring(1, base.length() - 1);
					}
				}
				// A non-array name is checked as it stands, for example "java.util.Vector" passes,
				// while an array like "[Ljava.lang.String;" passes after reduction to
				// "java.lang.String".
				if(base.startsWith("java.") || base.startsWith("kcr.")) {
					return super.resolveClass(desc);
				}
				throw new InvalidClassException(name, "復元対象外のクラス");
			}
		};
	}

	/**
	 * パラメータ情報 取得／整理
	 */
	private String mentParam(String paramString, SystemGlobal systemGlobal, long sessionId) {
		//引数文字列から autho=on を取り除く
		String replaceWord = "autho=on";
		// Removes every occurrence of "autho=on" and one leading '&' left behind; for example
		// "autho=on&act=avt" becomes "&act=avt", then "act=avt".
		if((paramString != null) && (paramString.indexOf(replaceWord) >= 0)) {
			paramString = StringLib.replaceString(paramString, replaceWord, "");
			if((paramString.length() >= 1) && (paramString.charAt(0) == '&')) {
				paramString = paramString.substring(1);
			}
		}

		// An empty query, or one that held only autho=on, is replaced by the URLPARAM_DEFAULT
		// config value, which may itself be null when the key is unset.
		if((paramString == null) || (paramString.trim().compareTo("") == 0)) {
			//指定なし、または、autho=on のみ指定された場合引数パラメータ編集
			InformationConfigFile informationConfigFile = systemGlobal.getInformationConfigFile();
			paramString = informationConfigFile.getKeyValue("URLPARAM_DEFAULT");;  //キー未設定時引数なし

			// A negative sessionId skips the per-user top-menu lookup and returns the default as
			// read, without the null-to-empty step below.
			if(sessionId < 0) {
				return paramString;
			}

			//マスター設定により引数パラメータ変更
			SessionTableManagement sessionTableManagement = systemGlobal.getSessionTableManagement();
			int nom;
			String topMenuParam;
			//ログインテーブル
			nom   = searchMasterField(sessionTableManagement.getSessionTableMasterLoginField(sessionId));
			topMenuParam  = informationConfigFile.getKeyValue("URLPARAM_LOGIN_TOPMENU" + nom);        //ログインテーブルからURLパラメータ設定
			// The login table's setting wins; the group table is consulted only when the login one
			// is absent, below 1 or empty.
			if((nom >= 1) && (topMenuParam != null) && (topMenuParam.compareTo("") != 0)) {
				return topMenuParam;
			}

			//グループテーブル
			nom   = searchMasterField(sessionTableManagement.getSessionTableMasterGroupField(sessionId));
			topMenuParam  = informationConfigFile.getKeyValue("URLPARAM_GROUP_TOPMENU" + nom);        //グループテーブルからURLパラメータ設定
			if((nom >= 1) && (topMenuParam != null) && (topMenuParam.compareTo("") != 0)) {
				return topMenuParam;
			}
		}

		if(paramString == null) {
			paramString = "";
		}

		return paramString;
	}
	/**
	 * マスター設定値 取得
	 */
	private int searchMasterField(Vector masterField) {
		// masterField holds String[] pairs of field name and value; null or empty gives -1, which
		// mentParam treats as no setting.
		if((masterField == null) || (masterField.size() <= 0)) {
			return -1;
		}

		int maxNatom = masterField.size();
		String buf[];
		int masterNo = -1;

		// The first entry whose trimmed name matches "topmenuno" ignoring case decides the result;
		// later duplicates are not read, and no match leaves -1.
		for(int i = 0; i < maxNatom; i++) {
			buf = (String[])masterField.get(i);

			if((buf[0] != null) && (buf[0].trim().compareToIgnoreCase("topmenuno") == 0)) {
				masterNo = StringLib.getInt(buf[1]);
				break;
			}
		}

		return masterNo;
	}

	/**
	 * コミュケーションデータ作成
	 */
	private ThreadCommunicationData makeComData(HttpServletRequest req, boolean isHttpPost, String paramString, SystemGlobal systemGlobal, long sessionId, boolean isAvt, APSEventPostData apsEventPostData) {
		ThreadCommunicationData threadCommunicationData = new ThreadCommunicationData();
		InformationConfigFile   informationConfigFile   = systemGlobal.getInformationConfigFile();
		SessionTableManagement  sessionTableManagement  = systemGlobal.getSessionTableManagement();

		//セッション情報
		threadCommunicationData.setSessionId(sessionId);                                                      //セッションＩＤ
		threadCommunicationData.setLoginId(sessionTableManagement.getSessionTableLoginId(sessionId));         //ログインＩＤ

		//Request URL関連
		threadCommunicationData.setUrlAddress(req.getRequestURI());                                           //URLアドレス
		threadCommunicationData.setUrlParameter(paramString);                                               //URL パラメーター
		// paramString is reused from here on for the charset value, so the InformationHttpPost
		// built below receives the charset, not the query string.
		paramString = StringLib.getUrlParameterValue(paramString, "charset");

		//URLパラメータ文字エンコードがURLエンコードの場合デコード
		if((paramString != null) && (paramString.indexOf('%') >= 0)) {
			paramString = CharsetLib.decodeUrlEncode(paramString, "US-ASCII");
		}
		if((paramString == null) || (paramString.trim().compareTo("") == 0)) {
			paramString = systemGlobal.getDefaultCharset();          //URLパラメータ文字コードのデフォルト
		}
		threadCommunicationData.setUrlParameterCharset(paramString);                                  //URLパラメータ文字コード
		threadCommunicationData.setHttpPost(isHttpPost);                                                  //HTTPリクエスト種別 POST

		// A destroy request needs both action type 999 and first event value "destroy"; it sets
		// the destroy thread action and the isVtDestroy flag for doGetPost.
		if((isAvt == true)
				&& (apsEventPostData != null)
				&& ((apsEventPostData.getActionType() == 999)
				&   (apsEventPostData.getEventValue(0).compareTo("destroy") == 0))) {
			threadCommunicationData.setThreadAction(ThreadCommunicationData.THREADACTION_DESTROY);
			isVtDestroy = true;      //仮想端末廃棄フラグセット
		}
		// For AVT POSTs the deserialized event travels to the engine as object data 1; a destroy
		// request still carries its event object as well.
		if((isAvt == true) && (isHttpPost == true) && (apsEventPostData != null)) {
			threadCommunicationData.setObjectData1Kind(ThreadCommunicationData.OBJECT_KIND_APS_EVENTPOSTDATA);
			threadCommunicationData.setObjectData1(apsEventPostData);                    //Post時ｵﾌﾞｼﾞｪｸﾄ
		}

		//通常のHttp POST
		if((isAvt == false) && (isHttpPost == true)) {
			int contentMaxSize = -1;

			// Plain (non-AVT) POST bodies are read into an InformationHttpPost; plain GETs and AVT
			// requests skip this block and carry no body object.
			InformationHttpPost informationHttpPost = new InformationHttpPost(paramString);

			paramString = informationConfigFile.getKeyValue("HTTPPOST_CONTENT_MAXSIZE");
			contentMaxSize = StringLib.getInt(paramString);
			// A configured maximum of 10 or less, or an unparsable one, is passed on as -1.
			if(contentMaxSize <= 10) {
				contentMaxSize = -1;
			}

			//Request Property取得
			String[] headerName = informationHttpPost.getUseHeaderNames();
			// Every header InformationHttpPost asks for gets a value, with a missing header stored
			// as "" so the arrays stay aligned and non-null.
			String[] headerValue = new String[(headerName.length)];
			for(int i = 0; i < headerName.length; i++) {
				headerValue[i] = req.getHeader(headerName[i]);
				//ヘッダ該当項目取得できない場合にnull区別を容易にするためブランクをセットする
				if(headerValue[i] == null) {
					headerValue[i] = "";
				}
			}

			ServletInputStream sis = null;
			try {
				sis = req.getInputStream();
			} catch(Exception e) {
				this.errMethod  = "makeComData";
				this.errMessage = e.getMessage();
				this.errEtc     = "HttpRequestのgetInputStream()失敗";

				return null;
			}
			// A result of -1 is an I/O failure with its message in ioErrMessage; any other
			// negative result sets isContentOver, which doGetPost turns into the content-size
			// error page.
			int ret = informationHttpPost.setRequestProperty(headerValue, sis, contentMaxSize);
			if(ret < 0) {
				this.errClass   = "InformationHttpPost";
				this.errMethod  = "setRequestProperty";
				if(ret == -1) {
					this.errMessage = informationHttpPost.ioErrMessage;
					this.errEtc     = "Http Postデータの取得エラー";
				} else {
					isContentOver   = true;
				}

				return null;
			}

			threadCommunicationData.setObjectData1Kind(ThreadCommunicationData.OBJECT_KIND_INFORMATIONHTTPPOST);
			threadCommunicationData.setObjectData1(informationHttpPost);                 //Post時InformationHttpPostｵﾌﾞｼﾞｪｸﾄ
		}

		return threadCommunicationData;
	}

	/**
	 * コミュケーションデータ応答処理
	 */
	private boolean writeComData(HttpServletResponse res, SystemGlobal systemGlobal, boolean isAvt, boolean isGzip, ThreadCommunicationData threadCommunicationData, String txtThreadId) {
		//コミュニケーションデータ取得
		short objectKind = threadCommunicationData.getObjectData1Kind();
		Object buf;

		Logout.printlnDebug("出力オブジェクト種別=" + objectKind);
		// The reply's object kind selects the output: string array or file path as text,
		// InformationHttpResponse as raw bytes, APS kinds as one serialized object; any other kind
		// is an error.
		switch(objectKind) {
			case ThreadCommunicationData.OBJECT_KIND_STRINGARRAY:                //文字列配列ドキュメント
				buf = threadCommunicationData.getObjectData1();
				setHttpHeader(res, systemGlobal, threadCommunicationData);

				if(printDoc(res, (String[])buf) == false) {
					return false;
				}
				break;
			case ThreadCommunicationData.OBJECT_KIND_DOCUMENT_FILEPATH:                //ドキュメントファイル
				buf = (String)threadCommunicationData.getObjectData1();
				setHttpHeader(res, systemGlobal, threadCommunicationData);

				if(printDoc(res, (String)buf) == false) {
					return false;
				}
				break;
			case ThreadCommunicationData.OBJECT_KIND_INFORMATIONHTTPRESPONSE:        //InformationHttpResponse
				buf = threadCommunicationData.getObjectData1();
				if(buf == null) {
					this.errMethod  = "writeComData";
					this.errMessage = "エンジン部からのデータ受信エラー";
					this.errEtc     = "エンジン部からの連絡データ(InformationHttpResponseオブジェクト)がnull";

					return false;
				}

				if(doInfoResponse(res, (InformationHttpResponse)buf) == false) {
					return false;
				}
				break;
			case ThreadCommunicationData.OBJECT_KIND_APS_FORMSTART:            //仮想端末イベント結果データオブジェクト
			case ThreadCommunicationData.OBJECT_KIND_APS_FORMDATA:
			case ThreadCommunicationData.OBJECT_KIND_APS_LISTSTART:
			case ThreadCommunicationData.OBJECT_KIND_APS_LISTDATA:
			case ThreadCommunicationData.OBJECT_KIND_APS_EVENTACTION:
				buf = threadCommunicationData.getObjectData1();
				if(buf == null) {
					this.errMethod  = "writeComData";
					this.errMessage = "エンジン部からのデータ受信エラー";
					this.errEtc     = "エンジン部からの連絡データ(APSxxxxxオブジェクト)がnull";

					return false;
				}
				// APS objects are written with Java serialization, optionally GZIP-compressed,
				// mirroring how AVT POST bodies are read in doGetPost.
				res.setContentType("application/octet-stream");

				try {
					ObjectOutputStream oos;

					if(isGzip == false) {
						//GZIP未対応
						oos  = new ObjectOutputStream(new BufferedOutputStream(res.getOutputStream()));
					} else {
						//GZIP対応
						oos  = new ObjectOutputStream(new GZIPOutputStream(new BufferedOutputStream(res.getOutputStream())));
					}

					oos.writeObject(buf);
					oos.flush();
					// Closing the stream finishes the GZIP trailer when compression is on, so the
					// client can read the complete object.
					oos.close();
				} catch (Exception e) {
					this.errMethod  = "writeComData";
					this.errMessage = e.getMessage();
					this.errEtc     = "Http Responseオブジェクト出力失敗";

					return false;
				}
				break;
			default:
				this.errMethod  = "writeComData";
				this.errMessage = "出力オブジェクト種別エラー";
				this.errEtc     = "出力オブジェクト種別=" + objectKind + "は未サポート";

				return false;
		}

		return true;
	}

	/**
	 * レスポンスのヘッダ設定を行う
	 */
	private void setHttpHeader(HttpServletResponse res, SystemGlobal systemGlobal, ThreadCommunicationData threadCommunicationData) {
		// Each row is [type, name, value]; rows with a null type or name are skipped, and a row
		// with fewer than three entries would fail on index 2.
		String[][] headerValue = threadCommunicationData.getHttpResponseHeader();
		int setType;

		if((headerValue != null) && (headerValue.length >= 1)) {
			for(int i = 0; i < headerValue.length; i++) {
				if((headerValue[i][0] == null) || (headerValue[i][1] == null)) {
					continue;
				}

				// Type 1 parses the value with Long.parseLong for setDateHeader, type 2 converts
				// it with StringLib.getInt for setIntHeader, and any other type sets the string as
				// is.
				setType = StringLib.getInt(headerValue[i][0]);
				switch(setType) {
					case 1:
						//日付ヘッダ
						// HttpHeaderInterface.setDateHeader stores the date as a long in decimal.
						long dateHeader = Long.parseLong(headerValue[i][2]);
						res.setDateHeader(headerValue[i][1], dateHeader);
						Logout.printlnDebug("setResponseヘッダ setDateHeader 名称:" + headerValue[i][1] + " 値:" + headerValue[i][2]);
						break;
					case 2:
						//文字列表現された数字をinteger表現に変換
						int intHeader;
	
						intHeader = StringLib.getInt(headerValue[i][2]);
						res.setIntHeader(headerValue[i][1], intHeader);
						Logout.printlnDebug("setResponseヘッダ setIntHeader 名称:" + headerValue[i][1] + " 値:" + headerValue[i][2]);
						break;
					default:
						res.setHeader(headerValue[i][1], headerValue[i][2]);
						Logout.printlnDebug("setResponseヘッダ setHeader 名称:" + headerValue[i][1] + " 値:" + headerValue[i][2]);
						break;
				}
			}
		}

		// Applied after the engine-supplied headers, so a configured content type replaces any
		// Content-Type set in that loop.
		String contentType = systemGlobal.getContentTypeValue();
		if(contentType != null) {
			res.setContentType(contentType);
		}
	}
	/**
	 * ドキュメント表示処理
	 */
	private boolean printDoc(HttpServletResponse res, String fileName) {
		PrintWriter pw;

		try {
			pw = res.getWriter();
		} catch (Exception e) {
			this.errMethod  = "printDoc";
			this.errMessage = e.getMessage();
			this.errEtc     = "Response出力用PrintWriter取得エラー";

			return false;
		}

		// The path is adjusted by OsEnviron.changePath before opening; the file is then copied
		// line by line, so line endings follow println, not the source file.
		fileName = OsEnviron.changePath(fileName);
		String wkwd = null;

		//ドキュメントファイルオープン
		BufferedReader br;
		FileReader     fr;
		try {
			fr = new FileReader(fileName);
			br = new BufferedReader(fr);
		} catch (Exception e) {
			this.errMethod  = "printDoc";
			this.errMessage = e.getMessage();
			this.errEtc     = "出力用ドキュメントファイル(" + fileName + ")のオープンエラー";

			return false;
		}

		//指定ファイル出力
		try {
			// A read or write failure closes the reader and returns false after part of the file
			// may already have been sent.
			while((wkwd = br.readLine()) != null) {
				pw.println(wkwd);
			}
		} catch (Exception e) {
			this.errMethod  = "printDoc";
			this.errMessage = e.getMessage();
			this.errEtc     = "ドキュメントファイル(" + fileName + ")内容のHttp Response出力エラー";

			try {
				br.close();
			} catch (Exception ce) {
				//なにもしない
			}

			return false;
		}

		// Close failures are ignored because the content has already been written.
		try {
			if(br != null) {
				br.close();
			}
			if(fr != null) {
				fr.close();
			}
		} catch (Exception e) {
			//なにもしない
		}

		return true;
	}
	/**
	 * ドキュメント表示処理
	 */
	private boolean printDoc(HttpServletResponse res, String[] docBody) {
		PrintWriter pw;

		try {
			pw = res.getWriter();
		} catch (Exception e) {
			this.errMethod  = "printDoc";
			this.errMessage = e.getMessage();
			this.errEtc     = "Response出力用PrintWriter取得エラー";

			return false;
		}

		//ドキュメント内容出力
		try {
			// A null body still produces one empty line, and null entries become empty lines, so
			// the response always has one line per array entry.
			if(docBody == null) {
				pw.println("");        //空の場合は本体データなし
			} else {
				int i = 0;
				int maxI = docBody.length;

				for(i=0; i < maxI; i++) {
					if(docBody[i] == null) {
						pw.println("");
					} else {
						pw.println(docBody[i]);  //本体データ有り
					}
				}
			}
		} catch (Exception e) {
			this.errMethod  = "printDoc";
			this.errMessage = e.getMessage();
			this.errEtc     = "ドキュメントStringデータ内容のHttp Response出力エラー";

			return false;
		}

		return true;
	}

	/**
	 * InformationHttpResponse 応答処理
	 */
	private boolean doInfoResponse(HttpServletResponse res, InformationHttpResponse informationHttpResponse) {
		byte[] contentData = informationHttpResponse.getContentData();
		String contentType = informationHttpResponse.getContentType();
		String disposition = informationHttpResponse.getContentDisposition();

		// An empty or missing byte body is treated as an error, so a zero-length
		// InformationHttpResponse cannot be sent through this path.
		if((contentData == null) || (contentData.length <= 0)) {
			this.errMethod  = "doInfoResponse";
			this.errMessage = "InformationHttpResponseオブジェクトデータ内容エラー";
			this.errEtc     = "contentDataに値が存在しない";

			return false;
		}

		// Content type and Content-Disposition are set only when non-empty and before the stream
		// is opened, since headers must precede the body bytes.
		if((contentType != null) && (contentType.compareTo("") != 0)) {
			res.setContentType(contentType);
		}
		if((disposition != null) && (disposition.compareTo("") != 0)) {
			res.setHeader("Content-Disposition", disposition);
		}

		DataOutputStream dos;
		try {
			dos = new DataOutputStream(res.getOutputStream());
			dos.write(contentData, 0, contentData.length);  //バイト配列のすべてを出力する
			dos.close();
		} catch (Exception e) {
			this.errMethod  = "doInfoResponse";
			this.errMessage = e.getMessage();
			this.errEtc     = "InformationHttpResponseデータ内容のHttp Response出力エラー";

			return false;
		}

		return true;
	}

	/**
	 * 再送依頼応答処理
	 */
	private boolean reWriteComData(HttpServletResponse res, SystemGlobal systemGlobal, ThreadCommunication threadCommunication, boolean isAvt, boolean isGzip, String threadKey) {
		//再送依頼スレッドＩＤ無し
		if((threadKey == null) || (threadKey.compareTo("") == 0)) {
			this.errMethod  = "reWriteObject";
			this.errMessage = "再送依頼スレッドＩＤ無し";
			this.errEtc     = this.errMessage;

			return false;
		}

		//再送オブジェクト取得
		ThreadCommunicationData threadCommunicationData = threadCommunication.getRetryObject(threadKey);
		if(threadCommunicationData == null) {
			this.errMethod  = threadCommunication.errMethod;
			this.errMessage = threadCommunication.errMessage;
			this.errEtc     = threadCommunication.errEtc;

			return false;
		}

		//出力処理
		if(writeComData(res, systemGlobal, isAvt, isGzip, threadCommunicationData, threadKey) == false) {
			return false;
		}

		return true;
	}
}
