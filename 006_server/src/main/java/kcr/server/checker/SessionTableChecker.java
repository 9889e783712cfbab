/*
 * Runs as a background thread that periodically sweeps the session table held by SystemGlobal,
 * marking idle sessions as timed out and later releasing them, and optionally appends a status
 * report to a session report file. Each cycle sleeps first, then calls checkTable, then
 * reportTable when reporting is switched on. The report helpers share the fw and bw fields:
 * openFile sets them, writeFile uses them and closeFile closes and clears them, so within one
 * report they must run in that order.
 */
package kcr.server.checker;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.Date;
import java.util.Vector;

import kcr.server.based.hanyou.Logout;
import kcr.server.based.hanyou.StringLib;
import kcr.server.sysglobal.SessionTable;
import kcr.server.sysglobal.SessionTableManagement;
import kcr.server.sysglobal.SystemGlobal;

public class SessionTableChecker extends Thread{

  /**
   * Source of the check interval, purge time, report switch, DB connection counters and the
   * session table, all read again on each cycle except the interval.
   */
  private SystemGlobal sysglo;
  /**
   * Report writers are open only between openFile and closeFile; while they are null, writeFile
   * does nothing.
   */
  private FileWriter fw;
  private BufferedWriter bw;

  public SessionTableChecker(SystemGlobal w_sysglo){
    sysglo = w_sysglo;
    fw = null;
    bw = null;
  }

  public void run() {
    
    //　パラメータ　定期実行間隔(ｍｓｅｃ単位)
    long sleeptime =sysglo.getSessionCheckerTime()*60*1000;

    for(;;){
      // 実行待ち時間
      try {
        // Sleeping before the first check means no sweep runs right after the thread starts.
        Thread.currentThread().sleep(sleeptime);
      }catch(InterruptedException e){
        // An interrupt is the only way out of the loop, and it ends the thread without a final
        // sweep or report.
        return;
      }
    
      checkTable();

      // 状況レポートを作成する
      if(sysglo.isSessionCheckerReport()) reportTable();
      
    }
  }

  private void checkTable(){

    SessionTableManagement stm = sysglo.getSessionTableManagement();

    long timeout = stm.getTimeoutSession();
    Vector v = stm.getSessionTable();
    // The size is taken once, so entries appended during the sweep are left for the next cycle.
    int iSize = v.size();
    SessionTable st;
    Date wdate = new Date();
    long now = wdate.getTime();

    // Any exception silently abandons the rest of the sweep; the remaining entries wait for the
    // next cycle.
    try{ 

    // セッション情報を走査する
    for(int ii=0;ii<iSize;ii++){
      st = (SessionTable)v.get(ii);
      long sessionId = st.sessionId;
      int status = st.status;
      Date accessTime = st.accessTime;
      Date timeoutTime = st.timeoutTime;
      boolean isTimeout = st.isTimeout;

      // セッションの状況をチェックする
      if( status==SessionTableManagement.STATUS_NORMAL && !isTimeout && accessTime!=null ){
        // 有効なセッションに対してタイムアウトを検出する
        if( ((now - accessTime.getTime())/60000L) >= timeout){
          // タイムアウトにする
          st.isTimeout=true;
          // Reached when the idle minutes, truncated by the division, hit the timeout: with
          // timeout 30, an access 29 min 59 s ago gives 1,799,000/60,000 = 29 and stays active.
          // timeoutTime starts the purge clock used by the second branch.
          st.timeoutTime=new Date();
          // マスタのログイン項目・グループ項目にnullを設定
          st.masterLoginField=null;
          st.masterGroupField=null;
          // A purge time of zero or less frees the session in this same pass; otherwise, because
          // of the else-if, a newly timed-out session is only released on a later cycle.
          if(sysglo.getSessionCheckerPurgeTime()<=0){
            // セッション解放判定時間が0以下だったらセッション情報を解放する
            st.varName=null;
            st.varValu=null;
            // 未使用領域へ変更
            st.status=SessionTableManagement.STATUS_DELETE;
          }
        }
      }else

      if( status==SessionTableManagement.STATUS_NORMAL && isTimeout && timeoutTime!=null ){
        // タイムアウトセッションの残存をチェックする
        if( ((now - timeoutTime.getTime())/60000L) >= sysglo.getSessionCheckerPurgeTime() ){
          // セッション解放判定時間が過ぎたためセッション変数を解放する
          st.varName=null;
          // The purge delay counts from timeoutTime, not from the last access: with purge time 60,
          // a session that timed out 61 minutes ago is released here.
          st.varValu=null;
          // 未使用領域へ変更
          st.status=SessionTableManagement.STATUS_DELETE;
        }
      }

    }

    }catch(Exception e){
    }
  }

