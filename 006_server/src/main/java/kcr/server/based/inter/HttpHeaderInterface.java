/*
 * Collects response headers for the current request as a String[n][3] table stored in kcrInfo,
 * each row holding a type code, a name and a value. "0" marks a text header, "1" a date given as a
 * long, and "2" an int. Setting a header either overwrites the row with the same type and name or
 * appends a new row, and clearHeader empties the table.
 */
package kcr.server.based.inter;

import kcr.server.based.information.KcrInformation;

public class HttpHeaderInterface {    

	//******************************************************
	//メンバー変数定義
	//******************************************************
	private KcrInformation kcrInfo;

	//******************************************************
	//"ResponseHeader"用コンストラクタ
	//******************************************************
	public HttpHeaderInterface(KcrInformation kcrInfo) {
		this.initialMember();

		this.kcrInfo = kcrInfo;
	}

	//******************************************************
	//メンバーを初期化
	//******************************************************
	private void initialMember() {
		this.kcrInfo = null;
	}

	//******************************************************
	//ＨＴＴＰヘッダを初期化
	//******************************************************
	public void clearHeader() {
		//現在のレスポンスのヘッダ情報を設定
		kcrInfo.setHttpResponseHeader(null);
	}

	//******************************************************
	//ヘッダ情報（ＳＴＲＩＮＧ）を保管する
	//******************************************************
	public void setHeader(String name,String value) {
		setKcrInfo("0",name,value);
	}

	//******************************************************
	//ヘッダ情報（ＬＯＮＧ）を保管する
	//******************************************************
	public void setDateHeader(String name,long value) {
		setKcrInfo("1",name,String.valueOf(value));
	}

	//******************************************************
	//ヘッダ情報（ＩＮＴＥＧＥＲ）を保管する
	//******************************************************
	public void setIntHeader(String name,int value) {
		setKcrInfo("2",name,String.valueOf(value));
	}

	private void setKcrInfo(String htype,String name,String value) {
		// Blank names are dropped, but the match below compares names exactly, so "X-A" and "x-a"
		// become two rows.
		if(name==null || name.trim().compareTo("")==0)
			return;

		String headers[][] = this.kcrInfo.getHttpResponseHeader();
		String wrkInfo[][] = null;

		if(headers==null) {
			wrkInfo = new String[1][3];
			wrkInfo[0][0] = htype;
			wrkInfo[0][1] = name;
			wrkInfo[0][2] = value;
		} else {
			int len = headers.length;
			for(int i=0;i<len;i++) {
				// Type is part of the key: setHeader("X","a") then setIntHeader("X",5) gives two
				// rows, and a later setHeader("X","b") rewrites only the first.
				if(headers[i][0].compareTo(htype)==0 && headers[i][1].compareTo(name)==0) {
					headers[i][2] = value;
					this.kcrInfo.setHttpResponseHeader(headers);
					return;
				}
			}

			// Arrays cannot grow, so each new header copies every existing row into an array one
			// row longer.
			wrkInfo = new String[len+1][3];
			//既存のヘッダ情報を複写
			for(int i=0;i<len;i++) {
					wrkInfo[i][0] = headers[i][0];
					wrkInfo[i][1] = headers[i][1];
					wrkInfo[i][2] = headers[i][2];
			}

			//新しい作業データ＿配列を拡張し代入
			wrkInfo[len][0] = htype;
			wrkInfo[len][1] = name;
			wrkInfo[len][2] = value;
		}

		//現在のレスポンスのヘッダ情報を設定
		this.kcrInfo.setHttpResponseHeader(wrkInfo);
	}


}
