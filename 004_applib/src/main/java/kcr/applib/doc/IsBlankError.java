package kcr.applib.doc;

import kcr.server.based.information.KcrInformation;
import kcr.server.based.inter.DocumentInterface;
import kcr.server.extpgm.ExtPgmParameter;
import kcr.server.extpgm.ExtPgmRetval;

/** 
 * Viewer変数等が空白の場合(タブ、ブランクスペースを含む)にエラーとするチェック処理
 */
public class IsBlankError extends ExtPgmRetval {

	/**
	 * エラーチェック処理を行う<br>
	 * 
	 * @param information リクエスト情報
	 * @param externalPgmParam 引数および情報の入った ExtPgmParameter変数
	 *
	 * @return 実行結果コード (==0:正常終了 !=0:エラー発生)<br>
	 */
	public int runExtPgm(KcrInformation information, ExtPgmParameter externalPgmParam) {
		// 引数取得
		String[] param = externalPgmParam.getParameter();
		if (param == null || param.length < 1) {
			return 0;
		}
		if (param[0] == null) {param[0] = "";}
		if (param[0].trim().compareTo("") == 0) {
			String errMsg;
			if (param.length >= 2) {
				errMsg = param[1];
			} else {
				errMsg = "入力した値が空白です";
			}
			DocumentInterface doc = new DocumentInterface(information);
			doc.putRetval(externalPgmParam.getVariableName(), "errmsg", errMsg);
			return 10;
		}
		return 0;
	}
	/**
	 * エラー発生クラス名を返却する<br>
	 * エラー発生が無い時は null を返却する
	 * 
	 * @return エラー発生クラス名 
	 */
	public String getErrClass() {
		return null;
	}
	/**
	 * エラー発生メソッド名を返却する<br>
	 * エラー発生が無い時は null を返却する
	 * 
	 * @return エラー発生メソッド名 
	 */
	public String getErrMethod() {
		return null;
	}
	/**
	 * エラーメッセージを返却する<br>
	 * エラー発生が無い時は null を返却する
	 * 
	 * @return エラーメッセージ 
	 */
	public String getErrMessage() {
		return null;
	}
	/**
	 * エラー補足詳細データを返却する<br>
	 * エラー発生が無い時は null を返却する
	 * 
	 * @return エラー補足詳細データ 
	 */
	public String getErrEtc() {
		return null;
	}
}
