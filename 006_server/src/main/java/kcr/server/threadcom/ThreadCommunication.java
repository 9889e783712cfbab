/*
 * Passes serialized ThreadCommunicationData between a servlet thread and its paired engine thread
 * through files in the system temp directory, each named after the thread that will read it, and
 * signals arrival by interrupting that thread while it sleeps. createAndStartThread records both
 * threads in the ThreadTableManagement taken from SystemGlobal, and later lookups by name or by
 * engine thread go through that table. The usual round trip is write, interrupt, wait, read: the
 * sender writes the peer's file, interrupts the peer, sleeps until interrupted back, then reads
 * the file named after itself and deletes it or renames it to a retry file. Failures set the
 * public err fields and return false, -1, -2 or null instead of throwing, and setSystemGlobal must
 * run before any method that touches the table or the temp directory.
 */
package kcr.server.threadcom;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import kcr.server.sysglobal.SystemGlobal;
import kcr.server.sysglobal.ThreadTableManagement;

/**
 * HttpSessionに関わるThread及び情報を一括して扱うクラス
 */
public class ThreadCommunication {
	
	/**
	 * Details of the last failure: each failing method sets errMethod, errMessage and errEtc,
	 * errClass is fixed at construction, and nothing here clears them on success.
	 */
	public       String errClass;
	public       String errMethod;
	public       String errMessage;
	public       String errEtc;
	/**
	 * Set to true by sendThreadToInterrupt when the target thread is dead and its table row has
	 * STATUS_ENGINE_ERROR; only the constructor resets it.
	 */
	public       boolean isEngineErr;

	private      SystemGlobal			sysGlb;
	/**
	 * Thread table read from sysGlb; it stays null until setSystemGlobal runs.
	 */
	private 	 ThreadTableManagement	Mgr;

	/**
	 * コンストラクタ（パラメータなし）
	 */
	public ThreadCommunication(){
		
		// Leaves sysGlb and Mgr null, so setSystemGlobal must be called before use.
		initialMember();
	}
	
	/**
	 * コンストラクタ（システムグローバルを設定）
	 */
	public ThreadCommunication(SystemGlobal sySGlb){
		
		initialMember();
		setSystemGlobal(sySGlb);
	}
	
	/**
	 * 初期化処理 [private] 
	 */
	private void initialMember(){
		
		sysGlb		= null;
		Mgr			= null;
		errClass    = "ThreadCommunication";
		isEngineErr = false;
	}

	/**
	 * システムグローバル設定
	 */
	public void setSystemGlobal(SystemGlobal glb){
		
		sysGlb = glb;
		// A null glb throws NullPointerException here, because the table is read from it at once.
		Mgr = sysGlb.getThreadTableManagement();
	}

	/**
	 * Threadを生成してThreadTableに登録
	 * @param	thread				inner
	 * @param	threadName			生成Threadのスレッド名
	 * @param	threadId			生成ThreadのスレッドＩＤ
	 * @return						true:正常終了 false:異常
	 */
	public boolean createAndStartThread(Object thread, String threadName, long threadId){
		
		// A thread argument that is not a Runnable throws ClassCastException at this cast.
		Thread engine = new Thread((Runnable)thread, threadName);
		if(engine == null){
			errMethod = "createAndStartThread";
			errMessage= "スレッド生成失敗（名称：" + threadName + "）";
			errEtc = errMessage;
			return false;
		}
		
		// The row keyed by threadId then records the calling thread as the servlet side and the
		// new thread as the engine side, and sendThreadToInterrupt later finds peers through this
		// row.
		engine.start();	//Thread開始
		
		//ThreadTable内にセッションと呼び出し元ServletThread及びInnerThreadを登録
		int idx = Mgr.addThreadTableArea(threadId);
		//Servlet
		Mgr.setThreadTableServlet(idx, Thread.currentThread() );
		//Inner
		Mgr.setThreadTableEngine(idx, engine);
		
		return true;
	}

