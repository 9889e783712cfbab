/*
 * Keeps a shared table of rows, each linking a servlet thread to an engine thread, plus two
 * timeout settings. A caller gets a row index from addThreadTableArea, which reuses a null or
 * STATUS_DELETE slot before appending. The caller then reads or writes that row's threads, status,
 * timeout flag and times by index. Out-of-range indices or null rows give null, false or -1, and
 * writes to them are ignored. Rows can also be found by thread name, and each row's named
 * variables are addressed by engine thread ID. Every public method is synchronized on the
 * instance, so one lock guards all of this state.
 */
package kcr.server.sysglobal;

public class ThreadTableManagement
{
	/*
		行削除ステータス定数
		(削除行はこのステータスに変更する)
	*/
	public static final int	STATUS_DELETE = -999;

	//サーブレットとエンジンの関連付け情報
	private int	threadNum;
	/**
	 * Rows are addressed by position and never removed, so an index stays tied to its row until
	 * the slot is reused after being marked STATUS_DELETE.
	 */
	private java.util.Vector threadTbl;


	//エンジン内処理のタイムアウト設定
	private int timeoutThreadExecute;


	//ユーザーレスポンスのタイムアウト設定
	private int timeoutUserResponse;


	//各種ステータス定数
	public static final int	STATUS_ENGINE_ERROR = 1;

	//デフォルトのタイムアウト値
	public static final int DEFAULT_TIMEOUT_THREAD_EXECUTE = 10;
	/**
	 * Starting values for the two timeouts; the setters replace them with no range check.
	 */
	public static final int DEFAULT_TIMEOUT_USER_RESPONSE = 30;

	/*
		コンストラクタ
	*/
	public ThreadTableManagement()
	{
		this.threadNum = 0;
		this.threadTbl = new java.util.Vector();
		this.threadTbl.removeAllElements();

		//エンジン内処理のタイムアウト設定
		this.timeoutThreadExecute = DEFAULT_TIMEOUT_THREAD_EXECUTE;

		//ユーザーレスポンスのタイムアウト設定
		this.timeoutUserResponse = DEFAULT_TIMEOUT_USER_RESPONSE;
	}

	/*
		サーブレットの数を取得
	*/
	public synchronized int getThreadNum()
	{
		return this.threadNum;
	}


	/*
		スレッド名からスレッドIDを取得
	*/
	public synchronized long getThreadIdFromThreadName(String threadName)
	{
		// The ID is the text after the first underscore. For example, "engine_42" gives 42, and a
		// name without an underscore gives -1. If the text after it is not a number, as with
		// "a_b_3" giving "b_3", the Long constructor throws NumberFormatException.
		int p = threadName.indexOf("_");
		if (p < 0)
		{
			return -1;
		}
		String s = threadName.substring(p + 1);
		return (new Long(s)).longValue();

	}

	/*
		スレッド管理領域の追加
	*/
	public synchronized int addThreadTableArea(long tid)
	{
		//nullあるいは削除状態の行を検索
		int size = this.threadTbl.size();
		int i;
		ThreadTable table;
		// Reusing a freed slot first keeps the indices of live rows from shifting; the new row
		// starts with status 0 and the given ID.
		for(i = 0; i < size; i++)
		{
			table = (ThreadTable)this.threadTbl.get(i);
			if ((table == null) || (table.status == STATUS_DELETE))
			{
				this.threadTbl.set(i,new ThreadTable(tid));
				return i;
			}
		}

		//見つからなかった時追加
		this.threadTbl.addElement(new ThreadTable(tid));

		//サーブレットの数を更新
		this.threadNum = this.threadTbl.size();

		// threadNum changes only here, so it equals the table size and the new row sits at size -
		// 1; for example, appending to 3 rows returns index 3.
		return this.threadNum - 1;
	}

	/*
		エンジンスレッドを渡してスレッド管理テーブルを検索
	*/
	public synchronized int searchThreadTableEngine(Thread t)
	{
		//マッチする行をエンジンスレッドから検索して返す
		return getTableEngineIndex(t.getName());
	}

	/*
		サーブレットスレッドを渡してスレッド管理テーブルを検索
	*/
	public synchronized int searchThreadTableServlet(Thread t)
	{
		//マッチする行をサーブレットスレッドから検索して返す
		return getTableServletIndex(t.getName());
	}

