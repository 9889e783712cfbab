package kcr.server.servlet.authorization;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/***************************************************************/
/**
*◆ Ｓｅｓｓｉｏｎ情報取得クラス
*  <p>
*  Cookieを使ってセッションＩＤを取得/設定するためのクラスです。<BR>
*  既定のクッキー変数名は「kcrsidval」です。<BR>
*  </p>
*/
/***************************************************************/

public class SessionUseCookie {

/**
*◆ 認証セッションＩＤ格納領域変数名定数
*/
private static final String COOKIE_KEY_SESSIONID="kcrsidval";


/**
*   コンストラクタ
*/
public SessionUseCookie(){
}

/**
*◆　setSessionId()
*  <p>
*  セッションＩＤ設定メソッド(クッキー変数kcrsidvalにセッションＩＤ値を設定する)
*  </p>
*  @param  req    : Servletリクエストオブジェクト
*  @param  res    : Servletレスポンスオブジェクト
*  @param  sessid : 設定値
*/
public static void setSessionId(HttpServletRequest req,HttpServletResponse res,long sessid){
  setSessionId(req,res,sessid,null);
}

/**
*◆　setSessionId()
*  <p>
*  セッションＩＤ設定メソッド(指定クッキー変数にセッションＩＤ値を設定する)
*  </p>
*  @param  req     : Servletリクエストオブジェクト
*  @param  res     : Servletレスポンスオブジェクト
*  @param  sessid  : 設定値
*  @param  ckeynm  : クッキー変数名(nullならkcrsidval)
*/
public static void setSessionId(HttpServletRequest req,HttpServletResponse res,long sessid,String ckeynm){
  if(ckeynm==null)setAttribute(req,res,COOKIE_KEY_SESSIONID,String.valueOf(sessid));
  else setAttribute(req,res,ckeynm,String.valueOf(sessid));
}

/**
*◆　getSessionId()
*  <p>
*  セッションＩＤ取得メソッド(クッキー変数kcrsidvalからセッションＩＤ値を取得する)
*  </p>
*  @param  req    : Servletリクエストオブジェクト
*  @return        セッションＩＤ、-1=セッションが無し
*/
public static long getSessionId(HttpServletRequest req){
  return getSessionId(req,null);
}

/**
*◆　getSessionId()
*  <p>
*  セッションＩＤ取得メソッド(指定クッキー変数からセッションＩＤ値を取得する)
*  </p>
*  @param  req    : Servletリクエストオブジェクト
*  @param  ckeynm  : クッキー変数名(nullならkcrsidval)
*  @return        セッションＩＤ、-1=セッションが無し
*/
public static long getSessionId(HttpServletRequest req,String ckeynm){
  String str=null;
  if(ckeynm==null)str=getAttribute(req,COOKIE_KEY_SESSIONID);
  else str=getAttribute(req,ckeynm);
  if(str==null||str.compareTo("")==0)return -1;
  long lval=-1;
  try{
    lval=Long.parseLong(str);
  }catch(Exception e){
    return -1;
  }
  return lval;
}

/**
*◆　setAttribute()
*  <p>
*  クッキー変数設定メソッド
*  </p>
*  @param  req    : Servletリクエストオブジェクト
*  @param  res    : Servletレスポンスオブジェクト
*  @param  key    : クッキー変数名
*  @param  val    : クッキー変数値
*/
public static void setAttribute(HttpServletRequest req,HttpServletResponse res,String key,String val){
  if(req==null||res==null)return;
  Cookie ck=null;
  int i;
  Cookie[] cks=req.getCookies();
  if(cks!=null){
    for(i=0;i<cks.length;i++){
      if(cks[i]==null)continue;
      if(cks[i].getName().compareTo(key)==0){
        ck=cks[i];
        if(ck.getValue().compareTo(val)!=0){
          ck.setValue(val);
          ck.setPath("/");
          res.addCookie(ck);
        }
        break;
      }
    }
  }
  if(ck==null){
    ck=new Cookie(key,val);
    ck.setPath("/");
    res.addCookie(ck);
  }
  return;
}

/**
*◆　getAttribute()
*  <p>
*  クッキー変数取得メソッド
*  </p>
*  @param  req    : Servletリクエストオブジェクト
*  @param  key    : クッキー変数名
*  @return        null=クッキー変数が無し、null以外:値
*/
public static String getAttribute(HttpServletRequest req,String key){
  String rtne=null;
  Cookie[] cks=req.getCookies();
  if(cks==null)return rtne;
  int i;
  for(i=0;i<cks.length;i++){
    if(cks[i].getName().compareTo(key)==0){
      rtne=cks[i].getValue();
      if(rtne==null)rtne="";
      return rtne;
    }
  }
  return rtne;
}

}
