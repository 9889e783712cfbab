/*
 * Lets code running on an engine thread query the servlet thread paired with it. It can fetch
 * values of the form currently displayed, open a document, wait for user input on a list, and set
 * record key values. Form queries go through makeFormData, which matches the requested names
 * against kcrInfo's displayed form data and builds an APSFormData request. They then go through
 * requestAndReciveItemValues, which finds the servlet thread registered for the current thread in
 * ThreadTableManagement and exchanges a ThreadCommunicationData with it. Every method relies on
 * the KcrInformation given at construction, and failures return null with details left in the
 * public err fields.
 */
package kcr.server.based.inter;

import java.io.File;

import kcr.client.applet.APSEventAction;
import kcr.client.applet.APSEventPostData;
import kcr.client.applet.APSFormData;
import kcr.client.applet.APSListData;
import kcr.client.applet.APSUrlLinkData;
import kcr.server.based.hanyou.CharsetLib;
import kcr.server.based.hanyou.OsEnviron;
import kcr.server.based.hanyou.StringLib;
import kcr.server.based.information.InformationVtForm;
import kcr.server.based.information.KcrInformation;
import kcr.server.engine.loader.DocumentFileLoader;
import kcr.server.sysglobal.SystemGlobal;
import kcr.server.sysglobal.ThreadTableManagement;
import kcr.server.threadcom.ThreadCommunication;
import kcr.server.threadcom.ThreadCommunicationData;

public class VtFormInterface {

	//パブメン----------
	public String errClass;
	public String errMethod;
	public String errMessage;
	public String errEtc;

	//プライベートメンバ
	private KcrInformation kcrInfo;
	/**
	 * Set only by waitUntilUserInput, and reset at the start of each call, so it reflects the
	 * latest wait.
	 */
	private boolean isWaitUserInputTimeout;

	public VtFormInterface(KcrInformation kcrInf) {
		super();
		this.initialMember();
		this.kcrInfo = kcrInf;
	}

	private void initialMember() {
		this.kcrInfo = null;
		this.errClass = "VtFormInterface";
		this.isWaitUserInputTimeout = false;
	}

	/**
	 * Returns one string per requested name, in request order, and fills positions beyond what the
	 * reply carries with empty strings. For example, three names with a two-item reply give [v0,
	 * v1, ""]. Returns null on a null argument, when no form is displayed, when the call was not
	 * triggered by a form or list event, when the exchange fails, or when the reply is empty.
	 */
	public String[] getDisplayItemValues(String[] itemArray) {

		if (itemArray == null) {
			this.errMethod = "getFormItemValues";
			this.errMessage = "不正な引数(null)";
			this.errEtc = this.errMessage;
			return null;
		}

		APSFormData apsFormData = this.makeFormData(itemArray);
		if (apsFormData == null)
			return null;

		APSEventAction accessToComp = new APSEventAction(1);
		accessToComp.setAction(0, APSEventAction.ACTIONTYPE_FORMINPUTDATA_REQUEST, apsFormData);

		APSEventPostData destApsPost = this.requestAndReciveItemValues(accessToComp);
		if (destApsPost == null)
			return null;

		APSFormData destApsFormData = destApsPost.getFormData();
		if (destApsFormData == null) {
			this.errMethod = "getDisplayItemValues";
			this.errMessage = "問合せ返答オブジェクトがAPSFormData以外";
			this.errEtc = this.errMessage;
			return null;
		}

		int recvItemNum = destApsFormData.getItemNum();
		if (recvItemNum <= 0) {
			this.errMethod = "getDisplayItemValues";
			this.errMessage = "問合せ返答データが返答オブジェクト内に存在せず";
			this.errEtc = this.errMessage;
			return null;
		}

		int arraySize = itemArray.length;
		String[] destStringArray = new String[arraySize];
		for(int idx = 0; idx < arraySize; idx++) {
			if (idx < recvItemNum)
				destStringArray[idx] = destApsFormData.getItemValue(idx);
			else
				destStringArray[idx] = "";
		}
		return destStringArray;
	}

	/**
	 * Sends the same request as getDisplayItemValues but returns the raw APSEventPostData without
	 * checking its form data or item count. The caller must handle a missing or empty reply.
	 */
	public APSEventPostData getDisplayItemValuesObject(String[] itemArray) {
		if (itemArray == null) {
			this.errMethod = "getDisplayItemValuesObject";
			this.errMessage = "不正な引数(null)";
			this.errEtc = this.errMessage;
			return null;
		}

		APSFormData apsFormData = this.makeFormData(itemArray);
		if (apsFormData == null)
			return null;

		APSEventAction accessToComp = new APSEventAction(1);
		accessToComp.setAction(0, APSEventAction.ACTIONTYPE_FORMINPUTDATA_REQUEST, apsFormData);

		return this.requestAndReciveItemValues(accessToComp);
	}

