package kcr.server.based.information;

import java.io.Serializable;

// Http Response データ（ドキュメントに代わって応答するコンテンツ）
public class InformationHttpResponse implements Serializable {
	private String contentType;
	private String contentDisposition;
	private byte[] contentData;


	public InformationHttpResponse() {
		this.contentType = null;
		this.contentDisposition = null;
		this.contentData = null;
	}

	public String getContentType() { return this.contentType; }
	public String getContentDisposition() { return this.contentDisposition; }
	public byte[] getContentData() { return this.contentData; }

	public void setContentType(String contType) { this.contentType = contType; }
	public void setContentDisposition(String contDisp) { this.contentDisposition = contDisp; }
	public void setContentData(byte[] contData) { this.contentData = contData; }
}
