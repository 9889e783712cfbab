/*
 * Turns a FormList CSV into list display data (APSListData) in two phases that share this object's
 * state. makeListDataStatic loads the CSV through VtListCsvLoader, applies the title, header and
 * list attributes, the return rows and the search-default row, hands rows to keywordData and keeps
 * the CSV. makeListDataDynamic later takes that CSV for one page number, sets the title and header
 * buttons, parses the LISTLEVEL row into per-field arrays, builds and runs the SQL, and fills the
 * rows. Failures return null or -1 and leave the reason in the four public err fields. Both phases
 * need the constructor that takes KcrInformation.
 */
package kcr.server.engine.loader;

import java.awt.Color;
import java.awt.Font;
import java.sql.Connection;
import java.util.Vector;

import kcr.client.applet.APSFdButton;
import kcr.client.applet.APSFdTextField;
import kcr.client.applet.APSListData;
import kcr.server.based.hanyou.Logout;
import kcr.server.based.hanyou.StringLib;
import kcr.server.based.information.InformationVtFormListKeyword;
import kcr.server.based.information.KcrInformation;
import kcr.server.based.information.MaxValue;
import kcr.server.based.inter.DatabaseInterface;
import kcr.server.engine.variable.VariableAnalyzer;

/**
 * FormListファイル(*.csv)のデータを解釈して、表示するFormListデータを作成+データベース検索する。
 */
public class VtListDataCreater
{
  /** FormList実行時に起きたエラーを発生させた(例外)発生源クラス */
  public String errClass;

  /** FormList実行時に起きたエラーを発生させた(例外)発生源メソッド */
  public String errMethod;

  /** FormList実行時に起きたエラーを発生させた原因 */
  public String errMessage;

  /**
   * FormList実行時に起きたエラーを発生させたフレーム+ボタン/イベント+Java例外エラー名などの詳細
   */
  public String errEtc;

  /** FormListPanel ヘッダのmenuAction(無指定)時のindex値 */
  public final static int BUTTON_INDEX_RETURN = -1;

  /** FormListPanel ヘッダのmenuAction(停止)時のindex値 */
  public final static int BUTTON_INDEX_BREAK = -2;

  /** FormListPanel ヘッダのmenuAction(クリア)時のindex値 */
  public final static int BUTTON_INDEX_CLEAR = -3;

  /** FormListPanel ヘッダのmenuAction(検索)時のindex値 */
  public final static int BUTTON_INDEX_SEARCH = -11;

  /** FormListPanel ヘッダのmenuAction(再表示)時のindex値 */
  public final static int BUTTON_INDEX_REFRESH = -12;


  /** 親の情報(保管庫)へのリンク */
  private KcrInformation kcrInfo;

  /** makeListDataStatic-loadingVtListCsvData()呼び出しで、作成したデータを保管する */
  private String[][] keepCsvData;

  /** makeListDataStatic-loadingVtListCsvData()呼び出しで、作成したデータを保管する */
  private VtFormListKeywordData keywordData;

  /** LISTLEVEL<<n>> の最大numberを保管 */
  private int listlvlMaxN;

  /** FormPanel 戻り値選択のためのFormListのAWTフィールド名群 */
  private String[] returnSelectList;

  /** FormPanel 戻り値を元のFormに転送するための「元Frame,戻り値選択のためのFormListのAWTフィールド名群」 */
  private Vector returnFormPut;

  /** 検索条件入力Frameの前処理:デフォルト値の設定 */
  private String[] searchDefault;

  /** SQL検索時に、テキストフィールドで文字列検索するときに、ヒットするや・しないスタイルを指定 */
  public final static byte FIELD_SEARCH_OPTION_FRONT = 0;

  /** SQL検索時に、テキストフィールドで文字列検索するときに、ヒットするや・しないスタイルを指定 */
  public final static byte FIELD_SEARCH_OPTION_CONTAIN = 1;

  /** SQL検索時に、テキストフィールドで文字列検索するときに、ヒットするや・しないスタイルを指定 */
  public final static byte FIELD_SEARCH_OPTION_REAR = 2;

  /** SQL検索時に、テキストフィールドで文字列検索するときに、ヒットするや・しないスタイルを指定 */
  public final static byte FIELD_SEARCH_OPTION_EQUAL = 9;

  /** select 文 field名群 */
  private String[] listLevelSelectFieldName;

  /** key field(select field no)群 */
  private int[] listLevelKeyFieldNo;

  /** listLevelFieldNameの第1次元係数(表示field名) */
  private String[][] listLevelFieldName;

  /** フィールド表示可否フラグ群 */
  private boolean[] listLevelIsFieldVisible;

  /** listLevelIsFieldSortの第1次元係数 */
  private boolean[] listLevelIsFieldSort;

  /** listLevelIsFieldSearchの第1次元係数 */
  private boolean[] listLevelIsFieldSearch;

  /**
   * Per-field text-match style for searches, one of the FIELD_SEARCH_OPTION constants;
   * makeListLevel sets FRONT unless the field's search cell names one of the four known values.
   */
  private byte[] listLevelFieldSearchOption;

  /** listLevelFieldLengtgの第1次元係数 */
  private short[] listLevelFieldLength;


  /**
   * コンストラクタ
   */
  public VtListDataCreater()
  {
    // An instance built this way keeps kcrInfo null, so both make methods stop at their first
    // check with a system-error message.
    initialMember();
  }


  /**
   * コンストラクタ(カーネル連携変数・定数指定)
   */
  public VtListDataCreater(KcrInformation param_kcrInfo)
  {
    initialMember();
    // Must follow initialMember, which resets kcrInfo to null.
    kcrInfo = param_kcrInfo;
  }


  /**
   * メンバー変数の複雑な初期化
   */
  private void initialMember()
  {
    // Every field is reset here, which both constructors rely on; errClass names this class until
    // a failing helper's own class is copied in.
    kcrInfo = null;
    errClass = "VtListDataCreater";
    keepCsvData = null;
    // keywordData is created up front, so getKeywordData does not return null; csvToListDataStatic
    // fills it row by row.
    keywordData = new VtFormListKeywordData();
    listlvlMaxN = 0;
    returnSelectList = null;
    // returnFormPut only grows: each RETURNFORMPUT row appends one array and only this
    // initialization empties it, so a second makeListDataStatic call on the same instance adds its
    // rows after those of the first call.
    returnFormPut = new Vector();
    returnFormPut.removeAllElements();
    searchDefault = null;
    listLevelSelectFieldName = null;
    listLevelKeyFieldNo = null;
    listLevelFieldName = null;
    listLevelFieldLength = null;
    listLevelIsFieldVisible = null;
    listLevelIsFieldSort = null;
    listLevelIsFieldSearch = null;
    listLevelFieldSearchOption = null;
  }
  //-------------------------------------------------------------------------------------------


