/*
 * Turns the variable-form definition CSV held in the KcrInformation's InformationVtForm into a
 * rectangular String[][] with one row per definition line. Each CSV line is dispatched on its
 * first-column keyword. Most keyword rows have their cells evaluated through VariableAnalyzer, and
 * script and option rows are copied verbatim. ITEM rows are rebuilt into a fixed 29-cell common
 * block followed by a tail chosen by item type. Any failure returns null and leaves a description
 * in the public err fields, which callers read after a null. The isItem and isScro flags and the
 * analyzer are reset for each load and filled during the per-line pass, after which every
 * SELECTLIST row is checked against the rows that follow it.
 */
package kcr.server.engine.loader;

import java.util.Vector;

import kcr.server.based.hanyou.CsvFileReader;
import kcr.server.based.hanyou.StringLib;
import kcr.server.based.information.InformationVtForm;
import kcr.server.based.information.KcrInformation;
import kcr.server.engine.variable.VariableAnalyzer;
import kcr.server.engine.variable.VariableLib;

/**
 * 可変フォーム定義データのCSVローダ
 */
public class VtFormCsvLoader {

    //---述語---<BEGIN>
    public String errClass, errMethod, errMessage, errEtc;    // エラー情報
    //---述語---<END>

    //---実体---<BEGIN>
    private KcrInformation kcrInfo;    // 基幹情報クラス
    /**
     * Created fresh by each loadingVtFormCsvData call when the CSV has data. getValue depends on
     * it outside check-only mode, so getValue must not run before a load has started.
     */
    private VariableAnalyzer varAnalyzer;        // 変数解析クラス
    /**
     * When true, getValue replaces each variable cell with a placeholder text instead of
     * evaluating it, so a definition can be checked without running the analyzer.
     */
    private boolean isCheckOnly;        // 評価のみ
    /**
     * Set by getFormColumnData when an ITEM or SCROLLATTR row is seen. Both are reset at the start
     * of each load, and both must be true for the load to succeed.
     */
    boolean isItem, isScro;
    //---実体---<END>

    //---定数---<BEGIN>
    public static final String STRING_ENDOFDATA = "@*ENDOFDATA*@";    // 可変データの終了を示す文字列
    // キーワード(第１列)
    public static final String KEY_DBNAME = "DATABASENAME";    // データベースコード
    public static final String KEY_TABLENAME = "TABLENAME";    // テーブルコード
    public static final String KEY_RECORDKEYFIELD = "RECORDKEYFIELD";    // 抽出対象テーブルレコードキー情報
    public static final String KEY_OPENEXEC1 = "OPENEXEC1";    // 起動直後実行スクリプト１
    public static final String KEY_OPENEXEC2 = "OPENEXEC2";    // 起動直後実行スクリプト２
    public static final String KEY_EDITABLE = "EDITABLE";        // レコードキーフィールドコードのテキストフィールドの入力可不可
    public static final String KEY_HEADERATTR = "HEADERATTR";    // ヘッダ部属性指定
    public static final String KEY_SCROLLATTR = "SCROLLATTR";    // スクロール部属性指定
    /**
     * Only ITEM rows get the 29-cell common block plus a tail whose layout is chosen by the second
     * column.
     */
    public static final String KEY_ITEM = "ITEM";        // アイテム指定行定義
    /**
     * Rows with OPTIONS, OPENEXEC1 or OPENEXEC2 are copied verbatim with no variable evaluation.
     */
    public static final String KEY_OPTIONS = "OPTIONS";    // フォームオプション
    // ITEMの種別(第２列)
    public static final String ITEM_LABEL = "LABEL";        // ラベル
    public static final String ITEM_TEXTFIELD = "TEXTFIELD";    // テキストフィールド
    public static final String ITEM_TEXTAREA = "TEXTAREA";    // テキストエリア
    public static final String ITEM_BUTTON = "BUTTON";    // ボタン
    public static final String ITEM_IMAGEBUTTON = "IMAGEBUTTON";    // イメージボタン
    /**
     * CHOICE and TABPANEL rows carry a variable-length list that must end in STRING_ENDOFDATA or
     * in a cell starting with "[@".
     */
    public static final String ITEM_CHOICE = "CHOICE";        // プルダウンリスト
    public static final String ITEM_CHECKBOX = "CHECKBOX";    // チェックボックス
    public static final String ITEM_PANEL = "PANEL";        // パネル
    public static final String ITEM_TABPANEL = "TABPANEL";    // タブ付きパネル
    public static final String ITEM_SCROLLPANE = "SCROLLPANE";    // スクロールパネル
    public static final String ITEM_LINKTEXT = "LINKTEXT";            // 画面遷移機能付テキスト
    public static final String ITEM_IMAGEBOX = "IMAGEBOX";            // イメージ表示コンポーネント
    /**
     * A SELECTLIST row must be followed by a TEXTFIELD row and a BUTTON row named in its columns
     * 31 and 32, and optionally by a LINKTEXT row named in column 33.
     */
    public static final String ITEM_SELECTLIST = "SELECTLIST";        // テキスト選択フォーム
    //---定数---<END>

