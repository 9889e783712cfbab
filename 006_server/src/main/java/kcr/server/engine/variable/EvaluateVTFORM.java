/*
 * Returns the cached value of one virtual-terminal form item for [@VTFORM:]. It requires that a
 * form or a form-and-list screen is active and that form information and the variable cache exist.
 * It then removes spaces, cuts the name at the first colon and reads the value from
 * VariableCacheTable.
 */
package kcr.server.engine.variable;

import kcr.server.based.hanyou.StringLib;
import kcr.server.based.information.KcrInformation;
import kcr.server.based.information.VariableCacheTable;

// [@VTFORM:項目名]
class EvaluateVTFORM {
    private KcrInformation kcrInfo;

    // コンストラクタ
    public EvaluateVTFORM() {
        this.kcrInfo = null;
    }

    public EvaluateVTFORM(KcrInformation kcrInfo) {
        this.kcrInfo = kcrInfo;
    }

    // 展開実行
    // 仮想端末画面で動作する拡張変数
    // 表示項目名の値を取り出す
    public String executeVariable(String variableContents) {
        // Empty input gives "" before any other check, even when no form is displayed.
        if(variableContents == null || (variableContents.compareTo("") == 0)) {
            return "";
        }

        if(kcrInfo == null) {
            return "Error";
        }

        // Outside form modes the result is an error message string, not an empty value.
        if(kcrInfo.getVtKind() != KcrInformation.VTKIND_FORM &&
           kcrInfo.getVtKind() != KcrInformation.VTKIND_FORMANDLIST ) {
            // 現時点では仮想端末表が実行されていない
            return "VTFORM変数エラー:「仮想端末フォーム」表示中でない";
        }

        // 画面の情報取り出し
        VariableCacheTable vcTable;

        if(kcrInfo.getInformationVtForm() == null) {
            return "Error";
        }

        vcTable = kcrInfo.getVariableCacheTable();
        if(vcTable == null) {
            return "Error";
        }

        // SPACEの除去
        String itemName = StringLib.deleteSpace(variableContents);

        // 項目名の切り出し
        int colonPos = itemName.indexOf((char)58);     // ":";
        if(colonPos >= 0) {
            itemName = itemName.substring(0, colonPos);
        }

        // 仮想端末フォーム項目名で取り出す
        return vcTable.getVtFormValue(itemName);
    }
}