  /**
   * <<name>>.csv ファイルを読み込んで、APSListDataオブジェクト作成を静的にする(動的変数は未置き換え)
   *
   * @return 生成したAPSListDataオブジェクト、nullならエラー発生を意味する。その時の理由はerrMessage/errEtcに格納されている。
   */
  public APSListData makeListDataStatic()
  {
    if (kcrInfo == null)
    {
      // Without kcrInfo neither the loader nor the database layer can be built, so the call ends
      // before reading anything.
      errMethod = "makeListDataStatic";
      errMessage = "システムエラー";
      errEtc = "コンストラクタで基幹情報クラス指定されていない";
      return null;
    }

    // csvファイルを読み込む
    VtListCsvLoader listCsvLoader = new VtListCsvLoader(kcrInfo);
    // A null result means the loader failed; its four error fields are copied so callers only need
    // to read this object's fields.
    String[][] csvData = listCsvLoader.loadingVtListCsvData();
    if (csvData == null)
    {
      // エラー情報をErrClassにコピー
      errClass = listCsvLoader.errClass;
      errMethod = listCsvLoader.errMethod;
      errMessage = listCsvLoader.errMessage;
      errEtc = listCsvLoader.errEtc;
      return null;
    }

    // LISTLEVEL最大番号を取得する
    for (int y = 0; y < csvData.length; y ++)
    {
      // trim/空白削除/大文字統一
      String key = StringLib.deleteSpace(StringLib.deleteSpace(csvData[y][0]).toUpperCase());

      // "LISTLEVELn" 文字列検索
      int keyPoint = -1;
      // The keyword is matched anywhere inside the normalized first column and the text after it
      // becomes the level number; every match overwrites listlvlMaxN, so rows LISTLEVEL1,
      // LISTLEVEL2, LISTLEVEL3 in that order leave 3, and the value comes from the last matching
      // row.
      keyPoint = key.indexOf("LISTLEVEL");
      if (keyPoint >= 0)
      {
        // listlvlMaxNを配置する
        listlvlMaxN = StringLib.getInt(key.substring(keyPoint + "LISTLEVEL".length()));
      }
    }

    // 作成したcsvDataデデータをListDataデータオブジェクトに変換
    APSListData retObj = csvToListDataStatic(csvData);
    // keepCsvData is set only after conversion returns an object, so getCsvData keeps its earlier
    // value when this path ends early.
    if (retObj == null) return null;

    // csvデータ複写(後のデータベースアクセス時に必要)
    keepCsvData = csvData;

    // The returned object holds only static attributes; its list rows are filled only by
    // makeListDataDynamic.
    return retObj;
  }
  //............................................................................................


  /**
   * makeListDataStatic-loadingVtListCsvData()呼び出しで、作成したCsvデータ取得
   */
  public String[][] getCsvData() { return keepCsvData; }

  /**
   * makeListDataStatic-loadingVtListCsvData()呼び出しで、作成したキーワードデータ取得
   */
  public InformationVtFormListKeyword getKeywordData() { return keywordData; }

  /**
   * makeListDataStatic-loadingVtListCsvData()呼び出しで、作成したLISTLEVEL<<n>>の最大値取得
   */
  public int getListLevelMaxN() { return listlvlMaxN; }

  /**
   * FormPanel一覧選択後の戻り値を選択する項目名群の出力
   */
  public String[] getListReturnSelectList() { return returnSelectList; }

  /**
   * FormPanel一覧選択後の戻り値を元のFormに転送するための指定群の出力
   */
  public Vector getListReturnFormPut() { return returnFormPut; }

  /**
   * 検索条件入力Frameの前処理:デフォルト値の設定
   */
  public String[] getSearchDefault() { return searchDefault; }

  /**
   * csvデータを元にAPSListDataを動的に作成する(検索条件・ソート条件/データベースアクセス)
   *
   * @param  param_csvData      取得・保持しているCsvデータ配列
   * @param  param_APSListData  取得・保持しているAPSListDataクラス
   * @param  param_listKw       取得・保持しているListKeywordデータ
   * @param  param_pageNo       処理するページ番号(LISTNLEVEL<<n>> の"n")
   * @param  param_whereNo      選択した検索ボタンの番号
   * @param  param_whereUpDown  選択した検索ボタンの昇順/降順
   * @return 生成したAPSListDataオブジェクト、nullならエラー発生を意味する。その時の理由はerrMessage/errEtcに格納されている。
   */
  public APSListData makeListDataDynamic(String[][] param_csvData, APSListData param_APSListData, InformationVtFormListKeyword param_listKw,
                                         int param_pageNo, int param_whereNo, boolean param_whereUpDown,
                                         String param_strWhere, String param_strOr, String[][] param_searchWork)
  {
    if (kcrInfo == null)
    {
      // Same guard as makeListDataStatic; the name recorded here is what callers see in errMethod.
      errMethod = "makeListDataDyanmic";
      errMessage = "システムエラー";
      errEtc = "コンストラクタで基幹情報クラス指定されていない";
      return null;
    }

    // 動的な変更を行使するから、変数コピーを作成する
    APSListData retObj = param_APSListData;
    // For page 1 the passed object itself is edited; from page 2 on, every edit below goes to the
    // object returned by StringLib.copySerialObject instead.
    if (param_pageNo >= 2) retObj = (APSListData) StringLib.copySerialObject(param_APSListData);

    // 作成したcsvデータが存在することを前提に動的なデータ加工
    int tmpTitleNo = searchKeyword(param_csvData, "TITLE" + param_pageNo);
    // A page-specific TITLEn row wins over the plain TITLE row; for page 2 with only TITLE
    // present, column 1 of TITLE is used, and with neither row the title is left as it was.
    if (tmpTitleNo >= 0)
    {
      retObj.setTitle(param_csvData[tmpTitleNo][1]);
    }
    else
    {
      tmpTitleNo = searchKeyword(param_csvData, "TITLE");
      if (tmpTitleNo >= 0) retObj.setTitle(param_csvData[tmpTitleNo][1]);
    }

    // "LISTFILTER" 文字列検索+取得
    String whereKeywordList = null;
    String whereKeywordN = null;
    // LISTFILTER applies to every page and LISTFILTERn only to page n; each contributes its column
    // 2 when its column-1 flag is enabled, and when both exist they are later joined with AND.
    int whereNo = searchKeyword(param_csvData, "LISTFILTER");
    if ((whereNo >= 0) && isEnable(param_csvData, whereNo))
      whereKeywordList = param_csvData[whereNo][2];

    whereNo = searchKeyword(param_csvData, "LISTFILTER" + param_pageNo);
    if ((whereNo >= 0) && isEnable(param_csvData, whereNo))
      whereKeywordN = param_csvData[whereNo][2];

    int maxRow = param_csvData.length;
    // The column count is taken from row 0, so every row is assumed to be at least that wide when
    // later code indexes by column.
    int maxColumn = param_csvData[0].length;

    // "HEADERITEM" "BUTTON" 文字列検索+取得
    Vector headerNoVec = new Vector();
    headerNoVec.removeAllElements();
    for (int y = 0; y < maxRow; y ++)
    {
      // Row indexes of HEADERITEM rows whose column 1 is BUTTON are collected in CSV order, which
      // becomes the button order.
      if (StringLib.deleteSpace(param_csvData[y][0].toUpperCase()).compareTo("HEADERITEM") == 0)
      {
        if (StringLib.deleteSpace(param_csvData[y][1].toUpperCase()).compareTo("BUTTON") == 0)
        {
          headerNoVec.add(new Integer(y));
        }
      }
    }

    // "HEADERITEM <<BUTTON>>"造作処理
    if ((headerNoVec.size() >= 1) && (maxColumn >= 30))
    {
      // The 30-column check matters because makeHeaderButton reads up to column 29, the button
      // label; narrower CSVs get no header buttons.
      makeHeaderButton(param_csvData, headerNoVec, retObj, param_pageNo);
    }

    // リスト初期化して、LISTLEVELの処理
    retObj.removeAllList();

    // "LISTLEVEL", "LISTLEVEL<<n>>" 文字列検索+処理
    int levelNo = searchKeyword(param_csvData, "LISTLEVEL" + param_pageNo);
    // Without a LISTLEVELn row for this page the list stays empty after removeAllList and the
    // object is still returned.
    if (levelNo >= 0)
    {
      int nret = makeListLevel(param_csvData, levelNo, retObj, param_listKw, param_whereNo, param_whereUpDown,
                               param_strWhere, param_strOr, whereKeywordList, whereKeywordN, param_searchWork, param_pageNo);
      // A negative result means makeListLevel or the query it ran already filled the err fields;
      // the partly edited object is dropped.
      if (nret < 0) return null;
    }

    return retObj;
  }
  //............................................................................................