    /**
     * コンストラクタ
     */
    public VtFormCsvLoader() {
        // Leaves kcrInfo null, so loading from an instance built here fails with the system error
        // set in loadingVtFormCsvData.
        initialMember();
    }

    /**
     * コンストラクタ
     * @param kcrInfo 基幹情報クラス
     */
    public VtFormCsvLoader(KcrInformation kcrInfo) {
        initialMember();
        // initialMember sets kcrInfo to null, so this assignment must come after it.
        this.kcrInfo = kcrInfo;
    }

    /**
     * クラス初期化
     */
    private void initialMember() {
        kcrInfo = null;
        errClass = "VtFormCsvLoader";
        // Default is full evaluation; loadingVtFormCsvData overwrites this flag on every call.
        isCheckOnly = false;
    }

    /**
     * CSVファイルをロードして文字列配列に変換
     * @return 文字列配列
     */
    public String[][] loadingVtFormCsvData() {
        // Full evaluation mode: variable cells are resolved by VariableAnalyzer.
        return loadingVtFormCsvData(false);
    }

    /**
     * CSVファイルをロードして文字列配列に変換
     * @param isCheckOnly 評価のみ
     * @return 文字列配列
     */
    public String[][] loadingVtFormCsvData(boolean isCheckOnly) {

        CsvFileReader csvData;
        int i1, i2, i3;
        String[] tmpStringDataArray;
        String[][] csvFormData;

        // ---基幹情報クラス存在チェックとCSVデータ存在チェック---<START>
        if (kcrInfo == null) {
            errMethod = "loadingVtFormCsvData";
            errMessage = "システムエラー";
            errEtc = "コンストラクタで基幹情報クラス指定されていない";
            return null;
        }
        InformationVtForm vtForm;
        vtForm = kcrInfo.getInformationVtForm();
        if (vtForm == null) {
            errMethod = "loadingVtFormCsvData";
            errMessage = "システムエラー";
            errEtc = "基幹情報内のInformationVtFormが無い(null)";
            return null;
        }
        csvData = vtForm.csvData;
        if (csvData == null) {
            errMethod = "loadingVtFormCsvData";
            errMessage = "システムエラー";
            errEtc = "基幹情報内にCSVデータ読み込まれていない(csvDataがnull)";
            return null;
        }
        // ---基幹情報クラス存在チェックとCSVデータ存在チェック---<END>

        this.isCheckOnly = isCheckOnly;

        // CSVデータ取り込み
        i1 = csvData.getReadLine();
        i2 = csvData.getMaxColumn();
        if (i1 > 0 && i2 > 0) {
            varAnalyzer = new VariableAnalyzer(kcrInfo);
            Vector sendForm = new Vector();
            sendForm.removeAllElements();
            int columnSize = 0;
            // Reset here so that rows from a previous load cannot satisfy the required-keyword
            // check.
            isItem = false;
            isScro = false;
            for (i3 = 0; i3 < i1; i3++) {
                // Lines with no columns are skipped silently. A line that fails parsing aborts the
                // whole load and keeps the error set by the callee.
                i2 = csvData.getReadColumn(i3 + 1);
                if (i2 > 0) {
                    tmpStringDataArray = getFormColumnData(csvData, i3 + 1, i2);
                    if (tmpStringDataArray == null) {
                        return null;
                    }
                    if (tmpStringDataArray[0].compareTo("") == 0)
                        continue;
                    // columnSize ends as the length of the longest parsed row, which fixes the
                    // width of the result; ITEM rows are always at least 30 cells long (29 common
                    // cells plus at least one tail cell).
                    if (tmpStringDataArray.length > columnSize) {
                        columnSize = tmpStringDataArray.length;
                    }
                    sendForm.add(tmpStringDataArray);
                }
            }
            // Guards against a result with no rows, for example when every CSV line reported zero
            // columns.
            if (sendForm.size() <= 0 || columnSize <= 0) {
                errMethod = "loadingVtFormCsvData";
                errMessage = "ＣＳＶ定義エラー";
                errEtc = "CSVデータ内に有効な行が１行も存在しない";
                return null;
            }
            // A SCROLLATTR row and at least one ITEM row are both mandatory; their position in the
            // file does not matter.
            if (isItem == false || isScro == false) {
                errMethod = "loadingVtFormCsvData";
                errMessage = "ＣＳＶ必須項目定義エラー";
                errEtc = "キーワードSCROLLATTR又はITEMがデータ内に存在しない";
                return null;
            }
            // VectorをString配列に変換
            csvFormData = new String[sendForm.size()][columnSize];
            for (i1 = 0; i1 < csvFormData.length; i1++) {
                tmpStringDataArray = (String[]) sendForm.get(i1);
                i2 = tmpStringDataArray.length;
                for (i3 = 0; i3 < columnSize; i3++) {
                    if (i3 >= i2) {
                        csvFormData[i1][i3] = "";
                    } else {
                        csvFormData[i1][i3] = tmpStringDataArray[i3];
                    }
                }
            }
            // SELECTLISTがちゃんと指定されたかチェック
            i2 = csvFormData.length;
            for (i1 = 0; i1 < i2; i1++) {
                if (StringLib.deleteSpace(csvFormData[i1][0].toUpperCase()).compareTo(KEY_ITEM) == 0 &&
                        StringLib.deleteSpace(csvFormData[i1][1].toUpperCase()).compareTo(ITEM_SELECTLIST) == 0) {
                    // A count of 2 is accepted, so the LINKTEXT partner row is optional.
                    if (checkItemSelectList(csvFormData, i1) <= 1) {
                        errMethod = "loadingVtFormCsvData";
                        errMessage = "フォーム定義内のSELECTLIST(" + csvFormData[i1][2] + ")指定エラー";
                        errEtc = "SELECTLISTキーワードは次行でTEXTFIELD、次々行でBUTTONを定義しなければならない。"
                                + "又、３１列目と３２列目でそれぞれの名称を指定";
                        return null;
                    }
                }
            }
        } else {
            errMethod = "loadingVtFormCsvData";
            errMessage = "CSVフォーム定義体読込エラー";
            errEtc = "CSVフォーム定義体内の有効行が０";
            return null;
        }

        // checkItemSelectList has rewritten indices 30 to 32 of each SELECTLIST row in place with
        // the normalized names, so the returned array carries those values.
        return csvFormData;
    }

