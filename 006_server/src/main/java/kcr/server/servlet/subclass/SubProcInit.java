/*
 * Reads startup settings from the configuration object held by SystemGlobal and applies them: log
 * directory and log output types, then the temp directory, then the databases. The temp directory
 * is required and must pass a write test, which also clears old kcrres*.obj files. The
 * authorization database is only opened and closed as a connectivity test, while a default
 * database connection is opened and handed to SystemGlobal. Any failure returns false and leaves
 * its reason in the public err fields, which a caller reads after settingGlobal returns.
 */
package kcr.server.servlet.subclass;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DriverManager;

import kcr.server.based.hanyou.Logout;
import kcr.server.based.hanyou.OsEnviron;
import kcr.server.based.hanyou.StringLib;
import kcr.server.based.information.InformationConfigFile;
import kcr.server.sysglobal.SystemGlobal;

public class SubProcInit {

	//*************
	//  Variable
	//*************
	//** エラーメッセージ **
	public String errClass = "SubProcInit";	//クラス名
	/**
	 * Set to "settingGlobal" on entry, then overwritten by checkTempDir or openDatabase when they
	 * fail, so it names the method where the failure happened.
	 */
	public String errMethod;	//ファンクション名
	public String errMessage;	//システムエラーメッセージ
	/**
	 * Detail text for the failure; settingGlobal adds a prefix to the text from openDatabase
	 * saying which database it was.
	 */
	public String errEtc;		//付加情報


	//------------------------
	//  グローバル情報の設定
	//------------------------
	//  ＜引数＞
	//  明朝Ｇ systemGlobal	システムグローバルクラス
	public boolean settingGlobal (SystemGlobal systemGlobal) {
		String path;
		String value;


		//*******************************************************
		//  システムグローバルインスタンスへの必要情報設定処理
		//*******************************************************
		//----------------------------------
		//  情報ファイルクラスの取得
		//----------------------------------
		errMethod = "settingGlobal";
		InformationConfigFile informationConfigFile = systemGlobal.getInformationConfigFile();

		//----------------------------------
		//  ログの出力先ディレクトリ取得
		//----------------------------------
		value = informationConfigFile.getKeyValue("LOGOUTDIR");
		// A missing or blank value leaves the current log directory unchanged.
		if (value != null && value.trim().compareTo("") != 0) {
			Logout.setLogFileDirectory(value);
		}

		//----------------------------------
		//  ログの出力Type
		//----------------------------------
		value = informationConfigFile.getKeyValue("LOGOUT_TYPE");
		// Values that are blank or not numeric are skipped, so the current output type stays; the
		// same rule applies to the error and debug types below.
		if (value != null && value.trim().compareTo("") != 0 && StringLib.isNumeric(value)) {
			Logout.setOutType(StringLib.getInt(value));
		}

		//----------------------------------
		//  ログの出力Type（エラー）
		//----------------------------------
		value = informationConfigFile.getKeyValue("LOGOUT_TYPE_ERROR");
		if (value != null && value.trim().compareTo("") != 0 && StringLib.isNumeric(value)) {
			Logout.setOutTypeError(StringLib.getInt(value));
		}

		//----------------------------------
		//  ログの出力Type（デバッグ）
		//----------------------------------
		value = informationConfigFile.getKeyValue("LOGOUT_TYPE_DEBUG");
		if (value != null && value.trim().compareTo("") != 0 && StringLib.isNumeric(value)) {
			Logout.setOutTypeDebug(StringLib.getInt(value));
		}

		//----------------------------------
		//  一時ファイル格納ディレクトリ情報
		//----------------------------------
		path = informationConfigFile.getKeyValue("TEMPDIR");
		// TEMPDIR is mandatory: the trimmed value is stored first, then the directory must accept
		// a write.
		if (path != null && path.trim().compareTo("") != 0) {
			systemGlobal.setTempDir(path.trim());

			//  一時ファイル格納ディレクトリの書込み可のチェック
			if (!checkTempDir(path))
				return false;
		}
		else {
			// Here errMethod still reads "settingGlobal" and errMessage is filled in directly,
			// since no exception occurred.
			errMessage = "環境設定ファイル（kcr.conf）内キーワードエラー";
			errEtc = "一時ファイル格納ディレクトリ指定(TEMPDIR)が存在しない";
			return false;
		}


		//*****************************************
		//  認証データベースに接続できるのか調査
		//*****************************************
		if (systemGlobal.getAuthorizationType() != SystemGlobal.AUTHORIZATION_TYPE_DISABLE) {
			// This connection only shows that the authorization database can be reached; it is
			// closed at once, and an error on close is ignored.
			Connection conn = openAuthorizationDatabase(informationConfigFile);
			if (conn == null) {
				// errEtc already holds the openDatabase detail, and the authorization-master label
				// goes in front of it.
				errEtc = "認証マスタ" + errEtc;
				return false;
			}

			//  接続可なら切断する
			try {
				conn.close();
			}
			catch (Exception e) {}
		}


		//***************************************
		//  デフォルトDBの接続処理
		//***************************************
		if (systemGlobal.getDefaultDBType() == SystemGlobal.DEFAULTDB_TYPE_INIT) {
			//  デフォルトデータベースへの接続処理実施
			Connection conn = openDefaultDatabase(informationConfigFile);
			if (conn == null) {
				errEtc = "アプリケーション既定" + errEtc;
				return false;
			}
			// The connection stays open; SystemGlobal holds it and counts it as one open database
			// connection.
			systemGlobal.incrementDBConnectionNum();	//データベース接続数カウントアップ
			systemGlobal.setDefaultDBConnection(conn);	//デフォルトデータベースの接続情報の設定
		}

		// Reaching here means TEMPDIR is writable and each database required by the current
		// settings opened successfully.
		return true;
	}