	/**
	 * Thread間の受渡データを書き込む
	 * @param	threadName		データの書き込み先スレッド名
	 * @param	data			ThreadCommunicationData
	 * @return					true:正常終了 false:異常 
	 */
	public boolean writeThreadCommunicationData(String threadName, ThreadCommunicationData data){
		
		//ThreadTableから名前を検索してthreadIdxを取得
		int threadIdx = Mgr.searchThreadTableFromName(threadName);
		// A negative index means no row matches threadName, which the message reports as a session
		// already cut, for example by timeout.
		if(threadIdx < 0){
			errMethod	= "writeThreadCommunicationData";
			errMessage  = "タイムアウト等によりセッションは切断されています";
			errEtc      = "該当スレッド名(" + threadName + ")はThreadTable内に存在せず";
			return false;
		}
		
		String strDirName = sysGlb.getTempDir();
		// The file is named only by the target thread's name, so a second write before the target
		// reads replaces the first.
		String strFileName = strDirName + File.separator + threadName;
		FileOutputStream   fo = null;
		try{
			//受渡しオブジェクトの書込み
			fo = new FileOutputStream(strFileName);
			ObjectOutputStream oo = new ObjectOutputStream(fo);
			oo.writeObject(data);
			
			// The object stream is closed before the file stream, and on any exception only the
			// file stream is closed, through closeQuietly.
			oo.close();
			fo.close();
		}catch(Exception e){
			closeQuietly(fo);
			errMethod	= "writeThreadCommunicationData";
			errMessage  = e.getMessage();
			errEtc      = "スレッド間受渡データファイル(" +strFileName+ ")の書込み失敗";
			return false;
		}
		return true;
	}
	
	/**
	 * Thread間受渡データファイルを削除する 
	 * @param threadName		スレッド名
	 * @param retryId			再送オブジェクトのID(nullの場合は廃棄する)
	 */
	private void deleteTempFile(String threadName , String retryId){
		
		String strDirName = sysGlb.getTempDir();
		String strFileName = strDirName + File.separator + threadName;

		//nullの場合は削除
		String strRetryFileName = (retryId != null) ? strDirName + File.separator + "kcrres" + retryId + ".obj" : null;
		// With a retryId, the data just read is kept by renaming it to kcrres<retryId>.obj in the
		// temp dir. An id that resolves elsewhere is refused by isInTempDir, and the file is then
		// deleted instead. For example, retryId "a/b" gives a parent of tempdir/kcrresa, not the
		// temp dir.
		if(retryId != null && isInTempDir(strDirName, strRetryFileName)){
			File file = new File(strRetryFileName);
			if(file != null){
				// The old retry file is deleted first, since File.renameTo can fail when the
				// target already exists on some platforms.
				file.delete();
			}
			File filein = new File(strFileName);
			filein.renameTo(new File(strRetryFileName));
			
		}else{
			File file = new File(strFileName);
			if(file != null){
				file.delete();
			}
		}
	}

	/**
	 * 再送オブジェクトを読み込む
	 * @param	retryId			再送用オブジェクトのID
	 * @return	ThreadCommunicationData
	 */
	public ThreadCommunicationData getRetryObject(String retryId){
		
		ThreadCommunicationData tRet = null;
		String strDirName = sysGlb.getTempDir();
		// Uses the same naming as deleteTempFile, so an id saved there is read back here; for
		// example, id 42 maps to tempdir/kcrres42.obj.
		String strFileName = strDirName + File.separator + "kcrres" + retryId + ".obj";
		// Ids whose file would not sit directly in the temp dir are refused before any file is
		// opened.
		if(!isInTempDir(strDirName, strFileName)){
			errMethod	= "getRetryObject";
			errMessage  = "再送用オブジェクトのIDが不正です";
			errEtc      = "再送用オブジェクトファイル(" +strFileName+ ")の読込み失敗";
			return null;
		}
		FileInputStream   fo = null;
		try{
			//受渡しオブジェクトの読込み
			fo = new FileInputStream(strFileName);
			ObjectInputStream oo = new ObjectInputStream(fo);
			
			// The file stays in place after reading; deleteRetryObject removes it.
			tRet = (ThreadCommunicationData)oo.readObject();
			
			oo.close();
			fo.close();
		}catch(Exception e){
			closeQuietly(fo);
			errMethod	= "getRetryObject";
			errMessage  = e.getMessage();
			errEtc      = "再送用オブジェクトファイル(" +strFileName+ ")の読込み失敗";
			return null;
		}
		return tRet;
	}
	
	/**
	 * 再送オブジェクトのファイルを削除
	 * @param retryId		再送用オブジェクトのID
	 */
	public void deleteRetryObject(String retryId){
		
		String strDirName = sysGlb.getTempDir();
		String strFileName = strDirName + File.separator + "kcrres" + retryId + ".obj";
		// Ids that resolve outside the temp dir are ignored silently, without setting the err
		// fields.
		if(!isInTempDir(strDirName, strFileName)){
			return;
		}

		File file = new File(strFileName);
		if(file != null){
			file.delete();
		}
	}

