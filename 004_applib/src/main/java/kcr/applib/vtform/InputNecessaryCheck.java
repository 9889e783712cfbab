/*
 * Checks that every required field on the current form has a value and builds an event action that
 * writes the outcome into a message item. runExtPgm collects required fields from the ITEM sheet
 * of the form's CSV data and lets subclasses add more through mentCheckItem. It then reads the
 * displayed values for those keys and passes the keys, names and values to checkInputValue. The
 * first empty field produces an error text, shown with the attributes from getMessageItemAttr, and
 * return code 10. Otherwise the message action is built with a null text and 0 is returned.
 * getResultValue returns the action built by the last run.
 */
package kcr.applib.vtform;

import java.util.Vector;

import kcr.client.applet.APSEventAction;
import kcr.server.based.hanyou.CsvFileReader;
import kcr.server.based.hanyou.StringLib;
import kcr.server.based.information.InformationVtForm;
import kcr.server.based.information.KcrInformation;
import kcr.server.based.inter.VtFormInterface;
import kcr.server.extpgm.ExtPgmParameter;
import kcr.server.extpgm.ExtPgmVtFormEvent;

/**
 * 必須入力項目をチェックし、未入力項目があればエラーメッセージを表示するクラス
 *
 */
public class InputNecessaryCheck extends ExtPgmVtFormEvent {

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
   * 必須入力項目を設定する
   * @param information アプレットサーブレット情報
   * @param itemKey 必須入力項目キーベクタ(ITEMシートのキー項目)
   * @param itemName 必須入力項目名称ベクタ(ITEMシートの項目名称)
   */
  protected void mentCheckItem(KcrInformation information, Vector itemKey, Vector itemName){
    // 追加の必須入力項目無し
    return;
  }

  /**
   * 必須入力項目が入力されているかをチェックを行う
   * <br>未入力の項目があればメッセージ文字列を返す
   * @param information アプレットサーブレット情報
   * @param itemKey 必須入力項目キー配列(ITEMシートのキー項目)
   * @param itemName 必須入力項目名称配列(ITEMシートの項目名称)
   * @param itemValue 必須入力項目の入力値配列
   * @return String 入力チェック結果(エラーなしならnull)
   */
  protected String checkInputValue(KcrInformation information, String[] itemKey, String[] itemName, String[] itemValue){
    // The three arrays are indexed together, so itemName and itemValue must be at least as long as
    // itemKey. Only the first missing field is reported: if keys A and B are both blank, the
    // message names A's item name only. Because of trim, a value made only of spaces counts as
    // missing.
    int n = itemKey.length;
    for(int i=0; i<n; i++){
      if(itemValue[i]==null || itemValue[i].trim().compareTo("")==0){
        return "必須項目未入力エラー"
              +"(「"+itemName[i]+"」を入力してください)";
      }
    }
    return null;
  }

  /**
   * 必須チェックのメッセージアイテム名を返す
   * （メッセージアイテム名から、目的のメッセージアイテムとする）
   * @return String 必須チェックのメッセージアイテム名
   */
  protected String getMessageItemName(){
    // An override that returns null skips building any message action, but runExtPgm still returns
    // 0 or 10.
    return "Message";
  }

  /**
   * メッセージアイテムの属性を返す
   * @return VtFormItemAttr メッセージアイテムの属性
   */
  protected VtFormItemAttr getMessageItemAttr(){
    VtFormItemAttr attr = new VtFormItemAttr();

    attr.bgRGB  = StringLib.getHexRGB("#ff0000");
    attr.fgRGB  = StringLib.getHexRGB("#ffffff");
    attr.fontName = null;

    return  attr;
  }

