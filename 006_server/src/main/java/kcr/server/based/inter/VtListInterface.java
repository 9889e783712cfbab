/*
 * Asks the servlet thread paired with the current engine thread for every search value shown in
 * the list view. getDisplaySearchValueAll builds a single-slot APSFormData request, wraps it in a
 * list-search-data request action, and hands it to requestAndReciveItemValues. That method looks
 * up the paired thread in ThreadTableManagement and exchanges the request through a send-and-read
 * call. Failures return null, with details in the public err fields.
 */
package kcr.server.based.inter;

import kcr.client.applet.APSEventAction;
import kcr.client.applet.APSEventPostData;
import kcr.client.applet.APSFormData;
import kcr.server.based.information.KcrInformation;
import kcr.server.sysglobal.SystemGlobal;
import kcr.server.sysglobal.ThreadTableManagement;
import kcr.server.threadcom.ThreadCommunication;
import kcr.server.threadcom.ThreadCommunicationData;

public class VtListInterface {

	public String errClass;
	public String errMethod;
	public String errMessage;
	public String errEtc;

	/**
	 * Supplied by the caller and used to reach the system global and its thread table, so it must
	 * be non-null before any request is made.
	 */
	private KcrInformation kcrInfo = null;

	public VtListInterface(KcrInformation kcrInf) {

		super();
		this.initialMember();
		this.kcrInfo = kcrInf;
		return;
	}

	private void initialMember() {

		this.kcrInfo = null;
		this.errClass = "VtListInterface";
		return;
	}

	/**
	 * Returns every value in the reply, in reply order; unlike the form query, the array length
	 * follows the reply rather than the request. Returns null when the exchange fails, when the
	 * reply carries no form data, or when it holds no items.
	 */
	public String[] getDisplaySearchValueAll() {

		//１．アクション中請求オブジェクト、変数０問合せは-1設定
		APSFormData apsform = new APSFormData(1);
		// The only slot names no item, with type -1 and an empty name, the same shape the form
		// query uses for an unmatched name.
		apsform.setRequestValueName(0, -1, "");

		APSEventAction accessToComp = new APSEventAction(1);
		accessToComp.setAction(0, APSEventAction.ACTIONTYPE_LISTSEARCHDATA_REQUEST, apsform);		//イベントタイプ1020番。問合せ変数名は空文字

		//２．要求送出、結果受け取り
		APSEventPostData aepDest = this.requestAndReciveItemValues(accessToComp);
		if (aepDest == null)
			return null;

		//３．返答オブジェクト実体の確認（イベントポストデータ）
		APSFormData aformPost = aepDest.getFormData();
		if (aformPost == null) {
			this.errMethod = "getDisplaySearchValueAll";
			this.errMessage = "問合せ返答オブジェクトがAPSFormData以外";
			this.errEtc = this.errMessage;
			return null;
		}

		//４．返答データの確認
		int recvItemNum = aformPost.getItemNum();
		if (recvItemNum <= 0) {
			this.errMethod = "getDisplaySearchValueAll";
			this.errMessage = "問合せ返答データが返答オブジェクト内に存在せず";
			this.errEtc = this.errMessage;
			return null;
		}

		String[] strArray = new String[recvItemNum];
		for(int idx = 0; idx < recvItemNum; idx++) {
			strArray[idx] = aformPost.getItemValue(idx);
		}

		return strArray;
	}

	/**
	 * Finds this thread's index in the thread table, failing if it is absent, and takes the
	 * servlet thread registered at the same index. It exchanges the action through
	 * writeSendwaitReadThread and rejects any reply whose first object is not APS event post data.
	 * On exchange failure, errClass is overwritten from ThreadCommunication together with the
	 * other err fields.
	 */
	private APSEventPostData requestAndReciveItemValues(APSEventAction accessToComp) {

		//１．問合せイベント変数の生成
		ThreadCommunicationData tcdSend = new ThreadCommunicationData();
		tcdSend.setObjectData1Kind(ThreadCommunicationData.OBJECT_KIND_APS_EVENTACTION);		//APSEventAction
		tcdSend.setObjectData1(accessToComp);
		SystemGlobal systemGlobal = this.kcrInfo.getSystemGlobal();
		ThreadTableManagement ttmngmt = systemGlobal.getThreadTableManagement();
		ThreadCommunication tcom = new ThreadCommunication(systemGlobal);

		//２．通信先スレッドの設定
		Thread thr;
		int index = ttmngmt.searchThreadTableEngine(Thread.currentThread());
		if (index < 0) {
			this.errMethod = "requestAndReciveItemValue";
			this.errMessage = "ThreadManagementTable.searchThreadTableEnginに自スレッド存在しない";
			this.errEtc = this.errMessage;
			return null;
		}

		//３．通信先スレッドが存在しているかの確認
		thr = ttmngmt.getThreadTableServlet(index);
		if (thr == null) {
			this.errMethod = "requestAndReciveItemValue";
			this.errMessage = "ThreadManagementTable.getThreadTableServletに相手スレッド存在しない";
			this.errEtc = this.errMessage;
			return null;
		}

		//４．問合せ送出
		tcdSend = tcom.writeSendwaitReadThread(thr.getName(), tcdSend);
		if (tcdSend == null) {
			this.errClass = tcom.errClass;
			this.errMethod = tcom.errMethod;
			this.errMessage = tcom.errMessage;
			this.errEtc = tcom.errEtc;
			return null;
		}

		//５．返答オブジェクト型の確認（イベントポストデータ）
		if (tcdSend.getObjectData1Kind() != ThreadCommunicationData.OBJECT_KIND_APS_EVENTPOSTDATA) {
			this.errMethod = "requestAndReciveItemValue";
			this.errMessage = "問合せ返答オブジェクトがAPSEventPostData以外";
			this.errEtc = this.errMessage;
			return null;
		}

		//６．返答オブジェクトの生成
		return (APSEventPostData)tcdSend.getObjectData1();
	}
}
