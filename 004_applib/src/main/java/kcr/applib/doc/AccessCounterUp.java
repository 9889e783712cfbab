package kcr.applib.doc;

import kcr.server.based.information.KcrInformation;
import kcr.server.based.inter.GlobalDataInterface;
import kcr.server.extpgm.ExtPgmFunction;
import kcr.server.extpgm.ExtPgmParameter;

/**
 *<p>アクセスカウンターを increment する
 */
public class AccessCounterUp extends ExtPgmFunction{
	/**
	 *<p>拡張プログラム実行
	 *
	 *@param kcrInfo	KCR総合情報
	 *@param extpInfo	拡張プログラム情報
	 *@return 処理結果
	 */
	public int runExtPgm(KcrInformation kcrInfo,ExtPgmParameter extpInfo){
		//アクセスカウンター更新
		GlobalDataInterface gdi = new GlobalDataInterface(kcrInfo);
		gdi.incrementAccessCounter();
		return 0;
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
	public String getResultValue(){return null;}
}
