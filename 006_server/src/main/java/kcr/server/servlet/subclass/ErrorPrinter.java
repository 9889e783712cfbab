package kcr.server.servlet.subclass;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.util.zip.GZIPOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kcr.client.applet.APSEventAction;
import kcr.client.applet.APSFdTextArea;
import kcr.client.applet.APSFormData;
import kcr.client.applet.APSListData;
import kcr.client.applet.APSMessageData;
import kcr.server.based.hanyou.Logout;
import kcr.server.based.hanyou.OsEnviron;
import kcr.server.sysglobal.SessionTableManagement;
import kcr.server.sysglobal.SystemGlobal;

/**
 * サーブレットでエラーが発生した時に、エラー内容を出力する処理
 */
public class ErrorPrinter {

	/** コンストラクタ **/
	public ErrorPrinter() {
		super();
	}

	/**
	 * システムエラーの時に、エラー内容をアプレットに送信する
	 * @param req       request  HttpServletRequest
	 * @param res       response HttpServletResponse
	 * @param global    SystemGlobal
	 * @param errClass  エラーが起こったクラス名
	 * @param errMethod エラーが起こったメソッド名
	 * @param errMessage エラーメッセージ
	 * @param errEtc    エラーの場所や例外など
	 */
	public void outputSystemError(HttpServletRequest req, HttpServletResponse res, SystemGlobal global, String errClass, String errMethod, String errMessage, String errEtc) {
		
		// Detailed display and the four-line error log are the default; only an errMethod exactly
		// equal to "VTOPENMAXNUM" gets the short form.
		boolean isDetailedOutput = true;
		if (null!=errMethod && errMethod.compareTo("VTOPENMAXNUM")==0) {
			isDetailedOutput = false;
		}
		String posthtml = "/conf/SystemError.html";

		outputError(req, res, global, errClass, errMethod, errMessage, errEtc, isDetailedOutput, posthtml);

	}
	
	/**
	 * セッションタイムアウトエラーの時に、エラー内容をアプレットに送信する
	 * @param req       request  HttpServletRequest
	 * @param res       response HttpServletResponse
	 * @param global    SystemGlobal
	 */
	public void outputTimeoutError(HttpServletRequest req, HttpServletResponse res, SystemGlobal global) {

		SessionTableManagement stmanagement = global.getSessionTableManagement();
		String errClass = "セッションタイムアウト";
		String errMethod = "";
		String errMessage = "一定時間("+stmanagement.getTimeoutSession()+"分間)操作が"
					+"行われないため、セッションを切断しました。"
					+"(一度ブラウザを閉じて再度実行してください)";
		// errEtc carries only the timeout minutes, so the HTML page can show the value on its own.
		String errEtc = ""+stmanagement.getTimeoutSession();
		// A timeout shows only the class label and message, and logs them as one line.
		boolean isDetailedOutput = false;
		String posthtml = "/conf/TimeoutError.html";

		outputError(req, res, global, errClass, errMethod, errMessage, errEtc, isDetailedOutput, posthtml);

	}

