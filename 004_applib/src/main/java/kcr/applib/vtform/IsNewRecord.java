package kcr.applib.vtform;

import kcr.server.based.information.InformationVtForm;
import kcr.server.based.information.KcrInformation;
import kcr.server.extpgm.ExtPgmFunction;
import kcr.server.extpgm.ExtPgmParameter;

/**
 * 「この画面が新規入力モードかどうか」を示す真偽変数を戻す拡張プログラムクラス
 *
 */
public class IsNewRecord extends ExtPgmFunction {

  /**
   * 拡張関数結果
   */
  protected String result;

  /**
   * 拡張プログラムを実行する
   * @param information アプレットサーブレット情報
   * @param parameter 拡張プログラム引数
   * @return int returncode
   *         (常に0:正常)
   */
  @Override
  public int runExtPgm(KcrInformation information, ExtPgmParameter parameter){
    // The default "false" means missing form information still yields "false" with return code 0.
    result = "false";

    InformationVtForm infoVt = information.getInformationVtForm();
    if(infoVt==null) return 0;

    //新規入力モードの場合、
    if(infoVt.isNewRecord()==true){
      result = "true";
    }
    return 0;
  }

  /**
   * 拡張プログラムの処理の結果を返す
   * <br>新規入力モードなら"true"、それ以外は"false"
   * @return String 拡張プログラムの処理の結果
   */
  public String getResultValue(){
    return result;
  }

  /**
   * エラークラス名を返す
   * @return String エラークラス名
   */
  @Override
  public String getErrClass(){
    // This class never reports errors, so all error getters return null.
    return null;
  }

  /**
   * エラーメソッド名を返す
   * @return String エラーメソッド名
   */
  @Override
  public String getErrMethod(){
    return null;
  }

  /**
   * エラーメッセージを返す
   * @return String エラーメッセージ
   */
  @Override
  public String getErrMessage(){
    return null;
  }

  /**
   * エラー追加情報を返す
   * @return String エラー追加情報
   */
  @Override
  public String getErrEtc(){
    return null;
  }
}