	/**
	 * Builds a request with one slot per parameter. Names are lowercased in place in the caller's
	 * array and compared case-sensitively against trimmed displayed item names. A matched slot
	 * gets that item's type and name, an unmatched one gets type -1 and an empty name, and a null
	 * or blank name leaves its slot unset.
	 */
	private APSFormData makeFormData(String[] paramArray) {

		//変数宣言
		int paramSize = paramArray.length;
		APSFormData destApsform = new APSFormData(paramSize);
		APSFormData vtformData = this.kcrInfo.getVtFormData();
		int vtformItemNum;
		String urlParam;
		String subactValue;

		//Form情報は今表示されているか確認
		if (vtformData == null) {
			this.errMethod = "makeFormData";
			this.errMessage = "現在フォームデータ非表示中";
			this.errEtc = "KcrInformation.getVtFormComponent()がnull";
			return null;
		}

		//イベント飛来しているか確認
		urlParam = this.kcrInfo.getUrlParameter();
		subactValue = StringLib.getUrlParameterValue(urlParam, "subact");
		// Only a subact URL parameter of formevent or listevent, ignoring case and surrounding
		// spaces, allows form queries; any other value, or no value, is rejected.
		if (subactValue == null || (subactValue.trim().compareToIgnoreCase("formevent") != 0 && subactValue.trim().compareToIgnoreCase("listevent") != 0)) {
			this.errMethod = "makeFormData";
			this.errMessage = "イベント起動エラー";
			this.errEtc = "仮想端末のイベントにて起動されていないため、ＶＴＦＯＲＭ変数の使用は不可";
			return null;
		}

		//要求に対する変数送出
		vtformItemNum = vtformData.getItemNum();
		int pidx;
		int idx;
		String strBuff;
		for(pidx = 0; pidx < paramSize; pidx++) {

			//問合せパラメータ変数名無い場合
			if (paramArray[pidx] == null || paramArray[pidx].trim().compareTo("") == 0)
				continue;

			//表示中フォームデータリスト内に、問合せパラメータ変数名の表示中フォームデータ取得
			paramArray[pidx] = paramArray[pidx].toLowerCase();
			int searchFormIndex = -1;
			// Linear search; when displayed names repeat, the first matching item wins.
			for(idx = 0; idx < vtformItemNum; idx++) {
				strBuff = vtformData.getItemName(idx);
				if (strBuff.trim().compareTo(paramArray[pidx]) == 0) {
					searchFormIndex = idx;
					break;
				}
			}

			//表示中フォームデータの存在確認、及び、問合せ返答オブジェクトへ変数データ名及び種別設定
			if (searchFormIndex >= 0) {
				destApsform.setRequestValueName(pidx, vtformData.getItemType(searchFormIndex), vtformData.getItemName(searchFormIndex));
			}else {
				destApsform.setRequestValueName(pidx, -1, "");
			}
		}
		return destApsform;
	}

	/**
	 * Finds this thread's index in the thread table and takes the servlet thread at the same
	 * index. It then sends the action and receives the reply through writeSendwaitReadThread. On
	 * exchange failure, all err fields, errClass included, are copied from ThreadCommunication, so
	 * errClass may no longer name this class. Only a reply whose first object kind is APS event
	 * post data is accepted.
	 */
	private APSEventPostData requestAndReciveItemValues(APSEventAction accessToComp) {

		//変数宣言
		ThreadCommunicationData tcdSend = new ThreadCommunicationData();
		tcdSend.setObjectData1Kind(ThreadCommunicationData.OBJECT_KIND_APS_EVENTACTION);		//APSEventAction
		tcdSend.setObjectData1(accessToComp);
		SystemGlobal systemGlobal = this.kcrInfo.getSystemGlobal();
		ThreadTableManagement ttmngmt = systemGlobal.getThreadTableManagement();
		ThreadCommunication tcom = new ThreadCommunication(systemGlobal);

		//自スレッドは稼動しているか確認及び、通信先スレッドエンジンより、スレッド取得
		Thread thr;
		int index = ttmngmt.searchThreadTableEngine(Thread.currentThread());
		if (index < 0) {
			this.errMethod = "requestAndReciveItemValue";
			this.errMessage = "ThreadManagementTable.searchThreadTableEnginに自スレッド存在しない";
			this.errEtc = this.errMessage;
			return null;
		}

		//通信先スレッドの存在確認
		thr = ttmngmt.getThreadTableServlet(index);
		if (thr == null) {
			this.errMethod = "requestAndReciveItemValue";
			this.errMessage = "ThreadManagementTable.getThreadTableServletに相手スレッド存在しない";
			this.errEtc = this.errMessage;
			return null;
		}

		tcdSend = tcom.writeSendwaitReadThread(thr.getName(), tcdSend);
		if (tcdSend == null) {
			this.errClass = tcom.errClass;
			this.errMethod = tcom.errMethod;
			this.errMessage = tcom.errMessage;
			this.errEtc = tcom.errEtc;
			return null;
		}

		//返答オブジェクト型の確認
		if (tcdSend.getObjectData1Kind() != ThreadCommunicationData.OBJECT_KIND_APS_EVENTPOSTDATA) {
			this.errMethod = "requestAndReciveItemValue";
			this.errMessage = "問合せ返答オブジェクトがAPSEventPostData以外";
			this.errEtc = this.errMessage;
			return null;
		}

		//返答オブジェクト生成
		return (APSEventPostData)tcdSend.getObjectData1();
	}