	/**
	 * エラー出力
	 * @param req       request  HttpServletRequest
	 * @param res       response HttpServletResponse
	 * @param global    SystemGlobal
	 * @param errClass  エラーが起こったクラス名
	 * @param errMethod エラーが起こったメソッド名
	 * @param errMessage エラーメッセージ
	 * @param errEtc    エラーの場所や例外など
	 * @param isDetailedOutput エラー内容を詳しく表示・ログ出力する場合true
	 * @param posthtml  フルパスにしていない html ファイル名
	 */
	private void outputError(HttpServletRequest req, HttpServletResponse res, SystemGlobal global, String errClass, String errMethod, String errMessage, String errEtc, boolean isDetailedOutput, String posthtml) {
		
		/** エラー情報をアプレットに送信する **/
		String operationMode = req.getParameter("act"); // ACT
		// The match is case-insensitive, and a missing "act" takes the HTML path. The applet path
		// needs no page file or charset.
		if (operationMode!=null && operationMode.compareToIgnoreCase("avt")==0) {
			String subpmode  = req.getParameter("zip");        // ZIPかどうか
			boolean isZip= false;
			// Compression applies only when "zip" is "on", ignoring case. Any other value, or
			// none, sends an uncompressed stream.
			if (subpmode!=null && subpmode.compareToIgnoreCase("on")==0) {
				isZip = true;
			}
			printAvt(req, res, isZip, errClass, errMethod, errMessage, errEtc, isDetailedOutput);
		} else {
			/** HTML にエラー内容を表示 **/
			String outfname = global.getHomeDir()+posthtml;
			// ブラウザの文字コードを設定しておく
			String outcharset = global.getContentTypeValue();
			// The content type must be set before printDoc calls getWriter, because a charset set
			// after the writer is obtained has no effect.
			if (outcharset!=null) {
				res.setContentType(outcharset);
			}
			printDoc(req, res, outfname, errClass, errMethod, errMessage, errEtc);
		}
		
		/** エラー情報をログファイルに書き込む **/
		if (isDetailedOutput) {
			// Only detailed errors write class, method, message and detail as separate error
			// lines.
			printLog(errClass, errMethod, errMessage, errEtc);
		} else {
			Logout.println(errClass+":"+errMessage);
		}		
	}
	
	/**
	 * 認証エラーの時に、エラー内容をbrowserに表示させる
	 * @param req request HttpServletRequest
	 * @param res response HttpServletResponse
	 * @param global SystemGlobal
	 */
	public void outputErrorAuthorization(HttpServletRequest req, HttpServletResponse res, SystemGlobal global) {
		
		String outfname = global.getHomeDir()+"/conf/AuthorizationError.html";
		// ブラウザの文字コードを設定しておく
		String outcharset = global.getContentTypeValue();
		if (outcharset!=null) {
			res.setContentType(outcharset);
		}
		printDoc(req, res, outfname, "", "", "", "");
	}

	/**
	 * 認証エラーの時に、エラー内容をbrowserに表示させる
	 * @param req request  HttpServletRequest
	 * @param res response HttpServletResponse
	 * @param global SystemGlobal
	 */
	public void outputErrorAuthorizationResub(HttpServletRequest req, HttpServletResponse res, SystemGlobal global) {
		
		String outfname = global.getHomeDir()+"/conf/AuthorizationErrorR.html";
		// ブラウザの文字コードを設定しておく
		String outcharset = global.getContentTypeValue();
		if (outcharset!=null) {
			res.setContentType(outcharset);
		}
		printDoc(req, res, outfname, "", "", "", "");
	}

	/**
	 * POSTデータサイズ制限のエラーの時に、エラー内容を表示させる
	 * @param req request  HttpServletRequest
	 * @param res response HttpServletResponse
	 * @param global SystemGlobal
	 */
	public void outputErrorContentMaxSize(HttpServletRequest req, HttpServletResponse res, SystemGlobal global) {

		String outfname = global.getHomeDir()+"/conf/PostSizeError.html";
		// ブラウザの文字コードを設定しておく
		String outcharset = global.getContentTypeValue();
		if (outcharset!=null) {
			res.setContentType(outcharset);
		}
		printDoc(req, res, outfname, "", "", "", "");		
	}

