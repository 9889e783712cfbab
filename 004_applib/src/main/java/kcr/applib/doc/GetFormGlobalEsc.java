/*
 * Reuses GetFormGlobal's lookup, then replaces double and single quotes in the value with &#34;
 * and &#39;.
 */
package kcr.applib.doc;

import kcr.server.based.hanyou.StringLib;
import kcr.server.based.information.KcrInformation;
import kcr.server.extpgm.ExtPgmParameter;

/**
 *<p>フォーム保存情報を取得しエスケープ対応する
 */
public class GetFormGlobalEsc extends GetFormGlobal{
	/**
	 *<p>拡張プログラム実行
	 *
	 *@param kcrInfo	KCR総合情報
	 *@param extpInfo	拡張プログラム情報
	 *@return 処理結果
	 */
	public int runExtPgm(KcrInformation kcrInfo,ExtPgmParameter extpInfo){
		//グローバル取得
		super.runExtPgm(kcrInfo,extpInfo);
		// Null or empty values are returned unchanged, so the replacements never see null.
		if(result ==null || result .length() <1) return 0;
		//エスケープ処理
		result = StringLib.replaceString(result, "\"", "&#34;");
		result = StringLib.replaceString(result, "'", "&#39;");
		return 0;
	}
}
