/*
 * Reads a whole file into one byte array whose size comes from the file's length, after
 * OsEnviron.changePath maps the name. readBinaryFile fills the array and returns its length, or
 * returns -1 after setting errMethod, errMessage and errEtc. getReadByte and getBinaryData then
 * expose what the last read kept.
 */
package kcr.server.based.hanyou;

import java.io.File;
import java.io.FileInputStream;

/*
 *	バイナリファイル読み込みクラス
 */

public class BinaryFileReader {

//	エラー時メッセージ生成用
	public	String		errClass;
	public	String		errMethod;
	public	String		errMessage;
	public	String		errEtc;

//	読み込んだデータの格納場所
	private		byte[]		value = null;


	//	コンストラクタ
/**
 * バイナリファイルリーダクラスのインスタンスを構築する。
 */
	public	BinaryFileReader() {
		errClass   = "BinaryFileReader";
		errMethod  = null;
		errMessage = null;
		errEtc     = null;
	}


/**
 *	バイナリファイルを読み込みバイナリデータを取得する。
 *	@param	readFile	読み込むファイル名
 *	@return	バイナリデータの大きさをバイト単位で返す。（エラーだと-1）
 */
	public int readBinaryFile(String readFile) {

//		OS依存のファイル名に変換
		String fileName = OsEnviron.changePath(readFile);

//		ファイル長さ情報取得　＆　バイト配列域作成
		File file = new File(fileName);
		try {
			// The buffer is created before the file is opened. After a failed open, value
			// therefore holds a zero-filled array of the reported length rather than null, and
			// getReadByte returns that length.
			value = new byte[(int)file.length()];
			FileInputStream ins = new FileInputStream(fileName);
			try {
				ins.read(value, 0, value.length);
			} catch(Exception e) {
				ins.close();
				errMethod  = "readBinaryFile";
				errMessage = e.getMessage();
				errEtc     = "ファイル" + fileName + "の読込に失敗しました";
				return -1;
			}
			ins.close();
		} catch(Exception e2) {
			errMethod  = "readBinaryFile";
			errMessage = e2.getMessage();
			errEtc     = "ファイル" + fileName + "のオープンに失敗しました";
			return -1;
		}

//		読み込んだバイト数を出力
		return value.length;

	}


/**
 *	読み込みバイナリデータ数を取得する。
 *	@return	バイナリデータの大きさをバイト単位で返す。（未読込だと0）
 */
	public int getReadByte() {
		if (value == null) return 0;
		return value.length;
	}


/**
 *	読み込んだバイナリデータを取得する。
 *	@return	読み込みバイナリデータ（未読込だとnull）
 */
	public byte[] getBinaryData() {
		return value;
	}

}
