/*
 * Collects the session globals stored for one form id and returns them as [name, value] pairs in
 * list order, with the "FID" + id + "@" prefix cut from each name. It returns null when the global
 * list is null or nothing matches.
 */
package kcr.applib.doc;

import java.util.Vector;

import kcr.server.based.information.KcrInformation;
import kcr.server.based.inter.GlobalDataInterface;

public class DocLib{
	/**
	 *<p>フォームグローバルの全てを返す
	 *<pre>
	 *引数：  フォームID（シーケンシャルファイル上のフォーム名+読み込みキーなど）
	 *戻り値： フォームグローバルに登録してあるデータのうち、指定したフォームIDと
	 *         一致するもの。存在しない場合NULL
	 *</pre>
	 *@param kcrInfo	KCR総合情報
	 *@param fid		フォームid
	 *@return 取得データ 配列[0] 格納変数名
	 *                                         [1] 格納データ
	 */
	public static String[][] getFormGlobalAllNameValue(KcrInformation kcrInfo,String fid){
		// 引数でもらったフォームIDをもとに、フォームグローバルに保存されている
		// データのうち、一致するフォームIDのVectorを取得してそのデータをリターンする。

		String[][] hcdglobal;		//hcd_global
		int iLen;
		int ic;
		int ic2;
		int ic2Len;
		String[]	getStringAry;
		Vector recordVec;
		String nameKey;
		String nowKey;

		//hcd_global取得
		GlobalDataInterface gdi = new GlobalDataInterface(kcrInfo);
		hcdglobal = gdi.getSessionGlobalAll();
		if(hcdglobal==null) return null;
		nameKey = "FID" + fid + "@";
		iLen = nameKey.length();

		ic2Len = hcdglobal.length;

		//該当データ抽出準備
		recordVec = new Vector();
		recordVec.removeAllElements();

		//該当する値を抽出
		for(ic2=0;ic2<ic2Len;ic2++){
			nowKey = hcdglobal[ic2][0];
			if(nowKey==null) continue;
			// Matching is by prefix, so only keys of this exact form id are kept, and rows whose
			// key is null are skipped.
			if(nowKey.startsWith(nameKey)){
				//編集
				getStringAry = new String[2];
				getStringAry[0] = hcdglobal[ic2][0];
				getStringAry[1] = hcdglobal[ic2][1];
				recordVec.add(getStringAry);
			}
		}

		//抽出確認
		if(recordVec.size() <=0) return null;

		//value取得
		String[][] retValAry = new String[recordVec.size()][2];
		for(ic=0;ic<retValAry.length;ic++){
			getStringAry = (String[])recordVec.get(ic);
			if(getStringAry!=null){
				// substring(iLen) removes the prefix: for fid "A1" the prefix "FIDA1@" is 6
				// characters long, so the key "FIDA1@name" becomes "name".
				retValAry[ic][0] = getStringAry[0].substring(iLen);
				retValAry[ic][1] = getStringAry[1];
			}
		}
		return retValAry;

	}
}
