/*
 * Loads "key value" lines from a settings file into two parallel lists and looks values up by key.
 * readConfigFile must run before getKeyValue or getKeyWordAll, because it creates the lists. Each
 * call replaces what an earlier one loaded, and a failure sets the err fields and returns -1.
 */
package kcr.server.based.hanyou;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Vector;

/*
 *	設定ファイル取得クラス
 */

public class ConfigFileReader {

//	エラー時メッセージ生成用
	public	String		errClass;
	public	String		errMethod;
	public	String		errMessage;
	public	String		errEtc;

//	読み込んだキーと値の格納場所
	private		Vector		keyWord  = null;
	private		Vector		keyValue = null;


	//	コンストラクタ
/**
 * 設定ファイル読み込みクラスのインスタンスを構築する。
 */
	public	ConfigFileReader() {
		errClass   = "ConfigFileReader";
		errMethod  = null;
		errMessage = null;
		errEtc     = null;
	}


/**
 *	設定ファイルを読み込む。
 *	@param	readFile	読み込むファイル名
 *	@return	読み込んだキーの数を戻す。（エラー時は-1）
 */
	public int readConfigFile(String readFile) {

//		OS依存のファイル名に変換
		String confFile = OsEnviron.changePath(readFile);

//		読み込み用オブジェクト作成
		keyWord  = new Vector();
		keyValue = new Vector();
		keyWord.removeAllElements();
		keyValue.removeAllElements();

//		ファイル読み込み
		try {
			FileReader      fr = new FileReader(confFile);
			BufferedReader  br = new BufferedReader(fr);
			String fileLine;
			try {
				while ((fileLine = br.readLine()) != null) {
					// Lines are trimmed first; blank lines and lines starting with '#' or '!' are
					// skipped.
					fileLine = fileLine.trim();
					if (fileLine.compareTo("") == 0)    continue;
					if (fileLine.charAt(0) == '#')      continue;		//	コメント
					if (fileLine.charAt(0) == '!')      continue;		//	コメント
					// Only the first space separates key from value, so "name  a b" gives key
					// "name" and value "a b". A tab does not split, and a line holding a key alone
					// is dropped.
					int posi = fileLine.indexOf(' ');
					if (posi < 0) 						continue;
					String keyWordStr = fileLine.substring(0,     posi);
					String keyValStr  = fileLine.substring(posi);
					String key   = keyWordStr.trim();
					String value = keyValStr.trim();
					if (key.compareTo("") == 0 || value.compareTo("") == 0) continue;
					// Index i in keyWord pairs with index i in keyValue. Duplicate keys are all
					// kept, and the returned count includes them.
					keyWord.addElement (key);
					keyValue.addElement(value);
				}
			} catch(Exception e) {
				br.close();
				fr.close();
				errMethod  = "readConfogFile";
				errMessage = e.getMessage();
				errEtc     = "ファイル" + confFile + "の読込失敗";
				return -1;
			}
			br.close();
			fr.close();
		} catch(Exception e2) {
			errMethod  = "readConfigFile";
			errMessage = e2.getMessage();
			errEtc     = "ファイル" + confFile + "のオープンエラー";
			return -1;
		}

		return keyWord.size();
	}


/**
 *	指定されたキーワードのキー値を取得する。
 *	@param	key		検索キーワード
 *	@return	検索値（該当なしで null）
 */
	public String getKeyValue(String key) {

//		キーが見つかれば、その値を返す
		int size = keyWord.size();
		for (int i=0; i<size; i++) {
			if (keyWord.get(i) == null) continue;
			// Keys match ignoring case and the first stored entry wins, so an earlier duplicate
			// hides later ones. The key argument must not be null.
			if (key.compareToIgnoreCase((String)keyWord.get(i)) == 0) {
				String keyV = (String)keyValue.get(i);
				if (keyV == null) return "";							//	値がNULLエントリーの場合
				return keyV;
			}
		}

		return null;
	}


/**
 *	読み込み設定ファイルの読み込みキーを全て取得する。
 *	@return	読み込み設定ファイルの読み込みキー（登録なしで空配列）
 */
	public String[] getKeyWordAll() {

//		バッファへキーワードを格納
		int size = keyWord.size();
		// Keys are returned in file order, duplicates included.
		String[] keyWordStr = new String[size];
		for (int i=0; i<size; i++) {
			keyWordStr[i] = (String)keyWord.get(i);
		}

		return keyWordStr;
	}
}
