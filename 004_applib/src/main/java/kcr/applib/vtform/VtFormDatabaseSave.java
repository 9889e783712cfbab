/*
 * Saves the fields of a form-type virtual terminal screen into a database table, driven by
 * runExtPgm. runExtPgm reads the ITEM rows of the form definition CSV that are flagged for saving
 * and fills each with the current screen value. It takes the record key from the form settings or
 * the screen, queries for a row with that key, and then issues one UPDATE when the row exists or
 * one INSERT when it does not. Protected hooks, empty by default, are called in a fixed order
 * between these steps, so a subclass can edit fields, keys and SQL or run its own statements on
 * the same connection. Errors are left in the err fields for the getters, and the screen action is
 * left in result for getResultValue.
 */
package kcr.applib.vtform;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Vector;

import kcr.client.applet.APSEventAction;
import kcr.client.applet.APSEventPostData;
import kcr.client.applet.APSFormData;
import kcr.server.based.hanyou.CsvFileReader;
import kcr.server.based.hanyou.Logout;
import kcr.server.based.hanyou.StringLib;
import kcr.server.based.information.InformationVtForm;
import kcr.server.based.information.InformationVtFormListKeyword;
import kcr.server.based.information.KcrInformation;
import kcr.server.based.inter.DatabaseInterface;
import kcr.server.based.inter.VtFormInterface;
import kcr.server.extpgm.ExtPgmParameter;
import kcr.server.extpgm.ExtPgmVtFormEvent;

/**
 * (ホストサーバー上で動作するｸﾗｽ)
 * 出力端末上のﾌｨｰﾙﾄﾞを登録（追加または更新）する処理を行う
 */
public class VtFormDatabaseSave extends ExtPgmVtFormEvent{
    /**
     * Starts as this class's name, but database and screen-interface failures overwrite it with
     * the helper's own class name, so it reports where the error came from.
     */
    protected String errClass = "VtFormDatabaseSave";
    protected String errMethod;
    protected String errMessage;
    protected String errEtc;

    /**
     * Set only at the end of a successful runExtPgm, from makeVtAction; it is never cleared, so
     * after a failed run it still holds whatever an earlier run on this instance stored.
     */
    APSEventAction result=null;

    /**
     * getDisplayFormValue and the DatabaseInterface and VtFormInterface objects are built from
     * this field, so it must be set before they run.
     */
    protected KcrInformation kcrInfo;

