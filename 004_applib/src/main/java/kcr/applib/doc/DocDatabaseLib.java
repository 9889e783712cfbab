/*
 * Builds WHERE clauses from parallel arrays of field names, values and type codes, and checks
 * whether a table already holds a row with the same key. existRecordKey flattens DocDBField
 * entries into those arrays, opens a connection through DatabaseInterface, calls checkRecordExist
 * and closes the connection. checkRecordExist builds its clause with makeSqlWhereParam and binds
 * the string values in the order they were collected. Results are five-element arrays: slot 0
 * holds "true", "false" or "error", and on error slots 1 to 4 hold class, method, message and
 * detail.
 */
package kcr.applib.doc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import kcr.server.based.hanyou.Logout;
import kcr.server.based.hanyou.StringLib;
import kcr.server.based.information.KcrInformation;
import kcr.server.based.inter.DatabaseInterface;

/**
 *<p>データベース処理ライブラリークラス
 */
public class DocDatabaseLib{

	/** 数値型 */
	public static final int FIELDTYPE_NUMERIC=1;
	/** 文字列型(NULL入力) */
	public static final int FIELDTYPE_STRINGNULL=2;
	/** BOOLEAN型 */
	public static final int FIELDTYPE_BOOLEAN=9;


	/**
	 *<p>WHERE文作成処理
	 *
	 *@param fieldName	フィールド名
	 *@param value		入力値
	 *@param fieldType	フィールド型
	 *@param escChar	エスケープ文字
	 *@param escRepChar	エスケープ置換文字
	 *@return WHERE文
	 */
	public static String makeSqlWhereString(String[] fieldName,String[] value,short[] fieldType,char escChar,char[] escRepChar){
		// With no fields the result is "" rather than "WHERE ". fieldType needs at least as many
		// entries as fieldName, but value may be shorter, and a missing entry is treated like an
		// empty one.
		if(fieldName==null || fieldName.length <=0) return ("");
		String result = "WHERE ";
		String setVal;
		int ic;
		int icLen = value.length;
		int fieldLen = fieldName.length;
		for(ic=0;ic<fieldLen;ic++){
			switch(fieldType[ic]){
			case FIELDTYPE_NUMERIC:
				if(ic<icLen && value[ic]!=null && value[ic].compareTo("")!=0){
					// Commas are removed before the numeric test, so "1,200" is written as 1200.
					// Text that is still not numeric is matched with IS NULL.
					setVal = StringLib.deleteComma(value[ic]);
					if(!StringLib.isNumeric(setVal)){
						result = result + fieldName[ic] + " IS NULL";
					}else{
						result = result + fieldName[ic] + "=" + setVal;
					}
				}else{
					result = result + fieldName[ic] + " IS NULL";
				}
				break;
			case FIELDTYPE_STRINGNULL:
				if(ic<icLen && value[ic]!=null && value[ic].compareTo("")!=0){
					// addEsc changes the value only when the escape character is not a space and a
					// replacement set is given.
					result = result + fieldName[ic] + "='" + addEsc(value[ic],escChar,escRepChar) + "'";
				}else{
					result = result + fieldName[ic] + " IS NULL";
				}
				break;
			case FIELDTYPE_BOOLEAN:
				if(ic<icLen && value[ic]!=null && value[ic].compareTo("")!=0){
					// A value that getBoolean does not map to true, or an empty value, is compared
					// with 0.
					Boolean b = StringLib.getBoolean(value[ic]);
					if(b!=null && b.booleanValue() == true){
						result = result + fieldName[ic] + "=1";
					}else{
						result = result + fieldName[ic] + "=0";
					}
				}else{
					result = result + fieldName[ic] + "=0";
				}
				break;
			default:
				// Type 0 and any unlisted code are plain strings, and unlike FIELDTYPE_STRINGNULL
				// an empty value here matches '' and not NULL.
				if(ic<icLen && value[ic]!=null && value[ic].compareTo("")!=0){
					result = result + fieldName[ic] + "='" + addEsc(value[ic],escChar,escRepChar) + "'";
				}else{
					result = result + fieldName[ic] + "=''";
				}
			}
			// Conditions are joined with AND, so numeric a="5" and string b="x" give "WHERE a=5
			// AND b='x'".
			if(ic!=fieldLen-1){
				result = result + " AND ";
			}
		}

		return (result);
	}
	/**
	 *<p>WHERE文作成処理(文字列値はバインド変数で受け渡す)
	 *
	 *@param fieldName	フィールド名
	 *@param value		入力値
	 *@param fieldType	フィールド型
	 *@param params		バインド値格納先
	 *@return WHERE文
	 */
	private static String makeSqlWhereParam(String[] fieldName,String[] value,short[] fieldType,Vector params){
		// The rules match makeSqlWhereString, except that string values become ? placeholders
		// appended to params in field order, so the Nth ? matches params element N-1. Numeric and
		// boolean values are still written inline.
		if(fieldName==null || fieldName.length <=0) return ("");
		String result = "WHERE ";
		String setVal;
		int ic;
		int icLen = value.length;
		int fieldLen = fieldName.length;
		for(ic=0;ic<fieldLen;ic++){
			switch(fieldType[ic]){
			case FIELDTYPE_NUMERIC:
				if(ic<icLen && value[ic]!=null && value[ic].compareTo("")!=0){
					setVal = StringLib.deleteComma(value[ic]);
					if(!StringLib.isNumeric(setVal)){
						result = result + fieldName[ic] + " IS NULL";
					}else{
						result = result + fieldName[ic] + "=" + setVal;
					}
				}else{
					result = result + fieldName[ic] + " IS NULL";
				}
				break;
			case FIELDTYPE_STRINGNULL:
				if(ic<icLen && value[ic]!=null && value[ic].compareTo("")!=0){
					result = result + fieldName[ic] + "=?";
					params.add(value[ic]);
				}else{
					result = result + fieldName[ic] + " IS NULL";
				}
				break;
			case FIELDTYPE_BOOLEAN:
				if(ic<icLen && value[ic]!=null && value[ic].compareTo("")!=0){
					Boolean b = StringLib.getBoolean(value[ic]);
					if(b!=null && b.booleanValue() == true){
						result = result + fieldName[ic] + "=1";
					}else{
						result = result + fieldName[ic] + "=0";
					}
				}else{
					result = result + fieldName[ic] + "=0";
				}
				break;
			default:
				if(ic<icLen && value[ic]!=null && value[ic].compareTo("")!=0){
					result = result + fieldName[ic] + "=?";
					params.add(value[ic]);
				}else{
					result = result + fieldName[ic] + "=''";
				}
			}
			if(ic!=fieldLen-1){
				result = result + " AND ";
			}
		}

		return (result);
	}
	/**
	 * エスケープ追加処理
	 *
	 *@param data		編集データ
	 *@param escChar	エスケープ文字
	 *@param escRepChar	エスケープ準備文字
	 */
	public static String addEsc(String data,char escChar,char[] escRepChar){
		//準備
		if(escRepChar==null || escChar==' ') return data;
		//変換
		return(StringLib.addEscapeChar(data,escChar,escRepChar));
	}

