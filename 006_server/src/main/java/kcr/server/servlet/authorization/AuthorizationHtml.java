/*
 * Drives an HTML form login in three cases decided by doInput. A request whose query string has
 * autho=on is treated as a form submission, and its login ID and password fields are read. A
 * request without that flag and without a usable session cookie gets the login HTML file written
 * to the response. Otherwise the session ID from the cookie is kept. Results are read afterwards
 * through getLoginId, getPassword and getSessionId, and failures fill the public error fields.
 */
package kcr.server.servlet.authorization;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kcr.server.based.hanyou.OsEnviron;
import kcr.server.based.hanyou.StringLib;
import kcr.server.servlet.subclass.ErrorPrinter;

/***************************************************************/
/**
*　 HTML FORMログイン処理
*  <p>
*  利用者ＩＤとパスワードをHTMLのFORMにて入力させる画面を表示し、
*  その入力値を取得します。
*  </p>
*/
/***************************************************************/

public class AuthorizationHtml {

/**
*◆ エラークラス名
*/
public String errClass="AuthorizationHtml";

/**
*◆　エラーメソッド名
*/
public String errMethod=null;

/**
*◆ エラーメッセージ
*/
public String errMessage=null;

/**
*◆ エラー補足事項
*/
public String errEtc=null;

/**
*◆ 認証入力値送信を示すURLパラメタ名
*/
public static final String URLPARAMETER_AUTHO_NAME="autho";

/**
*◆ ログインＩＤフィールド名
*/
private static final String HTMLFORM_FIELD_LOGINID="fieldLoginid";

/**
*◆ パスワードフィールド名
*/
private static final String HTMLFORM_FIELD_PASSWORD="fieldPassword";

/**
*◆ 認証セッションＩＤ格納領域
*/
long csid=-1L;

/**
*◆ ログインＩＤ格納領域
*/
String loid=null;

/**
*◆ パスワード格納領域
*/
String pswd=null;

/**
*   コンストラクタ
*/
public AuthorizationHtml(){
  csid=-1L;
}

/**
*◆ doInput()
*  <p>
*  認証FORMのHTMLによるユーザ、パスワード入力処理
*  </p>
*  @param  req    : Servlet要求オブジェクト
*  @param  res    : Servlet応答オブジェクト
*  @param  file   : ＨＴＭＬファイルのパス文字列
*  @param  cnttyp : 作成MIMEコンテントタイプ文字列
*  @param  param  : 認証終了後のリダイレクト用パラメタ
*  @return        -1=認証情報取得エラー、0=ログイン入力値有り、 1=ログイン認証画面表示・実行、 2=Cookieセッション有り
*/
public int doInput(HttpServletRequest req,HttpServletResponse res,String file,String cnttyp,String param){
  // -2 means the form was submitted, any other negative value means no valid session cookie, and 0
  // or more is a session ID.
  long lval=getCookieValue(req);
  if(lval==-2){
    if(getHtmlFormValue(req,param)<0)return -1;
    return 0;
  }
  if(lval<0){
    if(cnttyp!=null)res.setContentType(cnttyp);
    // The current query string is passed on so it can be carried into the form's submit URL and
    // survive the login round trip.
    if(displayHtmlForm(res,file,req.getQueryString())<0)return -1;
    return 1;
  }
  csid=lval;
  return 2;
}

/**
*◆ getLoginId()
*  <p>
*  ログインＩＤ返却処理
*  </p>
*  @return ログインＩＤ
*/
public String getLoginId(){
  return loid;
}

/**
*◆ getPassword()
*  <p>
*  パスワード返却処理
*  </p>
*  @return パスワード
*/
public String getPassword(){return pswd;}

/**
*◆ getSessionId()
*  <p>
*  Cookie上のセッションＩＤ返却処理
*  </p>
*  @return セッションＩＤ
*/
public long getSessionId(){
  return csid;
}

/**
*◆ getCookieValue()
*  <p>
*  URLパラメタ「autho=on」の有無を判定し、無ければ認証クッキーの値を取得する処理
*  </p>
*  @param req : Servletリクエストオブジェクト
*  @return      -2=ログイン入力値有り、-1=Cookieセッション無し、0以上：セッションＩＤ
*/
private long getCookieValue(HttpServletRequest req){
  String param=req.getQueryString();
  String ckey=URLPARAMETER_AUTHO_NAME;
  int a;
  if(param!=null){
    // Takes the first parameter that begins exactly with "autho="; e.g. "menu=3&autho=on" yields
    // "on" and returns -2, while "autho=ON" or a missing flag falls through to the cookie. The
    // value is not URL-decoded.
    String[] prms=param.split("&");
    param=null;
    for(a=0;a<prms.length;a++){
      // "autho=" の直後から値を取り出す
      if(prms[a].startsWith(ckey+"=")){param=prms[a].substring(ckey.length()+1);break;}
    }
  }
  if(param!=null&&param.compareTo("on")==0)return -2;
  // Gives -1 when the cookie is missing, empty or not a number.
  return SessionUseCookie.getSessionId(req);
}

/**
*◆ getHtmlFormValue()
*  <p>
*  認証FORMのHTMLから送信されたユーザ、パスワードの取得処理
*  </p>
*  @param req    : Servletリクエストオブジェクト
*  @param param  : 認証終了後のリダイレクト用パラメタ
*  @return        -1=認証情報取得エラー、0=ログイン入力値有り
*/
private int getHtmlFormValue(HttpServletRequest req,String param){
  String lid=req.getParameter(HTMLFORM_FIELD_LOGINID);
  String pswd=req.getParameter(HTMLFORM_FIELD_PASSWORD);
  // Both form fields must be present in the request, though either may be an empty string.
  if(lid==null||pswd==null){
    errMethod="getHtmlFormValue";
    errMessage="\u8a8d\u8a3c\u5165\u529b\u7528\uff28\uff34\uff2d\uff2c\u30d5\u30a1\u30a4\u30eb\u306e\u5b9a\u7fa9\u30a8\u30e9\u30fc";
    errEtc="FORM\u30bf\u30b0\u5185\u306binput\u9805\u76ee\u540d\u300c"+HTMLFORM_FIELD_LOGINID+"\u300d\u53c8\u306f\u300c"+HTMLFORM_FIELD_PASSWORD+"\u300d\u304c\u898b\u3064\u304b\u3089\u306a\u3044";
    return -1;
  }
  loid=lid;
  this.pswd=pswd;
  return 0;
}

/**
*◆ displayHtmlForm()
*  <p>
*  認証FORMのHTMLファイルを送信する処理
*  </p>
*  @param res    : Servlet応答オブジェクト（これに表示させる）
*  @param file   : ＨＴＭＬファイルのパス文字列
*  @param query  : 認証終了後のリダイレクト用
*  @return        -1=エラー、0=正常終了
*/
private int displayHtmlForm(HttpServletResponse res,String file,String query){
  PrintWriter wtr=null;
  try{
    wtr=res.getWriter();
  }catch(Exception e){
    errMethod="displayHtmlForm";
    errMessage=e.getMessage();
    errEtc="\u8a8d\u8a3c\u5165\u529b\u7528\uff28\uff34\uff2d\uff2c\u30d5\u30a1\u30a4\u30eb\u9001\u4fe1\u7528PrintWriter\u53d6\u5f97\u30a8\u30e9\u30fc";
    return -1;
  }
  // The configured path is passed through OsEnviron.changePath before the file is opened.
  file=OsEnviron.changePath(file);
  FileReader fildr=null;
  BufferedReader bufrd=null;
  try{
    fildr=new FileReader(file);
    bufrd=new BufferedReader(fildr);
  }catch(Exception e){
    errMethod="displayHtmlForm";
    errMessage=e.getMessage();
    errEtc="\u8a8d\u8a3c\u5165\u529b\u7528\uff28\uff34\uff2d\uff2c\u30d5\u30a1\u30a4\u30eb("+file+")\u306e\u8aad\u8fbc\u30a8\u30e9\u30fc";
    return -1;
  }
  try{
    String rdread=null;
    String line=null;
    // The query is passed through ErrorPrinter.escapeHtml and prefixed with "&"; a null or blank
    // query gives "".
    if(query!=null&&query.trim().compareTo("")!=0)rdread="&"+ErrorPrinter.escapeHtml(query);
    else rdread="";
    while((line=bufrd.readLine())!=null){
      // Only lines that contain the marker "autho=on&param" are rewritten, with "&param" replaced
      // by the carried query; e.g. query "menu=3" turns the marker into "autho=on&menu=3", and
      // with no query it becomes "autho=on".
      if(line.indexOf("autho=on&param")>=0)line=StringLib.replaceString(line,"&param",rdread);
      // Every line, rewritten or not, is written to the response in file order.
      wtr.println(line);
    }
  }catch(Exception e){
    try{bufrd.close();}catch(Exception ex){}
    errMethod="displayHtmlForm";
    errMessage=e.getMessage();
    errEtc="\u8a8d\u8a3c\u5165\u529b\u7528\uff28\uff34\uff2d\uff2c\u30d5\u30a1\u30a4\u30eb("+file+")\u306e\u8aad\u8fbc\u30a8\u30e9\u30fc";
    return -1;
  }
  try{
    if(bufrd!=null)bufrd.close();
    if(fildr!=null)fildr.close();
  }catch(Exception e){
  }
  return 0;
}

}
