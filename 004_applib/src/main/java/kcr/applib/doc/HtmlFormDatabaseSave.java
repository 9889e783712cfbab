/*
 * Saves the name/value pairs from a form's global area as one row of a database table. It inserts
 * a new row when no row matches the key fields and updates the matching row when one does.
 * runExtPgm runs a fixed sequence: it turns the form pairs into a Vector of DocDBField, asks the
 * subclass for the table and key definition, and collects the key values. It then calls the
 * editKeyFieldValue and editDBFieldA hooks and checks for an existing row on a first connection.
 * After that it calls editDBFieldB, trims values to their byte limits, and runs the INSERT or
 * UPDATE on a second connection between beforeTran and afterTran. The protected helpers let hook
 * overrides add, drop or retype entries in that shared Vector. Failures found by this class are
 * recorded in the err fields for the accessors, and runExtPgm then returns -1.
 */
package kcr.applib.doc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import kcr.server.based.hanyou.Logout;
import kcr.server.based.hanyou.StringLib;
import kcr.server.based.information.KcrInformation;
import kcr.server.based.inter.DatabaseInterface;
import kcr.server.based.inter.DocumentInterface;
import kcr.server.extpgm.ExtPgmParameter;
import kcr.server.extpgm.ExtPgmRetval;

/**
 * <p>HTMLフォームに入力された情報をDBに登録、または更新するクラス。</p>
 * <p>フォームグローバル領域に保存された項目名と値がＤＢのフィールドとして保存される。<br>
 *   キーフィールドに該当するレコードが存在すれば更新、存在しなければ新規登録する。</p>
 * <p>保存先の情報は getDBInfo、キーフィールドの定義は getKeyInformation を
 *   サブクラスでオーバーライドして返す。</p>
 */
public class HtmlFormDatabaseSave extends ExtPgmRetval {
    /**
     * Starts as this class name, but when a database call fails it is overwritten with the
     * DatabaseInterface's class name.
     */
    protected String errClass = "HtmlFormDatabaseSave";
    protected String errMethod;
    protected String errMessage;
    protected String errEtc;
    /**
     * Set at the start of runExtPgm; putRetvalValue builds its DocumentInterface from it, so
     * putRetvalValue relies on runExtPgm having run first.
     */
    protected KcrInformation kcrInfo;
    
    //********** オーバーライドメソッド **********//
 
    /**
     * <p>保存先のＤＢ情報を取得する</p>
     * <p>サブクラスでオーバーライドしてＤＢ名、ユーザ、パスワード、テーブル名等を設定する。</p>
     * @return ＤＢ情報クラス
     */
    protected DocDBInfo getDBInfo() {
        // runExtPgm rejects a result that is null or whose tableName is null or blank after
        // trimming, so an override must fill in at least the table name; dbName, user and password
        // are passed to openDatabase as they are.
        return new DocDBInfo();
    }
    
    /**
     * <p>キーフィールドの項目名・データ型の定義を返す</p>
     * <p>キーフィールドを基に、該当データが既存のデータなのか
     * 　新規追加のデータなのか判定することによって、
     * 　更新処理しなければならないのか、新規登録処理をしなければ
     * 　いけないのか判断する。</p>
     * <p>このメソッドは、【editKeyFieldValue】、【editDBFieldA】のメソッド
     *  より先に呼ばれる。</p>
     * <p>フィールド項目名は、ＤＢの実際のカラムのフィールド項目名を返さなけれ
     *  ばならない。</p>
     * @return  キーフィールド定義の配列。デフォルトはnull（エラーになる）
     */
    protected DocDBField[] getKeyInformation() {
        // A null result stops runExtPgm before any database access. An empty array also fails: no
        // key values are found, so the key value array becomes null and the default
        // editKeyFieldValue returns it unchanged. checkRecordExist selects the first key column,
        // so at least one key is needed.
        return null;
    }

    /**
     * <p>キーフィールドの値を変更したい場合の前処理。</p>
     * <p>キーフィールドの各データを基にＤＢの既存のレコードが存在するか判定するSQL
     *  を実行する前に、キーフィールドの値を変換したい場合は、
     * 　このメソッドでフィルタ処理が可能。</p>
     * @param keyFieldName キーフィールド項目名のリスト
     * @param keyFieldValues キーフィールドに対応する値のリスト（全て未入力の場合はnull）
     * @param keyFieldType キーフィールドのデータの型
     * @param itemDBField フォームグローバル領域の各HTML入力項目（HTMLのNAMEとVALUE）
     * @return 変換されたキー項目にあたる値を返す
     */
    protected String[] editKeyFieldValue(String[] keyFieldName, String[] keyFieldValues, short[] keyFieldType, Vector itemDBField) {
        // デフォルトでは、そのまま返す
        return keyFieldValues;
    }

    /**
     * <p>各項目フィールドに対するＤＢフィールドに対して（第Ａ次）フィルタ処理する</p>
     * <p>各項目フィールドに対する、新規データ登録されるレコードあるいは既存データ
     *  更新されるレコードの（フィールドの）フィルタ処理を行う。<br>
     *  任意のフィールド情報を追加や削除、フィールド最大バイト長の上書きなどが可能。</p>
     * <p>デフォルトでは、追加や削除、フィールド最大バイト長の上書きなどを実施しない</p>
     * @param itemDBField ＤＢのフィールド情報に変換される前の各項目フィールドのデータ
     * @return ＤＢフィールドに対してフィルタ処理された各項目ごとのフィールド情報
     */
    protected Vector editDBFieldA(Vector itemDBField) {
        // デフォルトでは、そのまま返す
        return itemDBField;
    }
    
