/*
 * Runs as a background thread that periodically sweeps the engine thread table in SystemGlobal,
 * returning slots of failed, timed-out, vanished or dead threads to the unused state once their
 * purge delay has passed. When reporting is switched on, it also appends a list of live threads to
 * a thread report file. Each cycle sleeps, calls checkTable, then reportTable. openFile, writeFile
 * and closeFile share the fw and bw fields and must run in that order within one report.
 */
package kcr.server.checker;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.Date;

import kcr.server.based.hanyou.Logout;
import kcr.server.based.hanyou.StringLib;
import kcr.server.sysglobal.SystemGlobal;
import kcr.server.sysglobal.ThreadTableManagement;

public class ThreadTableChecker extends Thread{

  private SystemGlobal sysglo;
  private FileWriter fw;
  private BufferedWriter bw;

  public ThreadTableChecker(SystemGlobal w_sysglo){
    sysglo = w_sysglo;
    fw = null;
    bw = null;
  }

  public void run() {
    //　パラメータ　定期実行間隔(ｍｓｅｃ単位)
    long sleeptime =sysglo.getThreadCheckerTime()*60*1000;

    for(;;){
      // 実行待ち時間
      try {
        Thread.currentThread().sleep(sleeptime);
      }catch(InterruptedException e){
        // Interrupting the thread is the only exit from the loop.
        return;
      }
    
      checkTable();

      // 状況レポートを作成する
      if(sysglo.isThreadCheckerReport()) reportTable();
      
    }
  }

  private void checkTable(){

    ThreadTableManagement ttm = sysglo.getThreadTableManagement();

    int status;
    boolean timeoutFlg;
    Date accessTime;

    int ti=ttm.getThreadNum();
    Date wdate = new Date();
    long now = wdate.getTime();

    // An exception ends this cycle's sweep without any message.
    try{

    for(int i=0;i<ti;i++){

      Thread t = ttm.getThreadTableEngine(i);

      boolean flg=false;

      status = ttm.getThreadTableStatus(i);
      accessTime = ttm.getThreadTableAccessTime(i);
      timeoutFlg = ttm.getThreadTableTimeoutFlg(i);

      // Any one branch qualifies a slot for release; apart from the engine error branch, slots
      // already in STATUS_DELETE are left alone.
      if(status==ThreadTableManagement.STATUS_ENGINE_ERROR){
        // ステータスが1の場合は必ず処理する
        flg=true;
      }else if(timeoutFlg && (status!=ThreadTableManagement.STATUS_DELETE)){
        // タイムアウトのあと未使用領域にする
        flg=true;
      }else if( status!=ThreadTableManagement.STATUS_DELETE ){
        // A null or no-longer-alive engine means no running thread is behind the slot.
        if( t==null ){
          // スレッドがオブジェクトから消えているようなので管理上も処理する。
          flg=true;
        }else if( t.isAlive()==false ){
          // スレッドがライブ状態でない場合も管理上解放準備をする。
          flg=true;
        } 
      }

      // 条件が成立すれば管理テーブルの状態変更を行う
      if( flg==true ){
        boolean purgeflg=false;

        // Qualifying is not enough: the slot is released only after the purge delay, or at once
        // when no access time is recorded.
        if(accessTime==null){
          // 時間情報が無ければ無条件に解放する
          purgeflg=true;
        }else{
          // Minutes are truncated: with purge time 10, an access 9 min 30 s ago gives
          // 570,000/60,000 = 9, so the slot waits for a later cycle.
          if( ((now - accessTime.getTime())/60000L) >= sysglo.getThreadCheckerPurgeTime() ){
           // スレッド解放判定時間が過ぎたため解放する
           purgeflg=true;
          }
        }

        if( purgeflg==true ){
          // 未使用状態へ変更
          ttm.setThreadTableStatus(i,ThreadTableManagement.STATUS_DELETE);
        }
      }
    }

    }catch(Exception e){
    }
  }

  private void reportTable(){

    ThreadTableManagement ttm = sysglo.getThreadTableManagement();

    Date wdate = new Date();
    String currdatetime = StringLib.getStrDateTimeYY(wdate);

    openFile();

    // 空行
    writeFile("");

    // 日時
    writeFile("---------- スレッド管理テーブル状況("+currdatetime+") ----------");

    try{

      // スレッド状態レポート
      int ii=0;
      // jj is the table's slot count, which the report prints as the highest number of concurrent
      // threads so far.
      int jj=ttm.getThreadNum();
      for(int i=0;i<jj;i++){
        Thread t = ttm.getThreadTableEngine(i);
        // Only slots with a live engine thread are listed and counted in ii.
        if(t==null || t.isAlive() == false){
          // 稼働中でないものはパス
        }else{
          // 稼動スレッドを出力
          ii++;
          String threadName = ttm.getThreadTableNameEngine(i);
          boolean timeoutFlg = ttm.getThreadTableTimeoutFlg(i);
          int status = ttm.getThreadTableStatus(i);
          String StatusStr = String.valueOf(status);
          Date createTime = ttm.getThreadTableCreateTime(i);
          String isAlive="false";
          if( t!=null ) isAlive=String.valueOf(t.isAlive());
          writeFile("No="+ii
                     +" ステータス="+StringLib.setLeftFill(StatusStr, "0", 4)
                     +" 生成日時="+StringLib.getStrDateTimeYY(createTime)
                     +" Engine部スレッド名称="+threadName
                     +" タイムアウト="+timeoutFlg
                     +" スレッド生存="+isAlive
                     );
        }
      }

      writeFile("現在の動作スレッド数="+ii);

      writeFile("今までの同時動作スレッド最大数="+jj);

      writeFile("-----------------------------------------------------------------");

      closeFile();

    }catch(Exception e){
    }
  }

  private void openFile(){

    String reportFile = Logout.getReportFilePath("Thread");

    try{
      // Append mode keeps earlier reports in the file.
      fw = new FileWriter(reportFile, true);
      bw = new BufferedWriter(fw);
    }catch(Exception e){
    }
  }

  private void writeFile(String msg){
    try{
      if(bw!=null){
        bw.write(msg);
        // Lines also go to the debug log, but only while the report file is open.
        bw.newLine();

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
    // The fields are cleared even when closing throws, so the next report starts again from
    // openFile.
    bw =null;
    fw = null;
  }

}

/* end of file */
