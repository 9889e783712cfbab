/*
 * Turns its first parameter into display text. A value that is null or blank after trim becomes
 * "&nbsp", and any other value is kept unchanged in result, which getResultValue returns.
 */
package kcr.applib.doc;

import kcr.server.based.information.KcrInformation;
import kcr.server.extpgm.ExtPgmFunction;
import kcr.server.extpgm.ExtPgmParameter;

/**
 *<p>空または半角スペースのみの文字列を「&amp;nbsp」に変換する
 */
public class AllSpaceToNbsp extends ExtPgmFunction{
	/** 処理結果格納変数 */
	protected String result;

	/**
	 *<p>拡張プログラム実行
	 *
	 *@param kcrInfo	KCR総合情報
	 *@param extpInfo	拡張プログラム情報
	 *@return 処理結果
	 */
	public int runExtPgm(KcrInformation kcrInfo,ExtPgmParameter extpInfo){
		// result is reset first, so a missing parameter gives an empty result instead of the value
		// from an earlier run of this instance.
		result = "";
		String buff;
		String parameter[] = extpInfo.getParameter();
		//編集に必要なパラメータがあるかをチェック
		if(parameter==null || parameter.length <1) return 0;	//パラメータエラー
		//編集処理
		buff = parameter[0];
		// trim() strips spaces and control characters, so both "  " and "\t" count as blank, while
		// a non-blank value is stored untrimmed.
		if(buff==null || buff.trim().compareTo("")==0){
			result = "&nbsp";
		}else{
			result = buff;
		}
		return 0;	//成功
	}
	/** クラス名を取得 */
	public String getErrClass(){return null;}
	/** メソッド名を取得 */
	public String getErrMethod(){return null;}
	/** エラーメッセージを取得 */
	public String getErrMessage(){return null;}
	/** 画面に表示するエラーメッセージを取得 */
	public String getErrEtc(){return null;}
	/** 処理結果を取得 */
	public String getResultValue(){return result;}
}
