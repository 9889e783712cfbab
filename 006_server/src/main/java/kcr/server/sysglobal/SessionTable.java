/*
 * Holds one session's state in public fields that other code reads and writes directly. Both
 * constructors reset every field through initialMember, and the id-taking one then sets sessionId.
 */
package kcr.server.sysglobal;

import java.util.Date;
import java.util.Vector;

//***************************************
//   クラス定義
//***************************************
public class SessionTable {

	//***************
	//  変数定義
	//***************
	public long sessionId;		//セッションオブジェクトID
	public Date createTime;		//セッション生成日時
	public Date accessTime;		//セッションアクセス時刻
	public boolean isTimeout;	//セッションタイムアウト判定
	public Date timeoutTime;	//セッションタイムアウト指値時刻
	public int status;			//セッションステータス
	public int vtopen;			//アプリケーションとの未対応トランザクション数
	public String loginId;		//処理系ログインID
	public String groupId;		//処理系グループID
	public Vector masterLoginField;		//ログインマスタ情報クリップ取得文字列
	public Vector masterGroupField;		//グループマスタ情報クリップ取得文字列

	public Vector varName;		//セッション情報 キー値
	public Vector varValu;		//セッション情報 値


	//**************
	//  コンストラクタ
	//**************
	public SessionTable () {

		//*** 変数初期化 ***
		initialMember();
	}


	/**
	 * The no-argument constructor leaves sessionId at -1.
	 */
	public SessionTable (long id) {

		//*** 変数初期化 ***
		initialMember();

		//*** セッションIDの設定 ***
		sessionId = id;
	}


	///////////////////////////
	//  メンバの初期化        //
	///////////////////////////
	private void initialMember () {

		//変数初期化
		sessionId=-1;
		// createTime and accessTime both start at the moment of construction; timeoutTime stays
		// null until it is set elsewhere.
		createTime = new Date();		//セッション生成日時
		accessTime = new Date();		//セッションアクセス時刻
		isTimeout = false;
		timeoutTime = null;			//セッションタイムアウト指値時刻
		status = 0;	//セッションステータス
		vtopen = 0;
		loginId = null;
		groupId = null;
		// Each instance gets its own new lists, so sessions never share field or variable storage.
		masterLoginField = new Vector();
		masterGroupField = new Vector();
		masterLoginField.removeAllElements();
		masterGroupField.removeAllElements();
		varName = new Vector();
		varValu = new Vector();
		varName.removeAllElements();
		varValu.removeAllElements();
	}
}