  /**
   * データベーステーブル検索時の検索フィールド群取得
   */
  public String[] getListLevelSelectFieldName() { return listLevelSelectFieldName; }

  /**
   * データベーステーブル検索時のキーフィールド群
   */
  public int[] getListLevelKeyFieldNo() { return listLevelKeyFieldNo; }

  /**
   * データベーステーブル検索時の表示フィールド名群取得
   */
  public String[][] getListLevelFieldName() { return listLevelFieldName; }

  /**
   * データベーステーブル検索時の表示幅群取得
   */
  public short[] getListLevelFieldLength() { return listLevelFieldLength; }

  /**
   * データベーステーブル検索時の表示要否フラグ群取得
   */
  public boolean[] getListLevelIsFieldVisible() { return listLevelIsFieldVisible; }

  /**
   * データベーステーブル検索時のソート可否フラグ群取得
   */
  public boolean[] getListLevelIsFieldSort() { return listLevelIsFieldSort; }

  /**
   * データベーステーブル検索時の検索可否フラグ群取得
   */
  public boolean[] getListLevelIsFieldSearch() { return listLevelIsFieldSearch; }

  /**
   * データベーステーブル検索時の検索オプション群取得
   */
  public byte[] getListLevelFieldSearchOption() { return listLevelFieldSearchOption; }


  // ●●●private function●●●
  /**
   * String[][]に蓄えられてる基幹データ(csvFile値)を、APSListDataに変換する
   */
  private APSListData csvToListDataStatic(String[][] param_csvData)
  {
    // A fresh object per call; the attribute rows in the CSV write into it through setAttr.
    APSListData retObj = new APSListData();

    int maxRow = param_csvData.length;
    int maxColumn = param_csvData[0].length;

    // 1次元ずつ解析する。
    for (int y = 0; y < maxRow; y ++)
    {
      // Keys are compared after upper-casing and StringLib.deleteSpace, so spacing and letter case
      // in column 0 do not matter.
      String key = StringLib.deleteSpace(param_csvData[y][0].toUpperCase());

      // return時の項目名の格納を指示する
      if (key.compareTo("RETURNSELECTLIST") == 0) setReturnSelectList(param_csvData, y, maxColumn);
      // return時にForm選択項目を転送する
      if (key.compareTo("RETURNFORMPUT") == 0) setReturnFormPut(param_csvData, y, maxColumn);
      // title属性
      if (key.compareTo("TITLEATTR") == 0)
      {
        // Columns 1 to 3 are font, background and foreground; blanks are replaced in the CSV array
        // itself, so the kept CSV later shows these defaults, here a Serif PLAIN 10 font, white
        // background and black text.
        param_csvData[y][1] = StringLib.deleteSpace(param_csvData[y][1]);
        param_csvData[y][2] = StringLib.deleteSpace(param_csvData[y][2]);
        param_csvData[y][3] = StringLib.deleteSpace(param_csvData[y][3]);
        if (param_csvData[y][1].compareTo("") == 0) param_csvData[y][1] = "Serif,PLAIN,10";
        if (param_csvData[y][2].compareTo("") == 0) param_csvData[y][2] = "255,255,255";
        if (param_csvData[y][3].compareTo("") == 0) param_csvData[y][3] = "0,0,0";
        setAttr(param_csvData, y, 1, maxColumn, retObj);
      }
      // header属性
      if (key.compareTo("HEADERATTR") == 0)
      {
        // Header defaults match the title ones; setAttr in mode 2 does not read column 4.
        param_csvData[y][1] = StringLib.deleteSpace(param_csvData[y][1]);
        param_csvData[y][2] = StringLib.deleteSpace(param_csvData[y][2]);
        param_csvData[y][3] = StringLib.deleteSpace(param_csvData[y][3]);
        if (param_csvData[y][1].compareTo("") == 0) param_csvData[y][1] = "Serif,PLAIN,10";
        if (param_csvData[y][2].compareTo("") == 0) param_csvData[y][2] = "255,255,255";
        if (param_csvData[y][3].compareTo("") == 0) param_csvData[y][3] = "0,0,0";
        setAttr(param_csvData, y, 2, maxColumn, retObj);
      }
      // リスト属性
      if (key.compareTo("LISTATTR") == 0)
      {
        // The list defaults differ only in the foreground, "0,0,255", which is blue text.
        param_csvData[y][1] = StringLib.deleteSpace(param_csvData[y][1]);
        param_csvData[y][2] = StringLib.deleteSpace(param_csvData[y][2]);
        param_csvData[y][3] = StringLib.deleteSpace(param_csvData[y][3]);
        if (param_csvData[y][1].compareTo("") == 0) param_csvData[y][1] = "Serif,PLAIN,10";
        if (param_csvData[y][2].compareTo("") == 0) param_csvData[y][2] = "255,255,255";
        if (param_csvData[y][3].compareTo("") == 0) param_csvData[y][3] = "0,0,255";
        setAttr(param_csvData, y, 3, maxColumn, retObj);
      }

      // 検索条件のデフォルト値を格納する
      if (key.compareTo("SEARCHDEFAULT") == 0)
      {
        // SEARCHDEFAULT rows go only to setSearchDefault; every other row, attribute and return
        // rows included, is also passed to keywordData.
        setSearchDefault(param_csvData, y, maxColumn);
      }
      else
      {
        // その他の設定はキーワードを判別して、各処理毎に格納する
        keywordData.setKeywordData(key, param_csvData, y);
      }

    }

    return retObj;
  }
  //............................................................................................


