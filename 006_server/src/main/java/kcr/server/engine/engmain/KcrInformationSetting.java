/*
 * Fills a per-request KcrInformation from shared global state and the configuration file, and for
 * virtual-terminal requests reads a CSV definition file into it. initializeValue sets the thread
 * id and the default database settings. updateValue attaches the ThreadCommunicationData and
 * branches on the "act" URL parameter: "avt" goes to setVtData, any other value goes to
 * setDocumentData. In setVtData, formstart/liststart only create the form or list holder;
 * formdata/listdata read the CSV into that holder and return true without reading when no holder
 * is set. setSystemVariableData copies session-table login and group data into the system
 * variables, then sets the built-in ones.
 */
package kcr.server.engine.engmain;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import kcr.server.based.hanyou.CsvFileReader;
import kcr.server.based.hanyou.OsEnviron;
import kcr.server.based.hanyou.StringLib;
import kcr.server.based.information.InformationConfigFile;
import kcr.server.based.information.InformationDatabase;
import kcr.server.based.information.InformationSystemVariable;
import kcr.server.based.information.InformationVtForm;
import kcr.server.based.information.InformationVtList;
import kcr.server.based.information.KcrInformation;
import kcr.server.sysglobal.SessionTableManagement;
import kcr.server.sysglobal.SystemGlobal;
import kcr.server.sysglobal.ThreadTableManagement;
import kcr.server.threadcom.ThreadCommunicationData;

/*********************************************************
 *	KcrInformation設定クラス
 *********************************************************/
class KcrInformationSetting {

	/**
	 * Error report fields read by the caller after a method returns false; errClass keeps this
	 * default unless a CSV read failure replaces it with the reader's class.
	 */
	public  String  errClass = "KcrInformationSet";
	public  String  errMethod;
	public  String  errMessage;
	public  String  errEtc;


	/////////////////////////////////////////////////////////////////////////////////////////
	//	コンストラクタ
	/////////////////////////////////////////////////////////////////////////////////////////
	public KcrInformationSetting() {

	}


	/////////////////////////////////////////////////////////////////////////////////////////
	//	KcrInformationクラス初期値
	/////////////////////////////////////////////////////////////////////////////////////////
	public boolean initializeValue(KcrInformation kcrInformation) {

		//	SystemGlobal参照
		SystemGlobal systemGlobal = kcrInformation.getSystemGlobal();
		InformationConfigFile informationConfigFile = kcrInformation.getInformationConfigFile();
		ThreadTableManagement threadTableManagement = systemGlobal.getThreadTableManagement();

		// Any missing shared object stops setup with false, so no database settings are written.
		if (systemGlobal == null  ||  informationConfigFile == null  ||  threadTableManagement == null) {
			errMethod = "initializeValue";
			errMessage  = "システムエラー";
			errEtc = "KcrInformationのSystemGlobal,InformationConfigFile,ThreadTableManagemnetいずれかがnull";
			return false;
		}

		//	スレッドＩＤセット登録
		kcrInformation.setThreadId(threadTableManagement.getThreadIdFromThreadName(Thread.currentThread().getName()));

		//	データベース接続関連セット
		InformationDatabase informationDatabase = kcrInformation.getInformationDatabase();
		informationDatabase.setDefaultDatabaseDriverName(
			informationConfigFile.getKeyValue("JDBCDRIVERNAME"));	//	ドライバプロパティ名
		informationDatabase.setDefaultDatabaseName(
			informationConfigFile.getKeyValue("DEFAULT_DATABASE_NAME"));			//	デフォルトアクセスＤＢ名
		// A user value of "null" (trimmed, any case) means no user, and "*" means an empty string;
		// e.g. " NULL " becomes null, "*" becomes "", and other values pass through untrimmed.
		String tempStr;
		tempStr = informationConfigFile.getKeyValue("DEFAULT_DATABASE_USER");	//	デフォルトＤＢユーザー
		if (tempStr != null  &&  tempStr.trim().compareToIgnoreCase("null") == 0) {
			tempStr = null;
		}
		if (tempStr != null  &&  tempStr.trim().compareTo("*") == 0) {
			tempStr = "";
		}
		informationDatabase.setDefaultDatabaseUser(tempStr);
		// The password follows the same "null" and "*" rules as the user.
		tempStr = informationConfigFile.getKeyValue("DEFAULT_DATABASE_PASSWORD");	//	デフォルトＤＢパスワード
		if (tempStr != null  &&  tempStr.trim().compareToIgnoreCase("null") == 0) {
			tempStr = null;
		}
		if (tempStr != null  &&  tempStr.trim().compareTo("*") == 0) {
			tempStr = "";
		}
		informationDatabase.setDefaultDatabasePassword(tempStr);
		informationDatabase.setDefaultDatabaseConnection(systemGlobal.getDefaultDBConnection());	//	デフォルトＤＢコネクションプール
		// The global flag is set only when a shared pool exists; otherwise it keeps whatever value
		// the holder already had.
		if (systemGlobal.getDefaultDBConnection() != null) {
			informationDatabase.setDefaultDatabaseConnectionGlobal(true);							//	コネクションプール、グローバル？
		}

		return true;
	}


