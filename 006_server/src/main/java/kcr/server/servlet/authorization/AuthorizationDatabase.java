/*
 * Checks login credentials against the KcrLoginMaster table and reads a login's master row plus
 * its KcrGroupMaster row. Every query goes through the private executeQuery pair. The SystemGlobal
 * overload opens a fresh connection from the configuration file, counts it in the global
 * connection tally, runs the query and closes it. The Connection overload prepares one statement
 * with at most one bound string and returns the rows as String arrays. Errors are reported through
 * return codes and the public error fields.
 */
package kcr.server.servlet.authorization;

import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import kcr.server.based.hanyou.CharsetLib;
import kcr.server.based.hanyou.StringLib;
import kcr.server.servlet.subclass.SubProcInit;
import kcr.server.sysglobal.SystemGlobal;

/***************************************************************/
/**
*　 DBMS認証処理クラス
*  <p>
*  認証情報をデータベースのログインマスタ(KcrLoginMaster)と照合する認証処理を実行します。<BR>
*  ログインマスタとグループマスタ(KcrGroupMaster)の情報取得も行います。<BR>
*  </p>
*/
/***************************************************************/

public class AuthorizationDatabase {

/**
*◆ エラークラス名
*/
public String errClass="AuthorizationDatabase";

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
*   コンストラクタ
*/
public AuthorizationDatabase(){
}

/**
*◆ checkPassword()
*  <p>
*  データベース・パスワードテーブルと認証登録情報を照合します。
*  </p>
*  @param  glb    : グローバルオブジェクト
*  @param  loid  : ログインＩＤ
*  @param  pswd  : パスワード
*  @return        -1=DBエラー、 0=認証OK、 1=ログインＩＤ無し、 2=パスワード不一致
*/
public int checkPassword(SystemGlobal glb,String loid,String pswd){
  Vector result=null;
  String[] tmparr=null;
  String value=null;
  String sql="SELECT Password FROM KcrLoginMaster WHERE LoginId=?";
  // String.valueOf turns a null login ID into the text "null", so the query is bound with that
  // text instead of failing.
  result=executeQuery(glb,sql,String.valueOf(loid),1);
  if(result==null)return -1;
  if(result.size()<=0)return 1;
  tmparr=(String[])result.get(0);
  value=null;
  if(tmparr!=null&&tmparr.length>=1)value=tmparr[0];
  if(value==null)value="";
  // An empty or null password matches only an empty stored value; e.g. pswd "" against stored ""
  // returns 0, while pswd "" against a non-empty stored value falls through, encodes to "" and
  // returns 2.
  if((pswd==null||pswd.compareTo("")==0)&&value.compareTo("")==0)return 0;
  // The entered password is converted to the same Base64 digest form as the Password column before
  // the two are compared.
  pswd=encodePassword(pswd);
  if(pswd==null)return -1;
  if(pswd.compareTo(value)==0)return 0;
  return 2;
}

/**
*◆ selectMasterValueAll()
*  <p>
*  ログインマスタの全項目フィールド値群とそのグループマスタ情報を返却します。
*  </p>
*  @param  glb     : グローバルオブジェクト
*  @param  loid   : ログインＩＤ(変更不可)
*  @param  master : ログインマスタ情報
*  @param  group  : グループマスタ情報
*  @return         -1=DB処理エラー
*                   0=マスタ情報あり、1=無し
*/
public int selectMasterValueAll(SystemGlobal glb,String loid,Vector master,Vector group){
  Vector result=null;
  String[] tmparr=null;
  String grpid="";
  String sql="SELECT LoginId, CreateDate, UpdateDate, Descriptor, GroupId, TopMenuNo, Remark, PropertyInt1, PropertyInt2, PropertyInt3, PropertyInt4, PropertyInt5, PropertySChar1, PropertySChar2, PropertySChar3, PropertySChar4, PropertySChar5, PropertyMChar1, PropertyMChar2, PropertyLChar1, PropertyLChar2, PropertyReal1, PropertyReal2 FROM KcrLoginMaster WHERE LoginId=?";
  // Both vectors are cleared first, so on a return of 1 both are empty; if the group query fails
  // (-1), master is already filled.
  master.removeAllElements();
  group.removeAllElements();
  result=executeQuery(glb,sql,String.valueOf(loid),1);
  if(result==null)return -1;
  if(result.size()<=0)return 1;
  tmparr=(String[])result.get(0);
  // Pairs each column value with its field name from the SQL select list; fldnum is the smaller of
  // the two counts, so neither array is indexed past its end.
  String[] sqlflds=StringLib.getSqlSelectFieldName(sql);
  int fldnum=tmparr.length;
  if(sqlflds.length<fldnum)fldnum=sqlflds.length;
  for(int i=0;i<fldnum;i++){
    if(tmparr[i]==null)tmparr[i]="";
    // Only the two date columns are reformatted with StringLib.changeDateJIS; other columns are
    // kept as returned, with null turned into "".
    if(sqlflds[i].trim().compareTo("CreateDate")==0)tmparr[i]=StringLib.changeDateJIS(tmparr[i]);
    if(sqlflds[i].trim().compareTo("UpdateDate")==0)tmparr[i]=StringLib.changeDateJIS(tmparr[i]);
    // grpid keeps the GroupId column value, which becomes the bound key of the group lookup below.
    if(sqlflds[i].trim().compareTo("GroupId")==0)grpid=tmparr[i];
    String[] value={sqlflds[i],tmparr[i]};
    master.add(value);
  }
  sql="SELECT GroupId, CreateDate, UpdateDate, Descriptor, TopMenuNo, Remark, PropertyInt1, PropertyInt2, PropertyInt3, PropertyInt4, PropertyInt5, PropertySChar1, PropertySChar2, PropertySChar3, PropertySChar4, PropertySChar5, PropertyMChar1, PropertyMChar2, PropertyLChar1, PropertyLChar2, PropertyReal1, PropertyReal2 FROM KcrGroupMaster WHERE GroupId=?";
  result=executeQuery(glb,sql,grpid,1);
  if(result==null)return -1;
  // A login whose group row is missing still returns 0 and leaves group empty, so 0 does not
  // guarantee group data.
  if(result.size()<=0)return 0;
  tmparr=(String[])result.get(0);
  sqlflds=StringLib.getSqlSelectFieldName(sql);
  fldnum=tmparr.length;
  if(sqlflds.length<fldnum)fldnum=sqlflds.length;
  for(int i=0;i<fldnum;i++){
    if(tmparr[i]==null)tmparr[i]="";
    if(sqlflds[i].trim().compareTo("CreateDate")==0)tmparr[i]=StringLib.changeDateJIS(tmparr[i]);
    if(sqlflds[i].trim().compareTo("UpdateDate")==0)tmparr[i]=StringLib.changeDateJIS(tmparr[i]);
    String[] value={sqlflds[i],tmparr[i]};
    group.add(value);
  }
  return 0;
}

/**
*◆ encodePassword()
*  <p>
*  パスワードをSHAダイジェストのBase64文字列に変換
*  </p>
*  @param pswd  :  パスワード
*  @return      変換パスワード(null＝エラー)
*/
private String encodePassword(String pswd){
  // Empty or null input encodes to "", which is what lets checkPassword match an empty stored
  // password.
  if(pswd==null||pswd.compareTo("")==0)return "";
  byte[] inbyte=null;
  try{
    // "SHA" is the JCA name for SHA-1; the digest of the password bytes in the platform default
    // charset is Base64-encoded into text.
    MessageDigest md=MessageDigest.getInstance("SHA");
    md.update(pswd.getBytes());
    inbyte=CharsetLib.encodeBase64(md.digest());
    if(inbyte==null)return "";
    pswd=new String(inbyte);
  }catch(Exception e){
    errMethod="encodePassword";
    errMessage=e.getMessage();
    errEtc="\u30d1\u30b9\u30ef\u30fc\u30c9\u306e\u6697\u53f7\u5316\u306b\u5931\u6557";
    return null;
  }
  return pswd;
}

/**
*◆ executeQuery()
*  <p>
*  SQL検索発行
*  </p>
*  @param glb    : グローバルオブジェクト
*  @param query  : SQL
*  @param arg    : SQLの「?」に設定する値(nullなら設定無し)
*  @param maxcnt : 取得最大行数(１未満なら無制限)
*/
private Vector executeQuery(SystemGlobal glb,String query,String arg,int maxcnt){
  SubProcInit init=new SubProcInit();
  Connection connect=init.openAuthorizationDatabase(glb.getInformationConfigFile());
  if(connect==null){
    errMethod="executeQuery";
    errMessage=init.errMessage;
    errEtc=init.errEtc;
    return null;
  }
  // The tally goes up once the connection is open and goes down only if close() returns without
  // throwing.
  glb.incrementDBConnectionNum();
  // Callers get null on any query error, with the error fields already set by the overload below.
  Vector retval=executeQuery(connect,query,arg,maxcnt);
  try{
    connect.close();
    glb.decrementDBConnectionNum();
  }catch(Exception e){
  }
  return retval;
}

/**
*◆ executeQuery()
*  <p>
*  SQL検索発行
*  </p>
*  @param connect : DB接続文脈オブジェクト
*  @param query   : SQL
*  @param arg     : SQLの「?」に設定する値(nullなら設定無し)
*  @param maxcnt   : 取得最大行数(１未満なら無制限)
*/
private Vector executeQuery(Connection connect,String query,String arg,int maxcnt){
  PreparedStatement stmnt=null;
  ResultSet rslt=null;
  int colcnt=0;
  boolean OpenStatement=false;
  boolean OpenResultSet=false;
  try{
    stmnt=connect.prepareStatement(query);
    OpenStatement=true;
    if(arg!=null)stmnt.setString(1,arg);
    rslt=stmnt.executeQuery();
    OpenResultSet=true;
    // The column count is read once and sizes every row array.
    colcnt=rslt.getMetaData().getColumnCount();
  }catch(Exception e){
    try{
      if(OpenResultSet==true)rslt.close();
      if(OpenStatement==true)stmnt.close();
    }catch(Exception e1){
    }
    errMethod="executeQuery";
    errMessage=e.getMessage();
    errEtc="SQL\u30b9\u30c6\u30fc\u30c8\u30e1\u30f3\u30c8("+query+")\u5b9f\u884c\u30a8\u30e9\u30fc";
    return null;
  }
  Vector list=null;
  String[] tmparr=null;
  int rtnes=0;
  list=new Vector();
  list.removeAllElements();
  try{
    while(rslt.next()){
      tmparr=new String[colcnt];
      for(int i=0;i<colcnt;i++){
        tmparr[i]=rslt.getString(i+1);
        // Null column values become "", so callers never see null elements.
        if(tmparr[i]==null)tmparr[i]="";
      }
      list.add(tmparr);
      // A maxcnt of 1 or more stops after that many rows, and below 1 reads all rows; both callers
      // pass 1, so only the first matching row is read.
      if(maxcnt>=1){
        rtnes++;
        if(rtnes>=maxcnt)break;
      }
    }
  }catch(Exception e){
    try{
      rslt.close();
      stmnt.close();
    }catch(Exception e1){
    }
    errMethod="executeQuery";
    errMessage=e.getMessage();
    errEtc="SQL\u30b9\u30c6\u30fc\u30c8\u30e1\u30f3\u30c8("+query+")\u5b9f\u884c\u30a8\u30e9\u30fc";
    return null;
  }
  try{
    rslt.close();
    stmnt.close();
  }catch(Exception e){
  }
  return list;
}

}
