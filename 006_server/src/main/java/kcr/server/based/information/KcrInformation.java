/*
 * Carries the state of one request as processed on the servlet side. This covers session and
 * thread IDs, URL and charset, document directories, POST data, the thread communication object,
 * response header and enable flag, server-wide objects, and view data. Both constructors run
 * initialMember, which resets every field and creates fresh system-variable, database and
 * variable-cache holders. The SystemGlobal constructor then copies in the config file and access
 * counter. setThreadCommunicationData copies the session, URL and POST flag, and picks the POST
 * data and event-post objects from two object slots by their kind codes.
 */
package kcr.server.based.information;

import kcr.client.applet.APSEventAction;
import kcr.client.applet.APSEventPostData;
import kcr.client.applet.APSFormData;
import kcr.client.applet.APSListData;
import kcr.server.sysglobal.SystemGlobal;
import kcr.server.threadcom.ThreadCommunicationData;

//<Class>クライアントから送られてくるデータをServletで加工した情報を
//  保持することを主な目的としたクラス

public class KcrInformation {
  //ThreadId, SessionId
  private long    sessionId;
  private long    threadId;

  //URLPath, Parameter
  private String  urlAddress;
  private String  urlParameter;
  private String  urlParameterCharset;

  //ドキュメントディレクトリパス
  private String  docCurDirFull;
  private String  docCurDirHome;

  //HttpPost(POST受信データ)
  private InformationHttpPost  infoHttpPost;
  private boolean  isHttpPost;

  //Client<---->Servlet間のデータ通信データ
  private ThreadCommunicationData  thComData;

  //Http Response header
  private String[][]  httpResHeader;

  //サーバーの管理用の情報格納用のデータ
  private SystemGlobal  sysGlb;
  private InformationConfigFile infoConfigFile;
  private InformationSystemVariable infoSysVariable;
  private InformationDatabase infoDatabase;
  private VariableCacheTable varCacheTbl;

  //アクセスカウンター（アクセス数）
  private long  accsCounter;

  //HttpのResponseデータ送信(このデータの設定がtrueの場合配送が可能となる)
  private boolean  isHttpResEnable;
  private InformationHttpResponse infoHttpRes;

  //
  //  View関連の共通データ
  //
  public static final int  VTKIND_NON  = -1;
  public static final int  VTKIND_FORM = 1;
  public static final int  VTKIND_LIST = 2;
  public static final int  VTKIND_FORMANDLIST = 3;
  /**
   * Holds one of the VTKIND constants and starts as VTKIND_NON.
   */
  private int  vtKind;

  private InformationVtForm vtForm;
  private InformationVtList vtList;
  private APSFormData vtFormData;
  private APSListData[] vtListData;
  private APSEventPostData vtEventPost;
  private APSEventAction vtEventAction;


  //
  //  Constructer
  //
  public KcrInformation() {
    super();
    initialMember();
  }
  public KcrInformation(SystemGlobal sysGlb) {
    super();
    initialMember();
    setSystemGlobal(sysGlb);
  }
  private void initialMember() {
    //ThreadId, SessionId
    sessionId = -1;
    threadId  = -1;

    //データ取得の時の初期値("")
    urlAddress = "";
    urlParameter = "";
    urlParameterCharset = null;

    //docCurDirFull, docCurDirHome フルパス
    docCurDirFull = null;
    docCurDirHome = null;

    // infoHttpPost
    infoHttpPost = null;
    isHttpPost   = false;

    //Client<---->Servlet間のデータ通信データ
    thComData = null;

    //Http Response header
    httpResHeader = null;

    //Master Class(SystemGlobal)
    sysGlb = null;
    infoConfigFile = null;
    // Created per instance, so each request gets its own system variables, database information
    // and cache table.
    infoSysVariable = new InformationSystemVariable();
    infoDatabase = new InformationDatabase();
    varCacheTbl = new VariableCacheTable();

    //構造体のデータのアドレスの初期化
    vtKind = VTKIND_NON;
    vtForm = null;
    vtList = null;
    vtFormData = null;
    vtListData = null;
    vtEventPost = null;
    vtEventAction = null;

    //Http Responseデータの初期化
    this.isHttpResEnable = false;    
    infoHttpRes = null;    
  }

  //
  //  データの取得
  //
  public long   getSessionId() { return sessionId; }
  public long   getThreadId()  { return threadId; }
  public String getUrlAddress() { return urlAddress; }
  public String getUrlParameter() { return urlParameter; }
  public String getUrlParameterCharset() { return urlParameterCharset; }
  public String getDocumentCurDirFull() { return docCurDirFull; }
  public String getDocumentCurDirHome() { return docCurDirHome; }
  public boolean  isHttpPost() { return isHttpPost; }
  public InformationHttpPost getInformationHttpPost() { return infoHttpPost; }
  public ThreadCommunicationData getThreadCommunicationData() { return thComData; }
  public SystemGlobal getSystemGlobal() { return sysGlb; }
  public InformationConfigFile getInformationConfigFile() { return infoConfigFile; }
  public InformationSystemVariable getInformationSystemVariable() { return infoSysVariable; }
  public InformationDatabase getInformationDatabase() { return infoDatabase; }