	/*
		インデックスを基にサーブレットのスレッドオブジェクトを取得
	*/
	public synchronized Thread getThreadTableServlet(int i)
	{
		// Bounds use threadNum, which matches the table size, so an index from a failed search
		// (-1) simply yields null.
		if ((i < 0) || (i >= this.threadNum))
		{
			return null;
		}
		ThreadTable table = (ThreadTable)this.threadTbl.get(i);
		if (table == null)
		{
			return null;
		}
		return table.threadServlet;
	}

	/*
		エンジンスレッドを基にサーブレットのスレッドオブジェクトを取得
	*/
	public synchronized Thread getThreadTableServlet(Thread t)
	{
		// Looks up the row by the engine thread's name; if none matches, the -1 index makes the
		// index overload return null.
		return getThreadTableServlet(searchThreadTableEngine(t));
	}

	/*
		インデックスを基にエンジンのスレッドオブジェクトを取得
	*/
	public synchronized Thread getThreadTableEngine(int i)
	{
		if ((i < 0) || (i >= this.threadNum))
		{
			return null;
		}
		ThreadTable table = (ThreadTable)this.threadTbl.get(i);
		if (table == null)
		{
			return null;
		}
		return table.threadEngine;
	}

	/*
		インデックスを基にエンジンのスレッド名を取得
	*/
	public synchronized String getThreadTableNameEngine(int i)
	{
		if ((i < 0) || (i >= this.threadNum))
		{
			return null;
		}
		ThreadTable table = (ThreadTable)this.threadTbl.get(i);
		if (table == null)
		{
			return null;
		}
		return table.nameEngine;
	}

	/*
		インデックスを基にタイムアウトフラグを取得
	*/
	public synchronized boolean getThreadTableTimeoutFlg(int i)
	{
		if ((i < 0) || (i >= this.threadNum))
		{
			return false;
		}
		ThreadTable table = (ThreadTable)this.threadTbl.get(i);
		if (table == null)
		{
			return false;
		}
		return table.isTimeout;
	}

	/*
		インデックスを基にステータスを取得
	*/
	public synchronized int getThreadTableStatus(int i)
	{
		// A missing row reports -1, which a caller cannot tell apart from a row whose status was
		// set to -1.
		if ((i < 0) || (i >= this.threadNum))
		{
			return -1;
		}
		ThreadTable table = (ThreadTable)this.threadTbl.get(i);
		if (table == null)
		{
			return -1;
		}
		return table.status;
	}

	/*
		インデックスを基に生成日時を取得
	*/
	public synchronized java.util.Date getThreadTableCreateTime(int i)
	{
		if ((i < 0) || (i >= this.threadNum))
		{
			return null;
		}
		ThreadTable table = (ThreadTable)this.threadTbl.get(i);
		if (table == null)
		{
			return null;
		}
		return table.createTime;
	}

	/*
		インデックスを基に更新日時を取得
	*/
	public synchronized java.util.Date getThreadTableAccessTime(int i)
	{
		if ((i < 0) || (i >= this.threadNum))
		{
			return null;
		}
		ThreadTable table = (ThreadTable)this.threadTbl.get(i);
		if (table == null)
		{
			return null;
		}
		return table.accessTime;
	}

	/*
		インデックスを基にサーブレットのスレッドオブジェクトを設定
	*/
	public synchronized void setThreadTableServlet(int i,Thread t)
	{
		if ((i < 0) || (i >= this.threadNum))
		{
			return;
		}
		ThreadTable table = (ThreadTable)this.threadTbl.get(i);
		if (table == null)
		{
			return;
		}
		table.threadServlet = t;
	}

	/*
		インデックスを基にエンジンのスレッドオブジェクトを設定
	*/
	public synchronized void setThreadTableEngine(int i,Thread t)
	{
		if ((i < 0) || (i >= this.threadNum))
		{
			return;
		}
		ThreadTable table = (ThreadTable)this.threadTbl.get(i);
		if (table == null)
		{
			return;
		}
		table.threadEngine = t;
		// A null thread leaves nameEngine unchanged, so the row stays findable by the old name
		// through searchThreadTableFromEngineName.
		if (t != null)
		{
			table.nameEngine = t.getName();
		}
	}

	/*
		インデックスを基にタイムアウトフラグを設定
	*/
	public synchronized void setThreadTableTimeoutFlg(int i,boolean f)
	{
		if ((i < 0) || (i >= this.threadNum))
		{
			return;
		}
		ThreadTable table = (ThreadTable)this.threadTbl.get(i);
		if (table == null)
		{
			return;
		}
		// accessTime is refreshed only on a false-to-true change, so it records when the timeout
		// began; setting true again leaves it alone.
		if ((table.isTimeout == false) && (f == true))
		{
			table.accessTime = new java.util.Date();
		}
		table.isTimeout = f;
	}

