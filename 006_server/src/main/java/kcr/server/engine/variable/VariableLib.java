/*
 * Pulls bracketed variable references such as "[@P:name]" out of resource text and returns them as
 * keyword/name pairs, with nested variables listed before the ones that enclose them.
 * makeVariableArray runs the instance steps in order: escape encoding, recursive bracket matching,
 * duplicate removal, replacing each nested variable inside later entries with a numbered mark,
 * splitting off keywords, and a nesting check. decodeVariableReplaceMark later puts resolved
 * values back in place of those marks. Static helpers map keywords to kind numbers, encode and
 * decode brackets and colons, collect tokens with positions into VariableItemData, validate them,
 * and prefix an ID to RETVAL names.
 */
package kcr.server.engine.variable;

import java.util.Vector;

import kcr.server.based.hanyou.StringLib;
import kcr.server.based.information.KcrInformation;

/**
 *  HTMLファイルのテキスト文字列から、REENTRANTライブラリの変数を表す文字列
 *（[@kind:variable]で囲まれた部分の文字列）の部分を取り出す機能を提供する
 */
public class VariableLib {
	/**
	 * These fields hold error details for a failed parsing step: errMethod, errMessage and errEtc
	 * give the failing method, the reason and the offending text. Nothing clears them between
	 * calls, so after a success they may still hold an older failure.
	 */
	public String errClass;
	public String errMethod;
	public String errMessage;
	public String errEtc;

	/** 直接変数を表すキーワード文字列 */
	public static final String VARKIND_KEYWORD_P = "[@P:";
	/** システム変数を表すキーワード文字列 */
	public static final String VARKIND_KEYWORD_SYSTEM = "[@SYSTEM:";
	/** リソースのコンフィグファイルの内容参照を示すキーワード文字列 */
	public static final String VARKIND_KEYWORD_CONFIGFILE = "[@CONFIGFILE:";
	/** プログラムファイルの内容を参照する変数を表すキーワード文字列 */
	public static final String VARKIND_KEYWORD_TEXTFILE = "[@TEXTFILE:";
	/** リソースに定義されたVT入力フォームを参照する変数を表すキーワード文字列 */
	public static final String VARKIND_KEYWORD_VTFORM = "[@VTFORM:";
	/** リソースに定義されたVT選択リストフォームを参照する変数を表すキーワード文字列 */
	public static final String VARKIND_KEYWORD_VTLIST = "[@VTLIST:";
	/** リソースに定義されたHTML入力フォームを参照する変数を表すキーワード文字列 */
	public static final String VARKIND_KEYWORD_HTMLFORM = "[@HTMLFORM:";
	/** SQLファイルを読み込む変数を表すキーワード文字列 */
	public static final String VARKIND_KEYWORD_QUERY = "[@QUERY:";
	/** ストリング型のプログラム実行結果（ストリング型のLoadModule実行結果）を表す変数のキーワード文字列 */
	public static final String VARKIND_KEYWORD_PGM = "[@PGM:";
	/** 文字列型配列のプログラム実行結果（文字列型配列のLoadModule実行結果）を表す変数のキーワード文字列 */
	public static final String VARKIND_KEYWORD_PGMSTRARRAY = "[@PGM-STRARRAY:";
	/** 文字列型のプログラム実行結果（文字列型のファンクション実行結果）を表す変数のキーワード文字列 */
	public static final String VARKIND_KEYWORD_PGMFUNCTION = "[@PGM-FUNCTION:";
	/** リターンコード型のプログラム実行結果（INTEGER型のLoadModule実行結果）を表す変数のキーワード文字列 */
	public static final String VARKIND_KEYWORD_PGMRETVAL = "[@PGM-RETVAL:";
	/** リターンコード型のVTFORM領域のプログラム実行結果（INTEGER型のLoadModule実行結果）を表す変数のキーワード文字列 */
	public static final String VARKIND_KEYWORD_PGMVTFORMEVENT = "[@PGM-VTFORMEVENT:";
	/** VTFORM領域（ブロック形式）で出力したRETVAL変数を参照する変数を表すキーワード文字列 */
	public static final String VARKIND_KEYWORD_RETVAL = "[@RETVAL:";

	/** 直接変数を表すキーワード番号 */
	public static final short VARKIND_NO_P = 1;
	/** システム変数を表すキーワード番号 */
	public static final short VARKIND_NO_SYSTEM = 2;
	/** リソースのコンフィグファイルの内容参照を示すキーワード番号 */
	public static final short VARKIND_NO_CONFIGFILE = 3;
	/** プログラムファイルの内容を参照する変数を表すキーワード番号 */
	public static final short VARKIND_NO_TEXTFILE = 4;
	/** リソースに定義されたVT入力フォームを参照する変数を表すキーワード番号 */
	public static final short VARKIND_NO_VTFORM = 11;
	/** リソースに定義されたVT選択リストフォームを参照する変数を表すキーワード番号 */
	public static final short VARKIND_NO_VTLIST = 12;
	/** リソースに定義されたHTML入力フォームを参照する変数を表すキーワード番号 */
	public static final short VARKIND_NO_HTMLFORM = 21;
	/** SQLファイルを読み込む変数を表すキーワード番号 */
	public static final short VARKIND_NO_QUERY = 31;
	/** ストリング型のプログラム実行結果（ストリング型のLoadModule実行結果）を表す変数のキーワード番号 */
	public static final short VARKIND_NO_PGM = 42;
	/** 文字列型配列のプログラム実行結果（文字列型配列のLoadModule実行結果）を表す変数のキーワード番号 */
	public static final short VARKIND_NO_PGMSTRARRAY = 41;
	/** 文字列型のプログラム実行結果（文字列型のファンクション実行結果）を表す変数のキーワード番号 */
	public static final short VARKIND_NO_PGMFUNCTION = 42;
	/** リターンコード型のプログラム実行結果（INTEGER型のLoadModule実行結果）を表す変数のキーワード番号 */
	public static final short VARKIND_NO_PGMRETVAL = 43;
	/** リターンコード型のVTFORM領域のプログラム実行結果（INTEGER型のLoadModule実行結果）を表す変数のキーワード番号 */
	public static final short VARKIND_NO_PGMVTFORMEVENT = 44;
	/** VTFORM領域（ブロック形式）で出力したRETVAL変数を参照する変数を表すキーワード番号 */
	public static final short VARKIND_NO_RETVAL = 51;



