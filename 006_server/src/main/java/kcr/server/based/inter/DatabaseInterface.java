/*
 * Opens, closes and queries JDBC connections using the driver, URL, user and password held by the
 * shared InformationDatabase. The default connection is cached there and reused, while other URLs
 * get new connections. Each counted open or close adjusts the connection counter in the system
 * global. Failures do not throw: methods return null or -1 and leave the method, message and
 * detail in the public err fields. executeQuery turns a result set into rows of strings.
 */
package kcr.server.based.inter;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Vector;

import kcr.server.based.information.InformationDatabase;
import kcr.server.based.information.KcrInformation;

public class DatabaseInterface {

	//******************************************************
	//メンバー変数定義
	//******************************************************
	public String errClass;
	public String errMethod;
	public String errMessage;
	public String errEtc;

	private int openConnectionNum;		//同時オープンできるコネクション数を定義する（未使用）
	/**
	 * Cleared at the start of openDatabase and set to whatever that call returns.
	 */
	private Connection dbCon;			//最後にオープンしたコネクション
	private KcrInformation kcrInfo;		//KcrInformation
	private String strJDBCDriver;		//JDBCドライバ名

	//******************************************************
	//コンストラクタ
	//******************************************************
	public DatabaseInterface(KcrInformation kcrInfo) {
		this.initialMember();

		this.kcrInfo = kcrInfo;
		// The driver class name is read once here, so kcrInfo must be non-null at construction.
		this.strJDBCDriver = this.kcrInfo.getInformationDatabase().getDefaultDatabaseDriverName();
	}

	//******************************************************
	//メンバー変数を初期化
	//******************************************************
	private void initialMember() {
		this.kcrInfo = null;
		this.errClass = "DatabaseInterface";
		this.dbCon = null;
		this.strJDBCDriver = null;
	}

	//******************************************************
	//デフォルトのデータベースをオープンする
	//******************************************************
	public Connection openDefaultDatabase() {

		Connection con=null;

		InformationDatabase iDb = kcrInfo.getInformationDatabase();

		//データベース情報取得
		String strDbName = iDb.getDefaultDatabaseName();
		String strDbUser = iDb.getDefaultDatabaseUser();
		String strDbPassword = iDb.getDefaultDatabasePassword();

		//既にオープンしていれば、それを流用
		if(iDb.isOpenDefaultDatabase())	return(iDb.getDefaultDatabaseConnection());

		try {
			// JDBCドライバのロード
			Class.forName(this.strJDBCDriver);

			// DBへのコネクション取得
			con = DriverManager.getConnection(strDbName,strDbUser,strDbPassword);
			// Registering the connection lets later calls and closeDefaultDatabase find it; the
			// increment pairs with the decrement there.
			iDb.setDefaultDatabaseConnection(con);
			kcrInfo.getSystemGlobal().incrementDBConnectionNum();

			return(con);
		} catch(ClassNotFoundException e) {
			this.errMethod = "openDefaulrDatabase";
			this.errMessage = e.getMessage();
			this.errEtc = "ＪＤＢＣドライバ(" + strJDBCDriver +")が発見できない(ClassNotFound)";
		} catch(Exception e) {
			this.errMethod = "openDefaulrDatabase";
			this.errMessage = e.getMessage();
			this.errEtc = "データベース「" + strDbName + "」のオープン失敗";
		} catch(Throwable e) {
			this.errMethod = "openDefaulrDatabase";
			this.errMessage = e.getMessage();
			this.errEtc = "ＪＤＢＣドライバ(" + strJDBCDriver +")リンクエラー（クラス名の大文字・小文字が不一致,"
																	+ "又は、パッケージ名不一致？）";
		}
		return(null);
	}

	//******************************************************
	//デフォルトのデータベースをクローズする
	//******************************************************
	public void closeDefaultDatabase() {

		InformationDatabase iDb = kcrInfo.getInformationDatabase();
		Connection con = iDb.getDefaultDatabaseConnection();

		// If close throws, the connection stays registered and the counter is unchanged, because
		// both steps come after close.
		if(con!=null) {
			try {
				con.close();
				iDb.setDefaultDatabaseConnection(null);
				kcrInfo.getSystemGlobal().decrementDBConnectionNum();
			} catch(Exception e) {}
		}

		return;						//戻り値は無し
	}

