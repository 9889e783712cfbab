/*
 * Builds the HTTP response for the request held in a shared KcrInformation. The constructor
 * installs a new InformationHttpResponse and marks the response disabled. The setters then fill in
 * the content type, the disposition and the body bytes, and setResponseEnable switches the
 * response on. setContentDataFromFile reads a whole file into a byte array and passes it to
 * setContentData, reporting failure through the public err fields and a -1 result.
 */
package kcr.server.based.inter;

import java.io.File;
import java.io.FileInputStream;

import kcr.server.based.hanyou.OsEnviron;
import kcr.server.based.information.InformationHttpResponse;
import kcr.server.based.information.KcrInformation;

public class HttpResponseInterface {

	/**
	 * Callers get failure detail only from these public fields. setContentDataFromFile fills
	 * errMethod, errMessage and errEtc before it returns -1.
	 */
	public String errClass;
	public String errMethod;
	public String errMessage;
	public String errEtc;

	private KcrInformation kcrInfo = null;

	/**
	 * The new response object and the disabled flag are written into kcrInfo here, so any response
	 * already stored there is replaced. setResponseEnable must be called afterwards for the
	 * response to be marked active.
	 */
	public HttpResponseInterface(KcrInformation kcrInfo) {
		super();
		this.initialMember();
		this.kcrInfo = kcrInfo;
		this.kcrInfo.setInformationHttpResponse(new InformationHttpResponse());
		this.kcrInfo.setHttpResponseEnable(false);
		return;
	}

	/**
	 * Runs before the constructor assigns kcrInfo, so the null written here is immediately
	 * overwritten.
	 */
	private void initialMember() {
		this.kcrInfo = null;
		this.errClass = "HttpResponseInterfacse";
		return;
	}

	public void setContentType(String contType) {
		// Each setter does nothing while kcrInfo is null.
		if (this.kcrInfo == null)
			return;
		this.kcrInfo.getInformationHttpResponse().setContentType(contType);
	}

	public void setContentDisposition(String contDisp) {
		if (this.kcrInfo == null)
			return;
		this.kcrInfo.getInformationHttpResponse().setContentDisposition(contDisp);
	}

	public void setContentData(byte[] contData) {
		if (this.kcrInfo == null)
			return;
		this.kcrInfo.getInformationHttpResponse().setContentData(contData);
	}

	/**
	 * Returns the number of bytes read, or -1 for a missing, empty, unopenable or unreadable file.
	 * Existence and size are checked on fileName as given, while the read uses the path converted
	 * by OsEnviron.changePath.
	 */
	public int setContentDataFromFile(String fileName) {
		File fl = new File(fileName);
		if (!fl.exists()) {
			this.errMethod = "setContentDataFromFile";
			this.errMessage = "ファイルエラー";
			this.errEtc = new StringBuffer().append("ファイル=(").append(fileName).append(")存在せず").toString();
			return -1;
		}

		//既存ファイル。ファイル・サイズ確認
		//1-2.ファイルサイズ確認
		int fileSize = (int)fl.length();
		// A zero-length file is rejected rather than producing an empty body.
		if (fileSize <= 0) {
			this.errMethod = "setContentDataFromFile";
			this.errMessage = "ファイルエラー";
			this.errEtc = new StringBuffer().append("ファイル=(").append(fileName).append(")のサイズが０（空ファイル)").toString();
			return -1;
		}

		//2.ファイルサイズ分の読込み領域を作成
		byte[] byteArray = new byte[fileSize];
		int arrayIndex = 0;
		byte[] byteBuffer = new byte[4096];

		String fnm = OsEnviron.changePath(fileName);
		//3.FileInputStreamより読み込み
		try (FileInputStream fs = new FileInputStream(fnm)) {
			// Reads in 4096-byte chunks and copies each chunk into byteArray at arrayIndex. The
			// loop stops at end of stream, or when a chunk would overrun the array sized from the
			// earlier length. For example, a 5000-byte file takes a 4096-byte chunk, then a
			// 904-byte chunk, and then read returns -1.
			while(true) {
				int len = fs.read(byteBuffer, 0, byteBuffer.length);
				if (len < 1 || arrayIndex + len > fileSize)
					break;
				for(int idx = 0; idx < len; idx++)
					byteArray[arrayIndex + idx] = byteBuffer[idx];
				arrayIndex += len;
			}
		} catch (Exception e) {
			this.errMethod = "setContentDataFromFile";
			this.errMessage = e.getMessage();
			this.errEtc = new StringBuffer().append("ファイル=(").append(fnm).append(")オープン又は読込みエラー").toString();
			return -1;
		}

		//4.コンテンツデータ設定
		this.setContentData(byteArray);

		//5.ファイルサイズを返す
		return fileSize;
	}

	/**
	 * Marks the stored response as ready; until this is called, the flag set by the constructor
	 * keeps it disabled.
	 */
	public void setResponseEnable() {
		if (this.kcrInfo == null)
			return;
		this.kcrInfo.setHttpResponseEnable(true);
	}

	public void setResponseDisable() {
		if (this.kcrInfo == null)
			return;
		this.kcrInfo.setHttpResponseEnable(false);
	}
}