    //---getFormColumnData()で使用---<START>

    /**
     * ＣＳＶの各列項目情報を文字列配列に変換
     * @param csv ＣＳＶ格納領域
     * @param lineNo 行
     * @param columnNo 列数
     * @return 文字列配列
     */
    private String[] getFormColumnData(CsvFileReader csv, int lineNo, int columnNo) {

        String[] cellData;
        String tmpString;
        int i1;

        // Cells are read by 1-based line and column. Null cells become "" so that no later step
        // sees null; getValue's non-event path relies on this.
        cellData = new String[columnNo];
        for (i1 = 0; i1 < columnNo; i1++) {
            cellData[i1] = csv.getCsvValue(lineNo, i1 + 1);
            if (cellData[i1] == null) {
                cellData[i1] = "";
            }
        }

        //キーワードごとに異なる解析を行う
        tmpString = null;
        // The keyword is matched case-insensitively after StringLib.deleteSpace. The row itself
        // keeps the original first-cell text, not this normalized copy.
        tmpString = StringLib.deleteSpace(cellData[0].toUpperCase());
        if (tmpString.compareTo(KEY_DBNAME) == 0) { //データベースコード
            return getDataNonITEM(cellData);
        }
        if (tmpString.compareTo(KEY_TABLENAME) == 0) { // テーブルコード
            return getDataNonITEM(cellData);
        }
        if (tmpString.compareTo(KEY_RECORDKEYFIELD) == 0) { // 抽出対象テーブルレコードキー情報
            return getDataNonITEM(cellData);
        }
        if (tmpString.compareTo(KEY_OPENEXEC1) == 0) { // 起動直後実行スクリプト１
            return getDataNonEvaluate(cellData);
        }
        if (tmpString.compareTo(KEY_OPENEXEC2) == 0) { // 起動直後実行スクリプト２
            return getDataNonEvaluate(cellData);
        }
        if (tmpString.compareTo(KEY_EDITABLE) == 0) { //レコードキーフィールドコードのテキストフィールドの入力可不可
            return getDataNonITEM(cellData);
        }
        if (tmpString.compareTo(KEY_HEADERATTR) == 0) { // ヘッダ部属性指定
            return getDataNonITEM(cellData);
        }
        if (tmpString.compareTo(KEY_SCROLLATTR) == 0) {    // スクロール部属性指定
            // The flag is set before the row is parsed; if parsing fails, the load aborts anyway.
            isScro = true;
            return getDataNonITEM(cellData);
        }
        if (tmpString.compareTo(KEY_ITEM) == 0) { // アイテム指定行定義
            isItem = true;
            return getDataITEM(cellData);
        }
        if (tmpString.compareTo(KEY_OPTIONS) == 0) { // フォームオプション
            return getDataNonEvaluate(cellData);
        }
        // Any other first-column text is rejected, including a blank one: a line whose first cell
        // is empty fails here with 「」 as the keyword.
        errMethod = "getFormColumnData";
        errMessage = "フォーム定義内のキーワード指定ミス";
        errEtc = "「" + tmpString + "」は許されないキーワード";
        return null;
    }