    /**
     * <p>各項目フィールドに対するＤＢフィールドに対して（第Ｂ次）フィルタ処理する</p>
     * <p>各項目フィールドに対する、新規データ登録されるレコードあるいは既存データ
     *  更新されるレコードの（フィールドの）フィルタ処理を行う。<br>
     *  任意のフィールド情報を追加や削除、フィールド最大バイト長の上書きなどが可能。</p>
     * <p>デフォルトでは、追加や削除、フィールド最大バイト長の上書きなどを実施しない</p>
     * @param itemDBField ＤＢのフィールド情報に変換される前の各項目フィールドのデータ
     * @param isAddRec 新規追加のレコード（true）か、既存データの更新レコードか（false）
     * @return ＤＢフィールドに対してフィルタ処理された各項目ごとのフィールド情報
     */
    protected Vector editDBFieldB(Vector itemDBField, boolean isAddRec) {
        // デフォルトでは、そのまま返す
        return itemDBField;
    }
    
    /**
     * <p>最終的にＤＢへのＳＱＬ発行文字列を変更したい場合の前処理。</p>
     * <p>ＳＱＬ発行文字列が完成する前の最終調整用</p>
     * @param makeSqlString このクラスの処理でＤＢ登録時に作成されたＳＱＬ文字列
     * @return 最終的にＤＢに発行されるＳＱＬ文字列
     */
    protected String editSqlString(String makeSqlString) {
        // デフォルトでは、そのまま返す
        return makeSqlString;
    }

    /**
     * <p>標準ＳＱＬ処理（新規登録や更新）の実行前に呼ばれる</p>
     * <p>トランザクション上で何か処理をする場合はこのメソッドを拡張する。<br>
     *   あるいは【executeMyTran】または【afterTran】で追加するとよい</p>
     * @param connection    ＤＢ接続コネクション
     */
    protected void beforeTran(Connection connection) {
        // オーバーライド用
    }
    /**
     * <p>新規登録や更新の処理後、ＤＢ接続を閉じる前に呼ばれる最終処理</p>
     * <p>処理が失敗していた場合もステータスを受け取って呼ばれる。<br>
     *  【executeMyTran】または【beforeTran】で追加するとよい</p>
     * @param connection    ＤＢ接続コネクション
     * @param status    結果ステータス　＃　処理正常＝０　または　処理失敗＝－１
     * @return 最終結果ステータス＿＃　処理正常＝０　または　処理失敗＝－１
     */
    protected int afterTran(Connection connection, int status) {
        // オーバーライド用
        return status;
    }

    /**
     * <p>標準ＳＱＬ処理が正常終了した後に、追加したいＳＱＬ処理をする場合に
     *  オーバーライドされる。<br>
     *   トランザクション上で何か処理をする場合はこのメソッドを拡張する。<br>
     *   あるいは【beforeTran】【afterTran】で追加するとよい</p>
     * @param conn ＤＢ接続コネクション
     * @param isNewOrUpdate 新規登録フラグ＜＞更新レコードフラグ（新規ならtrue、更新ならfalse）
     * @param keyField キーフィールドの項目名
     * @param keyDat キーフィールドの値
     * @param keyType キーフィールドのデータ型
     * @param dbInfo DB情報
     * @param itemDBField 項目のフィールド定義(insertかupdate)
     * @return ステータス　＃　処理正常＝０　または　処理失敗＝－１
     */
    protected int executeMyTran(Connection conn, boolean isNewOrUpdate,
            String[] keyField, String[] keyDat, short[] keyType, DocDBInfo dbInfo, Vector itemDBField) {
        // A negative return is passed to afterTran as the status and, unless afterTran turns it
        // non-negative, makes runExtPgm return -1 without calling putRetvalValue.
        return 0;
    }

    /**
     * <p>ＤＢに新規登録または更新後の処理に対して返すデータの設定をする</p>
     * <p>"DBSAVE_NewOrUpd" に登録／更新の区分を、"DBSAVEKEY_"＋キー項目名 に
     *  キーフィールドの値を設定する。</p>
     * @param extpgm 外部プログラム引数クラス
     * @param isNewOrUpdate 新規登録フラグ＜＞更新レコードフラグ（新規ならtrue、更新ならfalse）
     * @param keyField キーフィールドの項目名
     * @param keyDat キーフィールドの値
     * @param keyType キーフィールドのデータ型
     * @param itemDBField 項目のフィールド定義(insertかupdate)
     */
    protected void putRetvalValue(ExtPgmParameter extpgm,
            boolean isNewOrUpdate,
            String[] keyField, String[] keyDat, short[] keyType, Vector itemDBField) {
        // Entries are written under the variable name given by the external program parameter, so
        // the caller reads them from that variable.
        DocumentInterface docResult = new DocumentInterface(kcrInfo);
        // The kind defaults to the update label and switches to the registration label for a new
        // row; it is stored before any key check, so it is set even when the key values are
        // skipped below.
        String commMsg = "更新";
        if (isNewOrUpdate) {
            commMsg = "登録";
        }
        docResult.putRetval(extpgm.getVariableName(), "DBSAVE_NewOrUpd", commMsg);
        // Key values are skipped when either array is null or their lengths differ; the kind entry
        // is already stored by then.
        if (keyField == null || keyDat == null
            || keyField.length != keyDat.length) {
            return;
        }
        for(int i = 0; i < keyField.length; i++){
            // Example: key "DOC_NO" with value "12" yields the entry "DBSAVEKEY_DOC_NO" = "12";
            // the key name is used exactly as getKeyInformation returned it, without trimming.
            String s = "DBSAVEKEY_" + keyField[i];
            docResult.putRetval(extpgm.getVariableName(), s, keyDat[i]);
        }
    }

    //********** 外部プログラム実行メソッド **********//