	/////////////////////////////////////////////////////////////////////////////////////////
	//	KcrInformationクラス値更新
	/////////////////////////////////////////////////////////////////////////////////////////
	public boolean updateValue(KcrInformation kcrInformation, ThreadCommunicationData threadCommunicationData) {

		boolean rtncod = true;

		//	ThreadCommunicationData参照値セット
		kcrInformation.setThreadCommunicationData(threadCommunicationData);

		//	リクエスト種類の判断のためurlParameterを取り出す
		String urlParameter = kcrInformation.getUrlParameter();
		// With no URL parameter, actValue stays "" and the request is handled as a document.
		String actValue = "";
		if (urlParameter != null) {
			actValue = StringLib.getUrlParameterValue(urlParameter, "act");
		}
		// Only "avt" in any case selects the virtual-terminal path.
		if (actValue != null  &&  actValue.compareToIgnoreCase("avt") == 0) {
			//	仮想端末の場合
			rtncod = setVtData(kcrInformation, urlParameter, false);
		} else {
			//	ドキュメント処理の場合
			rtncod = setDocumentData(kcrInformation, urlParameter);
		}

		return rtncod;

	}


	/////////////////////////////////////////////////////////////////////////////////////////
	//	セレクトリスト画面用の仮想端末データ読込みメソッド
	/////////////////////////////////////////////////////////////////////////////////////////
	public boolean setVtListForSelectList(KcrInformation kcrInformation, String selectListFile) {

		// Builds a parameter string as if from a request, e.g. "list/a.csv" gives
		// "subact=listdata&listpath=list/a.csv"; kindList true makes setVtData read listpath
		// without charset decoding.
		return setVtData(kcrInformation, "subact=listdata&listpath=" + selectListFile, true);

	}


	/////////////////////////////////////////////////////////////////////////////////////////
	//	ドキュメントデータ取得
	/////////////////////////////////////////////////////////////////////////////////////////
	private boolean setDocumentData(KcrInformation kcrInformation, String urlParamter) {

		return true;

	}


