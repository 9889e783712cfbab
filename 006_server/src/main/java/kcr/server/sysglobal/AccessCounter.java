/*
 * Keeps an access count in a text file that holds one line. setAccsType chooses the mode,
 * readCounter loads the file or creates it at 0, incrementCounter advances the count and rewrites
 * the file, and getCounter reports the value. Mode 0 turns all of this off, and a failed write
 * switches the mode to 0. setAccsType must run before readCounter; otherwise readCounter returns
 * early and path stays null.
 */
package kcr.server.sysglobal;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import kcr.server.based.hanyou.OsEnviron;

//****************************
//   クラス定義
//****************************
class AccessCounter {

	//***********
	//  変数定義
	//***********
	//** アクセスカウンターの集計方法
	private byte accType = 0;	//＊＊＊ 0=しない、1=ｾｯｼｮﾝ毎、2=手動 ＊＊＊

	//** カウンター保存ファイルのパス **
	private String path = null;

	//** アクセスカウンターで使用する変数 **
	private long nowCounter = -1L;	//アクセスカウンター


	//********************
	//  コンストラクター
	//********************
	public AccessCounter () {}


	//*************************
	//   アクセスカウンター形式の設定
	//*************************
	//  ＜引数＞
	//  明朝Ｃ type	アクセスカウンター型
	public void setAccsType (String type) {

		// type must be non-null; an unrecognised value leaves the mode unchanged.
		type = type.trim();
		if (type.compareToIgnoreCase("session") == 0)	//セッション毎
			accType = 1;
		if (type.compareToIgnoreCase("manual") == 0)	//手動
			accType = 2;
	}


	//-----------------------------------------
	//  アクセスカウンターの既往読み出し処理
	//-----------------------------------------
	//  ＜引数＞
	//  明朝Ｃ path	アクセスカウンター格納ファイルのパス
	public void readCounter (String path) {
		String readWork = null;

		if (accType == 0)	//集計なし設定時
			return;

		this.path = OsEnviron.changePath(path);		//区切り文字の変換
		if (!(new File(this.path)).exists()) {		//既往無し
			// The count goes from -1 to 0, and writing it creates the file.
			nowCounter++;	//カウンター初期値(0)
			writeCounter();
			return;
		}

		//  ファイル読み込み処理
		BufferedReader br = null;
		try {
			FileReader fr = new FileReader(this.path);
			br = new BufferedReader(fr);
			// Only the first line is read. A read or parse failure leaves the count at -1, so the
			// first increment gives 0.
			readWork = br.readLine();
			br.close();
			fr.close();
		}
		catch (Exception e) {
			try { if (br != null) br.close(); } catch (Exception e2) {}
		}

		//  readWorkはnullかもしれない（まだカウント数が存在していないとき）
		if (readWork != null) {
			try {
				nowCounter = Long.parseLong(readWork);
			}
			catch (Exception e) {}
		}
		return;
	}


	//-----------------------------------------
	//  アクセスカウンター値の取得処理
	//-----------------------------------------
	public long getCounter () {

		if (accType == 0)	//集計なし設定時
			return -1;

		return nowCounter;
	}


	//-----------------------------------------
	//  アクセスカウンター値のカウントアップ
	//-----------------------------------------
	//  ＜引数＞
	//  真偽Ｃ sessionCounter	true=セッション毎のカウントアップ要求
	public synchronized long incrementCounter (boolean sessionCounter) {

		if (accType == 0)	//集計なし設定時
			return -1;
		// Increments triggered by a session count only in mode 1; manual increments (false) count
		// in modes 1 and 2.
		if (sessionCounter && accType != 1)	//セッション毎のアクセスカウンターでない
			return -1;

		//------------------
		//  カウントアップ
		//------------------
		nowCounter++;
		// Wraps to stay within eight digits: 99,999,999 plus one gives 100,000,000, which resets
		// to 1.
		if (nowCounter >= 100000000L)
			nowCounter = 1;
		writeCounter();	//アクセスカウンター値の保存

		return nowCounter;
	}


	//-----------------------------------------
	//  アクセスカウンター値の保存
	//-----------------------------------------
	private void writeCounter () {

		BufferedWriter bw = null;
		try {
			FileWriter fw = new FileWriter(path, false);
			bw = new BufferedWriter(fw);
			bw.write(String.valueOf(nowCounter));
			bw.close();
			fw.close();
		}
		catch (Exception e) {
			try { if (bw != null) bw.close(); } catch (Exception e2) {}
			// After a failed write, counting is off: getCounter and incrementCounter return -1
			// from then on.
			accType = 0;	//Counter書き込み失敗のため
			nowCounter = -1;
		}
	}
}