	/**
	 * Loads the document named by the path parameter (or by subact when path is blank) into a
	 * temporary file. It returns an OPENURL action that points the client at that file through
	 * serverservletpass. kcrInfo's ThreadCommunicationData and its two current-directory fields
	 * are replaced while DocumentFileLoader runs, and they are restored afterwards whether loading
	 * succeeds or fails.
	 */
	public APSEventAction openDocument(String serverservletpass, String docPathParameter) {

		//変数宣言等
		ThreadCommunicationData recvtcd = this.kcrInfo.getThreadCommunicationData();
		String prevHome = this.kcrInfo.getDocumentCurDirHome();
		String prevFull = this.kcrInfo.getDocumentCurDirFull();
		SystemGlobal systemGlobal = this.kcrInfo.getSystemGlobal();
		ThreadCommunicationData tcdSend = new ThreadCommunicationData();

		//１．パラメータ部分の設定、及び文字エンコードの決定
		tcdSend.setSessionId(recvtcd.getSessionId());
		tcdSend.setHttpPost(false);
		tcdSend.setUrlAddress(serverservletpass);

		String urlParam = recvtcd.getUrlParameter();
		// docPathParameter and the received URL parameters are joined with '&' into one query
		// string; for example, "path=/a/b.doc" and "subact=x" give "path=/a/b.doc&subact=x".
		String wholeParam = new StringBuffer().append(docPathParameter).append("&").append(urlParam).toString();
		tcdSend.setUrlParameter(wholeParam);

		String charsetValue = StringLib.getUrlParameterValue(wholeParam, "charset");
		// A percent-encoded charset value is first decoded as US-ASCII, and an absent or blank one
		// falls back to the system default. The result is then used to decode the path below.
		if (charsetValue != null && charsetValue.indexOf('%') >= 0)
			charsetValue = CharsetLib.decodeUrlEncode(charsetValue, "US-ASCII");
		if (charsetValue == null || charsetValue.trim().compareTo("") == 0)
			charsetValue = systemGlobal.getDefaultCharset();
		tcdSend.setUrlParameterCharset(charsetValue);

		//３．現在文書ファイルサーバルートディレクトリからの位置変更
		this.kcrInfo.setThreadCommunicationData(tcdSend);

		// Uses the path parameter if it is present and non-blank, otherwise subact, otherwise an
		// empty string; the chosen value is URL-decoded with the charset found above.
		String paramValue = StringLib.getUrlParameterValue(this.kcrInfo.getUrlParameter(), "path");
		if (paramValue == null)
			paramValue = "";
		paramValue = paramValue.trim();

		if (paramValue.compareTo("") == 0) {
			paramValue = StringLib.getUrlParameterValue(this.kcrInfo.getUrlParameter(), "subact");
			if (paramValue == null)
				paramValue = "";
		}

		paramValue = CharsetLib.decodeUrlEncode(paramValue, charsetValue);
		paramValue = paramValue.trim();

		String appDirPath = systemGlobal.getAppHomeDir();
		String curPath = paramValue;

		//２．ＵＲＬ文字のエンコード値をデコードし、パス情報を求める。
		if (curPath.length() >= 1 && curPath.charAt(0) != '/')
			curPath = new StringBuffer().append("/").append(curPath).toString();
		// A leading '/' is added when missing, so the path can be appended to the application home
		// directory. A path whose '..' segments climb above the root is rejected, with the
		// received ThreadCommunicationData put back before null is returned.
		if (!this.isInsideHomeDir(curPath)) {
			this.kcrInfo.setThreadCommunicationData(recvtcd);
			this.errMethod = "openDocument";
			this.errMessage = "パス指定エラー";
			this.errEtc = new StringBuffer().append("パス=(").append(curPath).append(")はアプリケーションホームディレクトリ外").toString();
			return null;
		}
		// The document's directory is stored twice, both passed through OsEnviron.changePath.
		// curDirHome comes from the relative path, and curDirFull from the path prefixed with the
		// application home directory.
		paramValue = OsEnviron.getDirName(curPath);
		this.kcrInfo.setDocumentCurDirHome(OsEnviron.changePath(paramValue));
		curPath = new StringBuffer().append(appDirPath).append(curPath).toString();
		paramValue = OsEnviron.getDirName(curPath);
		this.kcrInfo.setDocumentCurDirFull(OsEnviron.changePath(paramValue));

		//４．テンポラリーディレクトリより、一時ファイル名（フルパス）を求める
		String ltFileName = systemGlobal.getTempPath(10);

		//５．文書ファイルのローディング
		DocumentFileLoader dfloader = new DocumentFileLoader(this.kcrInfo);
		// A negative result means the load failed: kcrInfo is restored, and the loader's err
		// fields, errClass included, are copied here.
		if (dfloader.loadingDocumentFileData(curPath, ltFileName) < 0) {

			//エラー時は、元に戻す
			this.kcrInfo.setThreadCommunicationData(recvtcd);
			this.kcrInfo.setDocumentCurDirHome(prevHome);
			this.kcrInfo.setDocumentCurDirFull(prevFull);

			//エラー
			this.errClass = dfloader.errClass;
			this.errMethod = dfloader.errMethod;
			this.errMessage = dfloader.errMessage;
			this.errEtc = dfloader.errEtc;
			return null;
		}
		// On success the same three fields are restored, so the changed directories last only for
		// the load.
		this.kcrInfo.setThreadCommunicationData(recvtcd);
		this.kcrInfo.setDocumentCurDirHome(prevHome);
		this.kcrInfo.setDocumentCurDirFull(prevFull);

		//６．一時ファイルのサーブレットファイル名の求め方
		String servFileName = ltFileName;
		// Strips everything up to the last '/' and then up to the last platform separator, leaving
		// the bare temporary file name; for example, /var/tmp/x.tmp gives x.tmp.
		int fwsIdx = servFileName.lastIndexOf('/');
		if (fwsIdx >= 0)
			servFileName = servFileName.substring(fwsIdx + 1);

		int bwsIdx = servFileName.lastIndexOf(File.separatorChar);
		if (bwsIdx >= 0)
			servFileName = servFileName.substring(bwsIdx + 1);

		//７．オープン指示
		APSUrlLinkData aulOpen = new APSUrlLinkData();
		aulOpen.address = new StringBuffer().append(serverservletpass).append("?path=").append(servFileName).append("&temp=on").toString();
		APSEventAction aeatOpen = new APSEventAction();
		aeatOpen.addAction(APSEventAction.ACTIONTYPE_OPENURL,  aulOpen);
		return aeatOpen;
	}