    /**
     * 各列の項目情報が評価するか否かをチェックし、評価不要な値は、そのまま文字列配列にして返す
     * @param rowName 行の項目名（エラーメッセージに使用）
     * @param cellValue 列の項目値
     * @param isEvent イベント定義か否か
     * @return 列の項目情報
     */
    private String[] getValue(String rowName, String cellValue, boolean isEvent) {

        String[] values;

        // Event cells (ITEM columns 25 to 29) may hold only bracketed variables of kind
        // PGM-VTFORMEVENT. They are validated but not evaluated, so a valid cell is returned
        // unchanged.
        if (isEvent) {    // イベント補足定義の場合
            values = new String[1];
            values[0] = cellValue;    // とりあえず値のコピー
            if (cellValue == null) return values;
            if (cellValue.trim().compareTo("") == 0) return values;
            // 指定文字列が変数指定か否かを判断
            if (cellValue.indexOf('[') < 0) {
                errMethod = "getValue";
                errMessage = "フォーム定義体内の変数指定エラー(行値="
                        + rowName + " 列値=" + cellValue + ")";
                errEtc = "イベント補足定義列内には、変数種別PGM-VTFORMEVENTのみ指定可能";
                return null;
            }
            // 変数が指定された場合
            String[] varValues = StringLib.getStringSurroundToken(cellValue, '[', ']', '\\');
            if (varValues != null) {
                if (varValues.length > 1 || varValues[0].trim().compareTo("") != 0) {
                    boolean isError = false;
                    int length = varValues.length;
                    for (int i1 = 0; i1 < length; i1++) {
                        // The kind is looked up by the substring up to and including the first ':'
                        // of each token. A single token of another kind makes the whole cell an
                        // error.
                        int i2 = varValues[i1].indexOf(':');
                        if (i2 < 0) {
                            isError = true;
                            break;
                        }
                        // 変数種別PGM-VTFORMEVENT以外はエラー
                        if (VariableLib.getVariableKindNo(varValues[i1].substring(0, i2 + 1)) != VariableLib.VARKIND_NO_PGMVTFORMEVENT) {
                            isError = true;
                            break;
                        }
                    }
                    if (isError) {
                        errMethod = "getValue";
                        errMessage = "フォーム定義体内の変数指定エラー(行値="
                                + rowName + " 列値=" + cellValue + ")";
                        errEtc = "イベント補足定義列内には、変数種別PGM-VTFORMEVENTのみ指定可能";
                        return null;
                    }
                    return values;
                }
            }
            // Reached when no token was found or the only token is blank, as in "[]"; the cell is
            // then cleared to "".
            values[0] = "";    // "[]"のみの項目は消去
            return values;
        }
        // Non-event path: cellValue must not be null, and callers pass cells already defaulted to
        // "". comp stays -1 when the text has no ':', so a cell such as "120" comes back as the
        // literal itself.
        int comp = -1;
        int i2 = cellValue.indexOf(':');
        if (i2 >= 0) {
            comp = VariableLib.getVariableKindNo(cellValue.substring(0, i2 + 1));
        }
        // Any negative kind number is treated as a literal and returned as is.
        if (comp < 0) {
            values = new String[1];
            values[0] = cellValue;
        } else if (comp == VariableLib.VARKIND_NO_VTFORM || comp == VariableLib.VARKIND_NO_VTLIST ||
                comp == VariableLib.VARKIND_NO_HTMLFORM ||
                comp == VariableLib.VARKIND_NO_PGMRETVAL || comp == VariableLib.VARKIND_NO_PGMVTFORMEVENT ||
                comp == VariableLib.VARKIND_NO_RETVAL) {    // フォーム定義体内で使用不可の変数種別
            // This test comes before the check-only branch, so the listed kinds are rejected in
            // check-only mode too.
            errMethod = "getValue";
            errMessage = "フォーム定義体内の変数指定エラー(行値="
                    + rowName + " 列値=" + cellValue + ")";
            errEtc = "変数種別VTFORM,VTLIST,HTMLFORM,PGM-RETVAL,PGM-VTFORMEVENT,RETVALはフォーム定義体内で使用不可";
            return null;
        } else if (isCheckOnly) {        // isCheckOnly=true の場合
            // Check-only mode returns a placeholder in the form "--- Variable Result(<cell>) ---"
            // instead of evaluating, so the analyzer is not used.
            values = new String[1];
            values[0] = "--- Variable Result(" + cellValue + ") ---";
        } else {
            // A negative return from evaluateVariable signals failure. The analyzer's err fields
            // are copied, including errClass, which then keeps the analyzer's class name for this
            // instance because only initialMember sets it.
            if (varAnalyzer.evaluateVariable(cellValue, false, 1) < 0) {
                errClass = varAnalyzer.errClass;
                errMethod = varAnalyzer.errMethod;
                errMessage = "フォーム定義体内の変数指定エラー(行値="
                        + rowName + " 列値=" + cellValue + ")("
                        + varAnalyzer.errMessage + ")";
                errEtc = varAnalyzer.errEtc;
                return null;
            }
            // The analyzer may yield several values. Most callers keep only values[0], while
            // getDataITEMTextArea and getDataITEMEodFound use all of them. A null result becomes
            // [""] so callers can always read values[0].
            values = varAnalyzer.getEvaluateVariableResult();
            if (values == null) {
                values = new String[1];
                values[0] = "";
            }
        }
        return values;
    }
    //---getFormColumnData()で使用---<END>