  /**
   * 拡張イベントを実行する
   * @param information アプレットサーブレット情報
   * @param parameter 拡張プログラム引数
   * @return int returncode
   *         (0:正常, 10:直前の画面に戻す, -1:エラー)
   *         (エラー情報は、エラークラス,エラーメソッド,エラーメッセージ,エラー追加情報に設定)
   */
  @Override
  public int runExtPgm(KcrInformation information, ExtPgmParameter parameter){
    // result変数の初期化
    result = null;

    /////////////// 入力チェック前処理 //////////////////////////////////////////
    InformationVtForm infoVt = information.getInformationVtForm();
    // Outside a form screen, or when form information is missing, the check is skipped with code
    // 10.
    if(information.getVtKind()!=KcrInformation.VTKIND_FORM || infoVt==null)
      return 10;

    /////////////// 入力チェック処理 //////////////////////////////////////////
    // 必須入力項目の設定
    CsvFileReader csvItem = infoVt.csvData;
    if(csvItem==null)
      return 10;

    // 必須入力項目のベクタ
    Vector itemKeyVec  = new Vector();
    Vector itemNameVec = new Vector();

    itemKeyVec.removeAllElements();
    itemNameVec.removeAllElements();

    // 行数分ループ
    boolean isExist = csvItem.moveFirstLine("ITEM");
    // Each ITEM line whose column 16 reads as true adds column 3 as the key and column 4 as the
    // name. The two vectors grow together, so index i refers to the same item in both.
    while(isExist){
      String necessary = csvItem.getCsvValueCurrentLine(16);
      if(necessary!=null && StringLib.getBooleanPri(necessary)==true){
        itemKeyVec.add(csvItem.getCsvValueCurrentLine(3));
        itemNameVec.add(csvItem.getCsvValueCurrentLine(4));
      }
      isExist = csvItem.nextLine();
    }

    // 派生クラスでの必須入力項目指定
    mentCheckItem(information, itemKeyVec, itemNameVec);

    // 必須入力項目なし
    if(itemKeyVec.size()<=0)
      return 0;

    // 改めて配列に直す（サブメソッドへの引数は配列で行う）
    int n = itemKeyVec.size();
    String[] itemKeyStr  = new String[n];
    String[] itemNameStr = new String[n];

    for(int i=0; i<n; i++){
      itemKeyStr[i]  = (String)itemKeyVec.get(i);
      itemNameStr[i] = (String)itemNameVec.get(i);
    }

    // 入力項目の値を取得
    VtFormInterface vfi = new VtFormInterface(information);
    // If the values cannot be read, the interface's error fields are copied and -1 is returned
    // while result is still null.
    String itemValue[] = vfi.getDisplayItemValues(itemKeyStr);
    if(itemValue==null){
      errClass   = vfi.errClass;
      errMethod  = vfi.errMethod;
      errMessage = vfi.errMessage;
      errEtc     = vfi.errEtc;
      return -1;
    }

    // 必須チェックメッセージ(null ならば、入力エラーなし)
    String checkMesg = checkInputValue(information, itemKeyStr, itemNameStr, itemValue);

    /////////////// 必須項目の未入力チェック後処理 //////////////////////////////////////////
    // メッセージアイテム名
    String itemName = getMessageItemName();

    // エラーなし
    if(checkMesg==null){
      // Even when no field is missing, a message action is built with a null text, so a successful
      // check still returns an action for the message item.
      if(itemName!=null){
        // メッセージ表示のための、イベントアクションを作成する
        result = VtFormLib.makeMessage(information, itemName, null, null);
      }
      return 0;
    }

    // エラーありのメッセージを設定
    if(itemName!=null){
      // メッセージ表示のための、イベントアクションを作成する
      result = VtFormLib.makeMessage(information, itemName, checkMesg, getMessageItemAttr());
    }
    // 入力チェックでエラーがあった時は、Message項目に内容をいれて直前の画面に戻す
    return 10;
  }

  /**
   * 実処理結果のイベント情報を返す。
   * 複数イベントアクションの統合は
   * kcr.applib.util.EventActionWriterクラスを使用して、
   * 下位クラスで行う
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