    /**
     * <p>外部プログラムメインメソッド</p>
     * <p>第一引数は、フォームデータを格納したフォームＩＤ</p>
     */
    public int runExtPgm(KcrInformation kcrInfo, ExtPgmParameter extpgm) {
        // Stored before the parameter check so that later hooks and putRetvalValue can use it even
        // if a subclass calls them.
        this.kcrInfo = kcrInfo;
        String param[] = extpgm.getParameter();
        // The first parameter is the ID of the form whose global area holds the input; without it
        // nothing is read.
        if (param == null || param.length < 1) {
            errMethod = "runExtPgm";
            errMessage = "パラメータエラー";
            errEtc = "パラメータ不足（フォームデータを格納したフォームＩＤ）";
            return -1;
        }

        // Each row is a [name, value] pair; a null result means the form has no stored input.
        String[][] inputNameValue = DocLib.getFormGlobalAllNameValue(this.kcrInfo, param[0]);
        if (inputNameValue == null) {
            errMethod = "runExtPgm";
            errMessage = "フォーム入力値取得エラー";
            errEtc = "フォームグローバルに設定されたフォーム入力値が存在しない";
            return -1;
        }
        // フォーム入力値をDocDBField型のVectorに変換する
        Vector itemDBField = new Vector();
        itemDBField.removeAllElements();
        // Every form pair becomes a field with only its name and value set; type and maxByte keep
        // the DocDBField defaults unless a hook changes them, for example with updateDBField.
        for (int i = 0; i < inputNameValue.length; i++) {
            DocDBField ddbf = new DocDBField();
            ddbf.fieldName = inputNameValue[i][0];
            ddbf.value = inputNameValue[i][1];
            itemDBField.add(ddbf);
        }
        
        // 保存先のDB情報の取得
        DocDBInfo dbInfo = getDBInfo();
        // Only the table name is validated here; the database name and credentials are checked
        // only by openDatabase when it is called later.
        if (dbInfo == null
              || dbInfo.tableName == null
              || dbInfo.tableName.trim().compareTo("") == 0) {
            errMethod = "runExtPgm";
            errMessage = "ＤＢ名称、テーブル名称が決定出来ない";
            errEtc = "getDBInfoメソッドの戻りがnull又はテーブル名未設定";
            return -1;
        }
        
        // キーフィールドの定義（定義自体）を取得
        DocDBField[] keyFieldDF = getKeyInformation();
        if (keyFieldDF == null) {
            errMethod = "runExtPgm";
            errMessage = "ＤＢキー決定できない";
            errEtc = "getKeyInformationメソッドの戻りがnull";
            return -1;
        }
        // These parallel name and type arrays drive the existence check, the WHERE clause, and the
        // key handling in INSERT and UPDATE.
        int keyFieldSize = keyFieldDF.length;
        String keyField[] = new String[keyFieldSize];
        short keyFieldType[] = new short[keyFieldSize];
        for (int i = 0; i < keyFieldSize; i++) {
            keyField[i] = keyFieldDF[i].fieldName;          // キーフィールドの項目名
            keyFieldType[i] = (short)keyFieldDF[i].fieldType;   // キーフィールドのデータの型
        }
        
        // キーフィールドの検索
        // キーフィールドのデータが取れないときは、
        // 該当データなしとして(key field value)=nullとする
        String[] keyFieldVal = new String[keyField.length];
        // The flag stays true only if every key is missing from the form or has a null or blank
        // value. Example: keys A and B with A="" and B absent leave it true; A="  " and B="5" give
        // {"  ", "5"}. A key missing on its own still leaves a null entry in the array.
        boolean isFieldZero = true;
        for (int i = 0; i < keyField.length; i++) {
            keyFieldVal[i] = null;
            // Matching trims both names and ignores case; when names are duplicated the first
            // entry wins.
            DocDBField nameValue = searchDBField(itemDBField, keyField[i]);
            if (nameValue != null) {
                keyFieldVal[i] = nameValue.value;
                if (keyFieldVal[i] != null
                        && keyFieldVal[i].trim().compareTo("") != 0)
                    isFieldZero = false;
            }
        }
        // With the default editKeyFieldValue, a form whose keys are all blank ends with an error
        // below, so saving such a form needs an override that returns filled key values.
        if (isFieldZero) {
            // 全てのキーフィールドの値がnullまたは空の時、キー値の配列をnullにする
            keyFieldVal = null;
        }
        
        // データ編集フック #01
        keyFieldVal = editKeyFieldValue(keyField, keyFieldVal, keyFieldType, itemDBField);
        // A null from the hook means the key cannot be determined, and the save stops before any
        // connection is opened.
        if (keyFieldVal == null) {
            errMethod = "runExtPgm";
            errMessage = "ＤＢキー決定できない";
            errEtc = "editKeyFieldValueメソッドの戻りがnull";
            return -1;
        }
        
        // データ編集フック #02 の編集
        Vector itemDBFieldEdit = editDBFieldA(itemDBField);
        
        // 登録データが存在するか検索
        DatabaseInterface dbi = new DatabaseInterface(kcrInfo);

        // This first connection serves only the existence check and is closed straight after it,
        // whatever the check returns.
        Connection conn = dbi.openDatabase(dbInfo.dbName, dbInfo.dbUser, dbInfo.dbPswd);
        if (conn == null) {
            errClass = dbi.errClass;
            errMethod = dbi.errMethod;
            errMessage = dbi.errMessage;
            errEtc = dbi.errEtc;
            return -1;
        }
        
        // rc is 0 when no row matches, 1 when one does and -1 on query failure; on failure the err
        // fields already hold the DatabaseInterface's details.
        int rc = checkRecordExist(conn, dbi, keyField, keyFieldType, keyFieldVal, dbInfo);
        dbi.closeDatabase(conn);
        
        // The connection is already closed at this point, so an error return leaves nothing open.
        if (rc < 0)
            return -1;       // エラー

        // 新規登録か更新かの判定
        boolean isNewOrUpdate = true;   // 追加か更新か
        // Any matching row, however many, leads to an UPDATE of all rows that match the same WHERE
        // clause.
        if (rc == 1) {
            isNewOrUpdate = false;   // レコードが存在しているので、更新
        }
        
        // データ編集フック #03 の編集
        // 新規登録か更新かに応じた編集ができるよう、判定後に呼び出す。
        itemDBFieldEdit = editDBFieldB(itemDBFieldEdit, isNewOrUpdate);
        // The emptiness check comes after editDBFieldB, so a hook that removes every field stops
        // the save before the second connection is opened; errEtc repeats the message.
        if (itemDBFieldEdit.size() <= 0) {
            errMethod = "runExtPgm";
            errMessage = "保存対象の項目（フィールド）が存在しない";
            errEtc = errMessage;
            return -1;
        }
        
        // フィールドデータの最大長オーバーをカットフィルター
        itemDBFieldEdit = cutFieldValue(itemDBFieldEdit);

        // トランザクション開始
        
        Connection connTran = dbi.openDatabase(dbInfo.dbName, dbInfo.dbUser, dbInfo.dbPswd);
        // A new connection is opened for the write itself; beforeTran, the standard SQL,
        // executeMyTran and afterTran all share it.
        if (connTran == null) {
            errClass = dbi.errClass;
            errMethod = dbi.errMethod;
            errMessage = dbi.errMessage;
            errEtc = dbi.errEtc;
            return -1;
        }
        
        // 標準ＳＱＬ処理のトランザクション
        beforeTran(connTran);
        rc = executeTran(connTran, isNewOrUpdate, keyField, keyFieldVal, keyFieldType, dbInfo, itemDBFieldEdit);
        // executeMyTran runs only after the standard INSERT or UPDATE succeeded; otherwise rc
        // stays -1 and goes straight to afterTran.
        if (rc >= 0) {
            // 各アプリ毎の独自処理のトランザクション（処理が正常に終わった場合実行される）
            rc = executeMyTran(connTran, isNewOrUpdate, keyField, keyFieldVal, keyFieldType, dbInfo, itemDBFieldEdit);
        }
        // afterTran is always called with the current status and may replace it; the connection is
        // closed after it whatever the result.
        rc = afterTran(connTran, rc);
        dbi.closeDatabase(connTran);
        // A negative final status returns -1 without writing any return values.
        if (rc < 0) {
            return -1;
        }
        
        // 戻り値の退避
        putRetvalValue(extpgm, isNewOrUpdate, keyField, keyFieldVal, keyFieldType, itemDBFieldEdit);
        // Reached only after the save and all hooks succeeded and the return values were written.
        return 0;
    }
    //********** アクセサメソッド **********//
    