    /**
     * ITEM以外のキーワード行で、各列の項目値を評価した文字列配列を取得
     * @param cellData 文字列配列
     * @return 文字列配列
     */
    private String[] getDataNonITEM(String[] cellData) {

        int i1;
        // Column 0 keeps the keyword text and doubles as the row name in error messages. Every
        // other cell is replaced by its first evaluation result, so the row length equals the CSV
        // column count.
        int n1 = cellData.length;
        String[] tmpString = new String[n1];
        tmpString[0] = cellData[0];
        for (i1 = 1; i1 < n1; i1++) {
            String[] values = getValue(tmpString[0], cellData[i1], false);
            if (values == null) return null;
            tmpString[i1] = values[0];
        }
        return tmpString;
    }

    /**
     * 各列の項目値を評価せずにそのまま文字列配列で取得
     * @param cellData 文字列配列
     * @return 文字列配列
     */
    private String[] getDataNonEvaluate(String[] cellData) {

        int i1;
        int n1 = cellData.length;
        String[] tmpString = new String[n1];
        // Straight copy, so text containing ':' is never looked up as a variable kind.
        for (i1 = 0; i1 < n1; i1++) {
            tmpString[i1] = cellData[i1];
        }
        return tmpString;
    }

    /**
     * ITEMキーワード行の各列の項目値を文字列配列で取得
     * @param cellData 文字列配列
     * @return 文字列配列
     */
    private String[] getDataITEM(String[] cellData) {

        int i1, i3;
        int n1 = cellData.length;
        String[] tmpString;

        // Columns 1 to 3 (row keyword, item type, item name) are mandatory, and shorter rows are
        // rejected before they are indexed.
        if (n1 < 3) {
            errMethod = "getDataItem";
            errMessage = "フォーム定義体内のITEMキーワード行定義エラー";
            errEtc = "列数が２列以下の行が存在(３列までの定義は必須)";
            return null;
        }
        // The type is upper-cased for matching, but the name keeps its case; checkItemSelectList
        // later compares names ignoring case.
        String buffer1 = StringLib.deleteSpace(cellData[1].toUpperCase());
        String buffer2 = StringLib.deleteSpace(cellData[2]);
        if (buffer1.compareTo("") == 0 || buffer2.compareTo("") == 0) {
            errMethod = "getDataItem";
            errMessage = "フォーム定義体内のITEMキーワード行定義エラー";
            errEtc = "ITEM種別(第２列)及び半角英数字名称(第３列)の指定は必須"
                    + "(種別=" + buffer1 + ",名称=" + buffer2 + ")";
            return null;
        }
        // Common block: indices 0 to 2 hold keyword, type and name. Indices 3 to 18 (columns 4 to
        // 19) are evaluated, 19 to 23 (columns 20 to 24) are copied raw, and 24 to 28 (columns 25
        // to 29) are validated event cells. Any column beyond the row's end gets "".
        String[] selData = new String[29];
        selData[0] = cellData[0];    // 行の種類
        selData[1] = buffer1;    // ITEM種別
        selData[2] = buffer2;    // 半角英数字名称

        // base文字列生成
        String baseString = cellData[0] + "," + buffer1 + "," + buffer2;

        // 共通項目
        for (i1 = 4; i1 <= 24; i1++) {
            // i1 is the 1-based CSV column and i3 its 0-based index in both cellData and selData.
            i3 = i1 - 1;    // 行配列の要素位置
            if (i3 >= n1) {
                selData[i3] = "";
            } else {
                if (i1 >= 20) {    // option,valueは無条件にそのままストア
                    selData[i3] = cellData[i3];
                } else {    // 単なる数値、または定数なので、評価実行(変数評価)
                    String[] values = getValue(baseString, cellData[i3], false);
                    if (values == null) return null;
                    selData[i3] = values[0];
                }
            }
        }

        // イベント補完項目
        for (i1 = 25; i1 <= 29; i1++) {
            // Event columns go through getValue with isEvent true, so they are validated, or
            // cleared when they are "[]", but never evaluated.
            i3 = i1 - 1;    // 行配列の要素位置
            if (i3 >= n1) {
                selData[i3] = "";
            } else { // 変数評価
                String[] values = getValue(baseString, cellData[i3], true);
                if (values == null) return null;
                selData[i3] = values[0];
            }
        }

        // ITEM種別毎に処理
        tmpString = null;
        // Each branch passes 1-based inclusive column ranges. For example, TEXTFIELD takes columns
        // 30 to 34 (indices 29 to 33), a 5-cell tail giving a 34-cell row.
        if (buffer1.compareTo(ITEM_LABEL) == 0) { // ラベル
            tmpString = getDataITEMNormal(baseString, cellData, n1, 30, 30);
        } else if (buffer1.compareTo(ITEM_TEXTFIELD) == 0) { //テキストフィールド
            tmpString = getDataITEMNormal(baseString, cellData, n1, 30, 34);
        } else if (buffer1.compareTo(ITEM_TEXTAREA) == 0) { // テキストエリア
            // For TEXTAREA, column 30 is evaluated and all results are joined with newlines into
            // one cell. Columns 31 to 35 follow, making a 6-cell tail.
            String[] subData0 = getDataITEMTextArea(baseString, cellData, n1, 30);
            if (subData0 != null) {
                tmpString = getDataITEMNormal(baseString, cellData, n1, 31, 35);
                if (tmpString != null) {
                    tmpString = StringLib.concatStringArray(subData0, tmpString);
                }
            }
        } else if (buffer1.compareTo(ITEM_BUTTON) == 0) { //ボタン
            tmpString = getDataITEMNormal(baseString, cellData, n1, 30, 30);
        } else if (buffer1.compareTo(ITEM_IMAGEBUTTON) == 0) { // イメージボタン
            tmpString = getDataITEMNormal(baseString, cellData, n1, 30, 33);
        } else if (buffer1.compareTo(ITEM_CHOICE) == 0) { //プルダウンリスト
            tmpString = getDataITEMEodFound(baseString, cellData, n1, 30, 30);
        } else if (buffer1.compareTo(ITEM_CHECKBOX) == 0) { //チェックボックス
            tmpString = getDataITEMNormal(baseString, cellData, n1, 30, 32);
        } else if (buffer1.compareTo(ITEM_PANEL) == 0) { //パネル
            tmpString = getDataITEMNormal(baseString, cellData, n1, 30, 32);
        } else if (buffer1.compareTo(ITEM_TABPANEL) == 0) { //タブ付きパネル
            tmpString = getDataITEMEodFound(baseString, cellData, n1, 30, 32);
        } else if (buffer1.compareTo(ITEM_SCROLLPANE) == 0) { //スクロールパネル
            // For SCROLLPANE, columns 30 to 32 are evaluated and column 33 is copied raw. The
            // block of columns 34 to 43 is added only when column 35 is non-blank, so the row ends
            // at 33 or 43 cells.
            tmpString = getDataITEMNormal(baseString, cellData, n1, 30, 32);
            if (tmpString != null) {
                String[] subData0 = getDataITEMCopy(baseString, cellData, n1, 33, 33);
                tmpString = StringLib.concatStringArray(tmpString, subData0);
                subData0 = getDataITEMNormal(baseString, cellData, n1, 34, 43);
                if (subData0 == null) return null;
                // subData0 always has 10 cells here, so the test reduces to whether its second
                // cell, column 35 after evaluation, is blank.
                if (subData0.length >= 2 && subData0[1].trim().compareTo("") != 0) {
                    tmpString = StringLib.concatStringArray(tmpString, subData0);
                }
            }
        } else if (buffer1.compareTo(ITEM_LINKTEXT) == 0) {    // 画面遷移機能付テキスト表示コンポーネント
            tmpString = getDataITEMNormal(baseString, cellData, n1, 30, 41);
        } else if (buffer1.compareTo(ITEM_IMAGEBOX) == 0) {    // イメージ表示コンポーネント
            tmpString = getDataITEMNormal(baseString, cellData, n1, 30, 30);
        } else if (buffer1.compareTo(ITEM_SELECTLIST) == 0) {    // テキスト選択フォーム
            // For SELECTLIST, columns 30 to 43 are copied raw, including the partner names in
            // columns 31 to 33. Columns 44 to 55 are evaluated and column 56 is copied, giving a
            // fixed 56-cell row where each index is the CSV column minus one.
            String[] subData0 = getDataITEMCopy(baseString, cellData, n1, 30, 43);
            String[] subData1 = getDataITEMNormal(baseString, cellData, n1, 44, 55);
            if (subData1 == null) return null;
            tmpString = StringLib.concatStringArray(subData0, subData1);
            subData0 = getDataITEMCopy(baseString, cellData, n1, 56, 56);
            if (subData0 == null) return null;
            tmpString = StringLib.concatStringArray(tmpString, subData0);
        } else { // 未定義項目種別
            // Any type not matched above is rejected, and the error names it.
            errMethod = "getDataItem";
            errMessage = "フォーム定義体内のITEMキーワード行定義エラー";
            errEtc = "ITEM種別(第２列)「" + buffer1 + "」は許されない種別";
            return null;
        }
        if (tmpString == null) return null;
        // selData is prepended to the tail, and any null cell left after concatenation becomes ""
        // so the row never carries nulls.
        tmpString = StringLib.concatStringArray(selData, tmpString);
        n1 = tmpString.length;
        for (i1 = 0; i1 < n1; i1++) {
            if (tmpString[i1] == null) tmpString[i1] = "";
        }
        return tmpString;
    }

