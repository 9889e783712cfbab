/*
 * Runs the SELECT text given as the first parameter and writes each row, column by column, into
 * the retval area of the extension-program variable. runExtPgm checks the parameters, reads
 * optional "db,user,password" text from the second parameter and an optional row limit from the
 * third, opens a connection through DatabaseInterface, calls executeSql and closes the connection.
 * The protected helpers can be overridden to take these values from elsewhere. Failures fill the
 * err fields for the getters, and runExtPgm then returns -1.
 */
package kcr.applib.doc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

import kcr.server.based.hanyou.StringLib;
import kcr.server.based.information.KcrInformation;
import kcr.server.based.inter.DatabaseInterface;
import kcr.server.based.inter.DocumentInterface;
import kcr.server.extpgm.ExtPgmParameter;
import kcr.server.extpgm.ExtPgmRetval;

/**
 *<p>SQL文実行 実行結果は拡張プログラムの変数名(retval)に設定されます。
 */
public class ExecuteQuery extends ExtPgmRetval{
	//エラーメッセージ格納用変数
	/** クラス名 */
	protected String		errClass	= "ExecuteQuery";
	/** メソッド名 */
	protected String		errMethod	= null;
	/** エラーメッセージ */
	protected String		errMessage	= null;
	/** その他情報 */
	protected String		errEtc		= null;