    /**
    * デフォルト コンストラクター
    */
    public VtFormDatabaseSave(){
    }
    /**
    * キーフィールド値を編集する（カスタマイズ用）
    * @param keyFldName キーフィールド名の配列
    * @param keyFldValue キーフィールド値の配列
    * @param keyFldAttr キーフィールド名の属性
    * @param itemField 編集対象のフィールドリスト（ｴﾝﾄﾘは VtFormItemDBField クラス）
    * @return キーフィールド値の配列
    */
    protected String[] editKeyFieldValue(
            String[] keyFldName, String[] keyFldValue ,short[] keyFldAttr, Vector itemField){
        // The default returns the array untouched. It runs after screen values have replaced key
        // values and before the existence query, so the array it returns decides between UPDATE
        // and INSERT and supplies the WHERE values and the INSERT key values.
        return keyFldValue;
    }
    /**
    * 端末定義体からのフィールド情報を編集（１）（カスタマイズ用）
    *   このﾒｿｯﾄﾞが呼び出されたとき、画面値はまだ設定されていない
    *
    * @param itemField 編集対象のフィールドリスト（ｴﾝﾄﾘは VtFormItemDBField クラス）
    * @return 編集後のフィールドリスト
    */
    protected Vector editDBFieldA(Vector itemField){
        // Runs before any screen value is read: the returned list alone decides which names are
        // requested from the screen, so entries dropped here are neither read nor saved.
        return itemField;
    }
    /**
    * 画面からの情報を編集（２）（カスタマイズ用）
    *   各フィールドには画面値が設定されている
    * @param itemField 編集対象のフィールドリスト（ｴﾝﾄﾘは VtFormItemDBField クラス）
    * @return 編集後のフィールドリスト
    */
    protected Vector editDBFieldB(Vector itemField){
        // Runs after values are filled; the list it returns, not its argument, is the one searched
        // for key values and used to build the SQL.
        return itemField;
    }
    /**
    * DB更新直前の情報を編集（カスタマイズ用）
    *
    * @param itemField 編集対象のフィールドリスト（ｴﾝﾄﾘは VtFormItemDBField クラス）
    * @param isNew true:新規 false:更新
    * @return 編集後のフィールドリスト
    */
    protected Vector editDBFieldC(Vector itemField,boolean isNew){
        // Runs once INSERT or UPDATE is decided; if it returns an empty list, runExtPgm stops with
        // an error before reconnecting.
        return itemField;
    }
    /**
    * DB更新登録SQLを実行する直前に、SQL文字列を編集して切替え可能
    * 引数： sqlStr (String) SQL文文字列 (";"なし）
    * 戻り値： 切替え後のSQL文文字列（";"なし）
    */
     protected String editSqlString(String sqlStr){
        // Whatever is returned is passed unchanged to executeUpdate, and that outcome decides
        // tranResult.
        return sqlStr;
    }
    /**
    * トランザクション開始直前の処理（カスタマイズ用）
    *
    * @param connection コネクション（can not null）
    */
    protected void beforeTran(Connection connection){
    }
    /**
    * トランザクション終了直後の処理（カスタマイズ用）
    *  全ﾌｨｰﾙﾄﾞに対する処理結果値が tranResult の値。 
    *
    * @param connection コネクション（can not null）
    * @param tranResult トランザクションの結果値
    */
    protected void afterTran(Connection connection,int tranResult){
    }
    /**
    * DB更新 独自テーブル更新SQL実行（カスタマイズ用）
    *  正常処理が実行されたときのみ呼び出される。
    *  この処理の実行結果が負ならば、登録処理はエラーとなる。
    * 
    * @param connection コネクション（can not null）
    * @param isNew true=追加処理 false=更新処理
    * @param keyFldName キーフィールド名の配列（no Null,no Cnt=0）
    * @param keyFldValue キーフィールド値の配列
    * @param keyFldAttr キーフィールド名の属性
    * @param keywordData ITEMｷｰﾜｰﾄﾞの情報をべースで保持するｸﾗｽ変数 (no Null）
    * @param itemField DB更新値のフィールドリスト
    * @return 同上の処理結果値を返却する。0 以上が正常
    */
    protected int executeMyTran(Connection connection,boolean isNew,
                                String[] keyFldName,String[] keyFldValue,short[] keyFldAttr,
                                InformationVtFormListKeyword keywordData,Vector itemField){
        // Called only when the generated statement succeeded. A negative return makes runExtPgm
        // return -1 after afterTran, and it then skips saving the key and calling makeVtAction.
        return 0;
    }
    /**
    * 更新処理の結果による、画面ｲﾍﾞﾝﾄ処理結果を設定する実装ﾒｿｯﾄﾞ（カスタマイズ用）
    *  正常処理の時のみ呼び出される
    * 
    * @param isNew true=追加処理 false=更新処理
    * @param keyFldName キーフィールド名の配列（no Null,no Cnt=0）
    * @param keyFldValue キーフィールド値の配列
    * @param keyFldAttr キーフィールド名の属性
    * @param itemField DB更新値のフィールドリスト
    * @return ｵﾌﾞｼﾞｪｸﾄ処理結果を返却する。
    */
    protected APSEventAction makeVtAction(boolean isNew,
                                String[] keyFldName,String[] keyFldValue,short[] keyFldAttr,Vector itemField){
        // The default is null, so getResultValue yields null after a successful run unless a
        // subclass builds an action here.
        return null;
    }
    /** 
    * 端末エミュレータが外部プログラム起動でこのｸﾗｽを呼び出したときに実行される。
    * DB登録処理（追加・更新）を行う。
    * @param kcrInfo  KcrInformation クラス
    * @param parameter   ExtPgmParameter クラス
    * @return リターンコード(0=正常, -1=エラー, 10=処理対象外)
    */
    public int runExtPgm(KcrInformation kcrInfo,ExtPgmParameter parameter){
        // Stored before anything else because the helpers below construct interfaces from this
        // field.
        this.kcrInfo = kcrInfo;

        InformationVtForm formInfo = this.kcrInfo.getInformationVtForm();
        // Return 10 means the call is not for this program (not a form terminal, or no form data),
        // kept apart from -1, which reports an error.
        if(this.kcrInfo.getVtKind() != KcrInformation.VTKIND_FORM ||
           formInfo == null ){
             return 10;
        }

        // 端末定義体ＣＳＶデータ
        CsvFileReader readerDef =formInfo.csvData;
        if( readerDef == null){
            return 10;
        }

        // レコードキーフィールド名
        String[] keyFldName=formInfo.getRecordKeyFieldName();
        // レコードキーフィールド値
        String[] keyFldValue=formInfo.getRecordKeyFieldValue();
        // At least one key name is needed: the existence query selects keyFldName[0], and the
        // WHERE clauses are built from these names.
        if(keyFldName == null || keyFldName.length <= 0){
             errMethod="runExtPgm";
             errMessage="仮想端末定義体指定エラー";
             errEtc="キーワードRECORDKEYFIELDにてキーフィールド名が指定されていない";
             return -1;
        }

        short[] keyFldAttr = formInfo.getRecordKeyFieldAttr();

        // val always has one slot per key name, and missing values become null; for example, names
        // {A,B} with values {"1"} give val {"1", null}.
        String[] val = new String[keyFldName.length];
        // キーフィールド値複写
        for(int i=0;i < keyFldName.length; i++){
            if(keyFldValue == null){
                val[i]=null;
            }
            else if(i >= keyFldValue.length){
                val[i]=null;
            }
            else{
                val[i]=keyFldValue[i];
            }
        }

        // Without a table name no SELECT, UPDATE or INSERT can be formed, so the run fails here
        // before the screen is read.
        InformationVtFormListKeyword keywordData = formInfo.getKeywordData();
        if(keywordData == null ||
           keywordData.tableName == null ||
           keywordData.tableName.trim().compareTo("") == 0 ){
             errMethod="runExtPgm";
             errMessage="仮想端末定義体指定エラー";
             errEtc="キーワードTABLENAMEが未指定のため書出テーブル特定できない";
            return -1;
        }

        //***** 端末定義体からのDBフィールド情報取得 ********************************
        Vector itemFieldA = getDbTrueFieldName(readerDef);

        Vector itemFieldB;
        // itemFieldB is reassigned after each hook, so later steps always work on the list the
        // latest hook returned.
        itemFieldB = editDBFieldA(itemFieldA);

        // フィールド情報に画面項目値を設定(未入力 → Null)
        Vector itemField = getDisplayFormValue(itemFieldB);
        // null comes only from getDisplayFormValue failing to read the screen; the error fields
        // were already copied from VtFormInterface there.
        if(itemField == null){
            return -1;
        }

        itemFieldB = editDBFieldB(itemField);

        // キーフィールド値を画面項目値で差替える
        // (フィールド名に重複があれば最初のフィールドの値）
        VtFormItemDBField field;
        // A listed field with the same trimmed, case-insensitive name overrides the configured key
        // value, even when its value is null; with no such field the configured value stays. For
        // example, key CODE configured as "10" and screen CODE entered as "20" gives val "20".
        for(int i=0;i < keyFldName.length; i++){
            field = searchVecField(itemFieldB,keyFldName[i]);
            if(field != null){
                val[i] = field.value;
            }
        }

        // キーフィールド値調整 (カスタマイズ用のメソッド実行）
        val = editKeyFieldValue(keyFldName,val,keyFldAttr,itemFieldB);

        //******  DB接続 *****************************************************
        DatabaseInterface databaseInterface = new DatabaseInterface(this.kcrInfo);
        // データベースへ接続する。
        Connection connection = databaseInterface.openDatabase(keywordData.dbName, keywordData.dbUser, keywordData.dbPswd);
        // On connection failure, the DatabaseInterface error details, including its class name,
        // replace this object's error fields.
        if (connection == null) {
            this.errClass = databaseInterface.errClass;
            this.errMethod = databaseInterface.errMethod;
            this.errMessage = databaseInterface.errMessage;
            this.errEtc = databaseInterface.errEtc;
            return -1;
        }

        int retc;
        boolean isNew = false;

        //**** キーフィールドの値からレコードが存在するかチェックする ****
        retc = checkRecordExist(connection, databaseInterface,
                        keyFldName,keyFldAttr, val,keywordData);
        // This connection serves only the existence query and is closed before the result is
        // checked, so it is released even on error; a second connection is opened for the write
        // after editDBFieldC.
        databaseInterface.closeDatabase(connection);
        // checkRecordExist gives -1 on query failure, 1 when a row with the key exists (UPDATE)
        // and 0 when none does (INSERT).
        if(retc < 0){
            return -1;
        }
        else if(retc == 1){ //レコード存在→ＲＥＰＬＡＣＥ
            isNew = false;
        }
        else{ // == 0 レコード無し → ＩＮＳＥＲＴ
            isNew = true;
        }

        //****** 更新値更新 ****************************************
        itemFieldB = editDBFieldC(itemFieldB,isNew);
        // The check applies to the list returned by editDBFieldC, so a hook that removes every
        // entry aborts the save for both INSERT and UPDATE.
        if (itemFieldB.size() <= 0) {
            this.errMethod="runExtPgm";
            this.errMessage="保存対象の項目（フィールド）が存在しない";
            this.errEtc=this.errMessage;
            return -1;
        }

        // データベースへ接続する。
        connection = databaseInterface.openDatabase(keywordData.dbName, keywordData.dbUser, keywordData.dbPswd);
        if (connection == null) {
            this.errClass = databaseInterface.errClass;
            this.errMethod = databaseInterface.errMethod;
            this.errMessage = databaseInterface.errMessage;
            this.errEtc = databaseInterface.errEtc;
            return -1;
        }

        int tranResult = 0;
        // トランザクション開始直前処理（カスタマイズ用）
        beforeTran(connection);

        // 登録処理実行
        tranResult = executeTran(connection, isNew,
                                 keyFldName,val,keyFldAttr, keywordData,itemFieldB);
        // The subclass statements run on the same connection only when the generated statement
        // succeeded, and their result replaces tranResult.
        if(tranResult >= 0){
            // 独自テーブル登録処理（カスタマイズ用）
            tranResult = executeMyTran(connection, isNew,
                                keyFldName, val, keyFldAttr, keywordData, itemFieldB);
        }

        // トランザクション終了直後処理（カスタマイズ用）
        afterTran(connection, tranResult);
        // afterTran sees the final result while the connection is still open; this method itself
        // issues no commit or rollback.
        databaseInterface.closeDatabase(connection);
        if (tranResult < 0) {
            return -1;
        }
        
        // レコードｷｰ保持
        VtFormInterface vtFormInterface = new VtFormInterface(this.kcrInfo);
        // The key values actually used, including those taken from the screen or changed by
        // editKeyFieldValue, are handed back to the form as its record key.
        vtFormInterface.setRecordKeyFieldValue(val);

        // After an INSERT, itemFieldB may also hold key entries appended by makeSQLInsert, so
        // makeVtAction sees every column written.
        result=makeVtAction(isNew,//ｲﾍﾞﾝﾄ結果画面ｽﾄﾘﾝｸﾞ作成等のカスタマイズ用
                                keyFldName, val, keyFldAttr, itemFieldB);

        return 0;
    }
    /** 
    * 端末エミュレータへ返却するﾃﾞｰﾀを得る。
    * @return イベント処理結果
    */
    public APSEventAction getResultValue(){
        // Meaningful after runExtPgm returns 0; see result for when it is null or left from an
        // earlier run.
        return result;
    }
    /**
     * These getters expose the details set by the last failing step; the fields are not reset
     * between runs.
     */
    public String getErrClass(){
        return errClass;
    }
    public String getErrMethod(){
        return errMethod;
    }
    public String getErrMessage(){
        return errMessage;
    }
    public String getErrEtc(){
        return errEtc;
    }