  /**
   * csvデータ中でキーワード文字列が存在するRow-Noを返す
   */
  private int searchKeyword(String[][] param_csvData, String param_keyword)
  {
    // The first row whose normalized column 0 equals the keyword wins, so the keyword must already
    // be upper case and space-free; -1 means no such row.
    int maxRow = param_csvData.length;

    // 'キーワード' 文字列検索
    for (int y = 0; y < maxRow; y ++)
    {
      if (StringLib.deleteSpace(param_csvData[y][0].toUpperCase()).compareTo(param_keyword) == 0)
        return y;
    }

    return -1;
  }
  //............................................................................................


  /**
   * csvデータ中の項目を解析して、その項目が有効か否かを返す
   */
  private boolean isEnable(String[][] param_csvData, int param_y)
  {
    boolean isEnableFlag = true;

    // Column 1 is the flag; when StringLib.getBoolean gives null the row counts as enabled, so
    // only a value it reads as false disables the row.
    Boolean boolObj = StringLib.getBoolean(param_csvData[param_y][1]);
    if (boolObj != null) isEnableFlag = boolObj.booleanValue();
    return isEnableFlag;
  }
  //............................................................................................


  /**
   * ヘッダボタン(HEADERITEM行のBUTTON)指定を解析して、APSListData変数に設定する
   */
  private void makeHeaderButton(String[][] param_csvData, Vector param_btnVec, APSListData param_APSListData, int param_pageNo)
  {
    // ボタン実数を取得する(1ページ目なら取消指定ボタン(No==-1)を除外する)
    int maxButton = param_btnVec.size();
    // buttonNum starts at the number of HEADERITEM BUTTON rows and loses one per row whose
    // column-7 index is BUTTON_INDEX_RETURN, but only on page 1; with three rows, one of them -1,
    // page 1 gives 2 and page 2 gives 3.
    int buttonNum = maxButton;
    int firstRowNo = 0;
    for (int y = 0; y < maxButton; y ++)
    {
      // csvデータから取消指定ボタン(No==-1)を取得する
      int rowNo = ((Integer) param_btnVec.get(y)).intValue();
      int nIndex = StringLib.getInt(StringLib.deleteSpace(param_csvData[rowNo][7]));
      if ((param_pageNo == 1) && (nIndex == VtListDataCreater.BUTTON_INDEX_RETURN)) buttonNum --;

      // ボタン全体の属性は先頭のボタン行から取得する
      if (y == 0) firstRowNo = rowNo;
    }
    // When every button is dropped nothing is set, not even the button font or colors.
    if (buttonNum <= 0) return;

    // フォント指定有効ならbuttonFont属性を"Font"構造体として書き替える
    String fontName = null;
    int fontStyle = -1;
    int fontSize = -1;
    // Font and colors for all buttons come only from the first button row, columns 9 to 11; the
    // same columns on later rows are ignored.
    param_csvData[firstRowNo][9] = StringLib.deleteSpace(param_csvData[firstRowNo][9]);
    if (param_csvData[firstRowNo][9].compareTo("") != 0)
    {
      String[] fontData = StringLib.getStringToken(param_csvData[firstRowNo][9], ',');
      // Column 9 is "name,style,size"; "Dialog,BOLD,12" gives BOLD size 12, any style other than
      // ITALIC or BOLD gives PLAIN, and fewer than three parts fall back to Serif PLAIN 10 below.
      if (fontData.length >= 3)
      {
        fontName = fontData[0];
        fontSize = StringLib.getInt(fontData[2]);
        fontStyle = Font.PLAIN;
        if (fontData[1].compareToIgnoreCase("ITALIC") == 0) fontStyle = Font.ITALIC;
        if (fontData[1].compareToIgnoreCase("BOLD") == 0) fontStyle = Font.BOLD;
      }
    }

    // フォント指定無効なら、標準フォント("Serif,PLAIN,10")を設定
    if (fontName == null)
    {
      fontName = "Serif";
      fontSize = 10;
      fontStyle = Font.PLAIN;
    }
    param_APSListData.setButtonFont(fontName, fontStyle, fontSize);

    // ボタン色指定有効ならbuttonFont属性値を"Color"構造体として書き替える
    param_csvData[firstRowNo][10] = StringLib.deleteSpace(param_csvData[firstRowNo][10]);
    param_csvData[firstRowNo][11] = StringLib.deleteSpace(param_csvData[firstRowNo][11]);

    int[] bgColorRGB = null;
    // A blank color cell skips its setter, so APSListData keeps whatever button color it already
    // has.
    if (param_csvData[firstRowNo][10].compareTo("") != 0)
      bgColorRGB = getColorRGB(param_csvData[firstRowNo][10]);
    int[] fgColorRGB = null;
    if (param_csvData[firstRowNo][11].compareTo("") != 0)
      fgColorRGB = getColorRGB(param_csvData[firstRowNo][11]);

    if (bgColorRGB != null)
      param_APSListData.setButtonBgColor(bgColorRGB[0], bgColorRGB[1], bgColorRGB[2]);
    if (fgColorRGB != null)
      param_APSListData.setButtonFgColor(fgColorRGB[0], fgColorRGB[1], fgColorRGB[2]);

    // ボタン数を確保して、各ボタンの属性を設定する
    param_APSListData.allocButtonNum(buttonNum);
    // k counts only kept buttons, so slots 0 to buttonNum-1 are filled without gaps even when a
    // return button in the middle is skipped.
    int k = 0;
    for (int y = 0; y < maxButton; y ++)
    {
      // csvデータから取消指定ボタン(No==-1)を取得する
      int rowNo = ((Integer) param_btnVec.get(y)).intValue();
      int nIndex = StringLib.getInt(StringLib.deleteSpace(param_csvData[rowNo][7]));
      // Same filter as the counting loop above; the two must agree or k would not match the number
      // of slots allocated.
      if ((param_pageNo != 1) || (nIndex != VtListDataCreater.BUTTON_INDEX_RETURN))
      {
        boolean[] boolData = new boolean[2];
        boolData[0] = true; // ボタン表示有効無効
        // Column 12 is visibility and column 13 enablement, each true when getBoolean yields null.
        Boolean boolObj = StringLib.getBoolean(param_csvData[rowNo][12]);
        if (boolObj != null) boolData[0] = boolObj.booleanValue();
        boolData[1] = true; // ボタン使用可否
        param_csvData[rowNo][13] = StringLib.deleteSpace(param_csvData[rowNo][13]);
        boolObj = StringLib.getBoolean(param_csvData[rowNo][13]);
        if (boolObj != null) boolData[1] = boolObj.booleanValue();

        param_APSListData.setButtonVisible(k, boolData[0]);
        param_APSListData.setButtonEnable(k, boolData[1]);
        // The column-7 index is stored as read, so the negative BUTTON_INDEX values pass through
        // unchanged.
        param_APSListData.setButtonIndex(k, nIndex);
        // The label is column 29, the reason makeListDataDynamic demands at least 30 columns.
        param_APSListData.setButtonLabel(k, param_csvData[rowNo][29]);
        k ++;
      }
    }
  }
  //............................................................................................