	/*
		インデックスを基にステータスを設定
	*/
	public synchronized void setThreadTableStatus(int i,int s)
	{
		if ((i < 0) || (i >= this.threadNum))
		{
			return;
		}
		ThreadTable table = (ThreadTable)this.threadTbl.get(i);
		if (table == null)
		{
			return;
		}
		table.status = s;
	}

	/*
		インデックスを基に最終アクセス時間を設定
	*/
	public synchronized void setThreadTableAccessTime(int i)
	{
		if ((i < 0) || (i >= this.threadNum))
		{
			return;
		}
		ThreadTable table = (ThreadTable)this.threadTbl.get(i);
		if (table == null)
		{
			return;
		}
		table.accessTime = new java.util.Date();
	}

	/*
		エンジン処理のタイムアウト値の取得
	*/
	public synchronized int getTimeoutThreadExecute()
	{
		return this.timeoutThreadExecute;
	}

	/*
		ユーザーレスポンスのタイムアウト値の取得
	*/
	public synchronized int getTimeoutUserResponse()
	{
		return this.timeoutUserResponse;
	}


	/*
		エンジン処理のタイムアウト値の設定
	*/
	public synchronized void setTimeoutThreadExecute(int t)
	{
		this.timeoutThreadExecute = t;
	}

	/*
		ユーザーレスポンスのタイムアウト値の設定
	*/
	public synchronized void setTimeoutUserResponse(int t)
	{
		this.timeoutUserResponse = t;
	}


	/*
		スレッド名からスレッド管理テーブルを検索
	*/
	public synchronized int searchThreadTableFromName(String name)
	{
		int i;
		ThreadTable table;
		if (name == null)
		{
			return -1;
		}

		//第1段目：サーブレットスレッドから検索
		for(i = 0; i < this.threadNum; i++)
		{
			table = (ThreadTable)this.threadTbl.get(i);
			if (table == null)
			{
				continue;
			}
			if (table.threadServlet == null)
			{
				continue;
			}
			if (name.compareTo(table.threadServlet.getName()) == 0)
			{
				return i;
			}
		}

		//第2段目：エンジンスレッドから検索
		for(i = 0; i < this.threadNum; i++)
		{
			table = (ThreadTable)this.threadTbl.get(i);
			if (table == null)
			{
				continue;
			}
			if (table.threadEngine == null)
			{
				continue;
			}
			if (name.compareTo(table.threadEngine.getName()) == 0)
			{
				return i;
			}
		}

		return -1;
	}

	/*
		エンジン保有スレッドを基にサーブレットのスレッド管理テーブルのインデックスを取得
	*/
	public synchronized int searchThreadTableFromEngineName(String name)
	{
		int i;
		ThreadTable table;
		if (name == null)
		{
			return -1;
		}

		//エンジンスレッド名から検索
		for(i = 0; i < this.threadNum; i++)
		{
			table = (ThreadTable)this.threadTbl.get(i);
			if (table == null)
			{
				continue;
			}
			// Compares against the stored name rather than the live thread, so a row still matches
			// after its engine thread was set to null.
			if (table.nameEngine == null)
			{
				continue;
			}
			if (name.compareTo(table.nameEngine) == 0)
			{
				return i;
			}
		}

		return -1;
	}

	/*
		サーブレットスレッド名のマッチング検索
	*/
	private synchronized int getTableServletIndex(String name)
	{
		int i;
		ThreadTable table;
		if (name == null)
		{
			return -1;
		}
		for(i = 0; i < this.threadNum; i++)
		{
			table = (ThreadTable)this.threadTbl.get(i);
			if (table == null)
			{
				continue;
			}
			if (table.threadServlet == null)
			{
				continue;
			}
			if (name.compareTo(table.threadServlet.getName()) == 0)
			{
				return i;
			}
		}
		return -1;
	}

	/*
		エンジンスレッド名のマッチング検索
	*/
	private synchronized int getTableEngineIndex(String name)
	{
		int i;
		ThreadTable table;
		if (name == null)
		{
			return -1;
		}
		for(i = 0; i < this.threadNum; i++)
		{
			table = (ThreadTable)this.threadTbl.get(i);
			if (table == null)
			{
				continue;
			}
			if (table.threadEngine == null)
			{
				continue;
			}
			if (name.compareTo(table.threadEngine.getName()) == 0)
			{
				return i;
			}
		}
		return -1;
	}

