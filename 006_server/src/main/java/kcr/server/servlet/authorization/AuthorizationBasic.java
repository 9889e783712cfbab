/*
 * Reads HTTP Basic credentials from the Authorization header into the login ID and password
 * fields. When they are absent or a retry is requested, it answers with a 401 and a
 * WWW-Authenticate challenge so the browser asks again. Failures set errMethod, errMessage and
 * errEtc and return -1. getLoginId and getPassword hold values only after doInput has returned 0.
 */
package kcr.server.servlet.authorization;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kcr.server.based.hanyou.CharsetLib;

/***************************************************************/
/**
*　 BASIC認証処理
*  <p>
*  HTTPのBASIC認証処理を実行するクラス。未認証時にブラウザに
*  パスワード入力画面が表示されます。
*  </p>
*/
/***************************************************************/

public class AuthorizationBasic {

/**
*◆ エラークラス名
*/
public String errClass="AuthorizationBasic";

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
public AuthorizationBasic(){
}

/**
*◆ doInput()
*  <p>
*  BASIC認証処理
*  </p>
*  @param  req   : Servlet要求オブジェクト
*  @param  res   : Servlet応答オブジェクト
*  @param  rtry  : false=1回目の認証表示、true=リトライ認証時
*  @param  rlm   : 認証画面で表示するrealmパラメタ
*  @return  -1 :認証情報取得エラー
*            0 :ログイン入力値有り、 1=ログイン認証画面表示・実行
*/
public int doInput(HttpServletRequest req,HttpServletResponse res,boolean rtry,String rlm){
  String cstr=req.getHeader("Authorization");
  // The scheme check is case-insensitive; with rtry true the header is ignored and a fresh
  // challenge is always sent.
  if(cstr!=null&&cstr.toUpperCase().startsWith("BASIC ")&&rtry==false){
    cstr=cstr.substring(6);
    if(cstr==null){
      setError("HTTP\u300cAuthorization\u300d\u30d8\u30c3\u30c0\u30fc\u306eBASIC\u4ee5\u964d\u306b\u5024\u304c\u7121\u3044");
      return -1;
    }
    // Decodes the Base64 payload and builds the string with the platform default charset.
    cstr=new String(CharsetLib.decodeBase64(cstr.getBytes()));
    // Splits at the first colon only, so "id01:pa:ss" gives login ID "id01" and password "pa:ss".
    int idx=cstr.indexOf(':');
    if(idx<0){
      setError("HTTP\u300cAuthorization\u300d\u30d8\u30c3\u30c0\u30fc\u306e\u5024\u3067\u30e6\u30fc\u30b6\u3001\u30d1\u30b9\u30ef\u30fc\u30c9\u533a\u5207\u6587\u5b57\u300c:\u300d\u304c\u898b\u3064\u304b\u3089\u306a\u3044");
      return -1;
    }
    loid=cstr.substring(0,idx);
    pswd=cstr.substring(idx+1);
    if(loid==null)loid="";
    if(pswd==null)pswd="";
    return 0;
  }
  try{
    // A null realm is sent as the literal text null inside the challenge.
    if(rlm==null)rlm="null";
    res.setHeader("WWW-Authenticate","BASIC realm=\""+rlm+"\"");
    res.sendError(HttpServletResponse.SC_UNAUTHORIZED);
    return 1;
  }catch(Exception e){
    errMethod="doInput";
    errMessage=e.getMessage();
    errEtc="BASIC\u8a8d\u8a3c\u8868\u793a\u306esendError()\u5931\u6557";
    return -1;
  }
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
*◆ setError()
*  <p>
*  エラー情報登録
*  </p>
*/
private void setError(String dtl){
  errMethod="doInput";
  errMessage="HTTP BASIC\u8a8d\u8a3c\u51e6\u7406\u30a8\u30e9\u30fc";
  errEtc=dtl;
  return;
}

}