    /**
     * <p>エラー表示用：エラーが発生したクラス名を返す</p>
     * @return  エラー発生クラス名
     */
    public String getErrClass() {
        // runExtPgm never clears the err fields, so after a failed run they keep their values even
        // if a later run succeeds.
        return errClass;
    }
    
    /**
     * <p>エラー表示用：エラーが発生したメソッド名を返す</p>
     * @return  エラー発生メソッド名
     */
    public String getErrMethod() {
        return errMethod;
    }
    
    /**
     * <p>エラー表示用：エラーのメッセージを返す</p>
     * @return  エラーのメッセージ
     */
    public String getErrMessage() {
        return errMessage;
    }
    
    /**
     * <p>エラー表示用：エラーの詳細メッセージを返す</p>
     * @return  エラーの詳細メッセージ
     */
    public String getErrEtc() {
        return errEtc;
    }
    
    //********** 汎用プロテクトメソッド **********//
    
    /**
     * <p>RDBフィールドオブジェクトより指定するフィールド名のオブジェクトを得る
     *  パラメータのVectorには、DocDBField型のオブジェクトが追加されていなければならない</p>
     * @param itemDBField ＤＢフィールドオブジェクトを追加しているVector
     * @param fieldName 取得するフィールド名
     * @return ＤＢフィールドオブジェクト
     */
    protected DocDBField searchDBField(Vector itemDBField, String fieldName) {
        // A null name finds nothing; otherwise both names are trimmed and compared ignoring case,
        // and entries whose name is null are skipped.
        if (fieldName == null)
            return null;
        for (int i = 0; i < itemDBField.size(); i++) {
            // Every element must be a DocDBField because of this cast.
            DocDBField dbf = (DocDBField)itemDBField.get(i);
            if (dbf.fieldName == null)
                continue;
            if (dbf.fieldName.trim().compareToIgnoreCase(fieldName.trim()) == 0) {
                // The first match is returned, so a duplicate name later in the list is never
                // reached.
                return dbf;
            }
        }
        return null;
    }
    
