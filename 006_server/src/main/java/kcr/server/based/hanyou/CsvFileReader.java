/*
 * Reads a CSV file into a table of strings and serves cells either by 1-based row and column or
 * through a row cursor. readCsvFile makes two passes. getCsvFileLine first counts data lines and
 * the widest comma count to size a buffer. A character parser then fills that buffer using the
 * quoting rules, and the result is copied into csvDataValue with "" in empty cells. Both passes
 * skip lines that isRemarkLine rejects, so their row counts agree. moveFirstLine and nextLine move
 * nowLine over rows whose first column equals a key.
 */
package kcr.server.based.hanyou;

import java.io.BufferedReader;
import java.io.FileReader;

/*
 *	Csvファイル読み込みクラス
 */

public class CsvFileReader {

//	エラー時メッセージ生成用
	public	String		errClass;
	public	String		errMethod;
	public	String		errMessage;
	public	String		errEtc;


//	読み込んだデータの格納場所
	private		String[][]	csvDataValue;					//	読み込みCSVデータ
	private		int			readLine     = 0;				//	実読込CSVデータ行数
	private		int[]		readColumn;						//	当該行実読込CSVデータ列数
	private		String		keyData;						//	検索キーデータの退避
	private		int			maxColumn;						//	最大列読込数
	/**
	 * -1 marks that there is no current row. While it is -1, the current-line getters return 0 or
	 * null and nextLine returns false.
	 */
	private		int			nowLine      = 0;				//	カレントレコード位置情報

	//	コンストラクタ
/**
 * CSVファイルリーダクラスのインスタンスを構築する。
 */
	public	CsvFileReader() {
		errClass   = "CsvFileReader";
		errMethod  = null;
		errMessage = null;
		errEtc     = null;
	}


/**
 *	Csvファイルを読み込む。
 *	@param	readFile	読み込むファイルの場所
 *	@return	実際の読込件数を戻す。（エラー時は-１）
 */
	public int readCsvFile(String readFile) {

//		OS依存のファイル名に変換
		String csvFile = OsEnviron.changePath(readFile);

//		読込ファイルの行数と１行の最大列数を取得
		int[] filePara = getCsvFileLine(csvFile);
		if (filePara == null) return -1;
		// A file with no data lines resets the arrays and counts to empty, dropping any earlier
		// contents.
		if (filePara[0] == 0) {
			readLine     = 0;
			nowLine      = 0;
			maxColumn    = 0;
			readColumn   = new int[0];
			csvDataValue = new String[0][0];
			return 0;
		}

//		読み込み用オブジェクト作成
		String[][] readCsvData = new String[filePara[0]][filePara[1]];
		readColumn = new int[filePara[0]];
		readLine = 0;
		nowLine  = 0;

//		ファイル読み込み
		try {
			FileReader      fr = new FileReader(csvFile);
			BufferedReader  br = new BufferedReader(fr);
			String fileLine;
			try {
				while ((fileLine = br.readLine()) != null) {
					if (isRemarkLine(fileLine)) continue;
					int  lineLen = fileLine.length();			//	読込１行の文字数
					char oneChar;
					boolean quoteFlag  = false;					//	[フラグ]引用符の有無
					boolean endQuote   = false;					//	[フラグ]引用符が閉じられたかどうか
					readColumn[readLine] = 0;					//	最初のカラムにデータが来るので、０でＯＫ
					boolean jumpChar   = false;					//	[フラグ]次の文字は処理しない
					for (int j=0; j<lineLen; j++) {
						oneChar = fileLine.charAt(j);
						if (jumpChar) {
							jumpChar = false;
							continue;
						}
						// Inside quotes, "" yields one '"' and jumpChar skips the second, so
						// "a""b" gives a"b.
						if (oneChar  == '"' && j != (lineLen-1) &&		//	引用符内の「""」は「"」１文字として扱う
							quoteFlag == true && fileLine.charAt(j+1) == '"') {
							appendCharData(readCsvData, oneChar);
							jumpChar = true;
							continue;
						}
						// A comma ends any ignored text after a closing quote. A comma that is the
						// line's last character opens no new column, so a,b, gives two columns.
						if (oneChar == ',') {							//	カラム区切り
							endQuote = false;
							if (quoteFlag == true){						//	コンマ処理
								appendCharData(readCsvData, oneChar);	//	引用符内
							} else if (j < (lineLen-1)) {
								readColumn[readLine]++;					//	次列の処理
							}
							continue;
						}
						if (oneChar == '"') {							//	引用文字判定
							if (quoteFlag == true) {					//	引用符終了判定
								quoteFlag = false;
								endQuote  = true;
							} else {
								// Opening a quote discards text already gathered in this cell, so
								// x"abc" gives abc.
								if (readCsvData[readLine][readColumn[readLine]] != null)
									readCsvData[readLine][readColumn[readLine]] = "";
								quoteFlag = true;
							}
							continue;
						}
						// After a closing quote, characters up to the next comma are dropped, so
						// "ab"cd gives ab.
						if (endQuote == false) {
							appendCharData(readCsvData, oneChar);
						}
					}
					// readColumn[readLine] holds the index of the last column, counted from 0;
					// adding one turns it into that row's column count.
					readColumn[readLine]++;						//	当該行列データ数の補正（０開始なので）
					readLine++;
				}
			} catch(Exception e) {
				br.close();
				fr.close();
				errMethod  = "readCsvFile";
				errMessage = e.getMessage();
				errEtc     = "ファイル" + csvFile + "の読込失敗";
				return -1;
			}
			br.close();
			fr.close();
		} catch(Exception e2) {
			errMethod  = "readCsvFile";
			errMessage = e2.getMessage();
			errEtc     = "ファイル" + csvFile + "のオープンエラー";
			return -1;
		}

//		最大列数を調査＆先頭列の前後空白を削除
		maxColumn = 0;
		for (int i=0; i<readLine; i++) {
			if (readColumn[i] > maxColumn) maxColumn = readColumn[i];
			// Only the first column is trimmed, because it is the one moveFirstLine and nextLine
			// compare against the key.
			if (readCsvData[i][0] != null) readCsvData[i][0] = readCsvData[i][0].trim();
		}

//		未設定の値を空文字にして構成しなおす
		csvDataValue = new String[readLine][maxColumn];
		for (int i=0; i<readLine; i++) {
			for (int j=0; j<maxColumn; j++) {
				if (readCsvData[i][j] != null) {
					csvDataValue[i][j] = readCsvData[i][j];
				} else {
					csvDataValue[i][j] = "";
				}
			}
		}
		readCsvData = null;

		return readLine;
	}


