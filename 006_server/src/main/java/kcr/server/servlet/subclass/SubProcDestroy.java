/*
 * Shuts down servlet resources in two separate calls. closeDatabase closes the default and
 * authorization connections held in SystemGlobal, and only a successful close lowers the
 * connection count and clears that stored reference. stopThread interrupts both checker threads
 * and sends an interrupt request, by thread name, to each live thread-table engine. It then passes
 * the temp directory to TempFileDelete.
 */
package kcr.server.servlet.subclass;

import java.sql.Connection;

import kcr.server.checker.SessionTableChecker;
import kcr.server.checker.ThreadTableChecker;
import kcr.server.sysglobal.SystemGlobal;
import kcr.server.sysglobal.ThreadTableManagement;
import kcr.server.threadcom.ThreadCommunication;

/**
 * サーブレットのdestroyメソッドの後処理
 *
 */
public class SubProcDestroy {

	/**
	 * サーブレットのDB切断処理を行う。
	 */
	public void closeDatabase(SystemGlobal sysg) {

		/** データベースの切断 **/
		if (closeDB(sysg.getDefaultDBConnection()))  {
			sysg.decrementDBConnectionNum();
			sysg.setDefaultDBConnection(null);
		}
		if (closeDB(sysg.getAuthorizationDBConnection()))  {
			sysg.decrementDBConnectionNum();
			sysg.setAuthorizationDBConnection(null);
		}
	}
	/**
	 * Returns true only when a non-null connection closes without an exception. A null or failing
	 * connection leaves the count and the stored reference unchanged.
	 */
	private boolean closeDB(Connection con) {
		
		if (null==con) {
			return false;
		}

		try {
			con.close();
			return true;
		} catch(Exception e) {
			return false;
		}
	}

	/**
	 * サーブレットのThread終了処理を行う。
	 */
	public void stopThread(SystemGlobal sysg, SessionTableChecker sessionTableChecker, ThreadTableChecker threadTableThrChecker) {
		
		/** Checker系の終了 **/
		if (null!=sessionTableChecker) {
			sessionTableChecker.interrupt();
		}
		if (null!=threadTableThrChecker) {
			threadTableThrChecker.interrupt();
		}

		/** ThreadTable系の終了 **/
		ThreadCommunication threadCommunication = new ThreadCommunication(sysg);
		ThreadTableManagement threadTableManagement = sysg.getThreadTableManagement();
		int maxThreadNum = threadTableManagement.getThreadNum();
		Thread engineThread = null;
		for (int ii=0; ii<maxThreadNum; ii++) {                                 // 稼働中のThreadTableのスレッドすべてに割り込みを送る
			engineThread = threadTableManagement.getThreadTableEngine(ii);
			// Null or finished engines are skipped; live ones are reached through
			// ThreadCommunication by name rather than interrupted directly.
			if (null==engineThread || !engineThread.isAlive()) {
				continue;
			}
			threadCommunication.sendThreadToInterrupt(engineThread.getName());
		}

		/** 一時ファイルを削除する **/
		TempFileDelete tempfiledelete = new TempFileDelete();
		tempfiledelete.deleteTempFile(sysg.getTempDir());
	}
}