	/**  VTFORM領域（ブロック形式）で出力されたため、デコードの必要がある変数をReplaceするマーク */
	public static final String VARIABLE_REPLACE_MARK = "`~?-^";

	//  直接指定の"["、"]"、":"をエンコード（キーワードのエスケープ文字）する
	/** エスケープのアスキーコード値 */
	public static final char ESCAPE_CHAR = 92;
	/** 直接指定の"["をReplaceした文字列マーク */
	public static final String ESCAPE1_REPLACE_MARK = "`?1~$^";
	/** 直接指定の"]"をReplaceした文字列マーク */
	public static final String ESCAPE2_REPLACE_MARK = "`?2~$^";
	/** 直接指定の":"をReplaceした文字列マーク */
	public static final String ESCAPE3_REPLACE_MARK = "`?3~$^";



	/**  KCRコンテナ情報記憶用クラス */
	private KcrInformation kcrInfo;




/***************************************************************
**				Constructor
**				コンストラクタ
***************************************************************/
	/**
	 *  コンストラクタ
	 */
	public VariableLib() {
		// Both constructors go through initialMember, so errClass is always set; kcrInfo stays
		// null here.
		initialMember();
	}


	/**
	 *  コンストラクタ（KCRコンテナ情報記憶用クラス）
	 *  @param  kcrInfo  KCRコンテナ情報記憶用クラス
	 */
	public VariableLib(KcrInformation kcrInfo) {
		// initialMember must run before the assignment below, because it resets kcrInfo to null
		// and would otherwise discard the argument.
		initialMember();
		this.kcrInfo = kcrInfo;
	}



	/**
	 *  メンバ変数の初期化
	 */
	private void initialMember() {
		kcrInfo = null;
		// errClass names this class in error reports; the other err fields stay null until a step
		// fails.
		errClass = "VariableLib";
	}


/***************************************************************
**				Public methods
**				パブリック型メソッド
***************************************************************/
	/**
	 *  リソースのコンテント（内容）から変数を表す文字列を切り出す
	 *  @param	contents  リソースのコンテント（内容）の文字列
	 *  @return	切り出した変数の文字列配列（２次元配列。常に[n][2]）
	 *			  [n][0]=変数種別（"[@P:", "[@SYSTEM:"等）
	 *			  [n][1]=変数種別毎に区切られた変数名
	 */
	public String[][] makeVariableArray(String contents) {
		//  エラーチェック
		//   引数チェック
		//    ・とくになし

		//  戻り値を取得する
		//  区切られた変数文字列の配列
		Vector arrayVector = new Vector();
		arrayVector.removeAllElements();
	  // Every failure breaks out of this labelled block to the final null return, while success
	  // returns from inside it.
	  searchEndIndex:
		{
			//  直接指定本文の"["、"]"、":"をエンコード（キーワードのエスケープ文字）する
			String escape = encodeEscapeChar(contents);

			// Parsing starts at index 0, so the text before the first ':' must form a valid
			// keyword. Only that first variable and the variables nested in it are collected, and
			// text after its closing "]" is ignored. For "[@P:a[@SYSTEM:b]c]" the vector becomes
			// ["[@SYSTEM:b]", "[@P:a[@SYSTEM:b]c]"].
			int varEnd = searchEndIndex(escape, arrayVector);
			if (varEnd < 0) {
				arrayVector = null;
				break searchEndIndex;
			}

			//  重複した変数を削除する
			deleteSameVariable(arrayVector);
			//  変数内に他の変数があるとき、変数文字列をマークと置換する
			replaceVariable(arrayVector);
			//  区切られた変数種別キーワード文字列の配列を作成する
			//   この中で変数文字列からキーワードと末尾の"]"が取り除かれる
			Vector keywordVector = getVariableKeyword(arrayVector);

			//  区切られた変数が記述のエラーを持たないかチェックする
			if (checkVariable(keywordVector, arrayVector) < 0) {
				// Only nested entries are checked; kinds such as QUERY or PGM-RETVAL are rejected
				// there.
				arrayVector = null;
				break searchEndIndex;
			}

			//  戻り値の配列に２つの文字列配列を入れる
			int length = keywordVector.size();
			// Continuing the example, the result is [["[@SYSTEM:", "b"], ["[@P:",
			// "a`~?-^0`~?-^c"]]. Mark 0 is the row number of the nested variable, and the
			// outermost variable is always the last row.
			String[][] stringArray = new String[length][2];
			for (int i = 0; i < length; i++) {
				stringArray[i][0] = (String)keywordVector.get(i);
				stringArray[i][1] = (String)arrayVector.get(i);
			}
			return(stringArray);
		}

		// Reached only through a break after an error, with the err fields set.
		return(null);
	}