	/**
	 * Closes c when it is not null and drops any IOException, so cleanup in the catch blocks
	 * cannot replace the error being reported.
	 */
	private static void closeQuietly(Closeable c){
		if(c != null){
			try{
				c.close();
			}catch(IOException ce){
			}
		}
	}

	/**
	 * ファイルがテンポラリディレクトリ直下にあるか判定 [private]
	 * @param strDirName		テンポラリディレクトリ
	 * @param strFileName		ファイル名
	 * @return true:直下にある false:それ以外
	 */
	private boolean isInTempDir(String strDirName, String strFileName){
		try{
			// Both paths are made canonical so that ".." segments and symbolic links are resolved
			// before the comparison; the file itself need not exist.
			File base = new File(strDirName + File.separator).getCanonicalFile();
			File parent = new File(strFileName).getCanonicalFile().getParentFile();
			// True only when the file's direct parent is the temp dir, so a file in a subdirectory
			// gives false.
			return parent != null && base.equals(parent);
		}catch(IOException e){
			return false;
		}
	}
	
	/**
	 * Thread間受渡データを読み込む 
	 * @param retryId 再送用オブジェクトのID (nullの場合は再送オブジェクトを作成しない)
	 * @return ThreadCommunicationData
	 */
	private ThreadCommunicationData readThreadCommunicationData(String retryId){
		
		ThreadCommunicationData tRet = null;
		
		String strDirName = sysGlb.getTempDir();
		// The receiver reads the file named after itself, which matches the writer naming the file
		// after its target thread.
		String strThreadName = Thread.currentThread().getName();
		String strFileName = strDirName + File.separator + strThreadName;
		FileInputStream   fo = null;
		try{
			//送信オブジェクトの読込み
			fo = new FileInputStream(strFileName);
			ObjectInputStream oo = new ObjectInputStream(fo);
			
			tRet = (ThreadCommunicationData)oo.readObject();
			
			oo.close();
			fo.close();
		}catch(Exception e){
			closeQuietly(fo);
			errMethod	= "readThreadCommunicationData";
			errMessage  = e.getMessage();
			errEtc      = "スレッド間受渡データファイル(" +strFileName+ ")の読込み失敗";
			tRet = null;
		}
		//読込み後、ファイルの削除/or移動
		deleteTempFile(strThreadName , retryId);

		// The file was already deleted or moved to the retry name above, whether or not reading
		// worked, so a failed read returns null and leaves nothing under this thread's name.
		return tRet;
	}
	

	/**
	 * スレッドを割込みする
	 * @param		threadName	割込み実行するスレッド名
	 * @return		true:正常 false:異常 
	 */
	public boolean sendThreadToInterrupt(String threadName){
		
		Thread sendThread	= null;
		int    searchIdx	= -1;
		//threadTableから名前を検索して、該当するServlerThread,EngineThreadを取得
		//ServletThreadの場合
		searchIdx = Mgr.searchThreadTableFromName(threadName);
		
		if(searchIdx >= 0){
			sendThread = Mgr.getThreadTableServlet(searchIdx);
		}
		
		// The name is compared first with the row's servlet thread and then with its engine
		// thread, and whichever side matches threadName is interrupted.
		if(sendThread != null && sendThread.getName().compareTo(threadName) == 0){
			// A dead thread is not interrupted, and if the row's status is STATUS_ENGINE_ERROR the
			// caller also sees isEngineErr set.
			if(!sendThread.isAlive()){
				errMethod	= "sendThreadToInterrupt";
				errMessage	= "該当スレッド名(" + threadName + ")は生存していない";
				errEtc		= errMessage;
				
				//エラー時は該当Engineのタイムアウトも反映させる
				if(Mgr.getThreadTableStatus(searchIdx) == ThreadTableManagement.STATUS_ENGINE_ERROR){
					isEngineErr = true;
				}
				
				return false;
			}
			// The interrupt wakes the peer sleeping in waitThreadUntilInterrupt, which then
			// returns 0; the row's access time is refreshed only on this success path.
			sendThread.interrupt();
			//アクセス時間の更新
			Mgr.setThreadTableAccessTime(searchIdx);
			
			return true;
		}
		
		//EngineThreadの場合
		if(searchIdx >= 0){
			sendThread = Mgr.getThreadTableEngine(searchIdx);
		}
		
		if(sendThread != null && sendThread.getName().compareTo(threadName) == 0){
			if(!sendThread.isAlive()){
				errMethod	= "sendThreadToInterrupt";
				errMessage	= "該当スレッド名(" + threadName + ")は生存していない";
				errEtc		= errMessage;
				
				//エラー時は該当Engineのタイムアウトも反映させる
				if(Mgr.getThreadTableStatus(searchIdx) == ThreadTableManagement.STATUS_ENGINE_ERROR){
					isEngineErr = true;
				}
				
				return false;
			}
			sendThread.interrupt();
			//アクセス時間の更新
			Mgr.setThreadTableAccessTime(searchIdx);
			
			return true;
		}
		
		//両方Null
		errMethod	= "sendThreadToInterrupt";
		errMessage	= "該当スレッド名(" + threadName + ")はThreadTable内に存在せず";
		errEtc      = errMessage;
		return false;

	}