	/**
	 *<p>パラメータチェック処理
	 */
	protected int checkParameter(String[] parameter){
		// Missing or blank SQL gives -1, which runExtPgm turns into a silent return of 0. A null
		// first entry is replaced with "" in the caller's array.
		if(parameter==null || parameter.length <1) return -1;	//パラメータエラー
		if(parameter[0]==null) parameter[0] = "";
		if(parameter[0].trim().compareTo("")==0) return -1;
		return 0;
	}
	/**
	 *<p>SELECT文取得処理
	 */
	protected String getSelectString(String[] parameter){
		return parameter[0];
	}
	/**
	 *<p>DB名取得処理
	 */
	protected String[] getDBName(String[] parameter){
		String[] loginInfo;
		String[] retval;
		String dbName = null;
		String dbUser = null;
		String dbPswd = null;
		// With no second parameter or a blank database name, null is returned, and runExtPgm then
		// opens the connection with three nulls.
		if(parameter.length <=1) return null;
		loginInfo = StringLib.getStringToken(parameter[1],',');
		if(loginInfo==null) return null;
		//DB名
		if(loginInfo[0]==null || loginInfo[0].trim().compareTo("")==0) return null;
		//データベースユーザー取得
		if(loginInfo.length >=2 && loginInfo[1].trim().compareTo("")!=0) dbUser = loginInfo[1].trim();
		//データベースパスワード取得
		if(loginInfo.length >=3 && loginInfo[2].trim().compareTo("")!=0) dbPswd = loginInfo[2].trim();
		//設定
		retval = new String[3];
		// A user or password that is missing or blank stays null, and the values kept are trimmed.
		retval[0] = loginInfo[0].trim();
		retval[1] = dbUser;
		retval[2] = dbPswd;
		return retval;
	}
	/**
	 *<p>取得件数取得処理
	 */
	protected int getMaxHit(String[] parameter){
		// -1 means there is no third parameter, and executeSql treats any value below 1 as no
		// limit.
		if(parameter.length <=2) return -1;
		return StringLib.getInt(parameter[2]);
	}
	/**
	 *<p>拡張プログラム実行
	 *
	 *@param kcrInfo	KCR総合情報
	 *@param extpInfo	拡張プログラム情報
	 *@return 処理結果
	 */
	public int runExtPgm(KcrInformation kcrInfo,ExtPgmParameter extpInfo){
		//パラメータ取得
		String[] parameter = extpInfo.getParameter();
		//パラメータチェック
		if(checkParameter(parameter) < 0) return 0;
		//実行情報取得
		String selectString = getSelectString(parameter);		//SQL文
		String[] loginInfo = getDBName(parameter);				//DB情報
		int maxHit = getMaxHit(parameter);						//最大登録数

		//DB情報編集クラス作成
		DatabaseInterface dbInt = new DatabaseInterface(kcrInfo);
		//接続先データベースをオープン
		Connection con;
		if(loginInfo==null){
			con = dbInt.openDatabase(null,null,null);
		}else{
			con = dbInt.openDatabase(loginInfo[0],loginInfo[1],loginInfo[2]);
		}
		// When the open fails, the error details come from DatabaseInterface and executeSql is
		// never called.
		if(con==null){
			errClass	= dbInt.errClass;
			errMethod	= dbInt.errMethod;
			errMessage	= dbInt.errMessage;
			errEtc		= dbInt.errEtc;
			return -1;
		}

		//SQL文実行
		int retval = executeSql(kcrInfo,con,extpInfo.getVariableName(),selectString,maxHit);
		//データベースクローズ
		dbInt.closeDatabase(con);
		// executeSql returns the row count or -1, only the sign matters here, and the connection
		// is already closed on both paths.
		if(retval <0) return -1;

		return 0;
	}
	/**
	 * SQL文実行処理(実処理)
	 *
	 *@param kcrInfo	KCR総合情報
	 *@param con		コネクション
	 *@param varName	変数名称
	 *@param selectString	SQL文
	 *@param maxHit		最大件数
	 */
	protected int executeSql(KcrInformation kcrInfo,Connection con,String varName,String selectString,int maxHit){
		Statement stmt = null;
		ResultSet rs = null;
		// flg and flg2 record whether the statement and the result set were opened, so the catch
		// block closes only those.
		boolean flg = false;
		boolean flg2 = false;
		String nullBuff = "";
		String[] fieldName;
		int ic;
		int columnCount;
		int retCount = 0;
		String setVarName = "";
		if(varName!=null) setVarName = varName;

		//SQL解析
		try {
			stmt = con.createStatement();
			flg = true;
			rs = stmt.executeQuery(selectString);
			flg2 = true;
			ResultSetMetaData rsmd = rs.getMetaData();
			columnCount = rsmd.getColumnCount();
		} catch (Exception e) {
			//結果セットやステートメント開いているかをチェックしある場合は閉じる
			try{
				if(flg2) rs.close();
				if(flg) stmt.close();
			}catch(Exception ce){}
			errMethod	= "executeSql";										//メソッド名
			errMessage	= e.getMessage();									//エラーメッセージ
			errEtc		= "SQLステートメント(" + selectString + ")実行エラー";		//その他情報
			return -1;														//エラー終了
		}

		//フィールド名配列取得
		fieldName = StringLib.getSqlSelectFieldName(selectString);
		int	fieldNameCount = 0;
		if(fieldName!=null) fieldNameCount = fieldName.length;
		if(fieldNameCount >=1 && fieldName[0].trim().compareTo("*")==0){
			//結果セットとステートメントを閉じる
			try{
				rs.close();
				stmt.close();
			}catch(Exception ce){}
			errMethod	= "executeSql";										//メソッド名
			errMessage	= "SELECT * 指定エラー";								//エラーメッセージ
			errEtc		= "SELECT文の*指定は不可";									//その他情報
			return -1;														//エラー終了
		}
		//フィールド数がカラム数より少ない場合、カラム数に合わせてフィールドを拡大
		if(fieldNameCount >=1 && columnCount > fieldNameCount){
			String[] fieldName2 = new String[fieldNameCount];
			int jc;
			for(jc=0;jc<fieldNameCount;jc++){
				fieldName2[jc] = fieldName[jc];
			}
			fieldName = new String[columnCount];
			for(jc=0;jc<columnCount;jc++){
				if(jc<fieldNameCount){
					fieldName[jc] = fieldName2[jc];
				}else{
					fieldName[jc] = "";
				}
			}
		}

		//DocumentInterface生成
		DocumentInterface docIn = new DocumentInterface(kcrInfo);
		docIn.setCurrentVariableName(setVarName);
		docIn.seekRetvalLineNumber(1);
		retCount = 0;
		try {
			while (rs.next()) {
				for(ic=0;ic<columnCount;ic++){
					String str = rs.getString(ic+1);
					if(str==null) str = nullBuff;
					docIn.putRetval(fieldName[ic],str);
				}
				retCount++;
				// The limit is checked before putRetvalNewLine. With maxHit 2, two rows are
				// written and no new line follows the second. Without a limit, a new line follows
				// every row, including the last.
				if(maxHit>=1 && retCount>=maxHit) break;
				docIn.putRetvalNewLine();
			}
		} catch (Exception e) {
			//結果セットとステートメントを閉じる
			try{
				rs.close();
				stmt.close();
			}catch(Exception ce){}
			errMethod	= "executeSql";										//メソッド名
			errMessage	= e.getMessage();									//エラーメッセージ
			errEtc		= "SQLステートメント(" + selectString + ")実行エラー";		//その他情報
			return -1;														//エラー終了
		}

		//結果セットの解放
		try {
			// Close errors after a successful read are ignored, and the row count is returned.
			rs.close();
			stmt.close();
		} catch (Exception e) {}

		return retCount;
	}
	/** クラス名を取得 */
	public String getErrClass(){return errClass;}
	/** メソッド名を取得 */
	public String getErrMethod(){return errMethod;}
	/** エラーメッセージを取得 */
	public String getErrMessage(){return errMessage;}
	/** 画面に表示するエラーメッセージを取得 */
	public String getErrEtc(){return errEtc;}
}