	/**
	 *  キーワード文字列からキーワード番号を求める
	 *  @param	keyword  キーワード文字列
	 *  @return	キーワード番号（該当無しのとき-1.直接指定のときは1）
	 */
	public static int getVariableKindNo(String keyword) {
		// The keyword is upper-cased and passed through StringLib.deleteSpace, then compared
		// exactly with the constants, which include the leading "[@" and the trailing ":". No
		// match gives -1.
		int kindNo;
		keyword = StringLib.deleteSpace(keyword.toUpperCase());
		kindNo = -1;
		if (keyword.compareTo(VARKIND_KEYWORD_P) == 0) {
			kindNo = VARKIND_NO_P;
		} else if (keyword.compareTo(VARKIND_KEYWORD_SYSTEM) == 0) {
			kindNo = VARKIND_NO_SYSTEM;
		} else if (keyword.compareTo(VARKIND_KEYWORD_CONFIGFILE) == 0) {
			kindNo = VARKIND_NO_CONFIGFILE;
		} else if (keyword.compareTo(VARKIND_KEYWORD_TEXTFILE) == 0) {
			kindNo = VARKIND_NO_TEXTFILE;
		} else if (keyword.compareTo(VARKIND_KEYWORD_VTFORM) == 0) {
			kindNo = VARKIND_NO_VTFORM;
		} else if (keyword.compareTo(VARKIND_KEYWORD_VTLIST) == 0) {
			kindNo = VARKIND_NO_VTLIST;
		} else if (keyword.compareTo(VARKIND_KEYWORD_HTMLFORM) == 0) {
			kindNo = VARKIND_NO_HTMLFORM;
		} else if (keyword.compareTo(VARKIND_KEYWORD_QUERY) == 0) {
			kindNo = VARKIND_NO_QUERY;
		} else if ((keyword.compareTo(VARKIND_KEYWORD_PGM) == 0) ||
			(keyword.compareTo(VARKIND_KEYWORD_PGMFUNCTION) == 0)) {
			// Both "[@PGM:" and "[@PGM-FUNCTION:" yield 42, the value that VARKIND_NO_PGM and
			// VARKIND_NO_PGMFUNCTION share.
			kindNo = VARKIND_NO_PGMFUNCTION;
		} else if (keyword.compareTo(VARKIND_KEYWORD_PGMSTRARRAY) == 0) {
			kindNo = VARKIND_NO_PGMSTRARRAY;
		} else if (keyword.compareTo(VARKIND_KEYWORD_PGMRETVAL) == 0) {
			kindNo = VARKIND_NO_PGMRETVAL;
		} else if (keyword.compareTo(VARKIND_KEYWORD_PGMVTFORMEVENT) == 0) {
			kindNo = VARKIND_NO_PGMVTFORMEVENT;
		} else if (keyword.compareTo(VARKIND_KEYWORD_RETVAL) == 0) {
			kindNo = VARKIND_NO_RETVAL;
		} else {
			kindNo = -1;
		}

		return(kindNo);
	}




	/**
	 *   VTFORM領域（ブロック形式）で出力したため、デコードする場合、
	 *   makeVariableArrayで作った配列の後方の変数の要素に作用する
	 *  @param  stringArray  区切られた変数キーワード文字列の配列
	 *  @param  decodeText   デコード用文字列
	 *  @param  elementNo    配列のデコードする変数要素の番号
	 *  @return  結果配列
	 */
	public String[][] decodeVariableReplaceMark(String[][] stringArray,
		String decodeText, int elementNo) {
		// The search text puts elementNo between two copies of VARIABLE_REPLACE_MARK, so the
		// closing mark keeps mark 1 from matching inside mark 10.
		int length = stringArray.length;
		//  まず”変数名”全体でデコードする
		String findString =
			VariableLib.VARIABLE_REPLACE_MARK + elementNo
			+ VariableLib.VARIABLE_REPLACE_MARK;
		// Only rows after elementNo are scanned, since marks for a row only appear in later rows.
		// With elementNo 0 and decodeText "v", "a`~?-^0`~?-^c" becomes "avc". Rows change in
		// place, and the same array is returned.
		for (int index = elementNo+1; index < length; index++) {
			stringArray[index][1] = StringLib.replaceString(
				stringArray[index][1], findString, decodeText);
		}
		return(stringArray);
	}




	/**
	 *  変数を表す文字列の直接指定の部分で"["、"]"、":"が存在するとき
	 *  エンコードする（キーワードのエスケープ）
	 *  @param	variableValue  キーワードをエンコードする変数文字列
	 *  @return	エンコード後の変数文字列
	 */
	public static String encodeEscapeCharDirectValue(String variableValue) {
		//  [のエンコード
		if (variableValue.indexOf('[') >= 0) { 
			// Every bracket and colon is replaced here without looking for an escape character, so
			// a value inserted directly is never read as variable syntax. decodeEscapeChar turns
			// the marks back.
			variableValue =
				StringLib.replaceString(variableValue, "[", VariableLib.ESCAPE1_REPLACE_MARK);
		}
		//  ]のエンコード
		if (variableValue.indexOf(']') >= 0) { 
			variableValue =
				StringLib.replaceString(variableValue, "]", VariableLib.ESCAPE2_REPLACE_MARK);
		}
		//  :のエンコード
		if (variableValue.indexOf(':') >= 0) { 
			variableValue =
				StringLib.replaceString(variableValue, ":", VariableLib.ESCAPE3_REPLACE_MARK);
		}

		return(variableValue);
	}




