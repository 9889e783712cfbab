package kcr.applib.doc;

import kcr.server.based.hanyou.StringLib;
import kcr.server.based.information.KcrInformation;
import kcr.server.based.inter.HttpHeaderInterface;
import kcr.server.extpgm.ExtPgmFunction;
import kcr.server.extpgm.ExtPgmParameter;

/** 
 * 日付データを含むレスポンスヘッダエントリーを出力情報に設定する拡張プログラム
 */
public class SetHttpDateHeader extends ExtPgmFunction {

	/**
	 * レスポンスヘッダエントリーの設定を行う<br>
	 *
	 * @param information アクセスされたドキュメル情報
	 * @param externalPgmParam 引数および情報の入った リクエスト情報
	 *
	 * @return 実行結果コード (==0:正常終了 !=0:エラー発生)<br>
	 */
	public int runExtPgm(KcrInformation information, ExtPgmParameter externalPgmParam) {
		// 引数取得
		String[] param = externalPgmParam.getParameter();
		if (param == null) {
			return 0;
		}
		if (param.length < 2) {
			return 0;
		}
		// レスポンスヘッダエントリーを設定
		HttpHeaderInterface hd = new HttpHeaderInterface(information);
		long header;
		try {
			header = Long.parseLong(param[1].trim());
		} catch (RuntimeException e) {
			header = StringLib.getInt(param[1]);
		}
		hd.setDateHeader(param[0], header);
		return 0;
	}
	/**
	 * 機能の値を変数名に保存する場合に値を返却する<br>
	 * 独自の関数のみ定義する
	 * 
	 * @return 処理結果の値 
	 */
	public String getResultValue() {
		return null;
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