    /**
     * <p>RDBフィールドオブジェクトより指定するフィールド名のオブジェクトが
     *  格納されている位置（インデックス）を得る
     *  パラメータのVectorには、DocDBField型のオブジェクトが追加されていなければならない</p>
     * @param itemDBField ＤＢフィールドオブジェクトを追加しているVector
     * @param fieldName 検索するフィールド名
     * @return ＤＢフィールドオブジェクトの配置されている位置のインデックス
     */
    protected int searchDBFieldIndex(Vector itemDBField, String fieldName) {
        // Same matching rules as searchDBField, but returns the position, or -1 when the name is
        // null or not found.
        if (fieldName == null)
            return -1;
        for (int i = 0; i < itemDBField.size(); i++) {
            DocDBField dbf = (DocDBField)itemDBField.get(i);
            if (dbf.fieldName == null)
                continue;
            if (dbf.fieldName.trim().compareToIgnoreCase(fieldName.trim()) == 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * <p>パラメータに指定された項目名に該当するもの以外は、クリアするのに使用する</p>
     * @param itemDBField ＤＢフィールドオブジェクトを追加しているVector
     * @param keepFields 残すフィールド項目名の配列
     */
    protected void keepDBField(Vector itemDBField, String keepFields[]) {
        // Entries are visited from the end so that removing one does not shift the positions of
        // entries not yet checked.
        int pSize = itemDBField.size();
        // keepFields must not be null; its names are compared ignoring case but, unlike
        // searchDBField, without trimming.
        int kSize = keepFields.length;
        for(int pIndex = pSize - 1; pIndex >= 0; pIndex--) {
            DocDBField pdf = (DocDBField)itemDBField.get(pIndex);
            // Null entries and entries without a name are kept rather than removed.
            if (pdf == null)
                continue;
            String pFieldName = pdf.fieldName;
            if (pFieldName == null)
                continue;
            boolean isDelete = true;
            for (int kIndex = 0; kIndex < kSize; kIndex++) {
                if (pFieldName.compareToIgnoreCase(keepFields[kIndex]) == 0) {
                    isDelete = false;
                    break;
                }
            }
            if (isDelete) {
                // Example: keepFields {"title"} over entries "TITLE" and "body" removes only
                // "body".
                itemDBField.remove(pIndex);
            }
        }
    }

    /**
     * <p>フィールド名に該当するＤＢフィールドを削除する。</p>
     * <p>キーフィールドが更新項目にあるときなどにこのデータを削除する場合などに使用する</p>
     * @param itemDBField ＤＢフィールドオブジェクトを追加しているVector
     * @param deleteFieldName 削除する対象のフィールド項目名
     */
    protected void deleteDBField(Vector itemDBField, String deleteFieldName) {
        // Only the first matching entry is removed; a duplicate of the same name stays.
        int fIndex = searchDBFieldIndex(itemDBField, deleteFieldName);
        if (fIndex < 0)
            return;
        itemDBField.remove(fIndex);
    }

    /**
     * <p>フィールド名に該当するＤＢフィールドの型・最大バイト長・値等を格納する</p>
     * @param itemDBField ＤＢフィールドオブジェクトを追加しているVector
     * @param fieldName 変更対象のフィールド項目名
     * @param fieldType ＤＢのフィールド型（該当しなければ -1など不正な値を入れる）
     * @param fieldMaxByte フィールドの最大バイト長（該当しなければ -1など不正な値を入れる）
     * @param value ＤＢに設定するフィールド値（該当しなければ nullを選択）
     */
    protected void updateDBField(Vector itemDBField, String fieldName,
            int fieldType, int fieldMaxByte, String value) {
        // Does nothing when no entry matches; negative type or byte length and a null value each
        // mean leave that attribute unchanged, while 0 is applied.
        DocDBField dbf = searchDBField(itemDBField, fieldName);
        if (dbf == null)
            return;
        if (fieldType >= 0)
            dbf.fieldType = (short)fieldType;
        if (fieldMaxByte >= 0)
            dbf.maxByte = fieldMaxByte;
        if (value != null)
            dbf.value = value;
    }
    
    /**
     * <p>フィールド名でＤＢフィールドオブジェクトを作成する</p>
     * <p>既に同じフィールド名のオブジェクトが存在する場合はそれを返す</p>
     * @param itemDBField ＤＢフィールドオブジェクトを追加しているVector
     * @param fieldName 追加したいフィールド項目名
     * @return ＤＢフィールドクラス
     **/
    protected DocDBField addDBField(Vector itemDBField, String fieldName) {
        // An existing entry, matched by trimmed, case-insensitive name, is returned as it is; a
        // new one has only its name set and goes at the end of the list.
        DocDBField dbf = searchDBField(itemDBField, fieldName);
        if (dbf == null) {
            dbf = new DocDBField();
            dbf.fieldName = fieldName;
            itemDBField.add(dbf);
        }
        return dbf;
    }
    
    //********** ローカルメソッド **********//

    /**
     * <p>最大バイト長が設定されたＤＢフィールドの値を、最大バイト長でカットする</p>
     * @param itemDBFieldEdit ＤＢフィールドオブジェクトを追加しているVector
     * @return カット後のフィールド部分のデータ
     **/
    private Vector cutFieldValue(Vector itemDBFieldEdit) {
        // An empty list is returned as it is.
        if (itemDBFieldEdit.size() <= 0)
            return itemDBFieldEdit;
        for (int i = 0; i < itemDBFieldEdit.size(); i++) {
            DocDBField itemEditDBField
                = (DocDBField)itemDBFieldEdit.get(i);
            String value = itemEditDBField.value;
            // Only a maxByte of at least 1 limits the value; 0 or a negative maxByte leaves it
            // whole, and null values stay null.
            if (itemEditDBField.maxByte >= 1
                    && value != null) {
                // The value is shortened to maxByte as measured by StringLib.cutStringByte, and
                // the entry is changed in place in the shared list.
                itemEditDBField.value = StringLib.cutStringByte(value, itemEditDBField.maxByte);
            } else {
                itemEditDBField.value = value;
            }
        }
        return itemDBFieldEdit;
    }
    
    /**
     * <p>キーフィールドの値に該当する既存のレコードがＤＢに存在するか確認します。</p>
     * <p>キーフィールドの値を元に、既存のレコードを検索するＳＱＬを作成して実行する。</p>
     * @param conn ＤＢコネクション
     * @param dbi ＤＢインタフェースクラス
     * @param keyFieldName キーフィールドのフィールド項目
     * @param keyFieldType キーフィールドのフィールド型
     * @param keyFieldVal キーフィールドの値
     * @param dbInfo ＤＢ情報
     * @return キーフィールドが該当する既存のレコードがＤＢのテーブル上に存在するか
     *            【0】キーのフィールドに該当するレコードなし（新規追加処理になる）<br>
     *            【1】キーのフィールドに該当するレコードあり（更新処理になる）<br>
     *            【-1】エラー
     */
    private int checkRecordExist(Connection conn, DatabaseInterface dbi,
            String[] keyFieldName, short[] keyFieldType,
            String[] keyFieldVal, DocDBInfo dbInfo) {
        // The WHERE clause is built from the same key arrays and escape options as the later
        // UPDATE, so the check and the update address the same rows.
        String where
            = DocDatabaseLib.makeSqlWhereString(keyFieldName, keyFieldVal,
                    keyFieldType, dbInfo.optionsEscChar, dbInfo.optionsEscRepChar);

        // Only the first key column is selected, since the check needs just the presence of a row;
        // keyFieldName must therefore have at least one element.
        String sql = "SELECT " + keyFieldName[0] + " FROM " + dbInfo.tableName
            + " " + where;

        Logout.printlnDebug("HtmlFormDatabaseSave Check Rec SQL=[" + sql + "]");

        // A null result means the query failed, and its error details are copied; an empty result
        // means no row matched.
        Vector vBuf = dbi.executeQuery(conn, sql, 1);
        if (vBuf == null) {
            errClass = dbi.errClass;
            errMethod = dbi.errMethod;
            errMessage = dbi.errMessage;
            errEtc = dbi.errEtc;
            return -1;
        }
        
        if (vBuf.size() <= 0) {
            // レコードなし
            return 0;
        }
        
        // レコード存在
        return 1;
    }
    
    /**
     * <p>（標準）新規登録・更新のＳＱＬを実行する</p>
     * <p>処理フロー</p><ol>
     * <li>最終ＳＱＬの作成（isNewOrUpdate = True なら新規登録、Falseなら更新処理）
     * <li>editSqlStringで編集したＳＱＬを実行</li></ol>
     * @param conn ＤＢコネクション
     * @param isNewOrUpdate 新規登録ならtrue、更新ならfalse
     * @param keyFieldName キーフィールドのフィールド項目
     * @param keyFieldVal キーフィールドの値
     * @param keyFieldType キーフィールドのフィールド型
     * @param dbInfo ＤＢ情報
     * @param itemDBField ＤＢに登録予定の各フィールドの値
     * @return 処理が正常終了したら＃０を返す<br>
     *            ＳＱＬの実行に失敗したら－１を返す
     */
    private int executeTran(Connection conn, boolean isNewOrUpdate,
            String[] keyFieldName, String[] keyFieldVal, short[] keyFieldType,
            DocDBInfo dbInfo, Vector itemDBField) {
        // フィールド項目名がテーブルのカラムに存在するか確認
        try {
            // Every form pair becomes a field, so any form name that is not a table column stops
            // the save unless a hook removed it, for example with deleteDBField or keepDBField.
            // Key fields that makeSQLInsert appends later are not checked here.
            String unknownName = findUnknownFieldName(conn, dbInfo.tableName, itemDBField);
            if (unknownName != null) {
                errMethod = "executeTran";
                errMessage = "テーブルに存在しないフィールド項目名";
                errEtc = "フィールド項目名(" + unknownName + ")";
                return -1;
            }
        } catch (Exception e) {
            // Reached when the column metadata cannot be read, for example when the table does not
            // exist.
            errMethod = "executeTran";
            errMessage = e.getMessage();
            errEtc = "テーブル(" + dbInfo.tableName + ")のカラム情報取得失敗";
            return -1;
        }

        // ＳＱＬ文字列の作成
        String sql = editSqlString(makeSqlString(isNewOrUpdate,
                keyFieldName, keyFieldVal, keyFieldType, dbInfo, itemDBField));
        
        // The final SQL, after editSqlString, is logged at debug level before it runs.
        Logout.printlnDebug("HtmlFormDatabaseSave Save SQL=[" + sql + "]");

        Statement stmt = null;
        try {
            stmt = conn.createStatement();
            // The affected row count is not checked, so an UPDATE that matches no row still
            // reports success.
            stmt.executeUpdate(sql);
            stmt.close();
        } catch (Exception e) {
            // The statement is closed on the failure path as well; an error while closing is
            // ignored so the original message is kept.
            if (stmt != null) {
                try { stmt.close(); } catch (Exception e2) {}
            }
            errMethod = "executeTran";
            errMessage = e.getMessage();
            errEtc = "SQLステートメント(" + sql + ")実行失敗";
            return -1;
        }

        return 0;
    }
    
    /**
     * <p>ＤＢフィールドの項目名のうち、テーブルのカラムに存在しないものを探す</p>
     * @param conn ＤＢコネクション
     * @param tableName テーブル名
     * @param itemDBField ＤＢに登録予定の各フィールドの値
     * @return 存在しないフィールド項目名。全て存在すればnull
     * @throws SQLException カラム情報の取得に失敗した場合
     */
    private String findUnknownFieldName(Connection conn, String tableName,
            Vector itemDBField) throws SQLException {
        Statement stmt = conn.createStatement();
        try {
            // The condition is always false, so no rows come back, but the result set still
            // carries the table's column metadata.
            ResultSet rs = stmt.executeQuery("SELECT * FROM " + tableName + " WHERE 1=0");
            ResultSetMetaData meta = rs.getMetaData();
            int colCount = meta.getColumnCount();
            for (int k = 0; k < itemDBField.size(); k++) {
                DocDBField field = (DocDBField)itemDBField.get(k);
                String name = field.fieldName;
                boolean found = false;
                if (name != null) {
                    for (int c = 1; c <= colCount; c++) {
                        // Field names are trimmed and compared with column names ignoring case; a
                        // null name never matches.
                        if (name.trim().equalsIgnoreCase(meta.getColumnName(c))) {
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) {
                    // The first unknown name in list order is returned; a null name is reported as
                    // the text "null".
                    return String.valueOf(name);
                }
            }
            rs.close();
            return null;
        } finally {
            // The statement is closed in finally, whether a name is found, none is, or an
            // exception is thrown.
            stmt.close();
        }
    }

    /**
     * <p>（標準）ＤＢカラムのフィールドに登録される最終ＳＱＬを作成</p>
     * <p>isNewOrUpdateの値をもとに処理区分を判定する。<br>
     *   true  = 新規追加ＳＱＬを作成。<br>
     *   false = 更新処理のＳＱＬを作成。<br>
     *   作成されたＳＱＬを返す。</p>
     * @param isNewOrUpdate 新規データ追加トランザクションかそうでないか<br>
     *                        （false → 更新）
     * @param keyFieldName キーフィールドのフィールド項目
     * @param keyFieldVal キーフィールドの値
     * @param keyFieldType キーフィールドのフィールド型
     * @param dbInfo ＤＢ情報
     * @param itemDBField ＤＢに登録予定の各フィールドの値
     * @return ＳＱＬ文字列
     **/
    private String makeSqlString(boolean isNewOrUpdate,
            String[] keyFieldName, String[] keyFieldVal, short[] keyFieldType,
            DocDBInfo dbInfo, Vector itemDBField) {
        String sql;
        // isNewOrUpdate is false for an existing row, so this branch builds the UPDATE.
        if (!isNewOrUpdate) {
            // update
            String fieldStr = makeSQLUpdate(keyFieldName, dbInfo, itemDBField);
            
            String where
                = DocDatabaseLib.makeSqlWhereString(keyFieldName, keyFieldVal,
                    keyFieldType, dbInfo.optionsEscChar, dbInfo.optionsEscRepChar);

            // Example: fields TITLE and CNT with key DOC_NO give UPDATE T SET TITLE=...,CNT=...
            // followed by the key WHERE clause.
            sql = "UPDATE " + dbInfo.tableName + " SET " + fieldStr + " " + where;
        } else {
            // insert
            String fieldStr[] = makeSQLInsert(keyFieldName, keyFieldVal,
                    keyFieldType, dbInfo, itemDBField);
            
            // Example: TITLE as a string with "abc" and CNT as numeric with "3" give INSERT INTO T
            // (TITLE,CNT) VALUES('abc',3).
            sql = "INSERT INTO " + dbInfo.tableName + " (" + fieldStr[0] + ")";
            sql += " VALUES(" + fieldStr[1] + ")";
        }
        return sql;
    }
    
    /**
     * <p>更新処理（データのアップデート）するときのＳＱＬ構文の<i><u>Update文</u></i>
     *  の作成</p><p>
     *   構文は「更新項目＝値,更新項目＝値＃カンマ区切り＃」となり、
     *   キーフィールドと該当したものは含まれない。</p>
     * <p>処理フロー</p><ol>
     *	<li>キーフィールドのＤＢフィールド上の位置を特定する。<br>
     *   <li>ＤＢのフィールドデータ型に従って「更新項目＝値」形式の構文を
     *     カンマ区切りで作成する。<br>
     *     （ただし、キーフィールドに該当するものは除く）<br>
     *   <li>文字列を返す。</li></ol>
     * @param keyFieldName キーフィールドのフィールド項目
     * @param dbInfo ＤＢ情報
     * @param itemDBField ＤＢに登録予定の各フィールドの値
     * @return 更新されるＳＱＬ構文の文字列。
     **/
    private String makeSQLUpdate(String[] keyFieldName, DocDBInfo dbInfo, Vector itemDBField) {
        // Key positions are looked up so that key fields can be left out of the SET list and their
        // stored values are not rewritten.
        short[] indexes = getKeyFieldArrayIndex(keyFieldName, itemDBField);
        // ＤＢのキーフィールドの個数分の配列要素が戻り値として返される
        int maxIndexSize = indexes.length;
        
        // 更新フィールド数を取得
        int fieldSize = itemDBField.size();
        
        // フィールドの更新内容ＳＱＬ構文を作成
        String updateStr = "";
        boolean isTopRecord = true;
        for (int k = 0; k < fieldSize; k++) {
            boolean isKeyRecord = false;
            for (int i = 0; i < maxIndexSize; i++) {
                // indexes holds -1 for keys absent from the list, which never equals a valid
                // position k.
                if (indexes[i] == k) {
                    isKeyRecord = true;
                    break;  // キーのフィールドのときは更新のＳＱＬ構文に含まれないのでループアウト
                }
            }
            if (isKeyRecord) {
                // キーフィールドを含むＤＢフィールドなので、ＳＱＬのフィールド項目構文には含まれない
                continue;
            }
            DocDBField field = (DocDBField)itemDBField.get(k);
            // A comma goes before every written field except the first one that is not a key.
            if (!isTopRecord)
                updateStr += ",";
            // The field name is written as stored, without trimming, and the value comes from
            // makeSqlValue according to the field type.
            updateStr += field.fieldName + "=" + makeSqlValue(field, dbInfo);
            isTopRecord = false;
        }
        // When every field is a key, a self-assignment of the first key keeps the SET clause
        // valid. Example: fields {DOC_NO} with key DOC_NO give "DOC_NO=DOC_NO".
        if (isTopRecord) {
            // 更新項目がキーフィールドのみの場合は、キーフィールド自身を設定する
            updateStr = keyFieldName[0] + "=" + keyFieldName[0];
        }
        
        return updateStr;
    }

    /**
     * <p>登録処理（データのインサート）するときのＳＱＬ構文の<i><u>（カラム項目名）のinsert文</u></i>
     *  と<i><u>（カラム項目の値）のinsert文</u></i>を作成</p><p>
     *   構文は「（カラム項目名），（カラム項目名）」「（カラム項目の値），（カラム項目の値）」となり、
     *   キーフィールドはキーの値で設定される。</p>
     * <p>処理フロー</p><ol>
     *	<li>キーフィールドのＤＢフィールド上の位置を特定する。<br>
     *   <li>ＤＢフィールドに存在しないキーフィールドはフィールド定義リストに追加し、<br>
     *     存在するキーフィールドにはキーの値を設定する。<br>
     *   <li>フィールド情報から「（カラム項目名），（カラム項目名）」形式の
     *     文字列及び「（カラム項目の値），（カラム項目の値）」形式の文字列を作成する。<br>
     *     このときもっとも最終のフィールド項目の後にカンマが付かない。<br>
     *   <li>文字列を返す。</li></ol>
     * @param keyFieldName キーフィールドのフィールド項目
     * @param keyFieldVal キーフィールドの値
     * @param keyFieldType キーフィールドの型
     * @param dbInfo ＤＢ情報
     * @param itemDBField ＤＢに登録予定の各フィールドの値
     * @return 文字列の戻り値。１つ目は「（カラム項目名）」として使用されるＳＱＬの<i>INSERT項目情報</i><br>
     *          ２つ目は「（値）」として使用されるＳＱＬの<i>INSERT値の情報</i><br>
     **/
    private String[] makeSQLInsert(String[] keyFieldName, String[] keyFieldVal,
                                   short[] keyFieldType,
                                   DocDBInfo dbInfo, Vector itemDBField) {
        // キーフィールドの位置を特定（ＤＢのフィールドに存在するキーフィールドの位置が返される）
        short[] indexes = getKeyFieldArrayIndex(keyFieldName, itemDBField);
        // ＤＢのキーフィールドの個数分の配列要素が戻り値として返される
        int maxIndexSize = indexes.length;
        
        // フィールド配列orデータ配列を作成
        for (int i = 0; i < maxIndexSize; i++) {
            // A key that is not in the list is appended with the type from the key definition;
            // this changes the shared Vector, which runExtPgm later passes on to executeMyTran and
            // putRetvalValue.
            if (indexes[i] == -1) {
                // ＤＢフィールドに存在しないキーフィールドなので、ＤＢフィールドに追加
                DocDBField field = new DocDBField();
                field.fieldName = keyFieldName[i];
                field.fieldType = keyFieldType[i];
                // A null key value is turned into NULL or '' by makeSqlValue, depending on the
                // type.
                field.value = keyFieldVal[i];
                itemDBField.add(field);
            } else {
                // ＤＢフィールドが存在するので、新値を設定
                DocDBField field = (DocDBField)itemDBField.get(indexes[i]);
                // An existing key field takes the key value, which may have been changed by
                // editKeyFieldValue, in place of the form value; its type is left as it was.
                field.value = keyFieldVal[i];
            }
        }
        
        // 1つ目はフィールド項目名；2つ目はフィールド値
        String fieldStr[] = new String[2];
        // Both strings start empty so that the loop can append names and values in matching order.
        fieldStr[0] = "";
        fieldStr[1] = "";

        // INSERT構文の項目名・値を作成
        int fSize = itemDBField.size();
        for (int k = 0; k < fSize; k++) {
            DocDBField field = (DocDBField)itemDBField.get(k);
            // Every entry is written, including the keys; a comma goes before each one except the
            // first, so the two lists stay aligned column by column.
            if (k != 0) {
                fieldStr[0] += ",";
                fieldStr[1] += ",";
            }
            fieldStr[0] += field.fieldName;
            fieldStr[1] += makeSqlValue(field, dbInfo);
        }
        
        return fieldStr;
    }

    /**
     * <p>ＤＢフィールドで更新または登録されるレコードのフィールド型に応じた
     *  ＳＱＬ文字列の値を作成</p>
     * <p>処理フロー</p><ol>
     *     <li>フィールド型が1の場合は、値が数値であれば単一引用符なしで戻す。<br>
     *       値がnullまたは数値でない場合は「NULL」を設定する。<br>
     *     <li>フィールド型が9の場合は、論理値に応じて true "1" / false "0" を設定する。
     *     <li>その他の型の場合は、値が存在すればエスケープ処理した値を単一引用符で括る。<br>
     *       値がnullまたは空の場合は、フィールド型が2なら「NULL」、それ以外は「''」を設定する。
     *     <li>文字列を返す。</li></ol>
     * @param field ＤＢのフィールド情報
     * @param dbInfo ＤＢ情報
     * @return ＳＱＬ文字列の値
     */
    private String makeSqlValue(DocDBField field, DocDBInfo dbInfo) {
        // Starts as NULL; each branch below sets the final text.
        String sqlVal = "NULL";
        switch (field.fieldType) {
        case DocDatabaseLib.FIELDTYPE_NUMERIC:
            // Example: "12" is written as 12 with no quotes; null or "abc" is written as NULL.
            if (field.value == null
                    || !StringLib.isNumeric(field.value)) {
                sqlVal = "NULL";
            } else {
                sqlVal = field.value;
            }
            break;
        case DocDatabaseLib.FIELDTYPE_BOOLEAN:
            // StringLib.getBooleanPri decides the value, which is written as the literal 1 for
            // true and 0 for false.
            if (StringLib.getBooleanPri(field.value)) {
                // true
                sqlVal = "1";
            } else {
                // false
                sqlVal = "0";
            }
            break;
        default:
            // Only null or exactly "" counts as empty here; a blank "  " is quoted as it is.
            if (field.value == null
                    || field.value.compareTo("") == 0) {
                // An empty value becomes NULL for FIELDTYPE_STRINGNULL and '' for every other type
                // that reaches this branch.
                if (field.fieldType == DocDatabaseLib.FIELDTYPE_STRINGNULL)
                    sqlVal = "NULL";
                else
                    sqlVal = "''";
            } else {
                // エスケープ処理を行い、単一引用符で括る
                sqlVal = "'" +
                DocDatabaseLib.addEsc(field.value, dbInfo.optionsEscChar, dbInfo.optionsEscRepChar) +
                "'";
            }
            break;
        }
        return sqlVal;
    }
    
    /**
     * <p>キーフィールドごとに、ＤＢフィールド上の位置をもとめる。</p>
     * <p>位置はＤＢフィールドに対してフィールド定義のインデックス番号を返す。</p>
     * <p>その際、検索対象のフィールドがＤＢフィールドのフィールド定義上に存在しない
     *  場合は、「－１」が該当位置として配列にセットされる。</p>
     * @param keyFieldName キーフィールドのフィールド項目
     * @param itemDBField ＤＢフィールドオブジェクトを追加しているVector
     * @return キーフィールドとＤＢフィールドの同じフィールド上の位置のリスト<br>
     *          存在しない場合は「－１」がセットされる。
     */
    private short[] getKeyFieldArrayIndex(String[] keyFieldName, Vector itemDBField) {
        // DBフィールド数を取得
        int fieldSize = itemDBField.size();
        // キーフィールドの個数を取得
        int keySize = keyFieldName.length;
        // ＤＢフィールドの位置情報
        short[] indexes = new short[keySize];
        // 初期位置の設定
        for (int i = 0; i < keySize; i++) {
            // Every key starts at -1, so a key with no matching field keeps -1.
            indexes[i] = -1;
        }
        
        // The outer loop goes over fields and breaks only out of the key loop, so a later field
        // with the same name overwrites the position; the last occurrence wins, unlike
        // searchDBField.
        for (int k = 0; k < fieldSize; k++) {
            DocDBField field = (DocDBField)itemDBField.get(k);
            if (field.fieldName == null)
                continue;
            for (int i = 0; i < keySize; i++) {
                // Names are trimmed and compared ignoring case; a field matches only the first key
                // with that name, and keyFieldName entries must not be null.
                if (field.fieldName.trim().compareToIgnoreCase(keyFieldName[i].trim()) == 0) {
                    indexes[i] = (short)k;
                    break;
                }
            }
        }
        return indexes;
    }
}
