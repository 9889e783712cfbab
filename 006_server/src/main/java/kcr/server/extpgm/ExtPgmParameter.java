/*
 * Carries the call arguments for an external program run: a screen-transition kind number, a name
 * and a class name set through setters, plus an ordered list of string parameters appended with
 * addParameter. The int constants are the codes a runExtPgm implementation can return, with -1 for
 * an error.
 */
package kcr.server.extpgm;

import java.util.Vector;

/***************************************************************/
/**
*　 外部プログラム実行パラメタ
*  <p>
*  外部プログラム実行のための引数を定義します
*  </p>
*/
/***************************************************************/

public class ExtPgmParameter {

/**
*◆ RETURN_NEXT_CONTINUE <BR> RETURN_CANCEL_REDIRECT
*  <p>
*  外部プログラムからの戻り値設定<BR>
*  0=次画面へ進む、0=前画面へ戻る
*  </p>
*/
public static final int RETURN_NEXT_CONTINUE=0;
/**
 * Has the same value 0 as RETURN_NEXT_CONTINUE, so the value alone does not say which of the two
 * meanings applies.
 */
public static final int RETURN_CANCEL_REDIRECT=0;

/**
*◆ RETURN_NEXT_STOP <BR> RETURN_EXECUTE_REDIRECT
*  <p>
*  外部プログラムからの戻り値設定<BR>
*  10=次画面に進まない、10=前画面も現画面のまま
*  </p>
*/
public static final int RETURN_NEXT_STOP=10;
public static final int RETURN_EXECUTE_REDIRECT=10;

/**
*◆ RETURN_ERROR
*  <p>
*  外部プログラムからの戻り値設定<BR>
*  -1=外部プログラム処理エラー
*  </p>
*/
public static final int RETURN_ERROR=-1;

/**
*◆ 画面遷移情報種類番号
*/
private int kindNo=-1;

/**
*◆ 画面遷移情報名称
*/
private String name=null;

/**
*◆ 画面遷移情報パッケージ名＋クラス名
*/
private String clsname=null;

/**
*◆ パラメタ
*/
private Vector param=null;

/**
*   コンストラクタ
*/
public ExtPgmParameter(){
  param=new Vector();
  param.removeAllElements();
}

/**
*   画面遷移情報種類番号取得
*/
public int getVariableKindNo(){return kindNo;}

/**
*   画面遷移情報名称取得
*/
public String getVariableName(){return name;}

/**
*   画面遷移情報パッケージ名＋クラス名取得
*/
public String getClassName(){return clsname;}

/**
*   パラメタ数取得
*/
public int getParameterNum(){return param.size();}

/**
*   パラメタ配列取得(null要素は空文字に置換)
*/
public String[] getParameter(){
  String[] retval=null;
  int parnum=param.size();
  // An empty list yields null rather than a zero-length array, so callers must check for null.
  if(parnum==0)return null;
  retval=new String[parnum];
  for(int i=0;i<parnum;i++){
    retval[i]=(String)param.get(i);
    // A null added through addParameter comes back as "" here, unlike getParameter(int), which
    // returns that null as it is.
    if(retval[i]==null)retval[i]="";
  }
  return retval;
}

/**
*   パラメタ情報取得
*
*   @param  index : 項目インデックス（０～）
*/
public String getParameter(int index){
  int parnum=param.size();
  if(parnum==0)return null;
  // Out-of-range indexes give null, the same as an empty list; e.g. with 2 parameters, index 2 or
  // -1 returns null.
  if(index<0||index>=parnum)return null;
  return (String)param.get(index);
}

/**
*   画面遷移情報種類番号条件設定
*/
public void setVariableKindNo(int index){kindNo=index;}

/**
*   画面遷移情報名称条件設定
*/
public void setVariableName(String name){this.name=name;}

/**
*   画面遷移情報パッケージ名＋クラス名条件設定
*/
public void setClassName(String cls){clsname=cls;}

/**
*   パラメタ設定
*/
public void addParameter(String set){param.addElement(set);}

}
