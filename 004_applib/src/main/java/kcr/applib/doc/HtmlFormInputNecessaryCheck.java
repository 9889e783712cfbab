/*
 * Checks that every required form item named by a subclass has a non-blank value in the form
 * global area. runExtPgm first loads the name/value pairs into itemNameValue, which
 * searchItemNameIndex and searchItemNameValue then read, so those lookups work only after
 * runExtPgm has set it. Missing items are gathered as {key name, display name} pairs and handed to
 * makeErrorMessage. Its text becomes the return value unless it is null. A missing parameter,
 * missing form data or null required list all end quietly with 0.
 */
package kcr.applib.doc;

import java.util.Vector;

import kcr.server.based.information.KcrInformation;
import kcr.server.based.inter.DocumentInterface;
import kcr.server.extpgm.ExtPgmParameter;
import kcr.server.extpgm.ExtPgmRetval;

/**
 * <p>フォームグローバルに格納されている項目名と値の必須チェック（空文字チェック）をする
 *   外部プログラム<br>
 *   個別のアプリでは getCheckItemName をオーバーライドして、必須入力項目の
 *   項目名を返すクラスを作成する。</p>
 * <p>判定ルールは、必須項目が存在しない時、値がnullの時、または空白を除いて
 *   空文字である時を未入力として評価する。</p>
 * <p>未入力の必須項目がある時は、エラーメッセージを "errmsg" に設定し、
 *   外部プログラム返却値として【10】を返す。</p>
 * <p>必須項目の指定は {キー項目名, 表示用の項目名} の配列とする。</p>
 */
public class HtmlFormInputNecessaryCheck extends ExtPgmRetval {
    // エラー情報関連（返却時にだけエラーの情報を取得）
    protected String errClass;
    /**
     * These error fields are never assigned in this class, so the accessors return null unless a
     * subclass sets them.
     */
    protected String errMethod;
    protected String errMessage;
    protected String errEtc;
    
    protected KcrInformation kcrInfo;
    /**
     * Holds [name, value] rows for the form; loaded by runExtPgm and shared with the search
     * helpers.
     */
    protected String[][] itemNameValue;
    
    /**
     * <p>継承してオーバーライドする・必須入力項目のリストを返す。</p>
     * @return  必須入力項目の配列
     *                ([index][0] = キー項目名; [index][1] = 表示用の項目名)
     *                nullの場合はチェックを行わない
     */
    protected String[][] getCheckItemName() {
        // 親クラスでは、常にnullを戻す。
        // オーバーライドするユーザ定義のクラスでは、この値を変えるようにする
        return null;
    }
    /**
     * <p>継承してオーバーライドする・必須項目（フィールド）に入力がない時のメッセージを作成する。</p>
     * <p>null　を返すと、未入力項目があってもエラーとしない。</p>
     * @param errorValue  各項目ごとの未入力項目の項目名を持った配列
     *                (errorValue[index][0] = キー項目名; errorValue[index][1] = 表示用の項目名)
     * @return  表示する未入力項目の表示メッセージ
     */
    protected String makeErrorMessage(String[][] errorValue) {
        // オーバーライドするユーザ定義のクラスでは、この値を変えるようにする
        String resultMessage = "";
        // Example: one missing pair {"name", "氏名"} produces 「氏名」が未入力です<br>; each missing item adds
        // its own line ending in a break tag.
        for (int i = 0; i < errorValue.length; i++) {
            resultMessage += "「" + errorValue[i][1] + "」が未入力です<br>";
        }
        return resultMessage;
    }


