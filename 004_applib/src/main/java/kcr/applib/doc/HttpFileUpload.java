package kcr.applib.doc;

import java.io.File;
import java.io.FileOutputStream;

import kcr.server.based.hanyou.OsEnviron;
import kcr.server.based.information.InformationHttpPost;
import kcr.server.based.information.KcrInformation;
import kcr.server.based.inter.DocumentInterface;
import kcr.server.extpgm.ExtPgmParameter;
import kcr.server.extpgm.ExtPgmRetval;

/**
 * HTMLフォームから送信されたアップロードファイル処理に利用する拡張プログラム
 */
public class HttpFileUpload extends ExtPgmRetval {
	/** エラー発生クラス名 */
	protected	String	errClass  = "HttpFileUpload"; 
	/** エラー発生メソッド名 */
	protected	String	errMethod;
	/** エラーメッセージ */
	protected	String	errMessage;
	/** エラーその他詳細情報 */
	protected	String	errEtc;

	/**
	 * ファイルを保存しないエラーがあるかを判定しエラーがある時エラーメッセージを返却する
	 * <br>
	 * 
	 * @param information リクエスト情報
	 * @param name アップロードファイルを指定したinputフォーム名
	 * @param content_type アップロードファイルのContent-Type
	 * @param filename アップロードファイルのファイル名
	 * @param binsize アップロードファイルのサイズ
	 */
	protected String getRetvalError(KcrInformation information, 
			String name, String content_type, String filename,
			int binsize) {
		// 引数チェック
		if (filename == null || filename.trim().compareTo("") == 0 ) {
			return "アップロードするファイルが選択されていません。ファイルを選択して再度実行してください";
		} else {
			if (binsize <= 0) {
				return "アップロードファイルのサイズが０（空ファイル）です。ファイルを選択し直して再度実行してください";
			}
		}
		return null;
	}

	/**
	 * 保存パス名の決定<br>
	 * 標準ではテンポラリーフォルダに保存する。
	 * 
	 * @param information リクエスト情報
	 * @param name アップロードファイルを指定したinputフォーム名
	 * @param content_type アップロードファイルのContent-Type
	 * @param filename アップロードファイルのファイル名
	 * 
	 * @return 保存するファイルの絶対パス名
	 */
	protected String getSavePath(KcrInformation information, 
			String name, String content_type, String filename) {
		String tmp = information.getSystemGlobal().getTempDir();
		String sv = OsEnviron.changePath(filename);
		int idx = sv.lastIndexOf(File.separator);
		if (idx >= 0) {
			sv = sv.substring(idx + 1);
		}
		sv = tmp + File.separator + sv;
		return sv;
	}

	/**
	 * ファイル保存後に行う処理（標準は何もせずに0を返す）<br>
	 * 
	 * @param information リクエスト情報
	 * @param name アップロードファイルを指定したinputフォーム名
	 * @param content_type アップロードファイルのContent-Type
	 * @param filename アップロードファイルのファイル名
	 * @param binsize アップロードファイルのサイズ
	 * @param savepath アップロードファイルを保存したパス
	 * 
	 * @return 実行結果コード(==0:正常終了 !=0:エラー)
	 */
	protected int executeAfterSave(KcrInformation information, 
			String name, String content_type, String filename,
			int binsize, String savepath) {
		return 0;
	}

	/**
	 * postを受け取った情報のエラーをチェックする
	 *
	 * @param information アクセスされたドキュメル情報
	 * @param name アップロードファイルを指定したinputフォーム名
	 *
	 * @return nameに該当するコンテントデータのインデックス
	 *         <0の場合は異常終了
	 */
	protected int checkPostDataError(KcrInformation information, String name) {
		// ＨＴＭＬフォームのmethodタグがpostか？
		if (information.isHttpPost() == false) {
			errMethod = "checkPostDataError";
			errMessage = "HTML formタグ定義エラー";
			errEtc = "method=\"post\"が指定されていない";
			return -1;
		} 
		InformationHttpPost post = information.getInformationHttpPost();
		// HTMLフォームのenctypeタグが"multipart/form-data"か？
		if (post.isContentMultipart() == false) {
			errMethod = "checkPostDataError";
			errMessage = "HTML formタグ定義エラー";
			errEtc = "enctype=\"multipart/form-data\"が指定されていない";
			return -1;
		} 
		// nameに該当するコンテントデータ情報が存在するか
		int idx = post.getContentMultipartInformationIndexOfName(name);
		if (idx < 0) {
			errMethod = "checkPostDataError";
			errMessage = "HTML formタグ定義エラー";
			errEtc = "name=\"" + name + "\"を持つinputタグが存在しない";
			return -1;
		}
		return idx;
	}

