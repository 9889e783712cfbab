/*
 * Loads an HTML document file through DocumentFileLoader and packs the result into a
 * ThreadCommunicationData for the requesting thread. procMain resolves the name against the
 * application home directory. When the "temp" URL parameter is true, it uses the temp directory
 * and deletes the file after a successful load. It records the current directories in
 * KcrInformation, then compacts the loaded vector. The reply carries either the HTTP response
 * object or the string array, and asks for the thread to be destroyed unless "thread=alive" is
 * given. A load failure returns null with the loader's error fields copied here.
 */
package kcr.server.engine.engmain;

import java.io.File;
import java.util.Vector;

import kcr.server.based.hanyou.Logout;
import kcr.server.based.hanyou.OsEnviron;
import kcr.server.based.hanyou.StringLib;
import kcr.server.based.information.KcrInformation;
import kcr.server.engine.loader.DocumentFileLoader;
import kcr.server.sysglobal.SystemGlobal;
import kcr.server.threadcom.ThreadCommunicationData;

/*********************************************************
 *	HTMLドキュメント処理本体部
 *********************************************************/
class ProcessDocument {

	/**
	 * Error report fields read by the caller when procMain returns null; errClass is overwritten
	 * by the loader's class on failure.
	 */
	public  String  errClass = "ProcessDocument";
	public  String  errMethod;
	public  String  errMessage;
	public  String  errEtc;


	/////////////////////////////////////////////////////////////////////////////////////////
	//	コンストラクタ
	/////////////////////////////////////////////////////////////////////////////////////////
	public ProcessDocument() {

	}


	/////////////////////////////////////////////////////////////////////////////////////////
	//	ドキュメント処理本体部
	/////////////////////////////////////////////////////////////////////////////////////////
	public ThreadCommunicationData procMain(KcrInformation kcrInformation, String documentFileName) {

		//	各種インスタンス参照
		SystemGlobal systemGlobal = kcrInformation.getSystemGlobal();
		//	パラメータ取出し
		boolean workFile = false;
		// A missing "temp" parameter leaves workFile false, so the normal document tree is used.
		String workStr = StringLib.getUrlParameterValue(kcrInformation.getUrlParameter(), "temp");
		if (workStr != null) {
			workFile = StringLib.getBooleanPri(workStr);
		}

		//	ローカル変数
		String homeDocName = documentFileName;
		// Only '/' is checked, e.g. "doc/a.html" becomes "/doc/a.html"; an empty name stays empty.
		if (homeDocName.length() >= 1) {
			if (homeDocName.charAt(0) != '/') {
				homeDocName = "/" + homeDocName;
			}
		}
		String docFullName;

		if (workFile == false) {
			//	通常ＨＴＭＬファイル
			String appHome = systemGlobal.getAppHomeDir();
			//　カレントディレクトリ設定（相対パスでのもの）
			kcrInformation.setDocumentCurDirHome(OsEnviron.changePath(OsEnviron.getDirName(homeDocName)));
			//	フルパスファイル名生成
			docFullName = new StringBuffer().append(appHome).append(homeDocName).toString();
			//	カレントディレクトリ設定（絶対パスでのもの）
			kcrInformation.setDocumentCurDirFull(OsEnviron.changePath(OsEnviron.getDirName(docFullName)));
		} else {
			//	ワーキング（一時ファイル）
			String appHome = systemGlobal.getTempDir();
			//　カレントディレクトリ設定（相対パスでのもの）
			kcrInformation.setDocumentCurDirHome(OsEnviron.changePath(OsEnviron.getDirName(homeDocName)));
			//	フルパスファイル名生成
			docFullName = new StringBuffer().append(appHome).append(homeDocName).toString();
			//	カレントディレクトリ設定（絶対パスでのもの）
			kcrInformation.setDocumentCurDirFull(OsEnviron.changePath(OsEnviron.getDirName(docFullName)));
		}
		//	ＨＴＭＬファイルの読み込み
		Vector vectorDoc;
		DocumentFileLoader documentFileLoader = new DocumentFileLoader(kcrInformation);
		//	ドキュメントファイルを読み込み、処理結果をベクトルで返す
		vectorDoc = documentFileLoader.loadingDocumentFileData(docFullName);
		// A null vector means the loader failed; its error details are passed up, and a temp file
		// is left in place.
		if (vectorDoc == null) {
			errClass = documentFileLoader.errClass;
			errMethod = documentFileLoader.errMethod;
			errMessage = documentFileLoader.errMessage;
			errEtc = documentFileLoader.errEtc;
			return null;
		}
		// The temp file is removed only after its content is held in memory.
		if (workFile) {
			new File(OsEnviron.changePath(docFullName)).delete();
		}
		//	ベクトルのnull要素を除いた配列を生成
		int newPtr = 0;
		// First pass counts non-null lines so the array can be sized exactly; the second pass
		// copies them in order.
		for (int i = 0; i < vectorDoc.size(); i++) {
			if (vectorDoc.get(i) != null) {
				newPtr++;
			}
		}
		String[] htmlDoc = null;
		// An all-null or empty vector yields one empty line, so the reply is never a zero-length
		// array.
		if (newPtr == 0) {
			htmlDoc = new String[1];
			htmlDoc[0] = "";
		} else {
			htmlDoc = new String[newPtr];
			newPtr = 0;
			for (int i = 0; i < vectorDoc.size(); i++) {
				if (vectorDoc.get(i) != null) {
					htmlDoc[newPtr] = (String)vectorDoc.get(i);
					newPtr++;
				}
			}
		}
		printDebugDoc(htmlDoc);
		//	ＨＴＭＬ配列を返すインスタンス生成
		ThreadCommunicationData tCommunicationData = new ThreadCommunicationData();
		//	動的データセット
		if (kcrInformation.isHttpResponseEnable()  &&  kcrInformation.getInformationHttpResponse() != null) {
			//	Responseクラス返り値のケース
			tCommunicationData.setObjectData1Kind(ThreadCommunicationData.OBJECT_KIND_INFORMATIONHTTPRESPONSE);
			tCommunicationData.setObjectData1(kcrInformation.getInformationHttpResponse());	//	参照値セット
		} else {
			//	通常Documentデータ返り値のケース
			tCommunicationData.setObjectData1Kind(ThreadCommunicationData.OBJECT_KIND_STRINGARRAY);
			tCommunicationData.setObjectData1(htmlDoc);
			tCommunicationData.setHttpResponseHeader(kcrInformation.getHttpResponseHeader());
		}
		//	スレッド処理内容の処理（alive指定以外はスレッド終了）
		String threadParam = StringLib.getUrlParameterValue(kcrInformation.getUrlParameter(), "thread");
		// The comparison is trimmed and case-insensitive; any other value or no value marks the
		// thread for destruction.
		if (threadParam == null  ||  threadParam.trim().compareToIgnoreCase("alive") != 0) {
			tCommunicationData.setThreadAction(ThreadCommunicationData.THREADACTION_DESTROY);
		}

		return tCommunicationData;

	}


	/////////////////////////////////////////////////////////////////////////////////////////
	//	ＨＴＭＬドキュメントデバック
	/////////////////////////////////////////////////////////////////////////////////////////
	private void printDebugDoc(String[] htmlDoc) {

		if (Logout.isDebugTrue() == false) {
			return ;
		}

		Logout.printlnDebug("------------ ドキュメント生成内容 -------------");
		for (int i = 0; i < htmlDoc.length; i++) {
			Logout.printlnDebug(htmlDoc[i]);
		}
		Logout.printlnDebug("-----------------------------------------------");


	}


}
