/*
 * Runs an external Java class named in a "variable@class:arg1:arg2" string and returns the string
 * array it produces as the page body. procMain splits the string into an ExtPgmParameter.
 * runJavaClass loads the class by name, creates it with its no-argument constructor, casts it to
 * ExtPgmStrArray, calls runExtPgm and then reads getResultValue. Any failure returns null with the
 * public err fields describing it. A successful result is packed like a document reply, with
 * either the HTTP response object or the array, and the thread is marked for destruction unless
 * "thread=alive" is given.
 */
package kcr.server.engine.engmain;

import kcr.server.based.hanyou.Logout;
import kcr.server.based.hanyou.StringLib;
import kcr.server.based.information.KcrInformation;
import kcr.server.engine.variable.VariableLib;
import kcr.server.extpgm.ExtPgmParameter;
import kcr.server.extpgm.ExtPgmStrArray;
import kcr.server.threadcom.ThreadCommunicationData;

/*********************************************************
 *	Ｇｅｔ、Ｐｏｓｔページ動的出力部
 *********************************************************/
class ProcessPgm {


	public  String  errClass = "ProcessPgm";
	public  String  errMethod;
	public  String  errMessage;
	public  String  errEtc;


	/////////////////////////////////////////////////////////////////////////////////////////
	//	コンストラクタ
	/////////////////////////////////////////////////////////////////////////////////////////
	public ProcessPgm() {

	}