	/**
	 * アプレットにエラー内容を表示させるオブジェクトを送信するメソッド
	 * @param req  HttpServletRequest
	 * @param res  HttpServletResponse
	 * @param iszip zip圧縮する場合true
	 * @param errClass エラー発生クラス
	 * @param errMethod エラー発生メソッド
	 * @param errMessage エラーメッセージ
	 * @param errEtc エラー詳細など
	 * @param isDetailedOutput エラー内容を詳しく表示する場合true
	 */
	private void printAvt(HttpServletRequest req, HttpServletResponse res, boolean iszip, String errClass, String errMethod, String errMessage, String errEtc, boolean isDetailedOutput) {

		String smode = req.getParameter("subact");
		Object sendData = null;
		// Any subact other than formdata or listdata falls through to the message-action branch.
		if (smode!=null && smode.compareToIgnoreCase("formdata")==0) {

			APSFormData formdata = new APSFormData(1);
			formdata.setContainerFgColor(255,0,0);
			formdata.setContainerBgColor(200,200,200);

			APSFdTextArea component = (APSFdTextArea) formdata.allocItemObject(0, APSFormData.TEXTAREA, "errmsg");
			component.editable = false;
			if (isDetailedOutput) {
				component.text =  "システムエラー\n発生クラス："+errClass+"\n"
											+"発生メソッド:"+errMethod+"\n"
											+errMessage+"\n"
											+errEtc;
			} else {
				component.text =  errClass+"\n"+errMessage;
			}
			// Position and size are fixed, whatever the message length.
			component.setLocation(5, 5);
			component.setSize(300, 100);
	
			sendData = formdata;

		} else if (smode!=null && smode.compareToIgnoreCase("listdata")==0) {

			APSListData listdata = new APSListData();
			listdata.isInitError = true;
			if (isDetailedOutput) {
				listdata.initErrorTitle = "System Error(Class:"+errClass+" Method:"+errMethod+")";
				listdata.initErrorNote = errMessage+"\n"+errEtc;
			} else {
				listdata.initErrorTitle = errClass;
				listdata.initErrorNote = errMessage;
			}
			
			sendData = listdata;

		} else {

			String msgtitle = null;
			String msgnote = null;
			if (isDetailedOutput) {
				msgtitle = "System Error(Class:"+errClass+" Method:"+errMethod+")";
				msgnote = errMessage+"("+errEtc+")";
			} else {
				msgtitle = errClass;
				msgnote = errMessage;
			}

			APSEventAction actComponent = new APSEventAction(1);
			
			// ApsEventAction 内に ApsMessageDataを登録する
			APSMessageData msgchangedata = new APSMessageData(1, msgtitle, msgnote);
			actComponent.setAction(0, APSEventAction.ACTIONTYPE_MESSAGE, msgchangedata);
			msgchangedata.setFgColor(255,0,0);
			msgchangedata.setBgColor(200,200,200);
			sendData = actComponent;
		}

		// This replaces any HTML content type. The body is a serialized Java object, not text.
		res.setContentType("application/octet-stream");
		try {
			ObjectOutputStream out = null;
			if (iszip) {										// ZIP圧縮形式にする場合
				GZIPOutputStream zipout = new GZIPOutputStream(new BufferedOutputStream(res.getOutputStream()));
				out = new ObjectOutputStream(zipout);
			} else {
				out = new ObjectOutputStream(new BufferedOutputStream(res.getOutputStream()));
			}
			out.writeObject(sendData);
			out.flush();
			// Closing also finishes the GZIP stream and writes its trailer. A flush alone leaves
			// compressed output incomplete.
			out.close();
		} catch(Exception e) {
			// The failure is only logged, so the client may receive nothing or a truncated object.
			printLog("ErrorPrint", "printAvt", e.getMessage(), "エラー表示オブジェクト(ASPEventAction)の送出エラー");
		}
	}

