/*
 * Holds the state of one input-centred form screen. It keeps the CSV location with its reader, the
 * keyword data used to fetch records, and the record key arrays. It also tracks a new-or-update
 * flag and which JavaScript list is currently shown with its selected item. setRecordKey stores
 * the key arrays and derives isNewRecord from them, and setNewRecord can override the result
 * afterwards.
 */
package kcr.server.based.information;

import kcr.server.based.hanyou.CsvFileReader;

//
// Form画面(画面で入力を主とした画面)のVT情報保持用クラス
//

public class InformationVtForm {
  //CSVファイルの情報
  private String  csvDirName  = null;
  private String  csvFileName = null;
  /**
   * Each instance creates its own reader.
   */
  public  CsvFileReader csvData = new CsvFileReader();

  //Acquisition Request の設定
  private InformationVtFormListKeyword  keywordData = null;


  //
  //  Recode Key 情報
  //
  private String[]  recordKeyFieldName  = null;
  private String[]  recordKeyFieldValue = null;
  /**
   * Parallel to recordKeyFieldName and recordKeyFieldValue. All three are stored as given by
   * setRecordKey.
   */
  private short[]   recordKeyFieldAttr  = null;

  //新規登録、Put(更新)の判定
  private boolean  isNewRecord = true;

  //
  //    Java Script の表示管理フラグ
  //
  public static final short  DISPLAYLIST_TYPE_NON  = -1;      //<--- データなし
  public static final short  DISPLAYLIST_TYPE_MESSAGE = 1;    //<--- メッセージ
  public static final short  DISPLAYLIST_TYPE_SELECTLIST = 2; //<--- セレクトリスト
  /**
   * Holds one of the three DISPLAYLIST constants and starts as DISPLAYLIST_TYPE_NON.
   */
  private short   NowDisplayListType = DISPLAYLIST_TYPE_NON;  //<--- 表示中データのTypeを設定する
  private String  NowDisplaySelectListItem  = null;           //<--- セレクトリスト表示の場合のカレントアイテム


  public String  getCsvDirName()  { return csvDirName; }
  public String  getCsvFileName() { return csvFileName; }
  public InformationVtFormListKeyword  getKeywordData() { return keywordData; }
  public int  getRecordKeyNum()  {
    // Counts key names, not values, and returns 0 until keys are set.
    if (recordKeyFieldName == null)
      return 0;
    return recordKeyFieldName.length;
  }
  public String[]  getRecordKeyFieldName()  { return recordKeyFieldName; }
  public String[]  getRecordKeyFieldValue() { return recordKeyFieldValue; }
  public short[]   getRecordKeyFieldAttr()  { return recordKeyFieldAttr; }
  public boolean   isNewRecord() { return isNewRecord; }
  public short  getNowDisplayListType()      { return NowDisplayListType; }
  public String getNowDisplaySelectListItem(){ return NowDisplaySelectListItem; }


  public void  setCsvDirName(String dirName) { csvDirName = dirName; }
  public void  setCsvFileName(String fileName) { csvFileName = fileName; }
  public void  setKeywordData(InformationVtFormListKeyword keywordFormData) { keywordData = keywordFormData; }
  public void  setRecordKey(String[] fieldName, String[] fieldValue, short[] fieldAttr) {
    recordKeyFieldName  = fieldName;
    recordKeyFieldValue = fieldValue;
    recordKeyFieldAttr  = fieldAttr;

    // A record counts as new only when every key value is null or empty. {"", null} gives true,
    // {"", "A01"} gives false, and a null value array gives true.
    isNewRecord = true;    //新規追加とするなら、すべてのRecord Keyが空白の場合
    if (recordKeyFieldValue != null)
      for (int ii = 0; ii < recordKeyFieldValue.length; ii++)
        if (recordKeyFieldValue[ii] != null && recordKeyFieldValue[ii].compareTo("") != 0) {
          isNewRecord = false;    //上記に当てはまらないので新規追加ではない
          break;
        }
  }
  /**
   * Overrides the derived flag until the next setRecordKey call recomputes it.
   */
  public void  setNewRecord(boolean newRec) { isNewRecord = newRec; }
  /**
   * The int is narrowed to short.
   */
  public void  setNowDisplayListType(int flg) { NowDisplayListType = (short)flg; }
  public void  setNowDisplaySelectListItem(String item) { NowDisplaySelectListItem = item; }

}