  private void reportTable(){

    SessionTableManagement stm = sysglo.getSessionTableManagement();

    Vector v = stm.getSessionTable();
    SessionTable st;

    Date wdate = new Date();
    String currdatetime = StringLib.getStrDateTimeYY(wdate);

    // If opening fails, bw stays null and every writeFile below quietly writes nothing.
    openFile();

    // 空行
    writeFile("");

    // 日時
    writeFile("---------------- 状況レポート("+currdatetime+") ----------------");

    // ＤＢコネクション数
    writeFile("現在のＤＢコネクションオープン数="+sysglo.getDBConnectionNum());
    // ＤＢコネクション同時オープン最大数ログ
    writeFile("今までのＤＢコネクション同時オープン最大数="+sysglo.getDBConnectionNumMaxLog());

    // メモリ情報
    long free = Runtime.getRuntime().freeMemory();
    long total = Runtime.getRuntime().totalMemory();
    // These figures cover the whole VM; used is derived as total minus free.
    long used = total - free;
    // Dividing by 1,000,000 gives decimal megabytes, so 52,428,800 bytes shows as about 52.43.
    double dfree = (double)free /1000000;
    double dtotal = (double)total /1000000;
    

    writeFile("現在のＶＭ使用メモリ="+used+"("+StringLib.formatDecimal((double)used/1000000,2)+"MByte)");
    writeFile("現在のＶＭ空きメモリ="+free+"("+StringLib.formatDecimal(dfree,2)+"MByte)");
    writeFile("現在のＶＭ　総メモリ="+total+"("+StringLib.formatDecimal(dtotal,2)+"MByte)");

    writeFile("------------------ セッション管理テーブル状況 -------------------");

    // セッション状態レポート
    int si=0;
    int vti=0;
    int psi=0;

    try{

      // セッション情報
      si=v.size();

      // セッション情報を走査する
      for(int ii=0;ii<si;ii++){
        st = (SessionTable)v.get(ii);

        int status = st.status;

        // 未使用領域はスキップ
        if(status != SessionTableManagement.STATUS_DELETE){

          // psi numbers the listed entries and ends as the count of non-deleted slots, while si
          // counts every slot, deleted ones included.
          psi++;  // 未使用領域を除いたカウント

          boolean isTimeout=st.isTimeout;
          String wstatus = String.valueOf(status);
          Date createTime = st.createTime;
          Date accessTime = st.accessTime;
          Date timeoutTime = st.timeoutTime;
          long sessionId = st.sessionId;
          int vtopen = st.vtopen;

          String loginId = st.loginId;

          Vector varv = st.varName;
          int varvNum=0;
          // A null variable list counts as zero variables in both the line and the total.
          if(varv!=null) varvNum=varv.size();
          vti=vti+varvNum;

          // セッション情報
          writeFile("No="+psi
                   +" ステータス="+StringLib.setLeftFill(wstatus,"0",4)
                   +" セッション開始日時="+StringLib.getStrDateTimeYY(createTime)
                   +" 最終アクセス日時="+StringLib.getStrDateTimeYY(accessTime)
                   +" セッションID="+sessionId
                   +" ログインID="+loginId
                   +" タイムアウト="+isTimeout
                   +" タイムアウト日時="+StringLib.getStrDateTimeYY(timeoutTime)
                   +" 仮想端末オープン数="+vtopen
                   +" セッション変数保持数="+varvNum
          );
        }
      }

      writeFile("現在のセッション数="+psi);

      // si is the full slot count including deleted slots, which this line reports as the highest
      // concurrent session count.
      writeFile("今までの同時セッション最大数="+si);

      writeFile("セッション変数保持数 総計="+vti);


      writeFile("-----------------------------------------------------------------");

      // Closing flushes the buffered lines to the report file and clears the fields for the next
      // report.
      closeFile();

    }catch(Exception e){
    }
  }

  private void openFile(){

    String reportFile = Logout.getReportFilePath("Session");

    try{
      // The true flag opens in append mode, so each report is added after the earlier ones.
      fw = new FileWriter(reportFile, true);
      bw = new BufferedWriter(fw);
    }catch(Exception e){
    }
  }

  private void writeFile(String msg){
    try{
      if(bw!=null){
        bw.write(msg);
        bw.newLine();

        // Each line is also echoed to the debug log, but only when the report file opened.
        Logout.printlnDebug(msg);

      }
    }catch(Exception e){
    }
  }

  private void closeFile(){
    try{
      if(bw!=null) bw.close();
      if(fw!=null) fw.close();
    }catch(Exception e){
    }
    // The fields are cleared even if closing throws, so writeFile cannot reuse a closed writer.
    bw =null;
    fw = null;
  }

}

/* end of file */
