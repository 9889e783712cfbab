package kcr.applib.doc;

import kcr.server.based.information.KcrInformation;
import kcr.server.extpgm.ExtPgmFunction;
import kcr.server.extpgm.ExtPgmParameter;

/** 
 * HTMLに埋め込むテキストの改行・空白をHTML適合に変換する  
 */
public class ToHtmlText extends ExtPgmFunction {

	/** 変換結果を格納する文字列 */
	private String result;

	/**
	 * テキストを文法に適合したHTMLテキストに変換する<br>
	 * 
	 * @param information リクエスト情報
	 * @param externalPgmParam 引数および情報の入った ExtPgmParameter変数
	 *
	 * @return 実行結果コード (==0:正常終了 !=0:エラー発生)<br>
	 */
	public int runExtPgm(KcrInformation information, ExtPgmParameter externalPgmParam) {
		// 処理結果初期化
		result = "";
		// 引数取得
		String param[] = externalPgmParam.getParameter();
		if (param == null) {return 0;}
		if (param.length < 1) {return 0;}

		// 処理
		char ct;
		int len = param[0].length();
		for (int i = 0; i < len; i++) {
			ct = param[0].charAt(i);
			if (ct == ' ') {
				result = result + "&nbsp";
			} else
			if (ct == '\n') {
				result = result + "<br>";
			} else
			if (ct == '\r') {
				// 復帰文字は出力しない
			} else
			if (ct == '\t') {
				result = result + "&nbsp";
			} else
			if (ct == '&') {
				result = result + "&amp;";
			} else
			if (ct == '<') {
				result = result + "&lt;";
			} else
			if (ct == '>') {
				result = result + "&gt;";
			} else
			if (ct == '"') {
				result = result + "&quot;";
			} else
			if (ct == '\'') {
				result = result + "&#39;";
			} else {
				result = result + String.valueOf(ct);
			}
		}
		return 0;
	}
	/**
	 * 機能の値を変数名に保存する場合に値を返却する<br>
	 * 独自の関数のみ定義する
	 * 
	 * @return 処理結果の値 
	 */
	public String getResultValue() {
		return result;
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
