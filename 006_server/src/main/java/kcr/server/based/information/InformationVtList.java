/*
 * Holds the definition and current state of a multi-level select list. Per level it keeps a column
 * count and a search WHERE string. Per level and column it keeps names, search options, display
 * and sort flags, search text, and press-field values and key numbers. The constructor allocates
 * every array at the fixed MaxValue sizes and fills in defaults. The setters copy into those same
 * arrays and never replace them, skipping out-of-range levels and truncating extra columns. The
 * getters hand back the internal arrays. The CSV reader and the public sta* fields are declared
 * here but no method of this class reads or writes them.
 */
package kcr.server.based.information;

import java.util.Vector;

import kcr.server.based.hanyou.CsvFileReader;

public class InformationVtList {

  //    SelectListのデータ保持用のためのデータ
  private String  csvDirName = null;
  private String  csvFileName = null;
  public  CsvFileReader csvData = new CsvFileReader();
  public  String[][]  staCsvData = null;
  public  InformationVtFormListKeyword staKeywordData = null;
  public  String[]  staReturnSelectList = null;
  public  Vector    staReturnFormPut = null;
  public  String[]  staSearchDefault = null;


  //    ListData Data(定義データ)
  private int ListLevelNum = -1;

  private int NowDisplayListLevel = -1;

  /**
   * Indexed by level, in the range 0 to LIST_LEVEL_NUM-1. Unset levels stay 0.
   */
  private short[]    ListFieldNum;          //<--- 最大列数
  private String[][] ListFieldName;
  private byte[][]   ListFieldSearchOpt;
  private boolean[][]  ListFieldDisplay;
  private boolean[][]  ListFieldSortDesc;
  private String[]     ListFieldSearchWhere;
  private String[][]    ListFieldSearchText;
  private String[][]    ListPressFieldValue;    //<--- List Displayボタンプレス
                                                //      レベル毎のフィールドの値を設定
  private short[][]     ListPressFieldKeyNo;    //<--- このフィールド値はkeyword
                                                //      テーブルのkeyFieldの何番目の
                                                //      フィールドかを参照します。



  public String  getCsvDirName()  { return csvDirName; }
  public String  getCsvFileName() { return csvFileName; }
  
  public int getListLevelNum() { return ListLevelNum; }
  public int getNowDisplayListLevel() { return NowDisplayListLevel; }
  
  public short[]    getListFieldNum() { return ListFieldNum; }
  public short      getListFieldNum(int Nn) {
    // An out-of-range level returns 0, the same as an unset level. Nn = 9 gives 0.
    if (Nn < 0 || Nn >= MaxValue.LIST_LEVEL_NUM)
      return 0;
    return ListFieldNum[Nn]; 
  }
  public String[][] getListFieldName() { return ListFieldName; }
  public boolean[][] getListFieldDisplay() { return ListFieldDisplay; }
  public byte[][]   getListFieldSearchOption() { return ListFieldSearchOpt; }
  public boolean[][] getListFieldSortDesc() { return ListFieldSortDesc; }
  public String[]    getListFieldSearchWhere() { return ListFieldSearchWhere; }
  public String[][]  getListFieldSearchText() { return ListFieldSearchText; }
  public short[][] getListPressFieldKeyNo() { return ListPressFieldKeyNo; }
  public String[][] getListPressFieldValue() { return ListPressFieldValue; }

  public void setCsvDirName(String dirName) { csvDirName = dirName; }
  public void setCsvFileName(String fileName) { csvFileName = fileName; }
  