	/**
	 * Adds the character to the cell at row readLine and column readColumn[readLine], creating the
	 * cell when it is still null. Both counters must point at the cell being parsed.
	 */
	private void appendCharData(String[][] rec, char oneChar) {

		String oneData = String.valueOf(oneChar);
		if (rec[readLine][readColumn[readLine]] == null) {
			rec[readLine][readColumn[readLine]] = oneData;
		} else {
			rec[readLine][readColumn[readLine]] = rec[readLine][readColumn[readLine]] + oneData;
		}

	}


/**
 *	読み込んだCSVファイル読込行数を取得する。
 *	@return	読み込んだCSVファイル読込行数（未取得で0）
 */
	public int getReadLine() {
		return readLine;
	}


/**
 *	読み込んだCSVファイル読込最大列数を取得する。
 *	@return	読み込んだCSVファイル読込列数（未取得で0）
 */
	public int getMaxColumn() {
		return maxColumn;
	}


/**
 *	読み込んだCSVファイル指定行読込列数を取得する。
 *	@return	読み込んだCSVファイル読込列数（該当行なしで0）
 */
	public int getReadColumn(int line) {
		// line is 1-based. The pre-decrement changes line itself, so readColumn[line] reads the
		// same index as lineNo.
		int lineNo = --line;
		if (lineNo < 0 || lineNo >= readLine) return 0;
		return readColumn[line];
	}


/**
 *	読み込んだCSVファイルから指定位置のデータを取得する。
 *	@param	line	　行位置
 *	@param	colum	　列位置
 *	@return	読み込み値（未取得NULL）
 */
	public String getCsvValue(int line, int colum) {

		// Rows and columns are 1-based. A column beyond a short row's own count but within
		// maxColumn yields "".
		int realLi = line - 1;
		int realCo = colum- 1;
		if (realLi < 0 || realLi >= readLine)  return null;
		if (realCo < 0 || realCo >= maxColumn) return null;
		return csvDataValue[realLi][realCo];
	}


/**
 *	読み込んだCSVファイルから指定キーワード行の先頭の行まで移動する。
 *	@param	keyWord		検索キーワード（NULLもしくはNULL文字のときは最初の行に移動）
 *	@return	結果（失敗時False）
 */
	public boolean moveFirstLine(String keyWord) {

//		キーワードの退避
		keyData = keyWord;

//		キーワードが検索無しの場合先頭行
		if (keyData == null || keyData.compareTo("") == 0) {
			// A null or empty key selects row 0 and returns true, even when no rows were read.
			nowLine = 0;
			return true;
		}

//		キーワード照合
		for (int i=0; i<readLine; i++) {
			if (csvDataValue[i] == null) continue;
			// Matching uses the trimmed first column and ignores case. A miss sets nowLine to -1,
			// so later cursor calls fail.
			if (keyData.compareToIgnoreCase(csvDataValue[i][0]) != 0) continue;
			nowLine = i;
			return true;
		}
		nowLine = -1;
		return false;
	}


/**
 *	読み込んだCSVファイルから次の行まで移動する。
 *	@return	結果（次の行なしでFalse）
 */
	public boolean nextLine() {

//		レコード位置をすすめる
		if (nowLine < 0) return false;						//	エラー状態＜検索失敗または最終行到達後＞
		// Steps one row forward. With a key set, it then searches forward from there for the next
		// matching row. Running off the end sets -1, so every further call returns false.
		nowLine++;
		if (nowLine >= readLine) {
			nowLine = -1;
			return false;
		}

//		次のレコードがあるかどうか調査（キーワードに基づき）
		if (keyData == null || keyData.compareTo("") == 0) return true;
		for (int i=nowLine; i<readLine; i++) {
			if (csvDataValue[i] == null) continue;
			if (keyData.compareToIgnoreCase(csvDataValue[i][0]) != 0) continue;
			nowLine = i;
			return true;
		}
		nowLine = -1;
		return false;
	}


/**
 *	読み込んだCSVファイルから当行位置の行の列数を取得する。
 *	@return	当該行の読込列数（該当行なしで0）
 */
	public int getCurrentLineColumn() {

//		実在する行の列数を返す
		if (nowLine < 0 || nowLine >= readLine) return 0;
		return readColumn[nowLine];
	}


/**
 *	読み込んだCSVファイルから指定列のデータを取得する。
 *	@return	読み込み値（未取得NULL）
 */
	public String getCsvValueCurrentLine(int colum) {

//		実在するデータの有無を調査（当該読込位置まで進んで）
		if (nowLine < 0 || nowLine >= readLine) return null;

//		実在する列の値を返す
		int realCo = colum-1;
		if (realCo < 0 || realCo >= maxColumn)  return null;
		return csvDataValue[nowLine][realCo];
	}


/**
 *	読み込んだCSVファイル当該レコード指定列のデータを部分的に修正する。
 */
	public void setCsvValueCurrentLine(int colum, String newValue) {

//		実在するデータの有無を調査（当該読込位置まで進んで）
		if (nowLine < 0 || nowLine >= readLine) return;

//		実在する列の値を更新
		int realCo = colum-1;
		if (realCo < 0 || realCo >= maxColumn)  return;
		// The change touches only the in-memory table, within the existing row and column range.
		csvDataValue[nowLine][realCo] = newValue;

	}


//	CSVファイルの行数、および最大列数を算出し、配列初期化に利用する
	private int[] getCsvFileLine(String csvFile) {

		// Each line's column count is its commas plus one, so a,"b,c" counts three columns
		// although it parses as two.
		int fileLine = 0;						//	行数カウンター
		int fileWord = 0;						//	各行の単語数を調査（最大値に保存）
		try {
			FileReader fr = new FileReader(csvFile);
			BufferedReader br = new BufferedReader(fr);
			String fileData;
			try {
				while ((fileData = br.readLine()) != null) {
					if (isRemarkLine(fileData)) continue;
					int onWord = 1;
					int len = fileData.length();
					for (int i=0; i<len; i++) {
						if (fileData.charAt(i) == ',') onWord++;
					}
					if (onWord > fileWord) fileWord = onWord;
					fileLine++;
				}
			} catch(Exception e) {
				errMethod  = "getCsvFileLine";
				errMessage = e.getMessage();
				errEtc     = "ファイル" + csvFile + "の読込失敗";
				br.close();
				fr.close();
				return null;
			}
			br.close();
			fr.close();
		} catch(Exception e) {
			errMethod  = "getCsvFileLine";
			errMessage = e.getMessage();
			errEtc     = "ファイル" + csvFile + "のオープンエラー";
			return null;
		}
		int[] result = new int[2];
		result[0] = fileLine;					//	CSVファイル読込行数
		result[1] = fileWord;					//	列最大値
		return result;
	}

//	コメント行・空行の判定
	private boolean isRemarkLine(String line) {

//		エラー時離脱
		if (line == null) return true;

//		先頭カラムを取り出して判定
		String data = null;
		// Only the text before the first comma decides whether the line is a remark.
		int commaPt = line.indexOf(',');
		if (commaPt >= 0) {
			data = line.substring(0, commaPt);
		} else {
			data = line;
		}
		// A line is a remark when its first field is empty after StringLib.deleteSpace, or when
		// that field begins with #, ;, :, * or /. It is also a remark when the field's second
		// character is one of those, a comma or '"', so a first field of a# makes the whole line a
		// remark.
		data = StringLib.deleteSpace(data);
		int len = data.length();
		if (len <= 0) return true;
		char topC = data.charAt(0);
		if (topC == '#' ||
			topC == ';' ||
			topC == ':' ||
			topC == '*' ||
			topC == '/' ||
			topC == ',') return true;
		if (len >= 2) {
			char nextC = data.charAt(1);
			if (nextC == '#' ||
				nextC == ';' ||
				nextC == ':' ||
				nextC == '*' ||
				nextC == '/' ||
				nextC == ',' ||
				nextC == '"') return true;
		}

		return false;
	}
}