	/**
	 * ファイルをアップロード（保存）処理を実行する<br>
	 * <br>
	 * 共通変数に格納するアップロードファイル情報<br>
	 * fileuploadname=アップロードファイル名<br>
	 * fileuploadsize=アップロードファイルサイズ<br>
	 * 
	 * @param information リクエスト情報
	 * @param externalPgmParam 引数および情報の入った ExtPgmParameter変数
	 *
	 * @return 実行結果コード (==0:正常終了  !=0:異常=>「エラー発生クラス名、エラーメソッド名、
	 *         エラーメッセージ、エラーその他詳細情報」を利用して原因を表示)<br>
	 */
	public int runExtPgm(KcrInformation information, ExtPgmParameter externalPgmParam) {
		// 引数データ情報（アップロードファイルinputフォーム名を指定）
		String[] param = externalPgmParam.getParameter();
		if (param == null || param.length < 1) {
			return 0;
		}
		if (param[0] == null) {param[0] = "";}
		if (param[0].trim().compareTo("") == 0) {
			return 0;
		}
		String name = param[0].trim();
		// ＨＴＭＬフォーム定義エラーのチェック
		int number;
		if ((number = checkPostDataError(information, name)) < 0) {
			return -1;
		} 
		// (１）ＨＴＭＬからの送信データ情報を取得
		InformationHttpPost post = information.getInformationHttpPost();
		byte[] bin = post.getContentDataBin();
		String content_type = post.getContentMultipartContentType(number);
		String filename = post.getContentMultipartFilename(number);
		int[] binpos = post.getContentMultipartDataBinPos(number);
		// ファイル保存しないエラー処理
		String errmsg = getRetvalError(information, name, content_type, filename, binpos[1]);
		if (errmsg != null) {
			DocumentInterface doc = new DocumentInterface(information);
			doc.putRetval(externalPgmParam.getVariableName(), "errmsg", errmsg);
			return 10;
		}
		// (２）保存パス情報を取得
		String savepath = getSavePath(information, name, content_type, filename);
		// (３）バイナリーデータを書き込みファイルを保存する
		FileOutputStream	outwrite = null;
		try {
			outwrite = new FileOutputStream(savepath);
			outwrite.write(bin, binpos[0], binpos[1]);
			outwrite.close();
		} catch (Exception e) {
			if (outwrite != null) {
				try {
					outwrite.close();
				} catch (Exception ce) {
				}
			}
			errMethod = "runExtPgm";
			errMessage = e.getMessage();
			errEtc = "ファイル(" + savepath + ")の書込エラー";
			return -1;
		}
		// (４）アップロードファイル情報を共通変数に格納
		DocumentInterface doc = new DocumentInterface(information);
		String sv = OsEnviron.changePath(filename);
		int idx = sv.lastIndexOf(File.separator);
		if (idx >= 0) {
			sv = sv.substring(idx + 1);
		}
		doc.putRetval(externalPgmParam.getVariableName(), "fileuploadname", sv);
		doc.putRetval(externalPgmParam.getVariableName(), "fileuploadsize", String.valueOf(binpos[1])); 
		//保存後の処理を実行
		return executeAfterSave(information, name, content_type, filename, binpos[1], savepath);
	}

	/**
	 * エラー発生クラス名を返却する<br>
	 * エラー発生が無い時は null を返却する
	 * 
	 * @return エラー発生クラス名 
	 */
	public String getErrClass() {
		return errClass;
	}
	/**
	 * エラー発生メソッド名を返却する<br>
	 * エラー発生が無い時は null を返却する
	 * 
	 * @return エラー発生メソッド名 
	 */
	public String getErrMethod() {
		return errMethod;
	}
	/**
	 * エラーメッセージを返却する<br>
	 * エラー発生が無い時は null を返却する
	 * 
	 * @return エラーメッセージ 
	 */
	public String getErrMessage() {
		return errMessage;
	}
	/**
	 * エラー補足詳細データを返却する<br>
	 * エラー発生が無い時は null を返却する
	 * 
	 * @return エラー補足詳細データ 
	 */
	public String getErrEtc() {
		return errEtc;
	}
}