  /**
   * ListDataクラスの「戻り値選択のためのFormListのAWTフィールド名群」パラメータを配置する
   */
  private void setReturnSelectList(String[][] param_csvData, int param_y, int param_maxColumn)
  {
    // Counting stops at the first blank cell from column 1 on, so cells "A","B","","C" give two
    // entries, A and B, and C is never read.
    int dataNum = 0;
    for (int x = 1; x < param_maxColumn; x ++)
    {
      String workStr = StringLib.deleteSpace(param_csvData[param_y][x]);
      if (workStr.compareTo("") == 0) break;
      dataNum ++;
    }
    // A row with a blank column 1 leaves any earlier list in place; a later row with entries
    // replaces it.
    if (dataNum <= 0) return;

    returnSelectList = new String[dataNum];
    for (int x = 0; x < dataNum; x ++)
    {
      returnSelectList[x] = param_csvData[param_y][x + 1];
      // Entries keep their original spacing; a cell that is exactly null, in any letter case,
      // becomes an empty name.
      if (returnSelectList[x].compareToIgnoreCase("null") == 0) returnSelectList[x] = "";
    }
  }
  //.............................................................................................


  /**
   * 検索条件入力Frameの前処理:デフォルト値を格納する
   */
  private void setSearchDefault(String[][] param_csvData, int param_y, int param_maxColumn)
  {
    // A disabled row leaves searchDefault as it was, null if no earlier row set it.
    if (isEnable(param_csvData, param_y) == false) return;

    // The array always has LIST_COLUMN_NUM slots; slot x takes column x+2, and slots past the CSV
    // width stay null, so with 5 columns only slots 0 to 2 get values.
    int max = MaxValue.LIST_COLUMN_NUM;
    searchDefault = new String[max];
    for (int x = 0; x < max; x ++)
    {
      if ((x + 2) < param_maxColumn)
        searchDefault[x] = param_csvData[param_y][x + 2];
      else
        searchDefault[x] = null;
    }
  }
  //............................................................................................


  /**
   * ListDataクラスの「元Frame,戻り値選択のためのFormListのAWTフィールド名群」パラメータを配置する
   */
  private void setReturnFormPut(String[][] param_csvData, int param_y, int param_maxColumn)
  {
    // Counting stops at the first blank cell, as in setReturnSelectList.
    int dataNum = 0;
    for (int x = 1; x < param_maxColumn; x ++)
    {
      String workStr = StringLib.deleteSpace(param_csvData[param_y][x]);
      if (workStr.compareTo("") == 0) break;
      dataNum ++;
    }
    // At least two cells are needed, the source frame in column 1 plus one field name; a row with
    // only a frame is ignored.
    if (dataNum <= 1) return;

    String[] workStrAry = new String[dataNum];
    for (int x = 0; x < dataNum; x ++)
    {
      workStrAry[x] = param_csvData[param_y][x + 1];
      // Only the frame name is space-stripped; field names keep their spacing, except that a cell
      // reading null after trimming becomes empty.
      if (x == 0) workStrAry[x] = StringLib.deleteSpace(workStrAry[x]);
      if (workStrAry[x].trim().compareToIgnoreCase("null") == 0) workStrAry[x] = "";
    }

    // Each row adds one array whose first element is the frame, so several RETURNFORMPUT rows
    // yield several targets.
    returnFormPut.add(workStrAry);
  }
  //............................................................................................


  /**
   * 16進数表記か、"24,33,111" 10進数表記文字列を、10進数RGB値に変換して回答する
   */
  private int[] getColorRGB(String param_str)
  {
    // 16進数表示から16進数変換して、nullでなければ回答する
    int[] retRgb = StringLib.getHexRGB(param_str);
    // The hex reading is tried first; only a null result falls through to the decimal form.
    if (retRgb != null) return retRgb;

    // 10進数表示を配列に整列して回答する(指定のない要素は0)
    retRgb = new int[3];
    // Missing decimal parts become 0, so "24,33" gives {24,33,0}, and when getIntToken yields null
    // or nothing the result is {0,0,0}; this path does not return null.
    int[] intData = StringLib.getIntToken(param_str, ',');
    retRgb[0] = 0;
    retRgb[1] = 0;
    retRgb[2] = 0;
    if ((intData != null) && (intData.length >= 1)) retRgb[0] = intData[0];
    if ((intData != null) && (intData.length >= 2)) retRgb[1] = intData[1];
    if ((intData != null) && (intData.length >= 3)) retRgb[2] = intData[2];

    return retRgb;
  }
  //............................................................................................


  /**
   * ","区切りのint列を、指定数配列に変換して回答する
   */
  private int[] getNumberToken(String work_str, int num)
  {
    // Extra parts are ignored; "3,4,5" with num 2 gives {3,4}, while "3" gives null.
    String[] strData = StringLib.getStringToken(work_str, ',');

    // 指定数より少ない列指定なら、nullを回答する
    if (strData.length < num) return null;

    int[] intData = new int[num];
    for (int k = 0; k < num; k ++)
    {
      intData[k] = StringLib.getInt(strData[k]);
    }

    return intData;
  }
  //............................................................................................


  /**
   * title(1)/header(2)/list(3)のフォント・色・セルサイズ属性をAPSListDataに設定する
   */
  private void setAttr(String[][] param_csvData, int param_y, int param_mode, int param_maxColumn,
      APSListData param_APSListData)
  {
    // フォント設定する
    String[] userFont = StringLib.getStringToken(param_csvData[param_y][1], ',');
    // The font is applied only when column 1 has at least three comma parts; the name is trimmed
    // and the style is read as for the header buttons.
    if (userFont.length >= 3)
    {
      int fontSize = StringLib.getInt(userFont[2]);
      int fontStyle = Font.PLAIN;
      if (userFont[1].compareToIgnoreCase("ITALIC") == 0) fontStyle = Font.ITALIC;
      if (userFont[1].compareToIgnoreCase("BOLD") == 0) fontStyle = Font.BOLD;

      if (param_mode == 1) param_APSListData.setTitleFont(userFont[0].trim(), fontStyle, fontSize);
      if (param_mode == 2) param_APSListData.setHeaderFont(userFont[0].trim(), fontStyle, fontSize);
      if (param_mode == 3) param_APSListData.setListFont(userFont[0].trim(), fontStyle, fontSize);
    }

    // 色指定有効なら、カラーコード指定値を入力して加工する
    int[] bgColorRGB = getColorRGB(param_csvData[param_y][2]);
    int[] fgColorRGB = getColorRGB(param_csvData[param_y][3]);
    // Colors are always applied because getColorRGB returns an array on every path;
    // csvToListDataStatic has already replaced blank color cells with defaults.
    if (param_mode == 1)
    {
      param_APSListData.setTitleBgColor(bgColorRGB[0], bgColorRGB[1], bgColorRGB[2]);
      param_APSListData.setTitleFgColor(fgColorRGB[0], fgColorRGB[1], fgColorRGB[2]);
    }
    if (param_mode == 2)
    {
      param_APSListData.setHeaderBgColor(bgColorRGB[0], bgColorRGB[1], bgColorRGB[2]);
      param_APSListData.setHeaderFgColor(fgColorRGB[0], fgColorRGB[1], fgColorRGB[2]);
    }
    if (param_mode == 3)
    {
      param_APSListData.setListBgColor(bgColorRGB[0], bgColorRGB[1], bgColorRGB[2]);
      param_APSListData.setListFgColor(fgColorRGB[0], fgColorRGB[1], fgColorRGB[2]);
    }

    // 5列目の位置揃え指定・セルサイズ指定処理実行する
    if ((param_mode == 1) || (param_mode == 3))
    {
      // Column 4 holds two numbers for title or list spacing, so "2,3" gives setTitleSpace(2,3);
      // header mode skips it, and a CSV under 5 columns or a value with fewer than two parts
      // changes nothing.
      if (param_maxColumn < 5) return;
      int[] intData = getNumberToken(param_csvData[param_y][4].trim(), 2);
      if ((intData != null) && (param_mode == 1))
        param_APSListData.setTitleSpace(intData[0], intData[1]);

      if ((intData != null) && (param_mode == 3))
        param_APSListData.setListSpace(intData[0], intData[1]);
    }
  }
  //............................................................................................