	/**
	 * Splits the path on '/' or '\' and counts depth. A named segment goes down one level, '.' and
	 * empty segments are ignored, and '..' goes up one level. The path fails as soon as depth
	 * drops below zero: /a/../b passes, while /a/../../b reaches -1 and fails.
	 */
	private boolean isInsideHomeDir(String relPath) {
		int depth = 0;
		for (String seg : relPath.split("[/\\\\]")) {
			if (seg.equals("..")) {
				if (--depth < 0)
					return false;
			} else if (seg.length() > 0 && !seg.equals(".")) {
				depth++;
			}
		}
		return true;
	}

	/**
	 * Sends a list-open action to the servlet thread and waits up to the time limit for the reply.
	 * The action is ACTIONTYPE_LIST_OPEN when isFocusnextitem is true, otherwise
	 * ACTIONTYPE_MESSAGELIST_OPEN. Unlike the form queries, it sends and waits in two separate
	 * calls. A null result means a timeout if isWaitUntilUserInputTimeout is true afterwards, and
	 * otherwise an error described in the err fields.
	 */
	public APSEventPostData waitUntilUserInput(APSListData listItem, int timeLimitSecond, boolean isFocusnextitem) {

		//初期化
		this.isWaitUserInputTimeout = false;

		//１．引数１確認
		if (listItem == null) {
			this.errMethod = "waitUntilUserInput";
			this.errMessage = "引数１の値がnull";
			this.errEtc = this.errMessage;
			return null;
		}

		//時間待ち設定
		int timeLmt = timeLimitSecond;
		// A negative limit becomes 1, while zero is passed to waitReadThread unchanged.
		if (timeLmt < 0)
			timeLmt = 1;

		//２．ユーザー入力フォーム起動イベント設定
		APSEventAction accessToComp = new APSEventAction(1);
		if (isFocusnextitem)
			accessToComp.setAction(0, APSEventAction.ACTIONTYPE_LIST_OPEN, listItem);
		else
			accessToComp.setAction(0, APSEventAction.ACTIONTYPE_MESSAGELIST_OPEN, listItem);

		//３．問合せイベント変数の生成
		ThreadCommunicationData tcdSend = new ThreadCommunicationData();
		tcdSend.setObjectData1Kind(ThreadCommunicationData.OBJECT_KIND_APS_EVENTACTION);		//APSEventAction
		tcdSend.setObjectData1(accessToComp);
		SystemGlobal systemGlobal = this.kcrInfo.getSystemGlobal();
		ThreadTableManagement ttmngmt = systemGlobal.getThreadTableManagement();
		ThreadCommunication tcom = new ThreadCommunication(systemGlobal);

		//４．通信先スレッドの設定
		Thread thr;
		// The index is passed straight to getThreadTableServlet; the servlet thread must then
		// exist and still be alive.
		int index = ttmngmt.searchThreadTableEngine(Thread.currentThread());
		thr = ttmngmt.getThreadTableServlet(index);
		if (thr == null || !thr.isAlive()) {
			this.errMethod = "waitUntilUserInput";
			this.errMessage = "通信先サーブレット存在せず";
			this.errEtc = this.errMessage;
			return null;
		}

		//５．通信送出
		tcom.writeSendThread(thr.getName(), tcdSend);

		//６．待合せ返答・タイムアウト時処理
		tcdSend = tcom.waitReadThread(timeLmt);
		// A null reply is either a timeout, which sets only the flag and leaves the err fields
		// untouched, or a communication error whose details are copied. A reply whose thread
		// action is 999 is also treated as a timeout.
		if (tcdSend == null){
			if (tcom.isWaitReadTimeout()) {
				this.isWaitUserInputTimeout = true;
				return null;
			}else {
				this.errClass = tcom.errClass;
				this.errMethod = tcom.errMethod;
				this.errMessage = tcom.errMessage;
				this.errEtc = tcom.errEtc;
				return null;
			}
		}else {
			if (tcdSend.getThreadAction() == 999) {
				this.isWaitUserInputTimeout = true;
				return null;
			}
		}

		//７．返答オブジェクト型の確認
		if (tcdSend.getObjectData1Kind() != ThreadCommunicationData.OBJECT_KIND_APS_EVENTPOSTDATA) {
			this.errMethod = "waitUntilUserInput";
			this.errMessage = "問合せ返答オブジェクトがAPSEventPostData以外";
			this.errEtc = this.errMessage;
			return null;
		}

		//８．返答オブジェクト生成
		return (APSEventPostData)tcdSend.getObjectData1();
	}