    /**
     * 指定列の項目値を「getValue()」を通さない設定文字列配列で取得
     * @param baseString 列の項目名
     * @param cellData 文字列配列
     * @param n1 文字列配列サイズ
     * @param c1 開始列
     * @param c2 終了列
     * @return 文字列配列
     */
    private String[] getDataITEMCopy(String baseString, String[] cellData,
                                     int n1, int c1, int c2) {
        int i1;
        // c1 and c2 are 1-based inclusive columns; for example, c1=30 and c2=43 give 14 cells
        // taken from cellData[29..42]. Columns past n1 become "", so the result always has c2-c1+1
        // cells.
        String[] retString = new String[c2 - c1 + 1];
        for (i1 = 0; i1 < retString.length; i1++) {
            int i2 = c1 - 1 + i1;
            if (i2 >= n1) retString[i1] = "";
            else retString[i1] = cellData[i2];
        }
        return retString;
    }

    /**
     * 指定列の項目値を「getValue()」を通して設定文字列配列で取得
     * @param baseString 列の項目名
     * @param cellData 文字列配列
     * @param n1 文字列配列サイズ
     * @param c1 開始列
     * @param c2 終了列
     * @return 文字列配列
     */
    private String[] getDataITEMNormal(String baseString, String[] cellData,
                                       int n1, int c1, int c2) {
        int i1, i2;
        // Same range rules as getDataITEMCopy, but each cell is evaluated and only its first
        // result is kept. Any evaluation failure returns null and aborts the whole row.
        String[] retString = new String[c2 - c1 + 1];
        for (i1 = 0; i1 < retString.length; i1++) {
            i2 = c1 - 1 + i1;
            if (i2 >= n1) retString[i1] = "";
            else {
                String[] values = getValue(baseString, cellData[i2], false);
                if (values == null) return null;
                retString[i1] = values[0];
            }
        }
        return retString;
    }