	//******************************************************
	//指定データベースをオープンする
	//******************************************************
	public Connection openDatabase(String dbName,String user,String password) {

		//kcrInfoが設定されていなければエラー
		if(kcrInfo==null) {
			this.errMethod = "openDatabase";
			this.errMessage = "KcrInformationオブジェクトがnull";
			this.errEtc = "KcrInformationオブジェクトがコンストラクタで指定されていない";
			return(null);
		}

		this.dbCon = null;							//コネクションをクリア
		String wkDefaultDBName = null;

		//デフォルトデータベースのURLを取得
		InformationDatabase iDb = kcrInfo.getInformationDatabase();
		// The default connection's URL is read so that a request naming that same URL can share it
		// instead of opening a second connection.
		try {
			if(iDb!=null)
				if(iDb.isOpenDefaultDatabase())
					wkDefaultDBName = iDb.getDefaultDatabaseConnection().getMetaData().getURL();
		}
		catch(Exception e) {
			this.errMethod = "openDatabase";
			this.errMessage = e.getMessage();
			this.errEtc = "";
			return(null);
		}

		//データベース名が未設定か、デフォルトのデータベース名で接続しようとする
		//場合は、デフォルトのコネクションを使用
		if(dbName==null || dbName.trim().compareTo("")==0
				|| (wkDefaultDBName!=null && dbName.compareTo(wkDefaultDBName)==0)) {

			//未オープンならオープン、オープン済みならそれを流用
			if(iDb.isOpenDefaultDatabase()==false) {
				this.dbCon = openDefaultDatabase();
			} else {
				dbCon = kcrInfo.getInformationDatabase().getDefaultDatabaseConnection();
			}
			return(this.dbCon);
		}

		//"*"指定は空文字として扱う
		if(user!=null && user.trim().compareTo("*")==0) user="";
		if(password!=null && password.trim().compareTo("*")==0) password="";

		if(user==null) user = iDb.getDefaultDatabaseUser();
		if(password==null) password = iDb.getDefaultDatabasePassword();

		try {
			//JDBCドライバのロード
			Class.forName(this.strJDBCDriver);

			//DBへのコネクション取得
			this.dbCon = DriverManager.getConnection(dbName,user,password);
		} catch(ClassNotFoundException e) {
			this.errMethod = "openDatabase";
			this.errMessage = e.getMessage();
			this.errEtc = "ＪＤＢＣドライバ(" + strJDBCDriver +")が発見できない(ClassNotFound)";
			return(null);
		} catch(Exception e) {
			this.errMethod = "openDatabase";
			this.errMessage = e.getMessage();
			this.errEtc = "DBNAME=" + dbName + " USER=" + user + " PASSWORD=****" + " オープンエラー";
			return(null);
		} catch(Throwable e) {
			this.errMethod = "openDatabase";
			this.errMessage = e.getMessage();
			this.errEtc = "ＪＤＢＣドライバ(" + strJDBCDriver +")リンクエラー（クラス名の大文字・小文字が不一致,"
																	+ "又は、パッケージ名不一致？）";
			return(null);
		}
			
		//コネクション数をカウント
		kcrInfo.getSystemGlobal().incrementDBConnectionNum();

		return(this.dbCon);
	}

	//******************************************************
	//データベースをクローズする
	//	（デフォルトのデータベースはクローズしない）
	//******************************************************
	public int closeDatabase(Connection con) {

		//デフォルトデータベースのURLを取得
		String wkDefaultDBName = null;
		String dbName = null;

		try {
			InformationDatabase iDb = kcrInfo.getInformationDatabase();
			if(iDb!=null)
				if(iDb.isOpenDefaultDatabase())
					wkDefaultDBName = iDb.getDefaultDatabaseConnection().getMetaData().getURL();
		}catch(Exception e) {
			this.errMethod = "closeConnection";
			this.errMessage = e.getMessage();
			this.errEtc = "";
			return(-1);
		}

		// A null con makes getMetaData throw, which lands here and yields -1.
		try {
			dbName = con.getMetaData().getURL();
		}catch(Exception e) {
			this.errMethod = "closeConnection";
			this.errMessage = e.getMessage();
			this.errEtc = "";
			return(-1);
		}

		//別名のデータベースを接続している場合
		if(wkDefaultDBName==null || wkDefaultDBName.compareTo(dbName)!=0) {
			try {
				con.close();
			} catch(Exception e) {
				this.errMethod = "closeConnection";
				this.errMessage = e.getMessage();
				this.errEtc = "";
				return(-1);
			}
			//コネクション数を減算
			kcrInfo.getSystemGlobal().decrementDBConnectionNum();
		}
		
		return(0);
	}

	//******************************************************
	//SQLの発行メイン
	//******************************************************
	public Vector executeQuery(Connection con,String strSQL,int maxRecordNum) {
		int colCount;

		Statement stmt = null;
		ResultSet rset = null;
		Vector<String[]> vReturn = null;
		// The flags record which resources were created, so the first failure path closes only
		// those.
		boolean stmtFlg = false;
		boolean rsetFlg = false;
		
		try {
			stmt = con.createStatement();
			stmtFlg = true;
			
			rset = stmt.executeQuery(strSQL);
			rsetFlg = true;
			
			ResultSetMetaData rsetm = rset.getMetaData();
			colCount = rsetm.getColumnCount();
		} catch(Exception e) {
			try {
				if(rsetFlg) rset.close();
				if(stmtFlg) stmt.close();
			} catch(Exception ee) {}
			this.errMethod = "executeQuery";
			this.errMessage = e.getMessage();
			this.errEtc = "SQLステートメント(" + strSQL + ")実行エラー";
			return(null);
		}

		// An empty result yields an empty Vector, so null always means failure.
		vReturn = new Vector<String[]>();
		vReturn.removeAllElements();
		int intRow = 0;

		try{
			while(rset.next()) {
					//データ配列獲得
					String strColData[];
					strColData = new String[colCount];
					//各列データ取り出し
					for(int i=0;i<colCount;i++) {
						strColData[i]=rset.getString(i+1);
						// SQL NULL becomes an empty string, so null and empty columns look the
						// same to callers.
						if(strColData[i] == null) strColData[i] = "";
					}

					//１行分のデータを追加
					vReturn.add(strColData);

					intRow++;

					//最大件数（1以上の時のみ有効）に達したら終了
					if(maxRecordNum>0 && intRow>=maxRecordNum) break;
			}
		} catch(Exception e) {
			try {
				rset.close();
				stmt.close();
			} catch(Exception ee) {}
			this.errMethod = "executeQuery";
			this.errMessage = e.getMessage();
			this.errEtc = "SQLステートメント(" + strSQL + ")実行エラー";
			return(null);
		}
		

		// Close errors are ignored once the rows are read, so the collected rows are still
		// returned.
		try{
			rset.close();
			stmt.close();
		}catch(Exception e) {}

		//ベクタを戻す
		return(vReturn);
	}

}