	/**
	 * スレッドを指定した時間だけ待機させる
	 * @param  minutes		待機時間
	 * @return 0:当Thread割り込み有り -1:異常 -2:タイムアウト
	 */
	public int waitThreadUntilInterrupt(int minutes){

		// For example, 5 minutes gives 5 * 60000 = 300000 ms.
		long sleepMillis = minutes * 60000;
		try{
			Thread wthread = Thread.currentThread();
			// sleep is static and always pauses the calling thread; an interrupt from the peer
			// after it writes data ends the sleep early with InterruptedException.
			wthread.sleep(sleepMillis);
			
		} catch(InterruptedException e){
			//割込み発生
			return 0;
		} catch(Exception e1){
			errMethod	= "waitThreadUntilInterrupt";
			errMessage	= e1.getMessage();
			errEtc		= errMessage;
			return -1;
		}

		//タイムアウト発生
		//現在のスレッド名を取得
		String strThreadName = Thread.currentThread().getName();
		//threadTableから名前を検索して、該当するServlerThread,EngineThreadを取得
		int threadIdx = Mgr.searchThreadTableFromName(strThreadName);
		//メッセージの情報は間相手のスレッドの状況
		if(threadIdx >= 0){
			// After a full sleep, the row found under the current thread's name is marked timed
			// out, and the timeout checks in this class read that flag. -2 is returned even when
			// no row is found.
			errMethod	= "waitThreadUntilInterrupt";
			errMessage	= "タイムアウト発生";
			errEtc      = " " + minutes +  "分間の間相手スレッドからの応答が無いためセッションを中断します(一度ブラウザを閉じて再度実行して下さい)";
			//タイムアウトの設定はServletのみ
			Mgr.setThreadTableTimeoutFlg(threadIdx, true);
		}
		return -2;
	}


	/**
	 * スレッド間のデータ受渡しを同期実行する
	 * (スレッドのタイムアウト処理有り)
	 * @param		threadName		データの書き込み先スレッド名
	 * @param		data			データの書き込み情報
	 * @return		true:正常終了 false:異常 
	 */
	public boolean writeSendThread(String threadName, ThreadCommunicationData data){
		
		// One-way send: unlike writeSendwaitReadThread, it does not delete the data file when the
		// interrupt fails.
		if(!writeThreadCommunicationData(threadName, data)){
			return false;
		}
		
		if(!sendThreadToInterrupt(threadName)){
			return false;
		}
		return true;
	}

	/**
	 * スレッド間のデータ受渡し認識(書込み・スレッド割込み・待機・読込み)を実行する
	 * (スレッドのタイムアウト処理有り)
	 * @param		threadName		データの書き込み先スレッド名
	 * @return						ThreadCommunicationData
	 */
	public ThreadCommunicationData writeSendwaitReadThread(String threadName, ThreadCommunicationData data){
		
		// A null retryId means the reply file is deleted after reading rather than kept.
		return writeSendwaitReadThread(threadName, data, null);
	}
	