  //----- 範囲外のレベル・列は無視する
  public void  setListLevelNum(int levelNum)      { ListLevelNum = levelNum; }
  public void  setNowDisplayListLevel(int nowLevel)   { NowDisplayListLevel = nowLevel; }
  public void  setListFieldNum(int levelNn, short fieldNum) {
    if (levelNn < 0 || levelNn >= MaxValue.LIST_LEVEL_NUM)
      return;
    ListFieldNum[levelNn] = fieldNum;
  }
  public void  setListFieldNum(short[] fieldNum) { 
    // Copies at most LIST_LEVEL_NUM entries. A 12-entry array fills levels 0 to 8, and a shorter
    // one leaves the remaining levels unchanged.
    int  max = fieldNum.length;
    if (max > MaxValue.LIST_LEVEL_NUM)
      max = MaxValue.LIST_LEVEL_NUM;
    for (int ii = 0; ii < max; ii++)
      ListFieldNum[ii] = fieldNum[ii];
  }
  public void  setListFieldName(int levelNn, String[] fieldName) {
    if (levelNn < 0 || levelNn >= MaxValue.LIST_LEVEL_NUM)
      return;
    // Columns beyond LIST_COLUMN_NUM are dropped. A shorter array overwrites only the leading
    // columns and leaves the rest as they were.
    int  maxVal = fieldName.length;
    if (maxVal > MaxValue.LIST_COLUMN_NUM)
      maxVal = MaxValue.LIST_COLUMN_NUM;
    for (int ii = 0; ii < maxVal; ii++)
      ListFieldName[levelNn][ii] = fieldName[ii];
  }
  public void  setListFieldName(String[][] fieldName)        { 
    int  maxLevel = fieldName.length;
    if (maxLevel > MaxValue.LIST_LEVEL_NUM)
      maxLevel = MaxValue.LIST_LEVEL_NUM;
    // The column count is taken from row 0 only, so every copied row needs at least that many
    // entries or the copy throws ArrayIndexOutOfBoundsException. An empty outer array fails here.
    // Three rows of 30 columns copy as 3 x 24.
    int  maxColumn = fieldName[0].length;
    if (maxColumn > MaxValue.LIST_COLUMN_NUM)
      maxColumn = MaxValue.LIST_COLUMN_NUM;
    for (int ii = 0; ii < maxLevel; ii++)
      for (int jj = 0; jj < maxColumn; jj++)
        ListFieldName[ii][jj] = fieldName[ii][jj];
  }
  public void  setListFieldSearchOption(int levelNn, byte[] searchOpt) {
    if (levelNn < 0 || levelNn >= MaxValue.LIST_LEVEL_NUM)
      return;
    int  maxVal = searchOpt.length;
    if (maxVal > MaxValue.LIST_COLUMN_NUM)
      maxVal = MaxValue.LIST_COLUMN_NUM;
    for (int ii = 0; ii < maxVal; ii++)
      ListFieldSearchOpt[levelNn][ii] = searchOpt[ii];
  }
  public void  setListFieldSearchOption(byte[][] searchOpt)  {
    int  maxLevel = searchOpt.length;
    if (maxLevel > MaxValue.LIST_LEVEL_NUM)
      maxLevel = MaxValue.LIST_LEVEL_NUM;
    // Same row-0 column rule as setListFieldName(String[][]).
    int  maxColumn = searchOpt[0].length;
    if (maxColumn > MaxValue.LIST_COLUMN_NUM)
      maxColumn = MaxValue.LIST_COLUMN_NUM;
    for (int ii = 0; ii < maxLevel; ii++)
      for (int jj = 0; jj < maxColumn; jj++)
        ListFieldSearchOpt[ii][jj] = searchOpt[ii][jj];
  }
  public void  setListFieldDisplay(int levelNn, boolean[] fieldDisplay) {
    if (levelNn < 0 || levelNn >= MaxValue.LIST_LEVEL_NUM)
      return;
    int  maxVal = fieldDisplay.length;
    if (maxVal > MaxValue.LIST_COLUMN_NUM)
      maxVal = MaxValue.LIST_COLUMN_NUM;
    for (int ii = 0; ii < maxVal; ii++)
      ListFieldDisplay[levelNn][ii] = fieldDisplay[ii];
  }
  public void setListFieldDisplay(boolean[][] fieldDisplay)      { 
    int  maxLevel = fieldDisplay.length;
    if (maxLevel > MaxValue.LIST_LEVEL_NUM)
      maxLevel = MaxValue.LIST_LEVEL_NUM;
    int  maxColumn = fieldDisplay[0].length;
    if (maxColumn > MaxValue.LIST_COLUMN_NUM)
      maxColumn = MaxValue.LIST_COLUMN_NUM;
    for (int ii = 0; ii < maxLevel; ii++)
      for (int jj = 0; jj < maxColumn; jj++)
        ListFieldDisplay[ii][jj] = fieldDisplay[ii][jj];
  }
  public void setListFieldSortDesc(boolean[][] fieldSortDesc) {
    int  maxLevel = fieldSortDesc.length;
    if (maxLevel > MaxValue.LIST_LEVEL_NUM)
      maxLevel = MaxValue.LIST_LEVEL_NUM;
    // Same level and column truncation as the other two-dimensional setters.
    int  maxColumn = fieldSortDesc[0].length;
    if (maxColumn > MaxValue.LIST_COLUMN_NUM)
      maxColumn = MaxValue.LIST_COLUMN_NUM;
    for (int ii = 0; ii < maxLevel; ii++)
      for (int jj = 0; jj < maxColumn; jj++)
        ListFieldSortDesc[ii][jj] = fieldSortDesc[ii][jj];
  }
  public void setListFieldSearchWhere(String[] searchWhere) {
    // One WHERE string per level, truncated to LIST_LEVEL_NUM.
    int  maxLevel = searchWhere.length;
    if (maxLevel > MaxValue.LIST_LEVEL_NUM)
      maxLevel = MaxValue.LIST_LEVEL_NUM;
    for (int ii = 0; ii < maxLevel; ii++)
      ListFieldSearchWhere[ii] = searchWhere[ii];
  }
  public void setListFieldSearchText(String[][]  searchText) {
    int  maxLevel = searchText.length;
    if (maxLevel > MaxValue.LIST_LEVEL_NUM)
      maxLevel = MaxValue.LIST_LEVEL_NUM;
    int  maxColumn = searchText[0].length;
    if (maxColumn > MaxValue.LIST_COLUMN_NUM)
      maxColumn = MaxValue.LIST_COLUMN_NUM;
    for (int ii = 0; ii < maxLevel; ii++)
      for (int jj = 0; jj < maxColumn; jj++)
        ListFieldSearchText[ii][jj] = searchText[ii][jj];
  }
  public void setListPressFieldValue(String[][]  pressFieldValue) {
    int  maxLevel = pressFieldValue.length;
    if (maxLevel > MaxValue.LIST_LEVEL_NUM)
      maxLevel = MaxValue.LIST_LEVEL_NUM;
    int  maxColumn = pressFieldValue[0].length;
    if (maxColumn > MaxValue.LIST_COLUMN_NUM)
      maxColumn = MaxValue.LIST_COLUMN_NUM;
    for (int ii = 0; ii < maxLevel; ii++)
      for (int jj = 0; jj < maxColumn; jj++)
        ListPressFieldValue[ii][jj] = pressFieldValue[ii][jj];
  }
  /**
   * Same truncation rules. The copied numbers are indexes into the keyword table's keyField array.
   */
  public void setListPressFieldKeyNo(short[][] pressFieldKeyNo) {
    int  maxLevel = pressFieldKeyNo.length;
    if (maxLevel > MaxValue.LIST_LEVEL_NUM)
      maxLevel = MaxValue.LIST_LEVEL_NUM;
    int  maxColumn = pressFieldKeyNo[0].length;
    if (maxColumn > MaxValue.LIST_COLUMN_NUM)
      maxColumn = MaxValue.LIST_COLUMN_NUM;
    for (int ii = 0; ii < maxLevel; ii++)
      for (int jj = 0; jj < maxColumn; jj++)
        ListPressFieldKeyNo[ii][jj] = pressFieldKeyNo[ii][jj];
  }

  
  /**
   * Every array is sized once here at LIST_LEVEL_NUM x LIST_COLUMN_NUM, which gives 9 x 24. The
   * setters rely on this because they write into these arrays without reallocating.
   */
  public InformationVtList() {
    //配列データの生成とデータの初期化
    int maxLevel  = MaxValue.LIST_LEVEL_NUM;
    int maxColumn = MaxValue.LIST_COLUMN_NUM;
    ListFieldNum         = new short[maxLevel];    
    ListFieldName        = new String[maxLevel][maxColumn];
    ListFieldSearchOpt   = new byte[maxLevel][maxColumn]; 
    ListFieldDisplay     = new boolean[maxLevel][maxColumn];
    ListFieldSortDesc    = new boolean[maxLevel][maxColumn];  
    ListFieldSearchWhere = new String[maxLevel];  
    ListFieldSearchText  = new String[maxLevel][maxColumn]; 
    ListPressFieldValue  = new String[maxLevel][maxColumn];
    ListPressFieldKeyNo  = new short[maxLevel][maxColumn];
     
    //初期値を設定
    for (int ii = 0; ii < maxLevel; ii++) {
      ListFieldNum[ii] = 0;
      ListFieldSearchWhere[ii] = null;
      for (int jj = 0; jj < maxColumn; jj++) {
        // Defaults are: names and press values "", display on, not sorted descending, search text
        // null, and press key number -1, which is outside any keyField index.
        ListFieldName[ii][jj] = "";
        ListFieldSearchOpt[ii][jj] = 0;
        ListFieldDisplay[ii][jj] = true;
        ListFieldSortDesc[ii][jj] = false;
        ListPressFieldValue[ii][jj] = "";
        ListPressFieldKeyNo[ii][jj] = -1;
        ListFieldSearchText[ii][jj] = null;
      }
    }
  }

}