    /**
     * テキスト表示コンポーネント(TEXTAREA)の処理
     * @param baseString 列の項目名
     * @param cellData 文字列配列
     * @param n1 文字列配列サイズ
     * @param c1 処理開始列
     * @return 文字列配列
     */
    private String[] getDataITEMTextArea(String baseString, String[] cellData,
                                         int n1, int c1) {

        int i1;
        String[] retString = new String[1];
        retString[0] = "";
        // A missing column yields one empty cell. Otherwise results ["a","b","c"] become
        // "a\nb\nc", with no trailing newline.
        if (c1 - 1 >= n1) return retString;
        String[] catString = getValue(baseString, cellData[c1 - 1], false);
        if (catString == null) return null;
        for (i1 = 0; i1 < catString.length; i1++) {
            retString[0] = retString[0] + catString[i1];
            if (i1 != catString.length - 1) {
                retString[0] = retString[0] + "\n";
            }
        }
        return retString;
    }

    /**
     * キーワード「@*ENDOFDATA*@」が見付かるまで可変データを要素として可変項目定義設定文字列項目の
     * 直後に連結する(CHOICEコンポーネント、TABPANELコンポーネント用)
     * @param baseString 列の項目名
     * @param cellData 文字列配列
     * @param n1 文字列配列サイズ
     * @param c1 開始列
     * @param cEod 基本項目の終了列
     * @return 文字列配列
     */
    private String[] getDataITEMEodFound(String baseString, String[] cellData,
                                         int n1, int c1, int cEod) {

        int i1;
        // cEod is the last fixed column, so the list starts at index cEod (column cEod+1); a row
        // ending at cEod cannot hold the terminator. For CHOICE, cEod is 30, so the list begins at
        // column 31.
        if (n1 <= cEod) { // 可変項目が存在しないので、異常設定
            errMethod = "getDataITEMEodFound";
            errMessage = "フォーム定義体内のITEMキーワード行定義エラー";
            errEtc = "可変データ終了を示す「" + STRING_ENDOFDATA + "」が列内で見つからない"
                    + "(" + baseString + ")";
            return null;
        }
        String[] baseData = getDataITEMNormal(baseString, cellData, n1, c1, cEod);
        if (baseData == null) return null;
        String[] variantData = null;
        String tmpString;
        int i2 = 0;    // 可変項目数
        int eodLoc = -1;    // EODの存在位置
        int varLoc = -1;    // 変数指定文字列の存在位置
        // The scan stops at the first terminator (matched case-insensitively after deleteSpace) or
        // at the first cell starting with "[@". i2 counts the literal entries before that point,
        // and cells after the stop are ignored.
        for (i1 = cEod; i1 < n1; i1++) {
            tmpString = StringLib.deleteSpace(cellData[i1]);
            if (tmpString.compareToIgnoreCase(STRING_ENDOFDATA) == 0) {
                eodLoc = i1;
                break;
            } else if (tmpString.length() >= 2 && tmpString.charAt(0) == '[' && tmpString.charAt(1) == '@') {
                eodLoc = i1;
                varLoc = i1;
                break;
            } else {
                i2++;
            }
        }
        if (eodLoc < 0) {    // 「@*ENDOFDATA*@」が見つからないので、異常設定
            errMethod = "getDataITEMEodFound";
            errMessage = "フォーム定義体内のITEMキーワード行定義エラー";
            errEtc = "可変データ終了を示す「" + STRING_ENDOFDATA + "」が列内で見つからない"
                    + "(" + baseString + ")";
            return null;
        }
        // Literal entries are copied raw without evaluation; i2 equals eodLoc - cEod here, so the
        // indices fit the array.
        if (i2 >= 1) {
            variantData = new String[i2];
            for (i1 = cEod; i1 < eodLoc; i1++) {
                variantData[i1 - cEod] = cellData[i1];
            }
        }
        if (varLoc >= 0) { // 変数指定有り
            // A "[@" cell is evaluated and all of its results are appended after the literals,
            // while a lone "" result adds nothing.
            String[] catString = getValue(baseString, cellData[varLoc], false);
            if (catString == null) return null;
            if (catString.length == 1 && catString[0].compareTo("") == 0) {
                catString = null;
            }
            variantData = StringLib.concatStringArray(variantData, catString);
            if (variantData == null) {
                variantData = new String[1];
                variantData[0] = "";
            }
        }
        // 基本項目要素と可変項目要素の合体
        int v1, v2;
        // The result is the fixed cells, then the list entries, then STRING_ENDOFDATA as the last
        // cell whatever stopped the scan. For example, CHOICE with column 30 "3" and columns 31 to
        // 33 "A", "B", "@*ENDOFDATA*@" yields ["3","A","B","@*ENDOFDATA*@"].
        v1 = baseData.length;
        v2 = (variantData == null) ? 0 : variantData.length;
        String[] retData = new String[v1 + v2 + 1];
        for (i1 = 0; i1 < v1; i1++) { // 基本項目要素格納
            retData[i1] = baseData[i1];
        }
        for (i1 = 0; i1 < v2; i1++) { // 可変項目要素格納
            retData[v1 + i1] = variantData[i1];
        }
        retData[v1 + v2] = STRING_ENDOFDATA;
        return retData;
    }