  /**
   * LISTLEVEL<<n>>行を解析してヘッダ項目を設定し、SQL文を組み立てて検索結果をAPSListDataに格納する
   */
  private int makeListLevel(String[][] param_csvData, int param_y, APSListData param_APSListData, InformationVtFormListKeyword param_listKw,
                            int param_whereNo, boolean param_whereUpDown, String param_strWhere, String param_strOr,
                            String param_whereKeywordList, String param_whereKeywordN, String[][] param_searchWork, int param_pageNo)
  {
    // Row layout: column 1 database info, 2 the SELECT, 3 the row limit, 4 key field numbers, then
    // six columns per field starting at column 5.
    int maxColumn = param_csvData[0].length;

    // SQL文(列2)からフィールド名を取得する(最大24フィールドまでに制限する)
    listLevelSelectFieldName = StringLib.getSqlSelectFieldName(param_csvData[param_y][2]);
    // A null field list ends the method before any per-field array is replaced.
    if (listLevelSelectFieldName == null)
    {
      errMethod = "makeListLevel";
      errMessage = "LISTLEVELn" + "キーワードのＳＥＬＥＣＴ文（列３）指定エラー";
      errEtc = "取得フィールドが存在しない(" + param_csvData[param_y][2] + ")";
      return -1;
    }
    int maxField = listLevelSelectFieldName.length;
    // Fields past LIST_COLUMN_NUM are left out of the display arrays, but the SELECT text itself
    // is not changed.
    if (maxField > MaxValue.LIST_COLUMN_NUM) maxField = MaxValue.LIST_COLUMN_NUM;

    // キーフィールド番号群を取得する
    listLevelKeyFieldNo = StringLib.getIntToken(param_csvData[param_y][4], ',');

    // Field x reads columns 5+6x to 10+6x: name, formal name, visible, sortable, search flag with
    // option, width; field 1 thus uses columns 11 to 16, and columns past the CSV width keep the
    // defaults set in each step.
    int curColumn = 5;
    // These arrays are rebuilt on every call, so the getters reflect the last LISTLEVEL row
    // processed.
    listLevelFieldName = new String[maxField][2];
    listLevelIsFieldVisible = new boolean[maxField];
    listLevelIsFieldSort = new boolean[maxField];
    listLevelIsFieldSearch = new boolean[maxField];
    listLevelFieldLength = new short[maxField];
    listLevelFieldSearchOption = new byte[maxField];

    for (int x = 0; x < maxField; x ++)
    {
      // "条件名称"を取得する
      listLevelFieldName[x][0] = "";
      if (curColumn < maxColumn) listLevelFieldName[x][0] = param_csvData[param_y][curColumn];
      curColumn ++;

      // 正式名称"を取得する
      listLevelFieldName[x][1] = "";
      if (curColumn < maxColumn) listLevelFieldName[x][1] = param_csvData[param_y][curColumn];
      curColumn ++;

      // Boolean表示可否を取得する
      listLevelIsFieldVisible[x] = true;
      if (curColumn < maxColumn)
      {
        Boolean boolObj = StringLib.getBoolean(param_csvData[param_y][curColumn]);
        if (boolObj != null) listLevelIsFieldVisible[x] = boolObj.booleanValue();
      }
      curColumn ++;

      // Boolean ソート可否を取得する
      listLevelIsFieldSort[x] = true;
      if (curColumn < maxColumn)
      {
        Boolean boolObj = StringLib.getBoolean(param_csvData[param_y][curColumn]);
        if (boolObj != null) listLevelIsFieldSort[x] = boolObj.booleanValue();
      }
      curColumn ++;

      // Boolean 検索可否(+検索処理指定)を取得する
      listLevelIsFieldSearch[x] = true;
      listLevelFieldSearchOption[x] = VtListDataCreater.FIELD_SEARCH_OPTION_FRONT;
      if (curColumn < maxColumn)
      {
        // The search cell is "flag,option"; "true,1" makes the field searchable with CONTAIN, and
        // an option other than 0, 1, 2 or 9 keeps FRONT.
        String[] dataAry = StringLib.getStringToken(param_csvData[param_y][curColumn], ',');

        if (dataAry.length >= 1)
        {
          Boolean boolObj = StringLib.getBoolean(dataAry[0]);
          if (boolObj != null) listLevelIsFieldSearch[x] = boolObj.booleanValue();
        }

        if (dataAry.length >= 2)
        {
          int intData = StringLib.getInt(dataAry[1]);
          if (intData == VtListDataCreater.FIELD_SEARCH_OPTION_FRONT) listLevelFieldSearchOption[x] = (byte) intData;
          if (intData == VtListDataCreater.FIELD_SEARCH_OPTION_CONTAIN) listLevelFieldSearchOption[x] = (byte) intData;
          if (intData == VtListDataCreater.FIELD_SEARCH_OPTION_REAR) listLevelFieldSearchOption[x] = (byte) intData;
          if (intData == VtListDataCreater.FIELD_SEARCH_OPTION_EQUAL) listLevelFieldSearchOption[x] = (byte) intData;
        }
      }
      curColumn ++;

      // 表示タイトルの幅(半角10文字単位)を指定する
      listLevelFieldLength[x] = 10;
      if (curColumn < maxColumn)
      {
        // For example 8 gives width 8 and 3 keeps 10; the value is narrowed to short.
        int intData = StringLib.getInt(param_csvData[param_y][curColumn]);
        // 幅が４未満なら処理しない(デフォルト値10文字を継承する)
        if (intData >= 4) listLevelFieldLength[x] = (short) intData;
      }
      curColumn ++;
    }

    // csvデータをもとに、APSFd(Button|TextField)オブジェクト作成
    APSFdTextField[] tmpTextField = new APSFdTextField[maxField];
    APSFdButton[] tmpButton = new APSFdButton[maxField];

    // ヘッダ部のフォント取得
    Font headerFont = param_APSListData.getHeaderFont();
    String fontName = null;
    int fontStyle = Font.PLAIN;
    int fontSize = 10;
    // Without a header font the name stays null and no font is set on the buttons or text fields.
    if (headerFont != null)
    {
      fontName = headerFont.getFontName();
      fontStyle = headerFont.getStyle();
      fontSize = headerFont.getSize();
    }

    for (int x = 0; x < maxField; x ++)
    {
      // ヘッダ部分Button(ApsFdButton)のパラメータ設定
      tmpButton[x] = new APSFdButton();
      tmpButton[x].visible = true;
      // A header button is enabled and sends events only when the field is sortable; its label is
      // the field's first name column.
      tmpButton[x].enable = listLevelIsFieldSort[x];
      tmpButton[x].event = listLevelIsFieldSort[x];
      tmpButton[x].label = listLevelFieldName[x][0];
      Color workColor = param_APSListData.getHeaderBgColor();
      tmpButton[x].setBgColor(workColor.getRed(), workColor.getGreen(), workColor.getBlue());
      workColor = param_APSListData.getHeaderFgColor();
      tmpButton[x].setFgColor(workColor.getRed(), workColor.getGreen(), workColor.getBlue());
      if (fontName != null) tmpButton[x].setFont(fontName, fontStyle, fontSize);

      // 検索部分TextField(APSFdTextField)のパラメータ設定
      tmpTextField[x] = new APSFdTextField();
      tmpTextField[x].visible = true;
      tmpTextField[x].enable = listLevelIsFieldSearch[x];
      tmpTextField[x].editable = listLevelIsFieldSearch[x];
      tmpTextField[x].columns = listLevelFieldLength[x];
      workColor = param_APSListData.getHeaderBgColor();
      // Searchable fields get a white box; the others take the header background.
      if ((tmpTextField[x].editable == true) && (tmpTextField[x].enable == true))
        workColor = Color.white;
      // The text comes from row param_pageNo - 1 of param_searchWork, so that array needs a row
      // for this page with at least maxField entries.
      tmpTextField[x].text = param_searchWork[param_pageNo - 1][x];
      tmpTextField[x].setBgColor(workColor.getRed(), workColor.getGreen(), workColor.getBlue());
      workColor = param_APSListData.getHeaderFgColor();
      tmpTextField[x].setFgColor(workColor.getRed(), workColor.getGreen(), workColor.getBlue());
      if (fontName != null) tmpTextField[x].setFont(fontName, fontStyle, fontSize);
    }
    param_APSListData.setListValueDisplay(listLevelIsFieldVisible);
    // setDBValueToListData later reads widths back through getItemTitleLen to cut cell text.
    param_APSListData.setItemTitle(tmpTextField, tmpButton, listLevelFieldLength);

    // SQL文(列2)に検索条件を追加する
    String tmpSql = param_csvData[param_y][2].trim();

    // 文字列結合・設定に応じたWhere句追加を
    boolean whereFlag = false;
    // WHERE is added only when at least one of the four conditions is non-blank and the
    // upper-cased SQL has no " WHERE " with spaces on both sides; whereFlag marks that the next
    // part needs no connector.
    if ((((((param_whereKeywordList != null)
             && (param_whereKeywordList.trim().compareTo("") != 0))
            ||
            ((param_whereKeywordN != null)
             && (param_whereKeywordN.trim().compareTo("") != 0)))
           ||
           ((param_strWhere != null)
            && (param_strWhere.trim().compareTo("") != 0)))
          ||
          ((param_strOr != null)
           && (param_strOr.trim().compareTo("") != 0)))
         && (tmpSql.toUpperCase().indexOf(" WHERE ") < 0))
    {
      tmpSql = tmpSql + " WHERE ";
      whereFlag = true;
    }

    // ○○○where句なら...
    if ((param_whereKeywordList != null) && (param_whereKeywordList.trim().compareTo("") != 0))
    {
      // The first part after a new WHERE takes no connector; otherwise AND is added, which also
      // joins onto a WHERE already in the SQL.
      if (whereFlag)
      {
        whereFlag = false;
      }
      else
      {
        tmpSql = tmpSql + " AND";
      }

      // For example "SELECT A,B FROM T" with LISTFILTER "A>0" and a search "B='x'" becomes "SELECT
      // A,B FROM T WHERE  (A>0) AND (B='x')".
      tmpSql = tmpSql + " (" + param_whereKeywordList + ")";
    }

    // ○○○n where句なら...
    if ((param_whereKeywordN != null) && (param_whereKeywordN.trim().compareTo("") != 0))
    {
      if (whereFlag)
      {
        whereFlag = false;
      }
      else
      {
        tmpSql = tmpSql + " AND";
      }

      tmpSql = tmpSql + " (" + param_whereKeywordN + ")";
    }

    // 検索時の選択where句なら...
    if ((param_strWhere != null) && (param_strWhere.trim().compareTo("") != 0))
    {
      if (whereFlag)
      {
        whereFlag = false;
      }
      else
      {
        tmpSql = tmpSql + " AND";
      }

      tmpSql = tmpSql + " (" + param_strWhere + ")";
    }

    // 検索時の選択where句なら...
    if ((param_strOr != null) && (param_strOr.trim().compareTo("") != 0))
    {
      if (whereFlag)
      {
        whereFlag = false;
      }
      else
      {
        // The OR part joins with OR instead of AND, so it widens whatever conditions came before
        // it.
        tmpSql = tmpSql + " OR";
      }

      tmpSql = tmpSql + " (" + param_strOr + ")";
    }

    // order-by句処理
    if ((param_whereNo >= 1) && (param_whereNo <= maxField))
    {
      // param_whereNo is 1-based over the select fields; with fields A,B, whereNo 2 and
      // whereUpDown false append " ORDER BY B ASC", and 0 or a number past maxField adds no ORDER
      // BY.
      String curUpDown = " ASC";
      if (param_whereUpDown) curUpDown = " DESC";
      tmpSql = tmpSql + " ORDER BY " + listLevelSelectFieldName[param_whereNo - 1] + curUpDown;
    }

    // Set OptionEsc(+m_OptionEsc) 後にコンカッション
    String tmpOptionString = param_listKw.optionsEscAddSql;
    // Both option strings go after any ORDER BY and are appended only when
    // getFirstIndexIgnoreCaseSpace returns null for them, which here counts as not already
    // present.
    if ((tmpOptionString != null) && (tmpOptionString.compareTo("") != 0))
    {
      int[] foundPos = StringLib.getFirstIndexIgnoreCaseSpace(tmpSql, tmpOptionString);
      if (foundPos == null) tmpSql = tmpSql + " " + tmpOptionString;
    }

    // Set OptionWhere 後にコンカッション
    tmpOptionString = param_listKw.optionsAddWhereStr;
    if ((tmpOptionString != null) && (tmpOptionString.compareTo("") != 0))
    {
      int[] foundPos = StringLib.getFirstIndexIgnoreCaseSpace(tmpSql, tmpOptionString);
      if (foundPos == null) tmpSql = tmpSql + " " + tmpOptionString;
    }

    // Logged before variables are evaluated; executeSql logs the evaluated form.
    Logout.printlnDebug(param_csvData[param_y][0] + " SQL=[" + tmpSql + "]");

    // 最大取得項目数取得
    param_csvData[param_y][3] = StringLib.deleteSpace(param_csvData[param_y][3]);
    // Column 3 limits the fetched rows; zero or below becomes 100.
    int maxTake = StringLib.getInt(param_csvData[param_y][3]);
    if (maxTake <= 0) maxTake = 100;

    // データベースアクセス定型処理
    int nret = executeSql(param_csvData[param_y][1], tmpSql, param_APSListData, param_listKw, maxTake);
    // executeSql has already filled the err fields.
    if (nret < 0) return -1;

    return 0;
  }
  //............................................................................................


