package kcr.server.based.inter;

import java.util.HashMap;

import kcr.server.based.hanyou.StringLib;
import kcr.server.based.information.KcrInformation;
import kcr.server.based.information.VariableCacheTable;

public class DocumentInterface {    

	//******************************************************
	//メンバー変数定義
	//******************************************************
	public String errClass;
	public String errMethod;
	public String errMessage;
	public String errEtc;

	private KcrInformation kcrInfo;

	/**
	 * Keys are the id exactly as passed, untrimmed and case-sensitive, and the cursor is stored as
	 * text; the cache table lower-cases ids, so "Item" and "item" share values but keep separate
	 * cursors.
	 */
	private HashMap nowLineNoMap;		//現在有効な行番号マップ
	private String curIdName;			//ＩＤ．ＮＡＭＥ

	//******************************************************
	//コンストラクタ
	//******************************************************
	public DocumentInterface(KcrInformation kcrInfo) {
		this.initialMember();

		this.kcrInfo = kcrInfo;

	}

	//******************************************************
	//メンバーを初期化
	//******************************************************
	private void initialMember() {
		this.nowLineNoMap = new HashMap();
		this.curIdName = "";
		this.kcrInfo = null;
		this.errClass = "DocumentInterface";
	}


	//******************************************************
	//ＲＥＴＶＡＬリストをクリア実行
	//******************************************************
	public void clearRetval() {
		if(this.kcrInfo==null)
			return;

		VariableCacheTable vct = this.kcrInfo.getVariableCacheTable();
		if(vct==null)
			return;

		// Only stored values are cleared; the cursors in nowLineNoMap remain, so the next
		// cursor-based write lands on the old line.
		vct.clearMapRetval();
	}
	public void setCurrentVariableName(String idName) {
		this.curIdName = idName;
	}
	public void clearRetvalVariableName(String idName) {
		if(this.kcrInfo==null)
			return;

		VariableCacheTable vct = this.kcrInfo.getVariableCacheTable();
		if(vct==null)
			return;
	
		vct.clearMapRetvalName(idName);
	}
	public void clearRetvalVariableName() {
		this.clearRetvalVariableName(this.curIdName);
	}
	/**
	 * A negative lineNo writes at the id's cursor line. Otherwise the id's cursor is first
	 * moved to lineNo.
	 */
	private void putRetval(String idName,int lineNo,String fieldName,String strValue) {
		// A null id stores nothing, and a missing kcrInfo or cache table does the same.
		if(this.kcrInfo==null || idName==null)
			return;

		VariableCacheTable vct = this.kcrInfo.getVariableCacheTable();
		if(vct==null)
			return;

		if(lineNo<0) {
			vct.putRetvalValue(idName,this.getRetvalLineNumber(idName),fieldName,strValue);
		} else {
			// Moving the cursor first makes later cursor-based reads and writes continue from this
			// line.
			this.seekRetvalLineNumber(idName,lineNo);
			vct.putRetvalValue(idName,lineNo,fieldName,strValue);
		}
	}
	public void putRetval(String fieldName,String strValue) {
		this.putRetval(this.curIdName,-1,fieldName,strValue);
	}
	public void putRetval(String idName,String fieldName,String strValue) {
		this.putRetval(idName,1,fieldName,strValue);
	}
	private String getRetval(String idName,int lineNo,String fieldName) {
		if(this.kcrInfo==null || idName==null)
			return("");

		VariableCacheTable vct = this.kcrInfo.getVariableCacheTable();
		if(vct==null)
			return("");

		if(lineNo<0)
			return(vct.getRetvalValue(idName,this.getRetvalLineNumber(idName),fieldName));
		return(vct.getRetvalValue(idName,lineNo,fieldName));
	}
	public String getRetval(String fieldName) {
		return(this.getRetval(this.curIdName,-1,fieldName));
	}
	public String getRetval(String idName,String fieldName) {
		return(this.getRetval(idName,1,fieldName));
	}

	//******************************************************
	//現在の登録行番号を歩進
	//******************************************************
	public void putRetvalNewLine(String idName) {
		// Example: for an id with no cursor, getRetvalLineNumber gives 1, and the cursor becomes
		// 2.
		int lineNo = this.getRetvalLineNumber(idName);
		lineNo++;

		this.nowLineNoMap.put(idName,String.valueOf(lineNo));
	}
	public void putRetvalNewLine() {
		this.putRetvalNewLine(this.curIdName);
	}

	//******************************************************
	//指定のＩＤのＦＯＲ．現在処理行を設定
	//******************************************************
	public void seekRetvalLineNumber(String idName,int lineNo) {
		// Zero and negative lines are ignored, leaving the cursor where it was.
		if(lineNo<=0)
			return;

		this.nowLineNoMap.put(idName,String.valueOf(lineNo));
	}
	
	//******************************************************
	//現在のＩＤのＦＯＲ．現在処理行を設定
	//******************************************************
	public void seekRetvalLineNumber(int lineNo) {
		this.seekRetvalLineNumber(this.curIdName,lineNo);
	}

	//******************************************************
	//指定のＩＤの行番号を得ます
	//******************************************************
	public int getRetvalLineNumber(String idName) {
		if(idName==null)
			return(1);			//行番号０などはありえない

		String strWk = (String)this.nowLineNoMap.get(idName);
		if(strWk==null)
			return(1);			//行番号０などはありえない

		int wrNo = StringLib.getInt(strWk);
		if(wrNo==0)
			return(1);			//行番号０などはありえない
		return(wrNo);
	}

	//******************************************************
	//現在のＩＤの行番号を得ます
	//******************************************************
	public int getRetvalLineNumber() {
		return(this.getRetvalLineNumber(this.curIdName));
	}
}