    /**
     * <p>共通外部プログラムメインメソッド</p>
     * <p>第一引数は、フォームデータを格納したフォームＩＤ</p>
     */
    public int runExtPgm(KcrInformation kcrInfo, ExtPgmParameter extpgm) {
        // A missing form ID is treated as nothing to check, returning 0 rather than an error.
        String param[] = extpgm.getParameter();
        if (param == null || param.length < 1) {
            return 0;
        }
        this.kcrInfo = kcrInfo;

        // フォームデータの取得 //
        itemNameValue = DocLib.getFormGlobalAllNameValue(this.kcrInfo, param[0]);
        if (itemNameValue == null)
            return 0;   // フォームデータがない場合はチェックしない

        // 必須入力フィールドの項目名の取得 //
        String inputField[][] = getCheckItemName();
        if (inputField == null) {
            // 必須入力項目なし（処理の必要がない）
            return 0;
        }
        
        // 必須項目に該当するフィールドのエラーを検出 //
        Vector vtBuf = new Vector();
        vtBuf.removeAllElements();
        for (int i = 0; i < inputField.length; i++) {
            // The item lookup ignores case but not surrounding spaces, while the value is trimmed
            // before the empty test, so a value of "  " counts as missing.
            int index = searchItemNameIndex(inputField[i][0]);
            if (index < 0
                    || (itemNameValue[index][1] == null
                        || itemNameValue[index][1].trim().compareTo("") == 0)) {
                // 必須項目が未入力、または空文字 //
                String[] inputInfo = {inputField[i][0], inputField[i][1]};
                // Items are collected in the order of the required list, which fixes the order of
                // lines in the message.
                vtBuf.add(inputInfo);
            }
        }
        
        // 未入力の必須項目がない場合 //
        if (vtBuf.size() <= 0) {
            // 必須入力項目は正常→処理の必要なし
            return 0;
        }

        // エラーパターン配列
        String[][] resultValue = new String[vtBuf.size()][2];
        // コピー
        for (int i = 0; i < resultValue.length; i++) {
            // The Vector holds two-element arrays copied into a fixed two-column array for
            // makeErrorMessage.
            String[] str = (String[])vtBuf.get(i);
            if (str == null)
                continue;
            resultValue[i][0] = str[0];
            resultValue[i][1] = str[1];
        }
        String resultMessage = makeErrorMessage(resultValue);
        // A null message from an override lets the form pass even though items are missing.
        if (resultMessage == null) {
            // makeErrorMessage（継承実装クラス）でnullを戻された場合は、何も処理をしない。
            // すなわち空文字があっても無視する。 //
            return 0;
        }
        
        DocumentInterface docResult = new DocumentInterface(this.kcrInfo);
        docResult.putRetval(extpgm.getVariableName(),
            "errmsg", resultMessage);
        // 10 tells the caller that input is missing, distinct from 0 for success; the message has
        // already been stored under "errmsg".
        return 10;
    }
    //********** ローカルメソッド **********//
    /**
     * <p>フォームデータから指定項目に対応する項目名の位置を得る</p>
     * @param itemName 項目名
     * @return 位置（インデックス）項目なければ-1
     */
    protected int searchItemNameIndex(String itemName) {
        if (itemName == null)
            return -1;
        // Rows are scanned from the top and the first name matching ignoring case wins; rows with
        // a null name are skipped.
        for (int i = 0; i < itemNameValue.length; i++) {
            if (itemNameValue[i][0] == null)
                continue;
            if (itemNameValue[i][0].compareToIgnoreCase(itemName) == 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * <p>フォームデータから指定項目名の項目値を得る</p>
     * @param itemName 項目名
     * @return 項目値※項目はあるが値がない場合はnullが返る。
     */
    protected String searchItemNameValue(String itemName) {
        int index = searchItemNameIndex(itemName);
        if (index < 0) {
            return null;
        }
        // Returns null both when the item is absent and when its value is null, so the two cases
        // cannot be told apart here.
        return itemNameValue[index][1];
    }

    //********** アクセッサ **********//
    /**
     * <p>返却値文字列を返す（常にnullを返す）</p>
     */
    public String getResultValue() {
        // No result string is produced; the outcome is passed back only through the "errmsg" entry
        // and the return code.
        return null;
    }
    /**
     * <p>エラー表示用のエラー情報を返す</p>
     */
    public String getErrClass() {
        return this.errClass;
    }
    public String getErrMethod() {
        return this.errMethod;
    }
    public String getErrMessage() {
        return this.errMessage;
    }
    public String getErrEtc() {
        return this.errEtc;
    }
}
