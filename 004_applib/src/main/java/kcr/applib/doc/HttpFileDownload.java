/*
 * Sends a file on the server as the HTTP response body and marks it as an attachment so that the
 * browser offers to save it. runExtPgm reads the server path and an optional download name from
 * the parameters and passes both to setHttpResponse. setHttpResponse sets the headers, loads the
 * file content and enables the response only after the content has loaded. wr is created in the
 * constructor and not written to here, so getResultValue returns whatever it holds.
 */
package kcr.applib.doc;

import kcr.applib.util.StringArrayWriter;
import kcr.server.based.information.KcrInformation;
import kcr.server.based.inter.HttpResponseInterface;
import kcr.server.extpgm.ExtPgmParameter;
import kcr.server.extpgm.ExtPgmStrArray;

/**
 * <p>サーバ上のファイルをHTTPレスポンスとしてダウンロードさせる外部プログラム。</p>
 * <p>各パラメータ</p>
 *  <blockquote><blockquote><ol>
 *   <li>ダウンロードさせるサーバ上のファイル名</li>
 *   <li>ダウンロードする時のファイル名</li>
 * </ol></blockquote></blockquote>
 * <p>戻り値</p>
 *  <blockquote><blockquote>戻り値はなし</blockquote></blockquote>
  */
public class HttpFileDownload extends ExtPgmStrArray {
    protected StringArrayWriter wr;
    // エラー情報関連（返却時にだけエラーの情報を取得）
    protected String errClass = "HttpFileDownload";
    /**
     * errClass is preset, while these fields are filled only when loading the file content fails.
     */
    protected String errMethod;
    protected String errMessage;
    protected String errEtc;
    
    //********** コンストラクタ **********//
    
    /**
     * <p>返却値用のStringArrayWriterを作成</p>
     */
    public HttpFileDownload() {
        // Created in the constructor so that getResultValue has a writer to read even if runExtPgm
        // never ran.
        wr = new StringArrayWriter();
    }

    //********** ローカルメソッド **********//
    /**
     * <p>HTTPレスポンスにファイルダウンロードするデータを設定する</p>
     * <p>ダウンロードする時のファイル名が指定されていない場合は "sample.dat" とする。</p>
     * @param kcrInfo KCRインフォメーション
     * @param saveName ダウンロードさせるサーバ上のファイル
     * @param downloadName ダウンロードする時のファイル名
     * @return ０はエラーなし、－１はエラー
     */
    protected int setHttpResponse(KcrInformation kcrInfo,
            String saveName, String downloadName) {
        HttpResponseInterface hri = new HttpResponseInterface(kcrInfo);
        // レスポンスヘッダのContent-Typeの設定
        hri.setContentType("application/download");
        // A null or blank download name falls back to "sample.dat" before the disposition header
        // is built.
        if (downloadName == null || downloadName.trim().compareTo("") == 0)
            downloadName = "sample.dat";

        // Webブラウザに対し、"ファイルダウンロード"表示させるための記述
        hri.setContentDisposition("attachment; filename=\"" + downloadName + "\"");
        
        // On failure the response is not enabled and the error details are copied from
        // HttpResponseInterface; errClass keeps this class name.
        if (hri.setContentDataFromFile(saveName) < 0) {
            errMethod = "setHttpResponse";
            errMessage = hri.errMessage;
            errEtc = hri.errEtc;
            return -1;
        }
        
        // レスポンスデータの設定の終了
        hri.setResponseEnable();
        // Returned only after the response has been enabled with the file content.
        return 0;
    }
    
        
    //********** 外部プログラム実行メソッド **********//
    /**
     * <p>外部プログラムメインメソッド</p>
     * <p>第一引数はダウンロードさせるファイル、第二引数はダウンロードする時のファイル名</p>
     */
    public int runExtPgm(KcrInformation kcrInfo, ExtPgmParameter extpgm) {
        String param[] = extpgm.getParameter();
        // With no first parameter the path stays "", so the failure is left to
        // setContentDataFromFile.
        String saveName = "";
        String downFileName = null;
        if (param != null && param.length >= 1 && param[0] != null) {
            saveName = param[0];
        }
        // The second parameter is optional; a null value falls back to the default name in
        // setHttpResponse.
        if (param != null && param.length >= 2 && param[1] != null) {
            downFileName = param[1];
        }
        
        // A failure returns -1, and the err fields set by setHttpResponse describe it.
        if (setHttpResponse(kcrInfo, saveName, downFileName) < 0) {
            return -1;
        }
        
        return 0;
    }
    //********** アクセッサ **********//
    /**
     * <p>返却値の文字列配列を返す</p>
     */
    public String[] getResultValue() {
        return wr.getStringArray();
    }
    /**
     * <p>エラー表示用のエラー情報を返す</p>
     */
    public String getErrClass() {
        return this.errClass;
    }
    public String getErrMethod() {
        return this.errMethod;
    }
    public String getErrMessage() {
        return this.errMessage;
    }
    public String getErrEtc() {
        return this.errEtc;
    }
}
