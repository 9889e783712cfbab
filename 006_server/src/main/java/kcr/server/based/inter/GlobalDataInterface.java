/*
 * Gives access to state reached through kcrInfo's system global: the access counter, session
 * variables keyed by the current session id, thread variables keyed by a thread id, and private id
 * creation. A negative session or thread id turns the session and thread calls into no-ops or
 * empty results. Null names and values are replaced by empty strings before they reach the tables.
 */
package kcr.server.based.inter;

import kcr.server.based.information.KcrInformation;
import kcr.server.sysglobal.SessionTableManagement;

public class GlobalDataInterface {    

	//******************************************************
	//メンバー変数定義
	//******************************************************
	public String errClass;
	public String errMethod;
	public String errMessage;
	public String errEtc;

	private KcrInformation kcrInfo;

	//******************************************************
	//コンストラクタ
	//******************************************************
	public GlobalDataInterface(KcrInformation kcrInfo) {
		// initialMember clears kcrInfo before it is assigned here; every method dereferences
		// kcrInfo, so it must be non-null.
		this.initialMember();

		this.kcrInfo = kcrInfo;
	}

	//******************************************************
	//メンバーを初期化
	//******************************************************
	private void initialMember() {
		this.kcrInfo = null;
		this.errClass = "GlobalDataInterface";
	}


	//**********************************************************************
	//システムアクセスカウンターをインクリメントする
	//**********************************************************************
	public void incrementAccessCounter() {
		// Delegates straight to the system global, with no session or thread check.
		this.kcrInfo.getSystemGlobal().incrementAccessCounter(false);
	}

	//**********************************************************************
	//セッション変数を設定する
	//**********************************************************************
	public void setSessionGlobal(String name,String value) {

		// The session id is fetched from kcrInfo on every call, so these methods act on whichever
		// session the current request carries.
		long sessionId = this.kcrInfo.getSessionId();
		//異常
		if(sessionId<0)
			return;

		// Because null becomes "", a null name reads and writes the same variable as an empty
		// name.
		if(name==null)
			name = "";
		if(value==null)
			value = "";

		SessionTableManagement sessionTable = this.kcrInfo.getSystemGlobal().getSessionTableManagement();
		sessionTable.setSessionTableVariable(sessionId,name,value);
	}

	//**********************************************************************
	//セッション変数を得る
	//**********************************************************************
	public String getSessionGlobal(String name) {

		long sessionId = this.kcrInfo.getSessionId();
		//異常
		if(sessionId<0)
			return("");

		if(name==null)
			name = "";

		SessionTableManagement sessionTable = this.kcrInfo.getSystemGlobal().getSessionTableManagement();
		String wk = sessionTable.getSessionTableVariable(sessionId,name);
		// A missing variable and one set to "" both come back as an empty string.
		if(wk==null)
			wk = "";

		return(wk);
	}
	
	//**********************************************************************
	//セッション変数を全て得る
	//	戻り値：nullでエラー
	//**********************************************************************
	public String[][] getSessionGlobalAll() {

		long sessionId = this.kcrInfo.getSessionId();
		//異常
		if(sessionId<0)
			return(null);

		// Unlike the single-value getters, this returns null for a negative session id instead of
		// an empty string.
		return(this.kcrInfo.getSystemGlobal().getSessionTableManagement().getSessionTableVariableAll(sessionId));
	}

	//**********************************************************************
	//セッション変数を削除する
	//**********************************************************************
	public void deleteSessionGlobal(String name) {

		long sessionId = this.kcrInfo.getSessionId();
		//異常
		if(sessionId<0)
			return;

		if(name==null)
			name = "";

		SessionTableManagement sessionTable = this.kcrInfo.getSystemGlobal().getSessionTableManagement();
		// Removes just this one variable; the method below removes all of them, but without the
		// status and login changes that purgeSessionTable makes.
		sessionTable.deleteSessionTableVariable(sessionId,name);
	}

	//**********************************************************************
	//セッション変数を全て削除する
	//**********************************************************************
	public void deleteSessionGlobalAll() {

		long sessionId = this.kcrInfo.getSessionId();
		//異常
		if(sessionId<0)
			return;

		SessionTableManagement sessionTable = this.kcrInfo.getSystemGlobal().getSessionTableManagement();
		sessionTable.deleteSessionTableVariableAll(sessionId);
	}
	
	//**********************************************************************
	//スレッド変数に設定する(スレッドIDは自動)
	//**********************************************************************
	public void setThreadGlobal(String vname,String value) {
		// Uses the current thread id from kcrInfo; the overload below accepts any id, so one
		// thread can set another thread's variables.
		this.setThreadGlobal(this.kcrInfo.getThreadId(),vname,value);
	}

	//**********************************************************************
	//スレッド変数に設定する(スレッドIDは指定)
	//**********************************************************************
	public void setThreadGlobal(long threadId,String vname,String value) {

		//異常
		if(threadId<0)
			return;

		if(vname==null)
			vname = "";
		if(value==null)
			value = "";

		this.kcrInfo.getSystemGlobal().getThreadTableManagement().setThreadTableVariable(threadId,vname,value);
	}

	//**********************************************************************
	//スレッド変数を得る(スレッドIDは自動)
	//**********************************************************************
	public String getThreadGlobal(String vname) {
		return(this.getThreadGlobal(this.kcrInfo.getThreadId(),vname));
	}

	//**********************************************************************
	//スレッド変数を得る(スレッドIDは指定)
	//**********************************************************************
	public String getThreadGlobal(long threadId,String vname) {

		//異常
		if(threadId<0)
			return("");

		if(vname==null)
			vname = "";

		String wk = this.kcrInfo.getSystemGlobal().getThreadTableManagement().getThreadTableVariable(threadId,vname);
		if(wk==null)
			wk = "";

		return(wk);
	}

	//**********************************************************************
	//プライベートＩＤを作成する
	//**********************************************************************
	public long createPrivateId() {
		// Needs no session or thread id.
		return(this.kcrInfo.getSystemGlobal().makePrivateId());
	}

	//**********************************************************************
	//自セッションテーブルを抹消
	//**********************************************************************
	public void purgeSessionTable() {
		long sessionId = this.kcrInfo.getSessionId();
		//異常
		if(sessionId<0)
			return;

		SessionTableManagement sessionTable = this.kcrInfo.getSystemGlobal().getSessionTableManagement();
		// Tears the session down in steps: it is flagged as timed out, its login and group fields
		// are cleared, its variables are removed, and its status is set to STATUS_DELETE last.
		sessionTable.setSessionTableTimeoutFlg(sessionId,true);		//有効ですかの返答をタイムアウトに
		sessionTable.setSessionTableMasterLoginField(sessionId,null);
		sessionTable.setSessionTableMasterGroupField(sessionId,null);
		sessionTable.deleteSessionTableVariableAll(sessionId);
		sessionTable.setSessionTableStatus(sessionId,SessionTableManagement.STATUS_DELETE);
	}
}