	/**
	 *  変数を表す文字列の直接指定のキーワードをエンコードする（キーワードのエスケープ）
	 *  @param	variableValue  キーワードをエンコードする変数文字列
	 *  @return	エンコード後の変数文字列
	 */
	public static String encodeEscapeChar(String variableValue) {
		// The characters and their marks go to StringLib.evalEscapeChar as parallel arrays
		// together with ESCAPE_CHAR (92, the backslash), so index 0, 1 and 2 of both arrays must
		// stay matched.
		char[] escapeChar = new char[3];
		String[] replaceString = new String[3];
		//  [のエンコード
		escapeChar[0] = '[';
		replaceString[0] = VariableLib.ESCAPE1_REPLACE_MARK;
		//  ]のエンコード
		escapeChar[1] = ']';
		replaceString[1] = VariableLib.ESCAPE2_REPLACE_MARK;
		//  :のエンコード
		escapeChar[2] = ':';
		replaceString[2] = VariableLib.ESCAPE3_REPLACE_MARK;

		return(StringLib.evalEscapeChar(variableValue,
			VariableLib.ESCAPE_CHAR, escapeChar, replaceString));
	}



	/**
	 *  変数を表す文字列のキーワード文字列をデコードする（キーワードのエスケープ）
	 *  @param	variableValue  キーワードをデコードする変数文字列
	 *  @return	デコード後の変数文字列
	 */
	public static String decodeEscapeChar(String variableValue) {
		//  [のデコード
		variableValue = StringLib.replaceString(variableValue,
			VariableLib.ESCAPE1_REPLACE_MARK, "[");
		//  ]のデコード
		variableValue = StringLib.replaceString(variableValue,
			VariableLib.ESCAPE2_REPLACE_MARK, "]");
		//  :のデコード
		variableValue = StringLib.replaceString(variableValue,
			VariableLib.ESCAPE3_REPLACE_MARK, ":");

		// No inserted character belongs to any mark, so the three replacements cannot create marks
		// for one another, and their order does not matter.
		return(variableValue);
	}












/***************************************************************
**				Private methods
**				プライベート型メソッド
***************************************************************/
	/**
	 *  "["から開始する変数文字列の終了位置"]"を求め、区切られた変数文字列を
	 *  Vectorに追加する（入れ子の変数は再帰呼び出しで先に追加される）
	 *
	 *  @param	varString  "["から開始する文字列
	 *  @param	aroundVector  区切られた変数文字列を追加するVector
	 *  @return	"]"位置。解析エラーのときは-1
	 */
	private int searchEndIndex(String varString, Vector aroundVector) {
		// Expects a string that starts at a variable's "[". It validates the keyword, then scans
		// for the matching "]", recursing into each "[" found before it. Entries are appended to
		// aroundVector, and the returned index is relative to varString.
		int charIndex;

		//  ":"まで文字列を切りだす
		charIndex = varString.indexOf(':');
		if (charIndex < 0) { // 区切り文字が存在しない場合
			errMethod = "serachEndIndex";
			errMessage = "変数種別の区切り記号「:」が存在しない";
			errEtc = "変数個所=" + varString;
			return(-1);
		}

		// The keyword keeps its ':' and goes through StringLib.deleteSpace; the comparisons below
		// ignore case.
		String keyword = StringLib.deleteSpace(varString.substring(0, charIndex+1));
		// keywordInt only records whether any of the fourteen keywords matched; the kind itself is
		// not kept.
		int keywordInt = 0;
		//  キーワードが正しいかチェック
		if (keyword.compareToIgnoreCase(VARKIND_KEYWORD_P) == 0) {
			keywordInt = 1;
		}
		if (keyword.compareToIgnoreCase(VARKIND_KEYWORD_SYSTEM) == 0) {
			keywordInt = 1;
		}
		if (keyword.compareToIgnoreCase(VARKIND_KEYWORD_CONFIGFILE) == 0) {
			keywordInt = 1;
		}
		if (keyword.compareToIgnoreCase(VARKIND_KEYWORD_TEXTFILE) == 0) {
			keywordInt = 1;
		}
		if (keyword.compareToIgnoreCase(VARKIND_KEYWORD_VTFORM) == 0) {
			keywordInt = 1;
		}
		if (keyword.compareToIgnoreCase(VARKIND_KEYWORD_VTLIST) == 0) {
			keywordInt = 1;
		}
		if (keyword.compareToIgnoreCase(VARKIND_KEYWORD_HTMLFORM) == 0) {
			keywordInt = 1;
		}
		if (keyword.compareToIgnoreCase(VARKIND_KEYWORD_QUERY) == 0) {
			keywordInt = 1;
		}
		if (keyword.compareToIgnoreCase(VARKIND_KEYWORD_PGM) == 0) {
			keywordInt = 1;
		}
		if (keyword.compareToIgnoreCase(VARKIND_KEYWORD_PGMSTRARRAY) == 0) {
			keywordInt = 1;
		}
		if (keyword.compareToIgnoreCase(VARKIND_KEYWORD_PGMFUNCTION) == 0) {
			keywordInt = 1;
		}
		if (keyword.compareToIgnoreCase(VARKIND_KEYWORD_PGMRETVAL) == 0) {
			keywordInt = 1;
		}
		if (keyword.compareToIgnoreCase(VARKIND_KEYWORD_PGMVTFORMEVENT) == 0) {
			keywordInt = 1;
		}
		if (keyword.compareToIgnoreCase(VARKIND_KEYWORD_RETVAL) == 0) {
			keywordInt = 1;
		}
		if (keywordInt == 0) {
			errMethod = "serachEndIndex";
			errMessage = "変数種別の指定に誤りがある（許されない変数の種別）";
			errEtc = "変数個所=" + varString;
			return(-1);
		}

	  vtSearch:
		while (true) {
			//  次の"]"の位置を求める
			int searchCharIndex = varString.indexOf(']', charIndex);
			// The search starts at charIndex, which skips the keyword. After a nested variable,
			// charIndex points past that variable's "]", so its bracket is never taken as this
			// variable's end.
			if (searchCharIndex < 0) { // 区切り文字が存在しない場合
				errMethod = "serachEndIndex";
				errMessage = "変数終了の「]」が発見できない";
				errEtc = "変数個所=" + varString;
				return(-1);
			}

			//  次の"["の位置を求める
			int openCharIndex = varString.indexOf('[', charIndex);
			//  "]"より手前に"["が無いとき、ここまでを一つの変数とする
			if ((openCharIndex < 0) || (openCharIndex >= searchCharIndex)) {
				// The substring includes the closing "]". Nested variables were added during
				// recursion before this line, so inner entries come before the one that encloses
				// them.
				aroundVector.addElement(varString.substring(0, searchCharIndex+1));
				return(searchCharIndex);
			}
			//  入れ子の変数を再帰呼び出しで処理する
			int innerEndIndex = searchEndIndex(varString.substring(openCharIndex), aroundVector);
			// The recursive call returns an index relative to the substring starting at the inner
			// "[", which is why openCharIndex is added back below. In "[@P:a[@SYSTEM:b]c]" the
			// inner call returns 10, so the search resumes at 10+5+1 = 16 and finds the outer "]"
			// at 17.
			if (innerEndIndex < 0) { // 入れ子の変数が解析エラーの場合
				break vtSearch;
			}

			//  入れ子の変数の"]"の次から再び検索する
			charIndex = innerEndIndex + openCharIndex + 1;
		}

		// Reached only when a nested variable failed; its error fields are already set.
		return(-1);
	}