	/////////////////////////////////////////////////////////////////////////////////////////
	//	ＨＴＭＬドキュメント処理本体部
	/////////////////////////////////////////////////////////////////////////////////////////
	public ThreadCommunicationData procMain(KcrInformation kcrInformation, String javaInfName) {

		//	各種インスタンス取得
		kcrInformation.getInformationConfigFile();
		//	主なローカル変数
		ExtPgmParameter extPgmParameter = new ExtPgmParameter();
		//	パラメータ種類番号
		extPgmParameter.setVariableKindNo(VariableLib.VARKIND_NO_PGMSTRARRAY);

		//	「変数名@クラス名:引数1:引数2…」の引数を分解（ドキュメント変数と同じ区切り）
		String[] javaArgs = StringLib.getStringToken(javaInfName, ':');
		javaInfName = javaArgs[0];
		for (int i = 1; i < javaArgs.length; i++) {
			extPgmParameter.addParameter(javaArgs[i]);
		}
		//	「変数名@クラス名」を分解
		String javaInf = "";
		String javaPack = "";
		int ltrPtr = javaInfName.indexOf('@');
		// Without '@' the variable name is "" and the whole remainder is the class name.
		if (ltrPtr >= 0) {
			javaInf = javaInfName.substring(0, ltrPtr);	//	変数名
			javaPack = javaInfName.substring(ltrPtr + 1);
		} else {
			javaInf = "";	//	変数名指定なし
			javaPack = javaInfName;
		}
		//	パラメータセット
		extPgmParameter.setVariableName(javaInf);
		extPgmParameter.setClassName(javaPack);
		String[] returnHtml = null;

		//	JavaPgm起動
		returnHtml = runJavaClass(kcrInformation, extPgmParameter);
		// A null result means runJavaClass has already filled the error fields.
		if (returnHtml == null) {
			return null;
		}
		//	デバック
		printDebugDoc(returnHtml, kcrInformation);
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
			tCommunicationData.setObjectData1(returnHtml);
			tCommunicationData.setHttpResponseHeader(kcrInformation.getHttpResponseHeader());
		}
		//	スレッド処理内容の処理（alive指定以外はスレッド終了）
		String threadParam = StringLib.getUrlParameterValue(kcrInformation.getUrlParameter(), "thread");
		if (threadParam == null  ||  threadParam.trim().compareToIgnoreCase("alive") != 0) {
			tCommunicationData.setThreadAction(ThreadCommunicationData.THREADACTION_DESTROY);
		}
		return tCommunicationData;

	}


	/////////////////////////////////////////////////////////////////////////////////////////
	//	指定されたＪａｖａクラスをＣｌａｓｓ経由で起動（String配列で返り値返してもらう）
	/////////////////////////////////////////////////////////////////////////////////////////
	private String[] runJavaClass(KcrInformation kcrInformation, ExtPgmParameter extPgmParameter) {

		//	型クラスの作成
		Class classObject = null;
		try {
			// Class.forName also initialises the class, so static initialiser errors surface here;
			// the Throwable branch catches linkage errors such as a name whose case does not match
			// the class file.
			classObject = Class.forName(extPgmParameter.getClassName());
		} catch (ClassNotFoundException err) {
			//「ClassNotFound」例外処理
			errMethod = "runJavaClass";
			errMessage = err.getMessage();
			errEtc = "呼出しＪａｖａクラス名" + "(" + extPgmParameter.getClassName() + ")" + "が発見できない(ClassNotFound)";
			return null;
		} catch (Exception err) {
			//	その他例外処理
			errMethod = "runJavaClass";
			errMessage = err.getMessage();
			errEtc = "Ｊａｖａクラス名" + "(" + extPgmParameter.getClassName() + ")" + "呼出エラー";
			return null;
		} catch (Throwable err) {
			//	その他例外処理
			errMethod = "runJavaClass";
			errMessage = err.getMessage();
			errEtc = "Ｊａｖａクラス名" + "(" + extPgmParameter.getClassName() + ")" + "リンクエラー（クラス名の大文字・小文字が不一致又はパッケージ名不一致？）";
			return null;
		}

		String[] htmlSource;

		//	クラスインスタンス作成
		try {
			// The cast fails with ClassCastException when the class does not extend
			// ExtPgmStrArray; newInstance needs an accessible no-argument constructor.
			ExtPgmStrArray extPgmStrArray = (ExtPgmStrArray)classObject.newInstance();	//	親抽象クラスインスタンス生成
			// Only -1 is treated as failure, and the program's own error fields, including its
			// class, replace these.
			if(extPgmStrArray.runExtPgm(kcrInformation, extPgmParameter) == -1) {	//	ユーザー呼出し
				errClass = extPgmStrArray.getErrClass();
				errMethod = extPgmStrArray.getErrMethod();
				errMessage = extPgmStrArray.getErrMessage();
				errEtc = extPgmStrArray.getErrEtc();
				return null;
			}
			//	正常終了時ＨＴＭＬ命令文取出し
			htmlSource = extPgmStrArray.getResultValue();
		} catch (ClassCastException err) {
			//	呼出しＪａｖａクラスがＥｘｔＰｇｍＳｔｒＡｒｒａｙクラスを継承していない
			//	又は、呼出しプログラム内でキャストエラー発生
			errMethod = "runJavaClass";
			errMessage = err.getMessage();
			errEtc = "呼出しＪａｖａクラス名" + "(" + extPgmParameter.getClassName() + ")" + "の必須メソッド(runExtPgm(),getResultValue(),"
					+ "getErrXXXX())呼出失敗" + "(呼出Ｊａｖａクラスは" + "ExtPgmクラス又は、" + "ExtPgmStrArrayクラスを継承しなければならない)。" + "又は、" + "呼出プログラム内でキャストエラー発生";
			return null;
		} catch (Exception err) {
			errMethod = "runJavaClass";
			// Other exceptions record the full stack trace rather than just the message, since
			// they may come from inside the user program.
			errMessage = StringLib.getExceptionStackTrace(err);
			errEtc = "呼出しＪａｖａクラス名" + "(" + extPgmParameter.getClassName() + ")" + "インスタンスの作成失敗。又は、実行時に例外が発生";
			return null;
		} catch (Throwable err) {
			errMethod = "runJavaClass";
			errMessage = StringLib.getExceptionStackTrace(err);
			errEtc = "変数指定のＪａｖａクラス名" + "(" + extPgmParameter.getClassName() + ")" + "実行時に例外が発生";
			return null;
		}
		// A null result becomes one empty line, so callers always receive a non-empty array.
		if (htmlSource == null) {
			htmlSource = new String[1];
			htmlSource[0] = "";
		}

		return htmlSource;

	}


	/////////////////////////////////////////////////////////////////////////////////////////
	//	ＨＴＭＬドキュメントデバック
	/////////////////////////////////////////////////////////////////////////////////////////
	private void printDebugDoc(String[] htmlDoc, KcrInformation kcrInformation) {

		if (Logout.isDebugTrue() == false) {
			return ;
		}

		// When the response object will be sent, the array is not logged because it is not part of
		// the reply.
		if (kcrInformation.isHttpResponseEnable()  &&  kcrInformation.getInformationHttpResponse() != null) {
			Logout.printlnDebug("------ Http Response Enbled「InformationHttpResponse」Send ------");
			return ;
		}

		Logout.printlnDebug("------------ ドキュメント生成内容 -------------");
		for (int i = 0; i < htmlDoc.length; i++) {
			Logout.printlnDebug(htmlDoc[i]);
		}
		Logout.printlnDebug("-----------------------------------------------");


	}


}