	/**
	 * スレッド間のデータ受渡し認識(書込み・スレッド割込み・待機・読込み)を実行する
	 * (スレッドのタイムアウト処理有り)
	 * @param		threadName		データの書き込み先スレッド名
	 * @return						ThreadCommunicationData(再送用オブジェクトのID)
	 */
	public ThreadCommunicationData writeSendwaitReadThread(String threadName, ThreadCommunicationData data , String retryId){
		
		// On each failure checkEngineTimeout runs first, which may replace the err fields with an
		// inactivity timeout message and mark the row STATUS_DELETE.
		if(!writeThreadCommunicationData(threadName, data)){
			
			//エラーの場合、先にエンジンのタイムアウトを確認
			checkEngineTimeout(threadName);
			return null;
		}
		
		// If the peer cannot be woken, the file just written is deleted so that nothing reads it
		// later.
		if(!sendThreadToInterrupt(threadName)){
			
			//エラーの場合、先にエンジンのタイムアウトを確認
			checkEngineTimeout(threadName);
			
			//作成したデータファイルは削除
			deleteTempFile( threadName , null);
			return null;
			
		}
		// Waits for the reply up to the table's configured execute timeout; any result other than
		// 0, meaning an error or a timeout, discards the outgoing file and returns null.
		int ret = waitThreadUntilInterrupt(Mgr.getTimeoutThreadExecute());
		if( ret != 0 ){
			//自分のタイムアウトチェック
			checkEngineTimeout(threadName);
			//作成したデータファイルは削除
			deleteTempFile( threadName , null);
			return null;
		}
		// Reads the reply written under this thread's own name, and with a non-null retryId keeps
		// it as kcrres<retryId>.obj for getRetryObject.
		return readThreadCommunicationData(retryId);
	}
	
	
	/**
	 * スレッド間のデータ受渡し中の時間切れ判定
	 * @param		threadName		データの書き込み先スレッド名
	 * @return		true:タイムアウト、(false:未時間切れ、false:該当情報なし)
	 */
	public boolean isWriteSendWaitReadTimeout(String threadName){
		
		//ThreadNameからThreadTableを参照してReadのタイムアウト判定を行う
		int idx = Mgr.searchThreadTableFromName(threadName);
		// An unknown name gives false, the same result as no timeout.
		if(idx < 0){
			return false;
		}
		return Mgr.getThreadTableTimeoutFlg(idx);
	}

	/**
	 * スレッドを指定した時間だけ待機させ、スレッド同士の受渡しを実行する
	 * @param  minutes				待機時間
	 * @return 						ThreadCommunicationData(null:異常)
	 */
	public ThreadCommunicationData waitReadThread(int minutes){
		
		// Receiving side of the round trip: it sleeps until the peer writes and interrupts, then
		// reads and deletes the file named after this thread, and returns null on timeout, error
		// or a failed read.
		int ret = waitThreadUntilInterrupt(minutes);
		
		//自分のタイムアウトチェック
		if(ret != 0){
			return null;
		}

		return readThreadCommunicationData(null);
	}

	/**
	 * スレッド間のデータ受渡し中の時間切れ判定
	 * @return		true:タイムアウト、(false:未時間切れ、false:該当情報なし)
	 */
	public boolean isWaitReadTimeout(){
		
		//ThreadNameからThreadTableを参照してReadのタイムアウト判定を行う
		
		//まず自分がどのスレッドなのか調べる
		Thread curThread = Thread.currentThread();
		if(curThread == null){
			return false;
		}
		//自分のEnigneスレッドからTreadTableのIndexを検索
		int idx = Mgr.searchThreadTableEngine(curThread);
		// The row is found by the engine thread object, so only a thread registered as an engine
		// by createAndStartThread finds its row.
		if(idx < 0){
			return false;
		}

		return Mgr.getThreadTableTimeoutFlg(idx);
	}

	/**
	 * 処理を行っているEngineのタイムアウトチェック
	 * @return		true:タイムアウト、(false:該当情報なし/未タイムアウト)
	 */
	private boolean checkEngineTimeout(String engineName){
		
		if(engineName == null){
			return false;
		}
		//引数のEngine名からTreadTableのIndexを検索
		int idx = Mgr.searchThreadTableFromEngineName(engineName);
		if(idx < 0){
			return false;
		}

		// A row counts as an inactivity timeout only when its timeout flag is set and its engine
		// slot is empty; only then are the err fields set and the row marked STATUS_DELETE.
		if(Mgr.getThreadTableTimeoutFlg(idx)){
			
			if(Mgr.getThreadTableEngine(idx) == null){
				
				errMethod	= "checkEngineTimeout";
				errMessage	= "タイムアウトエラー";
				errEtc      = "一定時間(" + Mgr.getTimeoutUserResponse() + "分間)操作が"
							+ "行われないため、セッションを切断しました。"
							+ "(一度ブラウザを閉じて再度実行してください)";
				//スレッドテーブルのステータスを変更
				Mgr.setThreadTableStatus(idx, ThreadTableManagement.STATUS_DELETE);
				return true;
			}
		}
		return false;
	}
}