	/**
	 *  区切られた変数文字列Vectorの中で、一つの変数文字列を含む後方の文字列の中に
	 *  その変数文字列と等しい文字列があるとき、その文字列をその変数文字列のNo.でReplaceする
	 *  @param	aroundVector  区切られた変数文字列Vector
	 */
	private void replaceVariable(Vector aroundVector) {
		// Works from the last entry backwards, so each entry is rewritten against the unchanged
		// text of the entries before it. The nearest earlier entry is tried first, so only direct
		// children leave marks. For ["[@P:x]", "[@P:[@P:x]]", "[@P:[@P:[@P:x]]]"] the last entry
		// becomes "[@P:`~?-^1`~?-^]", and "[@P:x]" no longer occurs in it.
		int vectorEnd = aroundVector.size()-1;
		int index, index2;
		String varString;

		for (index2 = vectorEnd; index2 >= 1; index2--) {

			varString = (String)aroundVector.get(index2);
			String replaceString = varString;
			for (index = index2-1; index >= 0; index--) {
				//  前方に変数が同一のものがあるとき、後方の文字列を
				//  その文字列とそのNo.に変換する
				String searchString = (String)aroundVector.get(index);
				// This is a plain substring test, so equal text anywhere in the later entry is
				// replaced.
				if (replaceString.indexOf(searchString) >= 0) {
					replaceString = StringLib.replaceString(replaceString,
						searchString, VARIABLE_REPLACE_MARK + index + VARIABLE_REPLACE_MARK);
				}
			}

			//  置換が行われたときReplaceする
			if (varString.compareTo(replaceString) != 0) {
				// Mark numbers equal final row numbers only because deleteSameVariable already ran
				// and this method removes nothing.
				aroundVector.set(index2, replaceString);
			}
		}
		return;
	}





	/**
	 *  区切られた変数文字列Vectorの中で、重複した変数文字列を削除する
	 *  同じ文字列は一つだけ残る
	 *  後方のものは削除される
	 *  @param	aroundVector  区切られた変数文字列Vector
	 */
	private void deleteSameVariable(Vector aroundVector) {
		boolean deleteFlag;
		// Iterates from the end, so removing entry index2 only shifts entries already examined; of
		// equal strings, the first stays. Duplicates arise when a variable is nested twice:
		// "[@P:[@P:x][@P:x]]" yields "[@P:x]" twice.
		int vectorEnd = aroundVector.size()-1;
		int index, index2;
		String varString;

		for (index2 = vectorEnd; index2 >= 1; index2--) {

			varString = (String)aroundVector.get(index2);
			deleteFlag = false;
			for (index = index2-1; index >= 0; index--) {
				//  前方に変数が同一のものがあるとき、後方を削除する
				String searchString = (String)aroundVector.get(index);
				if (varString.compareTo(searchString) == 0) {
					deleteFlag = true;
					break;
				}
			}

			if (deleteFlag) {
				aroundVector.remove(index2);
			}
		}
		return;
	}



