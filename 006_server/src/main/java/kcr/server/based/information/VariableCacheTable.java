/*
 * Keeps two in-memory stores whose names are trimmed and lower-cased: a flat map of form values,
 * and a three-level return-value map of id, then line number, then field. putRetvalValue builds
 * the levels as needed and tracks the highest line per id, which getRetvalMaxLineNo reads back.
 * The getters return an empty string for anything absent. Names are trimmed before use, so a null
 * name throws a NullPointerException.
 */
package kcr.server.based.information;

import java.util.HashMap;

public class VariableCacheTable {    

	private HashMap mapVtForm;
	/**
	 * For each id, holds a map from line-number text to a field map, plus the key "0", whose
	 * Integer is the highest line written; "0" cannot clash with a line because lines below 1 are
	 * rejected.
	 */
	private HashMap mapRetval;

	//******************************************************
	//コンストラクタ
	//******************************************************
	public VariableCacheTable() {
		mapVtForm = new HashMap();
		mapRetval = new HashMap();
		this.clearMap();
	}

	//******************************************************
	//マップをクリア
	//******************************************************
	public void clearMap() {
		mapVtForm.clear();
		mapRetval.clear();
	}
	public void clearMapVtForm() {
		mapVtForm.clear();
	}
	public void clearMapRetval() {
		mapRetval.clear();
	}
	/**
	 * Clears the id's whole inner map, including the "0" entry, so getRetvalMaxLineNo then returns
	 * 0 for that id.
	 */
	public void clearMapRetvalName(String idName) {
		String idNameWk = idName.trim().toLowerCase();

		HashMap mapName = (HashMap)mapRetval.get(idNameWk);
		if(mapName==null)
			return;
		mapName.clear();
	}

	//******************************************************
	//フォームパラメータへデータを登録／参照
	//******************************************************
	public void putVtFormValue(String idName,String strValue) {
		String idNameWk = idName.trim().toLowerCase();
		mapVtForm.put(idNameWk,strValue);
	}
	public String getVtFormValue(String idName) {
		String idNameWk = idName.trim().toLowerCase();
		String strWk = (String)mapVtForm.get(idNameWk);
		// A missing name and one stored with a null value both come back as an empty string.
		if(strWk==null)
			return("");
		return(strWk);
	}

	//******************************************************
	//リターン用マップへデータを登録／参照
	//******************************************************
	public void putRetvalValue(String idName,int lineNo,String fieldName,String strValue) {
		if(lineNo<=0)
			return;
		String idNameWk = idName.trim().toLowerCase();
		String fieldNameWk = fieldName.trim().toLowerCase();

		HashMap mapName = (HashMap)mapRetval.get(idNameWk);
		if(mapName==null) {
			mapName = new HashMap();
			mapRetval.put(idNameWk,mapName);
		}
		
		String lineNoWk = String.valueOf(lineNo);
		HashMap mapLineNo = (HashMap)mapName.get(lineNoWk);
		if(mapLineNo==null) {
			mapLineNo = new HashMap();
			mapName.put(lineNoWk,mapLineNo);
		}
		
		Integer intMax = (Integer)mapName.get("0");
		if(intMax==null) {
			mapName.put("0",new Integer(lineNo));
		} else if(lineNo>intMax.intValue()) {
			mapName.put("0",new Integer(lineNo));
		}

		// Field names are lower-cased and trimmed, so " Qty" and "qty" address the same cell.
		mapLineNo.put(fieldNameWk,strValue);
	}
	public String getRetvalValue(String idName,int lineNo,String fieldName) {
		if(lineNo<=0)
			return("");
		String idNameWk = idName.trim().toLowerCase();
		String fieldNameWk = fieldName.trim().toLowerCase();

		HashMap mapName = (HashMap)mapRetval.get(idNameWk);
		if(mapName==null)
			return("");

		HashMap mapLineNo = (HashMap)mapName.get(String.valueOf(lineNo));
		if(mapLineNo==null)
			return("");

		String strWk=(String)mapLineNo.get(fieldNameWk);
		if(strWk==null)
			return("");
		return(strWk);
	}

	//******************************************************
	//リターン用マップの最大行番号を得る
	//******************************************************
	public int getRetvalMaxLineNo(String idName) {
		int maxLineNo = 0;
		String idNameWk = idName.trim().toLowerCase();

		HashMap mapName = (HashMap)mapRetval.get(idNameWk);
		if(mapName==null)
			return(maxLineNo);

		Integer intWk = (Integer)mapName.get("0");
		if(intWk==null)
			return(maxLineNo);
		return(intWk.intValue());
	}
}
