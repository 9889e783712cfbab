package kcr.applib.doc;

import kcr.server.based.information.InformationHttpPost;
import kcr.server.based.information.KcrInformation;
import kcr.server.based.inter.GlobalDataInterface;
import kcr.server.extpgm.ExtPgmFunction;
import kcr.server.extpgm.ExtPgmParameter;

/**
 * HTMLフォームのinputデータをグローバル変数に登録する<br>
 * （form タグに method属性=post 及び enctype属性=application/x-www-form-urlencoded,multipart/form-data
 *   が指定されていない場合は何もしない）
 * <br>
 * inputのname属性Aの値を、グローバル変数名[FID{引数1}@A]で<br>
 * グローバル変数に登録する<br>
 * <br><br>
 * enctype="multipart/form-data"の場合はコンテントデータ情報をグローバル変数に設定<br>
 */
public class SetFormGlobalAllHtmlForm extends ExtPgmFunction {

	/**
	 * グローバル変数の設定を行う<br>
	 * 
	 * @param information アクセスされたドキュメル情報
	 * @param externalPgmParam 引数および情報の入った リクエスト情報
	 *
	 * @return 実行結果コード (==0:正常終了 !=0:エラー発生)<br>
	 */
	public int runExtPgm(KcrInformation information, ExtPgmParameter externalPgmParam) {
		// 引数取得
		String[] param = externalPgmParam.getParameter();
		if (param == null) {return 0;}
		if (param.length < 1) {return 0;}

		/* HTMLフォームのinputタグ情報を取得 */
		InformationHttpPost post = information.getInformationHttpPost();
		if (post == null) {
			return 0;
		}
		boolean isMulti = post.isContentMultipart();
		boolean isAscii = post.isContentFormUrlEncoded();
		if (isMulti == false && isAscii == false) {
			return 0;
		}
		String[] name  = null;
		String[] data  = null;
		if (isMulti == true) {
			name  = post.getContentMultipartInformationNames();
			if (name != null) {
				data = new String[name.length];
				for (int i = 0; i < data.length; i++) {
					data[i] = post.getContentMultipartDataString(i);
				}
			}
		}
		if (isAscii == true) {
			name  = post.getContentFormUrlEncodedNames();
			if (name != null) {
				data = new String[name.length];
				for (int i = 0; i < data.length; i++) {
					data[i] = post.getContentFormUrlEncodedDataString(i);
				}
			}
		}
		if (name == null) {
			return 0;
		}

		// グローバル（メモリ領域）に登録
		GlobalDataInterface gl = new GlobalDataInterface(information) ;
		String hd = "FID" + param[0] + "@";
		for (int i = 0; i < name.length; i++) {
			gl.setSessionGlobal(hd + name[i], data[i]);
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