	/////////////////////////////////////////////////////////////////////////////////////////
	//	仮想端末データ取得
	/////////////////////////////////////////////////////////////////////////////////////////
	private boolean setVtData(KcrInformation kcrInformation, String urlParameter, boolean kindList) {

		boolean rtncod = true;

		kcrInformation.getInformationConfigFile();

		//	subact取出し
		String subAct = StringLib.getUrlParameterValue(urlParameter, "subact");
		// A missing or unrecognised subact changes nothing and returns true.
		if (subAct != null) {
			if (subAct.compareToIgnoreCase("formstart") == 0  ||  subAct.compareToIgnoreCase("liststart") == 0) {
				//	formstart,liststartでは仮想端末クラスの生成のみ
				boolean formStart = true;
				if (subAct.compareToIgnoreCase("liststart") == 0) {
					//	セレクトリスト処理起動
					formStart = false;
				} else {
					//	その他のケース（デフォルトとしてフォーム定義起動）
					formStart = true;
				}
				if (formStart) {
					kcrInformation.setVtKind(KcrInformation.VTKIND_FORM);	//	フォーム
					kcrInformation.setInformationVtForm(new InformationVtForm());
				} else {
					kcrInformation.setVtKind(KcrInformation.VTKIND_LIST);	//	リスト
					kcrInformation.setInformationVtList(new InformationVtList());
				}
				// Start requests return here, before any path is read, so a later
				// formdata/listdata request fills the holder created now.
				return true;
				//	ローカルメソッド終了
			} else if (subAct.compareToIgnoreCase("formdata") == 0  ||  subAct.compareToIgnoreCase("listdata") == 0) {
				//	引数で指定されたCSVデータ取得
				boolean formData = true;	//	フォーム系データ
				if (subAct.compareToIgnoreCase("listdata") == 0) {
					//	リスト系データ
					formData = false;
				} else {
					//	その他のケース（デフォルトとしてフォーム系データ）
					formData = true;
				}
				//	アプリケーションホームディレクトリ取得
				String appDir = kcrInformation.getSystemGlobal().getAppHomeDir();
				String returnMessage;
				//	formpath,listpathパラメータ値取得
				String parameterName = null;
				if (formData) {
					parameterName = "formpath";
				} else {
					parameterName = "listpath";
				}
				String formFullPath = null;
				// Request parameters are decoded with the request charset; the string built by
				// setVtListForSelectList is read as is.
				if (kindList) {
					returnMessage = StringLib.getUrlParameterValue(urlParameter, parameterName);
				} else {
					returnMessage = StringLib.getUrlParameterValue(urlParameter, parameterName, kcrInformation.getUrlParameterCharset());
				}
				if (returnMessage == null) {
					returnMessage = "";
				}
				//	先頭に区切り文字がなければ付加
				if (returnMessage.length() >= 1) {
					if (returnMessage.charAt(0) != '/' && returnMessage.charAt(0) != File.separatorChar) {
						returnMessage = "/" + returnMessage;
					}
				}
				//	CSVファイルのカレントディレクトリ設定（相対パス）
				kcrInformation.setDocumentCurDirHome(OsEnviron.changePath(OsEnviron.getDirName(returnMessage)));
				formFullPath = new StringBuffer().append(appDir).append(returnMessage).toString();
				// Rejects paths such as "/../x.csv" whose canonical form leaves the application
				// home directory.
				if (!isInsideDir(appDir, formFullPath)) {
					errMethod = "setVtData";
					errMessage = "仮想端末定義体読込エラー";
					errEtc = "指定パス(" + returnMessage + ")がアプリケーションホームディレクトリ外";
					return false;
				}
				//	データ読込み
				CsvFileReader csvFileReader = null;
				// Without a holder from a previous start request, the data request succeeds
				// without reading anything.
				if (formData) {
					if (kcrInformation.getInformationVtForm() == null) {
						return true;
					}
					csvFileReader = kcrInformation.getInformationVtForm().csvData;
				} else {
					if (kcrInformation.getInformationVtList() == null) {
						return true;
					}
					csvFileReader = kcrInformation.getInformationVtList().csvData;
				}
				// A negative result from the reader means failure; its error fields are copied and
				// its message is prefixed.
				if (csvFileReader.readCsvFile(formFullPath) < 0) {
					errClass = csvFileReader.errClass;
					errMethod = csvFileReader.errMethod;
					errMessage = "仮想端末定義体読込エラー " + csvFileReader.errMessage;
					errEtc = csvFileReader.errEtc;
					return false;
				}
				//	形式読込み成功 カレントディレクトリ設定（絶対パス）
				kcrInformation.setDocumentCurDirFull(OsEnviron.changePath(OsEnviron.getDirName(formFullPath)));
				//	ＣＳＶデータファイルディレクトリ設定
				String csvDir = "";
				String csvFileName = "";
				// Splits only on '/', e.g. "/app/form/a.csv" gives dir "/app/form" and name
				// "a.csv"; with no '/' the whole path is the name and the dir is "".
				int dirPos = formFullPath.lastIndexOf('/');
				if (dirPos < 0) {
					csvFileName = formFullPath;
				} else {
					csvDir = formFullPath.substring(0, dirPos);
					csvFileName = formFullPath.substring(dirPos + 1);
				}
				if (formData) {
					//	フォーム系
					InformationVtForm informationVtForm = kcrInformation.getInformationVtForm();
					if (informationVtForm != null) {
						informationVtForm.setCsvDirName(csvDir);
						informationVtForm.setCsvFileName(csvFileName);
					}
				} else {
					//	リスト系
					InformationVtList informationVtList = kcrInformation.getInformationVtList();
					if (informationVtList != null) {
						informationVtList.setCsvDirName(csvDir);
						informationVtList.setCsvFileName(csvFileName);
					}
				}
			}
		}

		return rtncod;

	}