	//-----------------------------------------
	//  デフォルトデータベースへの接続処理準備
	//-----------------------------------------
	//  ＜引数＞
	//  明朝Ｇ informationConfigFile	情報ファイルクラス
	private Connection openDefaultDatabase (InformationConfigFile informationConfigFile) {

		//データベースドライバ
		String driverName = informationConfigFile.getKeyValue("JDBCDRIVERNAME");

		//デフォルトデータベースの接続情報
		String databaseName = informationConfigFile.getKeyValue("DEFAULT_DATABASE_NAME");	//ＤＢ名
		// Trimmed "null" in any case becomes null, and "*" becomes an empty string; any other
		// value passes through untrimmed. For example " NULL " gives null, and "*" gives "".
		String userName = informationConfigFile.getKeyValue("DEFAULT_DATABASE_USER");		//ユーザー名
		if (userName != null && userName.trim().compareToIgnoreCase("null") == 0)	//設定ファイル値nullチェック
			userName = null;
		if (userName != null && userName.trim().compareTo("*") == 0)	//未設定（＊指定時）
			userName = "";
		String password = informationConfigFile.getKeyValue("DEFAULT_DATABASE_PASSWORD");	//パスワード
		if (password != null && password.trim().compareToIgnoreCase("null") == 0)	//設定ファイル値nullチェック
			password = null;
		if (password != null && password.trim().compareTo("*") == 0)	//未設定（＊指定時）
			password = "";

		// The database name is passed to DriverManager as the connection URL.
		return openDatabase(driverName, databaseName, userName, password);
	}


	//-----------------------------------------
	//  認証データベースへの接続処理準備
	//-----------------------------------------
	//  ＜引数＞
	//  明朝Ｇ informationConfigFile	情報ファイルクラス
	public Connection openAuthorizationDatabase (InformationConfigFile informationConfigFile) {

		//データベースドライバ
		String driverName = informationConfigFile.getKeyValue("JDBCDRIVERNAME");

		//認証データベースの接続情報
		String databaseName = informationConfigFile.getKeyValue("AUTHORIZATION_DATABASE_NAME");	//ＤＢ名
		// Uses the AUTHORIZATION_ keys with the same null and "*" rules as the default database;
		// it is public so that other code can open the authorization database with the same
		// settings.
		String userName = informationConfigFile.getKeyValue("AUTHORIZATION_DATABASE_USER");		//ユーザー名
		if (userName != null && userName.trim().compareToIgnoreCase("null") == 0)	//設定ファイル値nullチェック
			userName = null;
		if (userName != null && userName.trim().compareTo("*") == 0)	//未設定（＊指定時）
			userName = "";
		String password = informationConfigFile.getKeyValue("AUTHORIZATION_DATABASE_PASSWORD");	//パスワード
		if (password != null && password.trim().compareToIgnoreCase("null") == 0)	//設定ファイル値nullチェック
			password = null;
		if (password != null && password.trim().compareToIgnoreCase("*") == 0)	//未設定（＊指定時）
			password = "";

		return openDatabase(driverName, databaseName, userName, password);
	}


	//-----------------------------------------
	//  一時ファイル格納ディレクトリに書込み権限が有るかチェックする
	//-----------------------------------------
	private boolean checkTempDir (String path) {
		//  ディレクトリにチェック用ダミーファイルを作成、その後削除する
		String checkPath = OsEnviron.changePath(path + "/kcrcheck.tmp");	//区切り文字の変換
		BufferedWriter bw = null;
		try {
			FileWriter fw = new FileWriter(checkPath, false);
			bw = new BufferedWriter(fw);
			bw.write("write test");
			bw.close();
			fw.close();
			new File(checkPath).delete();
		}
		catch (Exception e) {
			try { if (bw != null) bw.close(); } catch (Exception e2) {}
			errMethod = "checkTempDir";
			errMessage = e.getMessage();
			errEtc = "環境設定で指定されたTEMPDIR内にファイルの書込が出来ない";
			return false;
		}

		//  一時ファイル格納用ディレクトリのクリーンアップ
		new TempFileDelete().deleteTempFile(path);
		return true;
	}


	//-----------------------------------------
	//  データベースへのオープン
	//-----------------------------------------
	//  ＜引数＞
	//  明朝Ｃ driverName	JDBCドライバ名
	//  明朝Ｃ databaseName	データベース名
	//  明朝Ｃ userName	ユーザID名
	//  明朝Ｃ password	パスワード
	private Connection openDatabase (String driverName, String databaseName, String userName, String password) {

		Connection conn = null;
		try {
			// Loading the driver class by name lets the driver register itself with DriverManager
			// before getConnection.
			Class.forName(driverName);
			conn = DriverManager.getConnection(databaseName, userName, password);
		}
		catch (ClassNotFoundException e) {
			errMethod = "openDatabase";
			errMessage = e.getMessage();
			errEtc = "ＪＤＢＣドライバ(" + driverName + ")が発見できない(ClassNotFound)";
			return null;
		}
		catch (Exception e) {
			errMethod = "openDatabase";
			errMessage = e.getMessage();
			// The password is shown only as asterisks in the error text.
			errEtc = "データベース(DRIVER=" + driverName + " DBNAME=" + databaseName + " USER=" + userName + " PASSWORD=" + "****" + ")オープンエラー";
			return null;
		}
		catch (Throwable e) {
			errMethod = "openDatabase";
			errMessage = e.getMessage();
			errEtc = "ＪＤＢＣドライバ(" + driverName + ")リンクエラー（クラス名の大文字・小文字が不一致,"
					+ "又は、パッケージ名不一致？）";
			return null;
		}

		// This is non-null on success; each failure path above returns null and fills in the err
		// fields.
		return conn;
	}
}
