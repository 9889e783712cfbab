package kcr.applib.doc;

import kcr.server.based.information.KcrInformation;
import kcr.server.based.inter.HttpHeaderInterface;
import kcr.server.extpgm.ExtPgmFunction;
import kcr.server.extpgm.ExtPgmParameter;

/** 
 * レスポンスヘッダエントリーを出力情報に設定する
 */
public class SetHttpHeader extends ExtPgmFunction {

	/**
	 * レスポンスヘッダエントリーの設定を行う<br>
	 * <br>
	 * 参考：レスポンスヘッダエントリー<br>
	 * Content-Type データの種類<br>
	 * ・text/html	html <br>
	 * ・text/plain	プレーンテキスト<br>
	 * ・text/css	CSSファイル<br>
	 * ・image/jpeg	jpeg画像<br>
	 * ・image/gif	gif画像<br>
	 * ・image/png	png画像<br>
	 * ・text/xml	xmlファイル<br>
	 * ・text/csv	カンマ区切りのテキスト<br>
	 * ・application/xml	用途に応じて様々<br>
	 * Content-Length データサイズ(単位 byte)<br>
	 * Last-Modifiedキャッシュ制御<br>
	 * Expires キャッシュ制御<br>
	 * Cache-Control キャッシュ制御<br>
	 * Set-Cookie ブラウザに保存させるCookie情報<br>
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
		hd.setHeader(param[0], param[1]);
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
