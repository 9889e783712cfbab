/*
 * Opens the document named by the first parameter, passes the remaining parameters as a query
 * string, and keeps the action returned by the form interface as its result. With no parameters it
 * does nothing and returns 0 with a null result. When the interface returns null, its error fields
 * are copied and -1 is returned.
 */
package kcr.applib.vtform;

import kcr.client.applet.APSEventAction;
import kcr.server.based.information.KcrInformation;
import kcr.server.based.inter.VtFormInterface;
import kcr.server.extpgm.ExtPgmParameter;
import kcr.server.extpgm.ExtPgmVtFormEvent;

/**
 * 文書を開くクラス
 *
 */
public class OpenDocument extends ExtPgmVtFormEvent {

  /**
   * エラークラス名
   */
  protected String errClass;

  /**
   * エラーメソッド名
   */
  protected String errMethod;

  /**
   * エラーメッセージ
   */
  protected String errMessage;

  /**
   * エラー追加情報
   */
  protected String errEtc;

  /**
   * 実処理結果のイベント情報
   */
  APSEventAction result = null;

  /**
   * 拡張プログラムを実行する
   * @param information アプレットサーブレット情報
   * @param parameter 拡張プログラム引数
   * @return int returncode
   *         (0:正常, -1:エラー)
   *         (エラー情報は、エラークラス,エラーメソッド,エラーメッセージ,エラー追加情報に設定)
   */
  @Override
  public int runExtPgm(KcrInformation information,
                       ExtPgmParameter parameter){

    // result変数の初期化
    result = null;

    /////////////// パラメータ取得 //////////////////////////
    String[] param = parameter.getParameter();
    if(param==null || param.length<1){ return 0; }

    // 先頭パラメータが文書、残りの空でないパラメータを"&"で連結したものがクエリ
    String url = param[0];
    String query = "";
    boolean isFirst = true;
    // Null or blank parameters are skipped and the rest are joined with "&". For example, the
    // parameters doc, a=1, "" and b=2 give the query a=1&b=2. If there is no usable extra
    // parameter, the query stays "".
    for(int i=1; i<param.length; i++){
      if(param[i]==null || param[i].trim().compareTo("")==0)
        continue;
      if(isFirst==true){
        query = param[i];
        isFirst = false;
      } else {
        query = query + "&" + param[i];
      }
    }

    /////////////////////////// 文書を開く処理 ////////////////////////
    VtFormInterface vfi = new VtFormInterface(information);
    // The returned action is stored before the null check, so after a failure getResultValue
    // returns null.
    result = vfi.openDocument(url, query);
    if(result==null){
      // エラー情報を設定し、処理を終わる
      errClass   = vfi.errClass;
      errMethod  = vfi.errMethod;
      errMessage = vfi.errMessage;
      errEtc     = vfi.errEtc;
      return -1;
    }

    // 正常
    return 0;
  }

  /**
   * 各関数の処理の結果を実処理結果のイベント情報に設定
   * @return APSEventAction 実処理結果のイベント情報
   */
  @Override
  public APSEventAction getResultValue(){
    return result;
  }

  /**
   * エラークラス名を返す
   * @return String エラークラス名
   */
  @Override
  public String getErrClass(){
    return errClass;
  }

  /**
   * エラーメソッド名を返す
   * @return String エラーメソッド名
   */
  @Override
  public String getErrMethod(){
    return errMethod;
  }

  /**
   * エラーメッセージを返す
   * @return String エラーメッセージ
   */
  @Override
  public String getErrMessage(){
    return errMessage;
  }

  /**
   * エラー追加情報を返す
   * @return String エラー追加情報
   */
  @Override
  public String getErrEtc(){
    return errEtc;
  }
}