  /**
   * SQL文の変数を評価してデータベース検索を実行し、結果をAPSListDataに格納する
   */
  private int executeSql(String param_dbInfo, String param_sql, APSListData param_APSListData, InformationVtFormListKeyword param_listKw,
                         int param_maxTake)
  {
    // SQL文の環境変数・属性変数(動的)置き換え
    VariableAnalyzer varao = new VariableAnalyzer(kcrInfo);
    // Variables in the SQL are replaced through VariableAnalyzer; null means evaluation failed,
    // and its class, method and details are copied while the message is prefixed to point at
    // LISTLEVEL.
    String tmpSql = varao.evaluateString(param_sql);
    if (tmpSql == null)
    {
      // エラー情報をErrClassにコピー
      this.errClass = varao.errClass;
      this.errMethod = varao.errMethod;
      this.errMessage = "LISTLEVEL内の変数指定エラー(" + varao.errMessage + ")";
      this.errEtc = varao.errEtc;

      return -1;
    }
    Logout.printlnDebug("変数評価後SQL=[" + tmpSql + "]");

    // データベース データベース名・ユーザ名カンマ区切り解析
    String dbName = "";
    String dbUser = "";
    String password = "";
    // Column 1 is "database,user,password"; each blank or missing part falls back below to the
    // matching value from param_listKw, so "db1" alone uses the keyword data's user and password.
    String[] dbInfoData = StringLib.getStringToken(StringLib.deleteSpace(param_dbInfo),
            ',');
    if ((dbInfoData != null) && (dbInfoData.length >= 1)) dbName = dbInfoData[0];
    if ((dbInfoData != null) && (dbInfoData.length >= 2)) dbUser = dbInfoData[1];
    if ((dbInfoData != null) && (dbInfoData.length >= 3)) password = dbInfoData[2];

    // 未指定時値を転送するならば、登録情報をコピーする
    if (dbName.compareTo("") == 0) dbName = param_listKw.dbName;
    if (dbUser.compareTo("") == 0) dbUser = param_listKw.dbUser;
    if (password.compareTo("") == 0) password = param_listKw.dbPswd;

    String tmpDbName = dbName;
    String tmpDbUser = dbUser;
    // The null replacements are only for the log line; dbName and dbUser pass to openDatabase
    // unchanged, and the password is masked in the log.
    if (tmpDbName == null) tmpDbName = "";
    if (tmpDbUser == null) tmpDbUser = "";
    Logout.printlnDebug("DBName=[" + tmpDbName + "] User=[" + tmpDbUser + "] pswd=[****] maxHit=" + param_maxTake);

    //データベースオブジェクト生成
    DatabaseInterface dbi = new DatabaseInterface(kcrInfo);

    //// データベースオープン要求
    Connection conObj = dbi.openDatabase(dbName, dbUser, password);
    // An open failure copies the database layer's error fields; there is no connection to close.
    if (conObj == null)
    {
      // エラー情報をErrClassにコピー
      this.errClass = dbi.errClass;
      this.errMethod = dbi.errMethod;
      this.errMessage = dbi.errMessage;
      this.errEtc = dbi.errEtc;

      return -1;
    }

    //// SQL文執行要求
    Vector returnResult = dbi.executeQuery(conObj, tmpSql, param_maxTake);
    if (returnResult == null)
    {
      // エラー情報をErrClassにコピー
      this.errClass = dbi.errClass;
      this.errMethod = dbi.errMethod;
      this.errMessage = dbi.errMessage;
      this.errEtc = dbi.errEtc;

      // The connection is closed before returning on query failure.
      dbi.closeDatabase(conObj);
      return -1;
    }

    //// SQL文執行成功時の処理

    // CsvデータってListDataに転写する(VectorをFormatさせて、APSListDataに転写する)
    int nret = setDBValueToListData(param_APSListData, returnResult);
    // Closed after the rows are copied, whatever nret is.
    dbi.closeDatabase(conObj);

    return nret;
  }
  //............................................................................................