    /**
    * フィールド定義体ＣＳＶデータから、登録対象ﾌｨｰﾙﾄﾞ(列5のﾌﾟﾛﾊﾟﾃｨが真)の属性を返す。
    * @param reader 端末定義ＣＳＶﾃﾞｰﾀ
    * @return フィールド属性（ｴﾝﾄﾘは VtFormItemDBField クラス）
    */
    private Vector getDbTrueFieldName(CsvFileReader reader){
        Vector itemField = new Vector();
        itemField.removeAllElements();

        VtFormItemDBField field;
        VtFormItemDBField keyField;
        String w="";

        //各フィールドの設定
        String selectListName=null;
        String selectListFieldName=null;
        boolean rc;
        int fieldType;

        // Walks every ITEM row in file order; the order matters because a SELECTLIST row can tie
        // only a text field that comes after it.
        rc=reader.moveFirstLine("ITEM");
        while(rc){
            // Column 5 is the save flag; rows where it is absent or not true are skipped without
            // creating an entry.
            w = reader.getCsvValueCurrentLine(5);
            // 登録対象フィールドのみ処理する
            if( w == null || false == StringLib.getBooleanPri(w) ){
                rc=reader.nextLine();
                continue;
            }
            field=new VtFormItemDBField();
            field.fieldName = reader.getCsvValueCurrentLine(3);
            field.itemKind = reader.getCsvValueCurrentLine(2).trim();
            // Column 17 holds the database type code that makeSqlValue switches on.
            field.fieldType = StringLib.getInt(reader.getCsvValueCurrentLine(17));
            if(field.itemKind.compareToIgnoreCase("TEXTFIELD") == 0 ||
               field.itemKind.compareToIgnoreCase("TEXTAREA") == 0){
                // Column 33 is the byte limit later used to cut the screen value; other kinds keep
                // maxByte 0, meaning no cut.
                field.maxByte = StringLib.getInt(reader.getCsvValueCurrentLine(33));
                // If an earlier SELECTLIST named this field in its column 31, the field is tied to
                // that list with key index -1 so it receives the list's first value; the pending
                // name is then cleared, so only the first such field is tied.
                if(selectListName != null && 
                   selectListName.trim().compareToIgnoreCase(field.fieldName)==0) {
                    field.selectListName=selectListFieldName;
                    field.selectListKeyInd=-1;
                    selectListName=null;
                }
            }
            if(field.itemKind.compareToIgnoreCase("SELECTLIST") == 0){
                // A later SELECTLIST row replaces both pending names, so only the most recent list
                // can be tied to a following text field.
                selectListName=reader.getCsvValueCurrentLine(31);
                selectListFieldName=field.fieldName;

                // セレクトリストのキーフィールド属性取得
                for(int i=35,j=0;i <= 43; i++,j++){
                    // Columns 35 to 43 hold up to nine "name,type" key columns. Reading stops at
                    // the first empty one, and j becomes the entry's key index, starting at 0.
                    w = reader.getCsvValueCurrentLine(i);
                    if(w == null || w.trim().compareTo("") == 0) break;

                    // Keyフィールド属性取得
                    String[] keyFA = getFieldNameAndAttr(w);

                    fieldType = StringLib.getInt(keyFA[1]);

                    keyField=new VtFormItemDBField();
                    keyField.fieldName = keyFA[0];
                    keyField.itemKind = field.itemKind;
                    keyField.fieldType = fieldType;
                    keyField.selectListName=field.fieldName;
                    keyField.selectListKeyInd=j;
                    itemField.add(keyField);
                }

                // The SELECTLIST row itself adds no entry; only its key columns are stored.
                rc=reader.nextLine();
                continue;
            }
            itemField.add(field);
            rc=reader.nextLine();
        }
        return itemField;
    }
    /**
     * Returns the first entry whose trimmed name matches case-insensitively, or null for a null
     * name or no match.
     */
    protected VtFormItemDBField searchVecField( Vector itemFieldA,String fldName){
        if(fldName == null) return null;

        VtFormItemDBField field=null;
        int i;
        for (i = 0; i < itemFieldA.size(); i++) {
            field = (VtFormItemDBField) itemFieldA.get(i);
            if (field.fieldName != null && 
                field.fieldName.trim().compareToIgnoreCase(fldName.trim())==0) {
                return field;
            }
        }
        return null;
    }
    /**
     * Uses the same matching as searchVecField but gives the position, or -1.
     */
    protected int searchVecFieldIndex( Vector itemFieldA,String fldName){
        if(fldName == null) return -1;

        VtFormItemDBField field=null;
        int i;
        for (i = 0; i < itemFieldA.size(); i++) {
            field = (VtFormItemDBField) itemFieldA.get(i);
            if (field.fieldName != null && 
                field.fieldName.trim().compareToIgnoreCase(fldName.trim())==0) {
                return i;
            }
        }
        return -1;
    }
    /**
    * フィールド定義体ＣＳＶデータから、フィールド情報を得る
    * ( フィールド名,フィールド属性 を , で区切った文字列が文字列配列に設定される )
    * @param fldInf フィールド定義体ＣＳＶデータ内の、各フィールド情報
    * @return フィールド属性（空白を除去したフィールド名,フィールド属性値）
    */
    private String[] getFieldNameAndAttr(String  fldInf){
        String ws[]=new String[2];
        int ix;

        if(fldInf == null){
            ws[0]="";
            ws[1]="";
            return ws;
        }

        // After StringLib.deleteSpace, the text is split at the first comma: "CODE,2" gives
        // {"CODE","2"}, and "CODE" alone gives {"CODE",""}.
        ws[0]=StringLib.deleteSpace(fldInf);
        ix=ws[0].indexOf(','); // "sss,n"
        if(ix < 0){
            ws[1]="";
        }
        else{
            ws[1]=ws[0].substring(ix+1);
            ws[0]=ws[0].substring(0,ix);
        }
        return ws;
    }
    /**
    * フィールド情報に画面項目値を設定する
    * @param itemField フィールド定義体（pass through）値は画面値or空白(NULL)が設定
    * @return フィールド定義体（エラー時は null）
    */
    private Vector getDisplayFormValue(Vector itemField){
        // An empty list is returned as is, without contacting the screen.
        if(itemField.size() <= 0) return itemField;

        VtFormItemDBField field;

        int ix=0;
        // One screen request is made per plain field and one per select list, counted through its
        // key entry with index 0; the tied text field and the other key entries share their list's
        // request.
        int memCnt = 0;
        int i, k;
        for (i = 0; i < itemField.size(); i++) {
            field = (VtFormItemDBField) itemField.get(i);
            if(field.selectListName == null) { // single item
                memCnt++;
            }
            else if(field.selectListKeyInd == 0) { // Keyfield of SelectList "0"
                memCnt++;
            }
        }
        if (memCnt <= 0){
            return itemField;
        }

        // name holds the names to request and fp holds the list position of each, so answer j maps
        // back to entry fp[j].
        String[] name = new String[memCnt];
        int[] fp = new int[memCnt];
        int fc = 0;
        // ***** 取出ﾌｨｰﾙﾄﾞ名設定 *******************************
        for (i = 0; i < itemField.size(); i++) {
            field = (VtFormItemDBField) itemField.get(i);
            if(field.selectListName == null){
                name[fc] = field.fieldName;
                fp[fc] = i;
                fc++;
                continue;
            }
            if(field.selectListKeyInd == 0){
                if(field.selectListName != null){
                    // A select list is requested under its own item name, which its key entries
                    // carry in selectListName.
                    name[fc] = field.selectListName;
                }
                else{
                    name[fc] = field.fieldName;
                }
                fp[fc] = i;
                fc++;
            }
        }

        // 値をObject化して取得(画面からの情報が設定されている Object を取得
        VtFormInterface vfi = new VtFormInterface(this.kcrInfo);

        // A null answer means the screen values could not be obtained; the interface's error
        // details are copied and null is returned.
        APSEventPostData posdata = vfi.getDisplayItemValuesObject(name);

        if (posdata == null){
            this.errClass = vfi.errClass;
            this.errMethod = vfi.errMethod;
            this.errMessage = vfi.errMessage;
            this.errEtc = vfi.errEtc;
            return null;
        }
        // item object form data
        APSFormData formData = posdata.getFormData();
        int itemnum = formData.getItemNum();

        String[] value;
        boolean chosen=false;
        String scName;
        VtFormItemDBField field2;
        for (int j = 0; j < itemnum; j++) {
            // Answer j is taken as the value for name[j], so its entry is located through fp[j].
            ix = fp[j];
            field=(VtFormItemDBField)itemField.get(ix);

            if(field.itemKind != null &&
               (field.itemKind.trim().compareToIgnoreCase("SELECTLIST") == 0 ||
                field.itemKind.trim().compareToIgnoreCase("CHOICE") == 0 )){
                chosen=false;
                // CHOICE: value[0] = value , value[1] = selected index
                if(field.itemKind.trim().compareToIgnoreCase("CHOICE") == 0 ){
                    chosen=true;
                    scName=null;
                }
                else{
                    scName = field.selectListName;
                }

                value = formData.getItemValueArray(j);
                if(value != null){
                    for(k=0; k < value.length; k++){
                        if(chosen == false){
                            // For a select list, the search runs forward from its key-0 entry
                            // through the consecutive entries carrying the same list name, and
                            // stops at the first entry that takes value k.
                            for(i=ix; i < itemField.size() && scName != null; i++){
                                field2=(VtFormItemDBField)itemField.get(i);
                                if(field2.selectListName == null) break;
                                if(scName.trim().compareToIgnoreCase(field2.selectListName.trim()) != 0) break;
                                // Element 0 goes only to the tied text field (key index -1), and
                                // element k from 1 onward goes to the key entry with index k-1.
                                // For example, {"Tokyo","13","A"} puts "13" in key 0, "A" in key
                                // 1, and "Tokyo" in the tied field if it lies within that run.
                                if(field2.selectListKeyInd == -1 && k == 0){
                                    field2.value=value[k];
                                    break;
                                }
                                if(field2.selectListKeyInd == k-1){
                                    field2.value=value[k];
                                    break;
                                }
                            }
                        }
                        else{
                            if(k == 0){
                                field.value = value[k];
                            }
                            else{
                                field.choiceInd=StringLib.getInt(value[k]);
                            }
                        }
                    }
                }
            }
            else{
                // single field
                String itemValue = formData.getItemValue(j);
                // Values of fields with a byte limit are cut to that many bytes, for example 12
                // bytes cut to 10 when maxByte is 10; fields without a limit keep the value as
                // read.
                if(field.maxByte >= 1){
                    field.value=StringLib.cutStringByte(itemValue,field.maxByte);
                }
                else{
                    field.value=itemValue;
                }
            }
        }
        return itemField;
    }
    //**** キーフィールドの値からレコードが存在するかチェックする ****
    private int checkRecordExist(Connection connection, DatabaseInterface databaseInterface,
                    String[] keyFldName,short[] keyFldAttr, String[] keyFldValue,
                    InformationVtFormListKeyword keywordData){
        String sql;

        String sqlW= VtFormDatabaseLib.makeSqlWhereString(keyFldName, keyFldValue,keyFldAttr,
                                    keywordData.optionsEscChar,keywordData.optionsEscRepChar);
        // Only the first key column is selected; any returned row means the record exists.
        sql = "SELECT " + keyFldName[0] + " FROM " + keywordData.tableName + " " + sqlW;
        Logout.printlnDebug("VtFormDatabaseSave Check Rec SQL=["
                        +sql+"]");
        // データベース問合せ
        Vector vec;

        vec = databaseInterface.executeQuery(connection, sql, 1);
        if (vec == null) {
            this.errClass = databaseInterface.errClass;
            this.errMethod = databaseInterface.errMethod;
            this.errMessage = databaseInterface.errMessage;
            this.errEtc = databaseInterface.errEtc;
            return -1;
        }
        // An empty result means no matching row, so the caller inserts.
        if (vec.size() <= 0) { // レコード無し
            return 0;
        }
        return 1;
    }
    private int executeTran(Connection connection, boolean isNew,
                                String[] keyFldName,String[] keyFldValue,short[] keyFldAttr,
                                InformationVtFormListKeyword keywordData,Vector itemFieldB){
        String sql;

        // SQL編集＆実行
        sql = makeSqlString(isNew, keyFldName, keyFldValue, keyFldAttr, keywordData, itemFieldB);
        // The subclass may replace the statement here, after generation and before logging and
        // execution.
        sql = editSqlString(sql);
        Logout.printlnDebug("VtFormDatabaseSave Save SQL=["
                        +sql+"]");
        Statement stateMent = null;
        try{
            stateMent = connection.createStatement();
            // The affected row count is not checked; only an exception makes this step fail.
            stateMent.executeUpdate(sql);
            stateMent.close();
        }
        catch(Exception e){
            // On failure the statement is closed, ignoring errors from the close, and the SQL text
            // is recorded in errEtc.
            if(stateMent != null){
                try{ stateMent.close(); } catch(Exception e2){}
            }
            this.errMethod="executeTran";
            this.errMessage=e.getMessage();
            this.errEtc="SQLステートメント("+sql+")実行失敗";
            return -1;
        }
        return 0;
    }
    private String makeSqlString(boolean isNew,String[] keyFldName,String[] keyFldValue,short[] keyFldAttr,
                                InformationVtFormListKeyword keywordData,Vector itemField){
        String s,sqlSet,sql;

        // UPDATE uses the same WHERE text as the existence query and appends optionsAddWhereStr
        // when it is set; INSERT uses neither.
        if(isNew == false){

            // ***** UPDATE 文字列作成 ****************************************************
            sqlSet = makeSQLUpdate(keyFldName,keywordData,itemField);

            // ***** SQL作成 ****************************************************
            s = VtFormDatabaseLib.makeSqlWhereString(keyFldName, keyFldValue,keyFldAttr,
                                        keywordData.optionsEscChar,keywordData.optionsEscRepChar);
            sql = "UPDATE " + keywordData.tableName + " SET " + sqlSet + " " + s;
            if(keywordData.optionsAddWhereStr != null){
                sql = sql + " " + keywordData.optionsAddWhereStr;
            }
        }
        else{

            // ***** Insert 文字列作成 ****************************************************
            //   キーが存在しない場合、画面入力値が無くてもフィールド＆値を作成する
            String[] sql2 = makeSQLInsert(keyFldName,keyFldValue,keyFldAttr,keywordData,itemField);

            // ***** SQL作成 ****************************************************
            s = "INSERT INTO " + keywordData.tableName + " ("+sql2[0]+")";
            // sql2 holds the column list and the matching value list, joined in the same order.
            sql = s + " VALUES(" + sql2[1] +")";
        }
        return sql;
    }
    // 引数 keyFldName,keywordData は参照のみ
    private String makeSQLUpdate(String[] keyFldName,InformationVtFormListKeyword keywordData,Vector fields){
        int i, j;
        boolean flag;
        VtFormItemDBField field;
        String sqlSet;
        boolean first;

        // Key columns are left out of the SET list and appear only in the WHERE clause.
        short[] keyIx=getKeyFieldArrayIndex(keyFldName,fields);
        int keyCnt=keyIx.length;
        int vecCnt=fields.size();

        sqlSet = "";
        first = true;
        for(i=0; i < vecCnt; i++){
            flag=false;
            for(j=0; j < keyCnt; j++){
                if(keyIx[j] == (short)i){
                    flag = true;
                    break;
                }
            }
            if(flag) continue;

            field=(VtFormItemDBField)fields.get(i);
            if (first != true) {
                sqlSet += ",";
            }
            sqlSet += field.fieldName + "=" + makeSqlValue(field,keywordData);

            first = false;
        }
        // If every entry was a key, a self-assignment of the first key keeps the UPDATE valid: for
        // key CODE the SET becomes CODE=CODE.
        if(first){
            sqlSet = keyFldName[0] + "=" + keyFldName[0];
        }
        return sqlSet;
    }
    // 引数 keyFldName,keyFldValue,keyFldAttr,keywordData は参照のみ
    private String[] makeSQLInsert(String[] keyFldName,String[] keyFldValue,short[] keyFldAttr,
                                    InformationVtFormListKeyword keywordData,Vector fields){
        int i;
        VtFormItemDBField field;

        short[] keyIx=getKeyFieldArrayIndex(keyFldName,fields);
        int keyCnt=keyIx.length;

        // キーデータ確定させる（キーが存在すれば値が画面等で入っている場合があるので）
        for(i=0; i < keyCnt; i++){
            // A key with no matching entry is appended with an empty item kind and the type from
            // keyFldAttr, so the INSERT always carries every key column; this also adds the entry
            // to the caller's list.
            if(keyIx[i] == -1){ // new key field
                field=new VtFormItemDBField();
                field.fieldName=keyFldName[i];
                field.itemKind="";
                field.fieldType=keyFldAttr[i];
                field.value=keyFldValue[i];
                fields.add(field);
            }
            else{
                // An existing key entry gets the final key value, overwriting its screen value.
                field=(VtFormItemDBField)fields.get(keyIx[i]);
                field.value = keyFldValue[i];
            }
        }

        // Columns and values are built in parallel, both comma-separated in list order.
        String[] sql = new String[2];
        sql[0]="";
        sql[1]="";
        int vecCnt = fields.size();
        for(i=0; i < vecCnt; i++){
            field=(VtFormItemDBField)fields.get(i);
            if (i != 0) {
                sql[0] += ",";
                sql[1] += ",";
            }
            sql[0] += field.fieldName;
            sql[1] += makeSqlValue(field,keywordData);
        }
        return sql;
    }
    private String makeSqlValue(VtFormItemDBField field,InformationVtFormListKeyword keywordData){
        String ret=null;
        // Numeric and boolean types are written unquoted; other types are quoted and escaped,
        // except checkboxes and empty values.
        switch(field.fieldType){
        case VtFormDatabaseLib.FIELDTYPE_NUMERIC:
            // A checkbox in a numeric column becomes 1 or 0 from its state.
            if(field.itemKind.compareToIgnoreCase("CHECKBOX") == 0){
                if(StringLib.getBooleanPri(field.value) == true){
                    ret = "1";
                }
                else{
                    ret = "0";
                }
            }
            else if(field.itemKind.trim().compareToIgnoreCase("CHOICE") == 0){
                // A CHOICE stores its selected index, not its text.
                ret=String.valueOf(field.choiceInd);
            }
            else if(field.value == null || StringLib.isNumeric(field.value) == false ){
                // Null or non-numeric text becomes NULL, so a numeric column never gets a quoted
                // value.
                ret="NULL";
            }
            else{
                ret=field.value;
            }
            break;
        case VtFormDatabaseLib.FIELDTYPE_BOOLEAN:
            // Boolean columns take 1 or 0 regardless of item kind.
            if(StringLib.getBooleanPri(field.value) == true){
                ret = "1";
            }
            else{
                ret = "0";
            }
            break;
        default:
            // A checkbox in any other column is written as the bare literal true or false.
            if(field.itemKind.compareToIgnoreCase("CHECKBOX") == 0){
                if(StringLib.getBooleanPri(field.value) == true){
                    ret = "true";
                }
                else{
                    ret = "false";
                }
            }
            else if(field.value == null || field.value.compareTo("") == 0 ){
                // An empty value becomes NULL only for the FIELDTYPE_STRINGNULL type; other types
                // get an empty string literal.
                if(field.fieldType == VtFormDatabaseLib.FIELDTYPE_STRINGNULL){
                    ret="NULL";
                }
                else{
                    ret="''";
                }
            }
            else{
                // Non-empty text is escaped with the configured escape settings and wrapped in
                // single quotes.
                ret="'"+VtFormDatabaseLib.addEsc(field.value,keywordData.optionsEscChar,keywordData.optionsEscRepChar)+"'";
            }
            break;
        }
        return ret;
    }
    // キーフィールド名ごとに、一致するフィールドの位置を返す（無ければ -1）
    private short[] getKeyFieldArrayIndex(String[] keyFldName,Vector fields){
        VtFormItemDBField field;
        int i,j;
        int vecCnt = fields.size();
        int keyCnt = keyFldName.length;

        short[] keyIx = new short[keyCnt];
        // Each slot starts at -1, which makeSQLInsert reads as a key missing from the list.
        for(i=0; i < keyCnt; i++) keyIx[i]=-1;

        for(j=0; j < vecCnt; j++){
            field=(VtFormItemDBField)fields.get(j);
            if(field.fieldName == null) continue;

            for(i=0; i < keyCnt; i++){
                // Each entry is matched against the keys by trimmed, case-insensitive name,
                // stopping at the first matching key. Because later entries overwrite a slot, a
                // duplicated key name maps to its last position, whereas searchVecField returns
                // the first.
                if(field.fieldName.trim().compareToIgnoreCase(keyFldName[i].trim()) == 0){
                    keyIx[i]=(short)j;
                    break;
                }
            }
        }
        return keyIx;
    }
}