	public boolean isWaitUntilUserInputTimeout() {return this.isWaitUserInputTimeout;}

	/**
	 * Pairs the given values with the current form's record key field names, padding missing
	 * values with empty strings and ignoring extras. For example, three key names and values ["A"]
	 * give ["A", "", ""]. It does nothing unless the form kind is VTKIND_FORM, form information
	 * exists and key names are defined; fieldValueArray must not be null.
	 */
	public void setRecordKeyFieldValue(String[] fieldValueArray) {

		//変数設定
		InformationVtForm infvtfrm = this.kcrInfo.getInformationVtForm();

		//フォーム種別が1以外、またはフォーム情報が無い場合は処理しない
		if (this.kcrInfo.getVtKind() != KcrInformation.VTKIND_FORM || infvtfrm == null)
			return;

		String[] fieldNameArray = infvtfrm.getRecordKeyFieldName();
		short[] fieldAttrArray = infvtfrm.getRecordKeyFieldAttr();
		//キー情報が無い場合は処理しない
		if (fieldNameArray == null)
			return;

		int arraySize1 = fieldNameArray.length;
		int arraySize2 = fieldValueArray.length;
		String[] stringValues = new String[arraySize1];
		for(int idx = 0; idx < arraySize1; idx++) {
			if (idx < arraySize2)
				stringValues[idx] = fieldValueArray[idx];
			else
				stringValues[idx] = "";
		}
		// The key field attributes are passed through unchanged alongside the names and padded
		// values.
		infvtfrm.setRecordKey(fieldNameArray, stringValues, fieldAttrArray);
	}

}