  /**
   * データベースから取得したデータをAPSListDataに転写(VectorをFormatさせて、APSListDataに転写する)
   */
  private int setDBValueToListData(APSListData param_APSListData, Vector param_result)
  {
    // Used only to cut cell text to the display width.
    AwtPanelLib awtPanelLib = new AwtPanelLib();

    // SQL文実行結果が0件なら処理しない
    int maxRow = param_result.size();
    // With no rows allocListNum is never called, so the list emptied by removeAllList stays empty
    // and the call still counts as success.
    if (maxRow == 0) return 0;

    // SQL文で取得したフィールド項目数を取得して、そのフィールド項目内に査定のフィールド名称と、
    // ListData定義のlistLevelIsFieldVisible設定の不整合を、VtListCsvLoaderで査定しておくこと
    int maxColumn = listLevelFieldName.length;

    // 表示カットする文字列幅を取得して、fontパラメータを取得する
    short[] nLen = param_APSListData.getItemTitleLen();
    Font listFont = param_APSListData.getListFont();

    // SQL文実行結果を、フィールド項目別のサイズで編集してListData.setListValue()メソッドに格納する
    param_APSListData.allocListNum(maxRow);
    Logout.printlnDebug("---- SQL RESULT ---");
    for (int y = 0; y < maxRow; y ++)
    {
      // Cells are sized by the field count from makeListLevel, not by the result width; extra
      // result columns are dropped and missing or null ones become "".
      String[] fd = new String[maxColumn];
      String[] dbResult = (String[]) param_result.get(y);
      for (int x = 0; x < maxColumn; x ++)
      {
        fd[x] = null;
        // dbResultデータとAPSList格納用データの列数が同じとき転写するが、少ない場合は編集しない
        if (x < dbResult.length)
        {
          // Text is cut with the list font to nLen[x] * 10, so a field width of 10 gives a limit
          // of 100.
          if (dbResult[x] != null)
            fd[x] = awtPanelLib.cutDisplayFontString(listFont, dbResult[x], nLen[x] * 10);
        }

        if (fd[x] == null) fd[x] = "";
        Logout.printDebug("[" + fd[x] + "]");
      }
      Logout.printlnDebug("");

      // ListDataにデータベースアクセス結果を格納して、ListDataを回答する
      param_APSListData.setListIndex(y, y);
      // Row y is stored with index y, so indexes follow the order the query returned.
      param_APSListData.setListValue(y, fd);
    }

    // 0 means success, matching the other int-returning helpers, where -1 means failure.
    return 0;
  }
  //............................................................................................
}
//<<< Class VtListDataCreater
