/*
 * Loads the current values of several virtual-terminal form items into the variable cache in one
 * request. Names are stripped of spaces, cut at the first colon and de-duplicated, then fetched
 * together through VtFormInterface.getDisplayItemValues and stored by name. It returns the number
 * of values cached. It returns 0 when there is nothing to do or the context is missing, and -1
 * with the err fields set when no form is displayed or the fetch fails.
 */
package kcr.server.engine.variable;

import kcr.server.based.hanyou.StringLib;
import kcr.server.based.information.KcrInformation;
import kcr.server.based.information.VariableCacheTable;
import kcr.server.based.inter.VtFormInterface;

// [@VTFORM:項目名,...]
class EvaluateVTFORMcache {
    /**
     * errClass starts as this class's name but is overwritten with the interface's class when the
     * fetch fails.
     */
    public String errClass  = "EvaluateVTFORMCache";
    public String errMethod = null;
    public String errMessage = null;
    public String errEtc = null;

    private KcrInformation kcrInfo;

    // コンストラクタ
    public EvaluateVTFORMcache() {
        this.kcrInfo = null;
    }

    public EvaluateVTFORMcache(KcrInformation kcrInfo) {
        this.kcrInfo = kcrInfo;
    }

    // 複数項目展開実行(内部用)
    // 仮想端末画面で動作する拡張変数
    // 表示項目名の値を取り出す
    public int executeVariable(String[] parameterData) {
        if(parameterData == null || (parameterData.length <= 0)) {
            return 0;
        }
        int pCount = parameterData.length;

        if(kcrInfo == null) {
            return 0;
        }

        if(kcrInfo.getVtKind() != KcrInformation.VTKIND_FORM &&
           kcrInfo.getVtKind() != KcrInformation.VTKIND_FORMANDLIST ) {
            // 現時点では仮想端末表が実行されていない
            errMethod = "executeVariable";
            errMessage = "VTFORM変数エラー:「仮想端末フォーム」表示中でない";
            errEtc = "変数指定エラー";
            return -1;
        }

        // 画面の情報取り出し
        if(kcrInfo.getInformationVtForm() == null) {
            return 0;
        }

        int i;
        VariableCacheTable vcTable;

        vcTable = kcrInfo.getVariableCacheTable();
        if(vcTable == null) {
            return 0;
        }

        // SPACEの除去
        String [] itemName = new String[pCount];
        for(i = 0; i < pCount; i++) {
            // Null names become "" so the de-duplication and the fetch receive no nulls.
            if(parameterData[i] == null) {
                itemName[i] = "";
            }
            else {
                itemName[i] = StringLib.deleteSpace(parameterData[i]);

                // コロン以降は切り捨て
                int sp = itemName[i].indexOf((char)0x3a);
                if(sp >= 0) {
                    itemName[i] = itemName[i].substring(0, sp);
                }
            }
        }

        // 重複項目は削除する
        String [] itemQueryString  = StringLib.deleteSameString(itemName);
        int pSCount = itemQueryString.length;

        // IFを使い復帰値を取り出す
        String [] VtFReturnString = null;

        // VT　IF使い画面の表示項目値を取り出す
        VtFormInterface VTfIF = new VtFormInterface(kcrInfo);
        VtFReturnString = VTfIF.getDisplayItemValues(itemQueryString);
        if(VtFReturnString == null) {
            // 表示項目値の取得に失敗
            errClass = VTfIF.errClass;
            errMethod = VTfIF.errMethod;
            errMessage = "VTFORM変数Systemエラー:" + VTfIF.errMessage;
            errEtc = VTfIF.errEtc;
            return -1;
        }

        // 復帰値をキャッシュに登録する
        int itemCatchCount = 0;
        // Only as many values are stored as both lists hold, matched by position in the
        // de-duplicated list, e.g. 3 names and 2 values cache 2 entries.
        if(VtFReturnString.length < pSCount) {
            itemCatchCount = VtFReturnString.length;
        }
        else {
            itemCatchCount = pSCount;
        }

        for(i = 0; i < itemCatchCount; i++) {
            // A null value is stored as "" so later lookups find the item.
            if(VtFReturnString[i] == null) {
                VtFReturnString[i] = "";
            }
            vcTable.putVtFormValue(itemQueryString[i], VtFReturnString[i]);
        }

        return itemCatchCount;
    }
}
