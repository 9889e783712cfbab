package kcr.applib.vtform;

import kcr.applib.util.StringArrayWriter;
import kcr.client.applet.APSEventAction;
import kcr.client.applet.APSEventPostData;
import kcr.client.applet.APSListData;
import kcr.server.based.hanyou.StringLib;
import kcr.server.based.information.InformationVtForm;
import kcr.server.based.information.KcrInformation;
import kcr.server.based.inter.VtFormInterface;
import kcr.server.extpgm.ExtPgmParameter;
import kcr.server.extpgm.ExtPgmVtFormEvent;

/**
 * リスト選択を使った、Yes No の問い合わせダイアログ
 *
 */
public class AnswerYesNoText extends ExtPgmVtFormEvent {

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
  APSEventAction result;

  /**
   * 回答タイムアウト時間
   */
  int answerTimeout = 3;

  /**
   * ダイアログタイトルを設定する
   * @param information アプレットサーブレット情報
   * @return String ダイアログのタイトル
   */
  protected String getTitle(KcrInformation information){
    // Subclasses override this to change the title. The default asks for confirmation.
    return "よろしいですか？";
  }

  /**
   * ダイアログに表示する文章を生成する
   * @param information アプレットサーブレット情報
   * @param writer 文を書き出すオブジェクト
   * @return StringArrayWriter 文を書き出すオブジェクト
   */
  protected StringArrayWriter getSelectMessage(KcrInformation information,
                                               StringArrayWriter writer){
    // このクラスでは、"はい"と"いいえ"のメッセージが表示される
    writer.println("はい");
    // Row i gets index i+1, so "はい" is 1 and "いいえ" is 2, matching getReturnCode. An override that
    // reorders or adds lines must also override getReturnCode.
    writer.println("いいえ");

    return writer;
  }

  /**
   * ダイアログ用のボタン以外のデータ設定
   * @param information アプレットサーブレット情報
   * @param list ダイアログデータオブジェクト
   * @return APSListData ダイアログデータオブジェクト
   */
  protected APSListData mentAttr(KcrInformation information,
                                 APSListData list){
    // タイトル文字の属性
    list.setTitleFont("Courier", 0, 18);
    int[] titleFg = StringLib.getHexRGB("#ffffff");
    list.setTitleFgColor(titleFg[0], titleFg[1], titleFg[2]);
    int[] titleBg = StringLib.getHexRGB("#009999");
    list.setTitleBgColor(titleBg[0], titleBg[1], titleBg[2]);
    list.setTitleSpace(20, 15);
    // ヘッダ（一覧項目名）の属性
    int[] header = StringLib.getHexRGB("#ccccff");
    list.setHeaderFgColor(header[0], header[1], header[2]);
    list.setHeaderBgColor(header[0], header[1], header[2]);
    // 一覧の属性
    list.setListFont("Courier", 0, 15);
    list.setListFgColor(0, 0, 255);
    int[] listBg = StringLib.getHexRGB("#ccccff");
    list.setListBgColor(listBg[0], listBg[1], listBg[2]);
    // Unlike the button dialog, the choices themselves are the list rows, so this sets no button
    // attributes.
    list.setListSpace(10, 8);

    return list;
  }

  /**
   * 選択された問い合わせのindexから戻り値を決める
   * @param index 選択された問い合わせのindex
   * @return int returncode
   *         (0:正常, 10:直前の画面に戻す)
   */
  protected int getReturnCode(int index){
    // 1は「はい」である
    if(index==1) return 0;

    // Any index other than 1, including 2 for "いいえ", returns 10.
    return 10;
  }

  /**
   * 問い合わせの文字列が選択された時の処理を設定する。
   * 選択された項目indexから処理をかえる
   * @param information アプレットサーブレット情報
   * @param index 選択された項目index
   * @return APSEventAction 次にすべき処理のイベントアクション
   *         ( 何もなければ null )
   */
  protected APSEventAction getFormAction(KcrInformation information, int index){
    return null;
   }

  /**
   * ダイアログを実行する
   * @param information アプレットサーブレット情報
   * @param parameter 拡張プログラム引数
   * @return int returncode
   *         (0:正常, 10:直前の画面に戻す, -1:エラー)
   *         (エラー情報は、エラークラス,エラーメソッド,エラーメッセージ,エラー追加情報に設定)
   */
  @Override
  public int runExtPgm(KcrInformation information, ExtPgmParameter parameter){

    InformationVtForm infoVt = information.getInformationVtForm();
    // The dialog runs only for vtKind 1 with form information present. Otherwise 10 is returned
    // and result is not reassigned.
    if(information.getVtKind()!=KcrInformation.VTKIND_FORM || infoVt==null) return 10;

    APSListData list;
    list = new APSListData();
    list = mentAttr(information, list);

    // ダイアログ・タイトル設定
    list.setTitle(getTitle(information));

    // ダイアログの文章生成
    String[] msg = getSelectMessage(information, new StringArrayWriter()).getStringArray();
    // 文字列数のチェック
    if(msg!=null){
      int n = msg.length;
      if(n>=1){
        // リストデータ数の確保
        list.allocListNum(n);
        // データ(1列)の表示を設定する
        boolean[] valueIsDisplay = new boolean[1];
        // Only the single value column is shown for each row.
        valueIsDisplay[0] = true;
        list.setListValueDisplay(valueIsDisplay);

        // 行数分ループ
        String[] fieldValue = new String[1];
        for(int i=0; i<n; i++){
          // データ(各列)の値を設定
          fieldValue[0] = msg[i];   // 配列のI行目のデータを設定
          list.setListValue(i, fieldValue);
          // インデックスの設定
          list.setListIndex(i, i+1);
        }
      }
    }

    // 結果のイベントアクションを初期化する(種別910)
    result = new APSEventAction(1);
    // The reply is accepted only if its action type is also 910. Any other type returns 10.
    result.setAction(0, APSEventAction.ACTIONTYPE_LIST_CLOSE, null);

    // リスト実行
    VtFormInterface inter = new VtFormInterface(information);
    APSEventPostData post = inter.waitUntilUserInput(list, answerTimeout, true);
    if(post==null){
      // A timeout is told apart from an error. Only an error returns -1 with the error fields
      // filled.
      if(inter.isWaitUntilUserInputTimeout()==true){
        // 回答待ちがタイムアウトしたので、直前の画面に戻す
        return 10;
      }
      // エラーならエラー情報を設定する
      errClass   = inter.errClass;
      errMethod  = inter.errMethod;
      errMessage = inter.errMessage;
      errEtc     = inter.errEtc;
      return -1;
    }

    // イベント種別が910か
    if(post.getActionType()!=APSEventAction.WINDOWLISTPRESS) return 10;

    // リスト選択された行のインデックスを取得する。
    int index = new Integer(post.getEventValue(0)).intValue();

    // ユーザ定義のリスト選択後の処理アクションを実行する
    APSEventAction action = getFormAction(information, index);
    // ダイアログ実行での処理に統合する
    result = VtFormLib.concatEventAction(result, action);

    // 戻り値の取得
    return getReturnCode(index);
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
    // After a completed selection this is the 910 action followed by whatever getFormAction
    // returned.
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