    /**
     * テキスト選択フォーム(SELECTLIST)が正しく定義されているかチェックする。
     * @param cellData 文字列配列
     * @param NowLocation チェック行
     * @return int    定義が確認できた後続行の数(0～3)
     *                    1 次の行でTEXTFIELDの定義が存在
     *                    2 次2行まで(TEXTFIELD,BUTTON)定義が存在
     *                    3 次3行まで(TEXTFIELD,BUTTON,LINKTEXT)定義が存在
     */
    private int checkItemSelectList(String[][] cellData, int NowLocation) {

        // Counts consecutive matching partner rows and stops at the first mismatch; the caller
        // accepts 2 or 3. cellData is the final padded array, so indices 30 to 32 of a SELECTLIST
        // row are its CSV columns 31 to 33.
        int count = 0;

        // コンポーネント名の大文字をすべて小文字に統一
        cellData[NowLocation][30] = StringLib.deleteSpace(cellData[NowLocation][30]);
        String selectedComponentName = cellData[NowLocation][30].toLowerCase();
        cellData[NowLocation][31] = StringLib.deleteSpace(cellData[NowLocation][31]);
        String buttonComponentName = cellData[NowLocation][31].toLowerCase();
        cellData[NowLocation][32] = StringLib.deleteSpace(cellData[NowLocation][32]);
        String labelComponentName = cellData[NowLocation][32].toLowerCase();

        // 本体定義=>TEXTFIELD
        if (NowLocation + 1 >= cellData.length) return count;
        // Each partner row must be an ITEM row of the expected type whose name at index 2 equals
        // the expected name ignoring case. For example, column 31 "CodeFld" matches a next row
        // ITEM,TEXTFIELD,codefld.
        if (StringLib.deleteSpace(cellData[NowLocation + 1][0].toUpperCase()).compareTo(KEY_ITEM) != 0)
            return count;
        if (StringLib.deleteSpace(cellData[NowLocation + 1][1].toUpperCase()).compareTo(ITEM_TEXTFIELD) != 0)
            return count;
        if (StringLib.deleteSpace(cellData[NowLocation + 1][2].toLowerCase()).compareTo(selectedComponentName) != 0)
            return count;
        count++;

        // ボタンコンポーネント定義=>BUTTON
        if (NowLocation + 2 >= cellData.length) return count;
        if (StringLib.deleteSpace(cellData[NowLocation + 2][0].toUpperCase()).compareTo(KEY_ITEM) != 0)
            return count;
        if (StringLib.deleteSpace(cellData[NowLocation + 2][1].toUpperCase()).compareTo(ITEM_BUTTON) != 0)
            return count;
        if (StringLib.deleteSpace(cellData[NowLocation + 2][2].toLowerCase()).compareTo(buttonComponentName) != 0)
            return count;
        count++;

        // ラベル定義=>LINKTEXT
        if (labelComponentName.compareTo("") == 0) return count;
        if (NowLocation + 3 >= cellData.length) return count;
        if (StringLib.deleteSpace(cellData[NowLocation + 3][0].toUpperCase()).compareTo(KEY_ITEM) != 0)
            return count;
        if (StringLib.deleteSpace(cellData[NowLocation + 3][1].toUpperCase()).compareTo(ITEM_LINKTEXT) != 0)
            return count;
        if (StringLib.deleteSpace(cellData[NowLocation + 3][2].toLowerCase()).compareTo(labelComponentName) != 0)
            return count;
        count++;

        return count;
    }

}
