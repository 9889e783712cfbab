/*
 * One row linking a servlet thread to an engine thread, with the engine thread's name and ID, a
 * timeout flag, a status code, two timestamps and a named-variable store.
 */
package kcr.server.sysglobal;

/*
	サーブレットとエンジンの関連付け情報
*/
class ThreadTable
{
	//エンジンのスレッド
	public Thread threadEngine;

	//サーブレットのスレッド
	public Thread threadServlet;

	//タイムアウトフラグ
	public boolean isTimeout;

	//状態
	public int status;

	//エンジンのスレッド名
	public String nameEngine;

	//生成時間
	public java.util.Date createTime;

	//アクセス時間
	public java.util.Date accessTime;

	//エンジンのスレッドID
	public long tidEngine;


	//変数領域
	public java.util.Vector varName;
	/**
	 * varValu holds the value for the name at the same index in varName, so the two lists must
	 * always be changed together.
	 */
	public java.util.Vector varValu;


	/*
		コンストラクタ
	*/
	public ThreadTable( long tid )
	{
		this.threadEngine = null;
		this.threadServlet = null;
		this.isTimeout = false;
		this.status = 0;
		this.nameEngine = null;
		this.createTime = new java.util.Date();
		this.accessTime = new java.util.Date();
		this.tidEngine = tid;
		this.varName = new java.util.Vector();
		this.varValu = new java.util.Vector();
		this.varName.removeAllElements();
		this.varValu.removeAllElements();
	}
}