	/*
		スレッド状態管理テーブルの検索(スレッドID)
	*/
	private synchronized int searchThreadTable(long tid)
	{
		// Negative IDs never match. Status is not checked, so a row marked STATUS_DELETE is still
		// found by its ID until its slot is reused.
		if (tid < 0)
		{
			return -1;
		}
		int size = this.threadTbl.size();
		int i;
		ThreadTable table;
		for(i = 0; i < size; i++)
		{
			table = (ThreadTable)this.threadTbl.get(i);
			if (table == null)
			{
				continue;
			}
			if (table.tidEngine == tid)
			{
				return i;
			}
		}
		return -1;
	}

	/*
		エンジンの変数設定
	*/
	public synchronized void setThreadTableVariable(long tid, String name, String value)
	{
		if (name == null)
		{
			return;
		}
		int p = searchThreadTable( tid );
		if ((p < 0) || (p >= this.threadTbl.size()))
		{
			return;
		}
		ThreadTable table = (ThreadTable)this.threadTbl.get(p);
		if (table == null)
		{
			return;
		}

		//追加or置換
		int i=-1;
		int size=table.varName.size();
		// Names match case-insensitively after trimming, so " Foo" and "foo" update the same
		// entry, which keeps the spelling from its first add.
		for(int j=0; j<size; j++)
		{
			if ((((String)table.varName.get(j)).trim()).compareToIgnoreCase(name.trim()) == 0)
			{
				i = j;
				break;
			}
		}
		if (i >= 0)
		{
			table.varValu.set(i, value);
		}
		else
		{
			// Appending to both lists together keeps index j of varName paired with index j of
			// varValu; a null value is stored as given.
			table.varName.add(name);
			table.varValu.add(value);
		}
	}

	/*
		エンジンの変数取得
	*/
	public synchronized String getThreadTableVariable(long tid, String name)
	{
		if (name == null)
		{
			return null;
		}
		int p = searchThreadTable( tid );
		if ((p < 0) || (p >= this.threadTbl.size()))
		{
			return null;
		}
		ThreadTable table = (ThreadTable)this.threadTbl.get(p);
		if (table == null)
		{
			return null;
		}

		//検索
		int size=table.varName.size();
		for(int i=0; i<size; i++)
		{
			if ((((String)table.varName.get(i)).trim()).compareToIgnoreCase(name.trim()) == 0)
			{
				// A stored null value and a missing name both come back as null.
				return (String)table.varValu.get(i);
			}
		}
		return null;
	}

	/*
		エンジンの変数削除(全て)
	*/
	public synchronized void deleteThreadTableVariableAll(long tid)
	{
		int p = searchThreadTable( tid );
		if ((p < 0) || (p >= this.threadTbl.size()))
		{
			return;
		}
		ThreadTable table = (ThreadTable)this.threadTbl.get(p);
		if (table == null)
		{
			return;
		}
		table.varName.removeAllElements();
		table.varValu.removeAllElements();
	}

	/*
		エンジンの変数削除
	*/
	public synchronized void deleteThreadTableVariable(long tid, String name)
	{
		if (name == null)
		{
			return;
		}
		int p = searchThreadTable( tid );
		if ((p < 0) || (p >= this.threadTbl.size()))
		{
			return;
		}
		ThreadTable table = (ThreadTable)this.threadTbl.get(p);
		if (table == null)
		{
			return;
		}

		//検索
		int size=table.varName.size();
		for(int i=0; i<size; i++)
		{
			if ((((String)table.varName.get(i)).trim()).compareToIgnoreCase(name.trim()) == 0)
			{
				//変数削除
				table.varName.removeElementAt(i);
				// Only the first match is removed; because set replaces an existing name instead
				// of adding it again, there is at most one match.
				table.varValu.removeElementAt(i);
				break;
			}
		}
	}

	/*
		エンジンのスレッド管理テーブルオブジェクト解放
	*/
	public synchronized void clearThreadTableVariable(int i)
	{
		// Unlike the other variable methods, this takes a row index rather than an engine thread
		// ID, and checks it against the table size.
		if ((i < 0) || (i >= this.threadTbl.size()))
		{
			return;
		}
		ThreadTable table = (ThreadTable)this.threadTbl.get(i);
		if (table == null)
		{
			return;
		}
		// Only the variable lists are emptied. The row, its threads, status and index remain in
		// place.
		table.varName.removeAllElements();
		table.varValu.removeAllElements();
	}

}