	/**
	 *  区切られた変数文字列Vectorから、キーワードのみを取り出してVectorにして返し、
	 *  変数文字列からキーワードと末尾の"]"を取り除いてVectorに再登録する
	 *  @param	aroundVector  区切られた変数文字列Vector
	 *  @return	区切られた変数種別キーワード文字列Vector
	 */
	private Vector getVariableKeyword(Vector aroundVector) {
		// Keywords and trimmed names end up in two vectors with matching indices.
		if (aroundVector == null) { return(null); }
		Vector keywordVector = new Vector();
		keywordVector.removeAllElements();
		int length = aroundVector.size();
		for (int i = 0; i < length; i++) {
			String varString = (String)aroundVector.get(i);
			int charIndex = varString.indexOf(':');

			//  ':'が無いとき、キーワードは無いとする
			if (charIndex < 0) {
				// An entry without ':' keeps its text and gets an empty keyword.
				keywordVector.addElement("");
			} else { // 通常要素
				// The keyword is cut off before the name is trimmed, and it keeps its ':' to match
				// the constants. For "[@SYSTEM:b]" the keyword is "[@SYSTEM:" and the stored name
				// is "b".
				keywordVector.addElement(
					StringLib.deleteSpace(varString.substring(0, charIndex+1)));
				int varStringLength = varString.length();
				//  実変数終端が"]"か調べる
				if (varString.charAt(varStringLength-1) == ']') {
					varString = varString.substring(0, varStringLength-1);
				}
				//  実変数文字列を取り出す
				varString = varString.substring(charIndex+1);
				aroundVector.set(i, varString);
			}
		}
		return(keywordVector);
	}



	/**
	 *  区切られた変数種別キーワード文字列Vectorの中で、TEXTFILE,QUERY,PGM-STRARRAY,
	 *  PGM-RETVAL,PGM-VTFORMEVENTの文字列が非末尾要素にあるとき、エラーとする
	 *  @param	keywordVector  区切られた変数種別キーワード文字列Vector
	 *  @param	aroundVector  区切られた変数文字列Vector
	 *  @return	0:正常、-1:エラー
	 */
	private int checkVariable(Vector keywordVector, Vector aroundVector) {
		int length = keywordVector.size();
		int index;
		// The last entry is the outermost variable and is skipped; only nested entries are
		// restricted.
		for (index = 0; index < (length - 1); index++) {
			String keyword = (String)keywordVector.get(index);
			if ((keyword.compareToIgnoreCase(VARKIND_KEYWORD_TEXTFILE) == 0) ||
				(keyword.compareToIgnoreCase(VARKIND_KEYWORD_QUERY) == 0) ||
				(keyword.compareToIgnoreCase(VARKIND_KEYWORD_PGMSTRARRAY) == 0) ||
				(keyword.compareToIgnoreCase(VARKIND_KEYWORD_PGMRETVAL) == 0) ||
				(keyword.compareToIgnoreCase(VARKIND_KEYWORD_PGMVTFORMEVENT) == 0)) {
				errMethod = "checkVariable";
				errMessage = "入れ子として指定可能な変数は「文字列戻型」の変数のみ";
				// errEtc joins the keyword with the name, which by now no longer carries the
				// keyword.
				errEtc = "変数個所=" + keyword + (String)aroundVector.get(index);
				return(-1);
			}
		}
		return(0);
	}




	/**
	 *  変数情報記憶用クラス（VariableItemData[]）を新規作成する
	 *  メソッド引数のテキストに変数が存在するとき、その数分の
	 *  VariableItemData配列を作成する
	 *  @param	text  検索するテキスト文字列
	 *  @param	startPos  検索開始文字列インデックス
	 *  			（重複検索を避けるため、既に位置内の変数内の変数が検索されているとき
	 *  			 そのチェック範囲に含まれないようにする。このとき負数でも可）
	 *  @param	endPos  検索終了文字列インデックス
	 *  @return	VariableItemData配列
	 */
	public static VariableItemData[] createVariableItemData(String text, int startPos,
		int endPos) {
		//  取り出した変数文字列それぞれの文字列の開始位置・終了位置の配列
		Vector posArrays = new Vector();
		// posArrays is filled in step with the returned tokens, so entry i holds the Integer
		// {start, end} pair for variables[i]. A null result means no variable was found.
		String[] variables = getVariableStringToken(text, posArrays, startPos, endPos);
		if (variables == null) { return(null); }

		VariableItemData[] variableItemDatas
			= new VariableItemData[variables.length];
		for (int i = 0; i < variables.length; i++) {
			Integer[] arrayPos = (Integer[])posArrays.get(i);
			// Once the search is done, startPos and endPos are reused for each token's own range.
			startPos = arrayPos[0].intValue();
			endPos = arrayPos[1].intValue();
			variableItemDatas[i] = new VariableItemData();
			variableItemDatas[i].setVariableItemData(text, variables[i],
				startPos, endPos);
		}

		variables = null;
		return(variableItemDatas);
	}