	/**
	 * html のエラー用メッセージファイルを書き出す
	 * @param req HttpServletRequest
	 * @param res HttpServletRespons
	 * @param outfname  エラー用 html ファイル名
	 * @param errClass  エラーが起こったクラス名
	 * @param errMethod エラーが起こったメソッド名
	 * @param errMessage エラーメッセージ
	 * @param errEtc    エラーの場所や例外など
	 */
	private void printDoc(HttpServletRequest req, HttpServletResponse res, String outfname, String errClass, String errMethod, String errMessage, String errEtc) {

		PrintWriter pw = null;
		try {
			pw = res.getWriter();
		} catch(Exception e) {
			printLog("ErrorPrint", "printDoc", e.getMessage(), "エラー出力用ＨＴＭＬファイル送信用PrintWriter取得エラー");
			return;
		}
		
		// OS環境に合わせたパスに変換する
		String correctFname = OsEnviron.changePath(outfname);
		
		FileReader fin = null;
		BufferedReader br = null;
		try {
			fin = new FileReader(correctFname);
			br = new BufferedReader(fin);
		} catch(Exception e2){
			// The open-failure text goes to the browser in place of the page, so the response is
			// never empty.
			pw.println("エラー出力用ＨＴＭＬファイル("+correctFname+")のオープンエラー");
			printLog("ErrorPrint", "printDoc", e2.getMessage(), "エラー出力用ＨＴＭＬファイル("+correctFname+")のオープンエラー");
			return;
		}
		
		String data = null;
		try {
			while ((data = br.readLine()) != null) {
				
				// Only the first occurrence of each placeholder per line is replaced. For
				// "<p>errClass</p>", i=3, and 3+8 skips the 8 characters of "errClass".
				int i = data.indexOf("errClass");								
				if (i >= 0) {
					data = data.substring(0, i) + escapeHtml(errClass) + data.substring(i + 8);
				}
				i = data.indexOf("errMethod");								
				if (i >= 0) {
					data = data.substring(0, i) + escapeHtml(errMethod) + data.substring(i + 9);
				}
				// Text inserted by earlier steps is also searched here, so a value containing a
				// later placeholder name gets that name replaced too.
				i = data.indexOf("errMessage");								
				if (i >= 0) {
					data = data.substring(0, i) + escapeHtml(errMessage) + data.substring(i + 10);
				}
				i = data.indexOf("errEtc");								
				if (i >= 0) {
					data = data.substring(0, i) + escapeHtml(errEtc) + data.substring(i + 6);
				}
				
				pw.println(data);
			}
		} catch(Exception e3){
			printLog("ErrorPrint", "printDoc", e3.getMessage(), "エラー出力用ＨＴＭＬファイル("+correctFname+")の読込エラー");
		}
		try {
			// Reached after the read, whether it completed or failed; the earlier returns skip this close.
			if (br!=null) br.close();
			if (fin!=null) fin.close();
		} catch(Exception e5){
			// エラー処理なし
		}		
	}

	/**
	 * html に出力する文字列の特殊文字を文字参照に変換する
	 * @param s 変換する文字列
	 * @return 変換後の文字列
	 */
	public static String escapeHtml(String s) {
		// A null passes through, and string concatenation then prints it as "null".
		if (s == null) {
			return null;
		}
		// The capacity is only a starting size; each entity adds up to five characters, e.g. "<"
		// becomes "&lt;".
		StringBuilder sb = new StringBuilder(s.length());
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			switch (c) {
				case '&':  sb.append("&amp;");  break;
				case '<':  sb.append("&lt;");   break;
				case '>':  sb.append("&gt;");   break;
				case '"':  sb.append("&quot;"); break;
				// Both quote kinds are escaped so a value placed inside an attribute cannot end
				// it.
				case '\'': sb.append("&#39;");  break;
				default:   sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * ログファイルに エラー情報を送出する
	 * @param errClass エラー発生クラス
	 * @param errMethod エラー発生メソッド
	 * @param errMessage エラーメッセージ
	 * @param errEtc エラー詳細など
	 */
	private void printLog(String errClass, String errMethod, String errMessage, String errEtc) {
		
			Logout.printlnError("エラー発生元クラス　："+errClass);
			Logout.printlnError("エラー発生元メソッド："+errMethod);
			Logout.printlnError(errMessage);
			Logout.printlnError(errEtc);
	}
}