	/**
	 *<p>重複レコード有無処理
	 *<pre>
	 *入力画面のキーと同一キーのデータベースにおけるレコード有無チェックを行います。
	 *</pre>
	 *@param kcrInfo	KCR総合情報
	 *@param dbInfo	DB情報
	 *@param dbField DB内設定項目
	 *@return 出力値(配列)<br>
	 *  [0]"true"=同一データ存在,"false"=同一データなし,"error"=エラー([1]～[4]にエラー情報)
	 */
	public static String[] existRecordKey(KcrInformation kcrInfo,DocDBInfo dbInfo,DocDBField[] dbField){
		// On success slots 1 to 4 stay null, and callers decide by slot 0.
		String[] ret = new String[5];
		if(dbField==null || dbField.length <=0){
			ret[0] = "error";
			ret[1] = "DocDatabaseLib";
			ret[2] = "existRecordKey";
			ret[3] = "パラメータエラー";
			ret[4] = "パラメータキー情報(checkKeyInfo)指定ミス";
			return ret;
		}

		int ic = 0;
		int icMax = dbField.length;
		String[] fieldName = new String[icMax];		//フィールド名
		String[] value = new String[icMax];			//フィールド値
		short[] fieldType = new short[icMax];		//フィールド型

		for(ic=0;ic<icMax;ic++){
			fieldName[ic] = dbField[ic].fieldName;
			value[ic] = dbField[ic].value;
			fieldType[ic] = (short)dbField[ic].fieldType;
		}

		//DB情報編集クラス作成
		DatabaseInterface dbInt = new DatabaseInterface(kcrInfo);

		//接続先データベースをオープン
		Connection con = dbInt.openDatabase(dbInfo.dbName,dbInfo.dbUser,dbInfo.dbPswd);
		// A failed open copies DatabaseInterface's error fields, so no close is attempted on a
		// null connection.
		if(con==null){
			ret[0] = "error";
			ret[1] = dbInt.errClass;
			ret[2] = dbInt.errMethod;
			ret[3] = dbInt.errMessage;
			ret[4] = dbInt.errEtc;
			return ret;
		}

		//重複チェック
		String[] retval = checkRecordExist(con,dbInt,fieldName,fieldType,value,dbInfo);

		//データベースクローズ処理
		dbInt.closeDatabase(con);

		return retval;
	}
	/**
	 *<p>実処理
	 *
	 *@param con			コネクションオブジェクト
	 *@param dbInt			データベースインターフェース
	 *@param fieldName		フィールド名
	 *@param fieldType		フィールド型(0:通常文字列型以外:文字列型(NULL化対応))
	 *@param value			フィールド値
	 *@param dbInfo			データベース情報
	 *@return 結果格納配列
	 *  <pre>
	 *  [0]true:存在する false:存在しない
	 *  </pre>
	 */
	private static String[] checkRecordExist(Connection con,DatabaseInterface dbInt,String[] fieldName,short[] fieldType,String[] value,DocDBInfo dbInfo){
		//WHERE文の作成
		Vector params = new Vector();
		// params is filled as a side effect, and the binding loop below must use the same order.
		String wheres = makeSqlWhereParam(fieldName, value, fieldType, params);
		//SQL文格納
		String mikakuteisql = "SELECT " + fieldName[0] + " FROM " + dbInfo.tableName + " " + wheres;
		//戻り値格納配列
		String[] ret = new String[5];

		//--SQLデバッグ情報出力
		Logout.printlnDebug("DocDatabaseLib existRecordCheck SQL=[" + mikakuteisql + "]");
		//指定されたSQL文を実行
		PreparedStatement ps = null;
		ResultSet rs = null;
		try{
			ps = con.prepareStatement(mikakuteisql);
			for(int ic=0;ic<params.size();ic++){
				ps.setString(ic+1,(String)params.get(ic));
			}
			rs = ps.executeQuery();
			//判定
			ret[0] = "true";
			// Only the first field is selected, because the query only tests whether a row exists:
			// slot 0 starts as "true" and becomes "false" when there is no first row.
			if(!rs.next()) ret[0] = "false";
		}catch(Exception e){
			// Failures while preparing, binding or executing are reported with the SQL text, which
			// holds placeholders rather than the bound values.
			ret[0] = "error";
			ret[1] = "DocDatabaseLib";
			ret[2] = "checkRecordExist";
			ret[3] = e.getMessage();
			ret[4] = "SQLステートメント(" + mikakuteisql + ")実行エラー";
		}finally{
			// The result set and statement are closed even after an error, and exceptions from
			// closing are ignored. The connection is closed by existRecordKey.
			try{
				if(rs!=null) rs.close();
				if(ps!=null) ps.close();
			}catch(Exception ce){}
		}
		return ret;
	}
}