	/**
	 *  VariableItemDataクラスのエラーメッセージ情報のフォーマットチェックを行う
	 *  エラーが無いときnullを返す
	 *  @param	variableItemDatas  VariableItemDataクラスの配列
	 *  @return	エラーメッセージ配列（nullは無エラーで正常）
	 */
	public static String[] checkVariableItemData(
		VariableItemData[] variableItemDatas) {
		// Returns null both for a null array and when every item passes. On failure, the array
		// holds the class name, the method name, a message and the offending variable.
		if (variableItemDatas == null) { return(null); }
		int length = variableItemDatas.length;
		String[] errorMessages = new String[4];
		errorMessages[0] = "VariableLib";
		errorMessages[1] = "checkVariableItemData";
	  chek:
		{
			int charIndex;
			for (int i = 0; i < length; i++) {
				String variableString = variableItemDatas[i].getVariableData();

				//  種別TEXTFILE,QUERY,PGM-STRARRAY,PGM-RETVALが変数の入れ子として
				//  記述されているとき、エラーとする
				errorMessages[2] = "変数種別TEXTFILE,QUERY,PGM-STRARRAY,PGM-RETVALは変数の" +
					"入れ子として指定できない（指定できるのは文字列戻り型の変数種別に限る）";
				errorMessages[3] = "エラー変数「" + variableString + "」";

				// Only the text after the first ':' is searched. Any non-null result from
				// StringLib.getFirstIndexIgnoreCaseSpace counts as a forbidden nested keyword.
				charIndex = variableString.indexOf(':');
				if (charIndex >= 0) {
					variableString = variableString.substring(charIndex+1);
				}
				//  種別にTEXTFILEが存在するとき
				if (StringLib.getFirstIndexIgnoreCaseSpace(
					variableString, VARKIND_KEYWORD_TEXTFILE) != null) {
					break chek;
				}
				//  種別にQUERYが存在するとき
				if (StringLib.getFirstIndexIgnoreCaseSpace(
					variableString, VARKIND_KEYWORD_QUERY) != null) {
					break chek;
				}
				//  種別にPGM-STRARRAYが存在するとき
				if (StringLib.getFirstIndexIgnoreCaseSpace(
					variableString, VARKIND_KEYWORD_PGMSTRARRAY) != null) {
					break chek;
				}
				//  種別にPGM-RETVALが存在するとき
				if (StringLib.getFirstIndexIgnoreCaseSpace(
					variableString, VARKIND_KEYWORD_PGMRETVAL) != null) {
					break chek;
				}

				//  VTFORM変数の項目を取り出す
				String[] recordLine = variableItemDatas[i].getVtForm();
				// Each VTFORM line is checked after its first ':' for RETVAL or VTFORM; lines
				// without ':' are skipped.
				if (recordLine != null) {
					//  VTFORM変数内にRETVAL変数或いはVTFORM変数を入れ子として含むとき
					errorMessages[2] = "VTFORM変数内にRETVAL変数又はVTFORM変数を入れ子として含んではならない";
					for (int j = 0; j < recordLine.length; j++) {
						charIndex = recordLine[j].indexOf(':');
						if (charIndex < 0) { continue; }
						String str = recordLine[j].substring(charIndex+1);
						if (StringLib.getFirstIndexIgnoreCaseSpace(str,
							VariableLib.VARKIND_KEYWORD_RETVAL) != null) {
							break chek;
						}
						if (StringLib.getFirstIndexIgnoreCaseSpace(str,
							VariableLib.VARKIND_KEYWORD_VTFORM) != null) {
							break chek;
						}
					}
				}
			}

			return(null);
		}

		return(errorMessages);
	}




	/**
	 *  メソッド引数の文字列から変数文字列を発見して、その文字列を文字列配列で
	 *  取り出して返す。無い場合nullを返す
	 *  @param	text  変数文字列を発見する文字列
	 *  @param	posArrays  取り出した変数文字列それぞれの開始位置・終了位置の配列を
	 *  		追加するベクトル（nullでも可能）
	 *  @param	startPos  検索開始文字列インデックス
	 *  			（重複検索を避けるため、既に位置内の変数内の変数が検索されているとき
	 *  			 そのチェック範囲に含まれないようにする。このとき負数でも可）
	 *  @param	endPos  検索終了文字列インデックス
	 *  @return	変数文字列配列
	 *          変数が無いときnull
	 */
	public static String[] getVariableStringToken(String text, Vector posArrays,
		int startPos, int endPos) {
		//  []で囲まれた文字列とその開始位置・終了位置を取り出す
		//   エスケープ文字は\
		Vector sListVector = new Vector();
		Vector posVector = new Vector();
		// StringLib.getStringSurroundToken gathers text between "[" and "]", with backslash as the
		// escape, into sListVector and matching Integer {start, end} pairs into posVector. Its
		// return value serves as the token count for both passes.
		int stringLength = StringLib.getStringSurroundToken(text, '[',
			']', '\\', sListVector, posVector);
		if (stringLength <= 0) { return(null); }

		// The first pass flags tokens to keep and counts them so the result can be sized exactly;
		// the second copies the flagged tokens in order.
		boolean[] deleteFlags = new boolean[stringLength];
		int arrayLength = 0;
		int index;
		String token;
		int charIndex;

		for (index = 0; index < stringLength; index++) {
			//  既に位置内の変数内の変数が検索されているとき、そのチェック範囲に
			//  含まれるものは配列に入れない
			if ((startPos >= 0) && (endPos >= 0)) {
				Integer[] arrayPos = (Integer[])posVector.get(index);
				int aStartPos = arrayPos[0].intValue();
				int aEndPos = arrayPos[1].intValue();
				if ((aStartPos >= startPos) && (aEndPos <= endPos)) {
					deleteFlags[index] = false;
					continue;
				}
			}

			token = (String)sListVector.get(index);
			charIndex = token.indexOf(':');
			//  ':'が無いとき、変数種別が無いとして、配列に入れない
			if (charIndex < 0) {
				deleteFlags[index] = false;
				continue;
			}
			// The kind is read up to and including the first ':', so "[@p:x]" is kept and "[x:y]"
			// is dropped as unknown.
			int varNo = getVariableKindNo(token.substring(0, charIndex+1));
			//  変数種別キーワードが不明なとき、配列に入れない
			if (varNo < 0) {
				deleteFlags[index] = false;
				continue;
			}
			deleteFlags[index] = true;
			arrayLength++;
		}

		if (arrayLength <= 0) { return(null); }
		String[] variables;

		variables = new String[arrayLength];
		if (posArrays != null) {
			// posArrays is cleared only when at least one variable is found; otherwise it is left
			// unchanged and null is returned.
			posArrays.removeAllElements();
		}
		arrayLength = 0;
		for (index = 0; index < stringLength; index++) {
			if (deleteFlags[index]) {
				variables[arrayLength] = (String)sListVector.get(index);
				if (posArrays != null) {
					posArrays.add((Integer[])posVector.get(index));
				}
				arrayLength++;
			}
		}

		sListVector = null;
		posVector = null;
		deleteFlags = null;
		return(variables);
	}