	/////////////////////////////////////////////////////////////////////////////////////////
	//	指定パスがベースディレクトリ配下かどうか
	/////////////////////////////////////////////////////////////////////////////////////////
	private boolean isInsideDir(String baseDir, String fullPath) {
		try {
			// A null or empty base falls back to the filesystem root, and getCanonicalPath
			// resolves ".." and symbolic links on both sides before comparing.
			String base = new File(baseDir == null || baseDir.length() == 0 ? File.separator : OsEnviron.changePath(baseDir)).getCanonicalPath();
			String target = new File(OsEnviron.changePath(fullPath)).getCanonicalPath();
			// The trailing separator stops prefix matches between siblings: base "/app" becomes
			// "/app/", so target "/app2/x" fails while "/app/x" passes.
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			// The second test accepts a target equal to the base directory itself.
			return target.startsWith(base) || (target + File.separator).equals(base);
		} catch (IOException err) {
			// A path that cannot be canonicalised counts as outside.
			return false;
		}
	}


	/////////////////////////////////////////////////////////////////////////////////////////
	//	システム変数更新（ＳｅｓｓｉｏｎＴａｂｌｅテーブル参照値）
	/////////////////////////////////////////////////////////////////////////////////////////
	public boolean setSystemVariableData(KcrInformation kcrInformation) {

		//	SystemGlobal参照
		SystemGlobal systemGlobal = kcrInformation.getSystemGlobal();
		SessionTableManagement sessionTableManagement = systemGlobal.getSessionTableManagement();
		// On any failure, the error fields are filled and false is returned before session data is
		// touched.
		if (systemGlobal == null  ||  sessionTableManagement == null) {
			errMethod = "setSystemValiableData";
			errMessage  = "システムエラー";
			errEtc = "KcrInformationのSystemGlobal,SessionTableManagemnetいずれかがnull";
			return false;
		}

		//	ＳｅｓｓｉｏｎＴａｂｌｅ系情報セット
		InformationSystemVariable informationSystemVariable = kcrInformation.getInformationSystemVariable();
		long sessionId = kcrInformation.getSessionId();

		// A negative session id skips all session data, but NEWRECORD is still set below.
		if (sessionId >= 0) {
			//	システム変数に値設定
			informationSystemVariable.setLoginId(sessionTableManagement.getSessionTableLoginId(sessionId));
			informationSystemVariable.setGroupId(sessionTableManagement.getSessionTableGroupId(sessionId));
			Vector vectorString;
			vectorString = sessionTableManagement.getSessionTableMasterLoginField(sessionId);
			// Each element is a String[] of {name, value}; null entries become "" so the master
			// data arrays hold no nulls.
			if (vectorString != null  &&  vectorString.size() >= 1) {
				String[] fieldName = new String[vectorString.size()];
				String[] fieldValue = new String[vectorString.size()];
				for (int i = 0; i < fieldName.length; i++) {
					String[] dataString = (String[])vectorString.get(i);
					fieldName[i] = dataString[0];	//	フィールド名
					fieldValue[i] = dataString[1];	//	フィールドデータ
					if (fieldName[i] == null) {
						fieldName[i] = "";
					}
					if (fieldValue[i] == null) {
						fieldValue[i] = "";
					}
				}
				informationSystemVariable.setLoginMasterData(fieldName, fieldValue);
			}
			// Group master fields are converted the same way as the login fields.
			vectorString = sessionTableManagement.getSessionTableMasterGroupField(sessionId);
			if (vectorString != null  &&  vectorString.size() >= 1) {
				String[] fieldName = new String[vectorString.size()];
				String[] fieldValue = new String[vectorString.size()];
				for (int i = 0; i < fieldName.length; i++) {
					String[] dataString = (String[])vectorString.get(i);
					fieldName[i] = dataString[0];	//	フィールド名
					fieldValue[i] = dataString[1];	//	フィールドデータ
					if (fieldName[i] == null) {
						fieldName[i] = "";
					}
					if (fieldValue[i] == null) {
						fieldValue[i] = "";
					}
				}
				informationSystemVariable.setGroupMasterData(fieldName, fieldValue);
			}
		}

		//	固有システム変数セット
		return setVariableValue(kcrInformation, informationSystemVariable);

	}


	/////////////////////////////////////////////////////////////////////////////////////////
	//	固有のシステム変数に値設定
	/////////////////////////////////////////////////////////////////////////////////////////
	private boolean setVariableValue(KcrInformation kcrInformation, InformationSystemVariable informationSystemVariable) {

		//	固有変数セット
		String[] sysFieldName = new String[1];
		String[] sysFieldValue = new String[1];

		//	NEWRECORD
		//	　新規レコードかどうかを示す
		sysFieldName[0] = "NEWRECORD";
		sysFieldValue[0] = "false";
		informationSystemVariable.initializeSystemVariable(sysFieldName, sysFieldValue);

		return true;

	}


}