  //View情報を表示用データ取得
  public int getVtKind() { return vtKind; }
  public InformationVtForm getInformationVtForm() { return vtForm; }
  public InformationVtList getInformationVtList() { return vtList; }
  public APSFormData getVtFormData() { return vtFormData; }
  public APSListData[] getVtListData() { return vtListData; }
  public APSEventPostData getVtEventPostData() { return vtEventPost; }
  public APSEventAction getVtEeventAction() { return vtEventAction; }

  //
  //  データの取得(アクセスカウンター等)
  //
  public long getAccessCounter() { return accsCounter; }
  public VariableCacheTable getVariableCacheTable() { return varCacheTbl; }
  public boolean isHttpResponseEnable() { return isHttpResEnable; }
  public InformationHttpResponse getInformationHttpResponse() { return infoHttpRes; }
  public String[][] getHttpResponseHeader() { return httpResHeader; }

  //
  //  データの書き込み
  //
  //  ThreadId
  public void setThreadId(long threadId) {
    this.threadId = threadId;
  }

  //
  //  ThreadCommunicationDataから情報の設定
  //   Data1, Data2 の種類を見ながら保持させる
  //   (11: InformationHttpPost, 71: APSEventPostData)
  public void setThreadCommunicationData(ThreadCommunicationData comData) {
    // The reference is stored before the null check. Passing null clears it but leaves the
    // session, URL and POST fields from any earlier call as they were.
    this.thComData = comData;
    if (thComData != null) {
      this.sessionId = this.thComData.getSessionId();
      this.urlAddress = this.thComData.getUrlAddress();
      this.urlParameter = this.thComData.getUrlParameter();
      this.urlParameterCharset = this.thComData.getUrlParameterCharset();
      this.isHttpPost = this.thComData.isHttpPost();
      // The two slots are checked independently. If both hold the same kind, slot 2 wins because
      // it is assigned last. If neither matches, infoHttpPost and vtEventPost keep their previous
      // values.
      short  kind1 = this.thComData.getObjectData1Kind();
      short  kind2 = this.thComData.getObjectData2Kind();
      if (kind1 == ThreadCommunicationData.OBJECT_KIND_INFORMATIONHTTPPOST)
        infoHttpPost = (InformationHttpPost)this.thComData.getObjectData1();
      if (kind2 == ThreadCommunicationData.OBJECT_KIND_INFORMATIONHTTPPOST)
        infoHttpPost = (InformationHttpPost)this.thComData.getObjectData2();
      if (kind1 == ThreadCommunicationData.OBJECT_KIND_APS_EVENTPOSTDATA)
        vtEventPost = (APSEventPostData)this.thComData.getObjectData1();
      if (kind2 == ThreadCommunicationData.OBJECT_KIND_APS_EVENTPOSTDATA)
        vtEventPost = (APSEventPostData)this.thComData.getObjectData2();
    }
  }

  //  SystemGlobal設定そしてInformationConfigFileにも設定
  public void setSystemGlobal(SystemGlobal sysGlb) {
    // Needs a non-null SystemGlobal, because the next line reads from it. The no-argument
    // constructor skips this call, so infoConfigFile stays null and accsCounter stays 0 there.
    this.sysGlb = sysGlb;
    this.infoConfigFile = this.sysGlb.getInformationConfigFile();
    this.accsCounter    = this.sysGlb.getAccessCounter();
  }

  //
  //  Viewのデータの設定
  //
  public void setVtKind(int kind) { vtKind = kind; }
  public void setInformationVtForm(InformationVtForm form) { vtForm = form; }
  public void setInformationVtList(InformationVtList list) { vtList = list; }
  public void setVtFormData(APSFormData data) { vtFormData = data; }
  public void setVtListData(APSListData[] data) { vtListData = data; }
  public void setVtEventAction(APSEventAction tag) { vtEventAction = tag; }

  //
  //  HttpResponseの設定
  //
  public void setHttpResponseEnable(boolean flg) { isHttpResEnable = flg; }
  public void setInformationHttpResponse(InformationHttpResponse httpRes) { infoHttpRes = httpRes; }

  //  ドキュメントディレクトリパスの設定
  public void setDocumentCurDirFull(String dirName) { docCurDirFull = dirName; }
  public void setDocumentCurDirHome(String dirName) { docCurDirHome = dirName; }

  //  Http Response header
  public void setHttpResponseHeader(String[][] header) { httpResHeader = header; }
}