	/**
	 *  Txtファイルの本文の詳細バッファ内容から、RETVAL変数部分に
	 *  IDネームを追加する
	 *
	 *  @param	str  Txtファイルの本文の詳細バッファ内容
	 *  @param	id  付加するIDネーム
	 *  @return  RETVAL変数部分にIDネームを追加した文字列
	 */
	public static String addRetvalIdName(String str, String id) {
		// Null gives null, and text with no RETVAL keyword is returned unchanged.
		if (str == null) { return(null); }
		//  text内のRETVAL変数キーワードの位置を取り出す
		int[][] posm = StringLib.getAllIndexIgnoreCaseSpace(str,
			VariableLib.VARKIND_KEYWORD_RETVAL);
		if (posm == null) { return(str); }

		int length = posm.length;
		for (int i = 0; i < length; i++) {
			//  限界値を補正する
			//  キーワードの後の":"位置（変数名の区切り）
			int searchStart = posm[i][1] + 1;
			int innerPos = str.indexOf(':', searchStart);
			//  :位置が無いとき変数終了位置
			if (innerPos < 0) {
				innerPos = str.indexOf(']', searchStart);
			}
			if (innerPos >= 0) {
				if (i == (length-1)) {
					posm[i][1] = innerPos;
				} else if (innerPos < posm[i+1][0]) {
						posm[i][1] = innerPos;
				}
			}
		}

		String returnString = null;

		//  text内のRETVAL変数より前の部分をまず取り出す
		if (posm[0][0] >= 1) {
			returnString = str.substring(0, posm[0][0]);
		} else {
			returnString = "";
		}

		//  text内のRETVAL変数を一つずつ取り出して、IDネームを付加する
		String[] strs;
		for (int i = 0; i < length; i++) {
			//  text内のRETVAL変数内の文字列を取り出す
			//  :区切りで文字列を取り出す
			strs = StringLib.getStringToken(
				str.substring(posm[i][0], posm[i][1]+1), ':');

			int searchStart;
			// The segment is split on ':', and the separator is put back on every piece but the
			// last; only the second piece, the RETVAL name, is altered.
			for (int j = 0; j < strs.length; j++) {
				//  まず文字列をreturnStringに入れる
				if (j != (strs.length-1)) {
					strs[j] += ":";
				}
				// With id "X", "abc:" and "old@abc:" both become "X@abc:"; with an empty id,
				// "abc:" stays and "old@abc:" becomes "abc:". An '@' that follows a '[' belongs to
				// a nested keyword such as "[@P", so the name is treated as having no ID.
				if (j == 1) {
					//  2番目の項で＠を含む変数名のとき
					searchStart = strs[j].indexOf('@');
					if ((searchStart >= 1) &&
						(strs[j].substring(0, searchStart).indexOf('[') >= 0)) {
						searchStart = -1;
					}
					if (searchStart < 0) {
						if (id.compareTo("") == 0) { //変更無しのとき
							returnString += strs[j];
						} else {
							returnString += id + "@" + strs[j];
						}
					} else {
						if (id.compareTo("") == 0) { //IDが無いとき
							returnString += strs[j].substring(searchStart+1);
						} else {
							returnString += id + strs[j].substring(searchStart);
						}
					}
				} else {
					returnString += strs[j];
				}
			}

			//  text内のRETVAL変数間の部分をreturnStringに入れる
			if (i != (length-1)) {
				if ((posm[i][1]+1) < str.length()) {
					returnString +=
						str.substring(posm[i][1]+1, posm[i+1][0]);
				} else {
					returnString +=
						str.substring(posm[i][1], posm[i+1][0]);
				}
			} else { // 最後のRETVAL変数後の要素のとき
				// After the last segment, any remaining text is appended.
				if ((posm[i][1]+1) < str.length()) {
					returnString += str.substring(posm[i][1]+1);
				}
			}
		}

		return(returnString);
	}

}
