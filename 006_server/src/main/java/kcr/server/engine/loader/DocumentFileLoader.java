/*
 * Reads a document file, splits each line into variable items, evaluates them and builds the
 * output lines, which are returned or written to a file. loadingDocumentFileData(String) fills the
 * shared fields in a fixed order: doc holds the source lines, vecItem holds one item array per
 * line, and mapRdData holds the parsed redirect files. It then evaluates VTFORM variables and
 * calls makeDocument. makeDocument drives evaluateVariable, which rebuilds lines through
 * getVariableReplaceString and expands ">" and ">>" targets through evaluateRedirectVariable.
 * Every failure is reported through the public err fields, together with a null or negative
 * return.
 */
package kcr.server.engine.loader;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Vector;

import kcr.server.based.hanyou.OsEnviron;
import kcr.server.based.hanyou.StringLib;
import kcr.server.based.hanyou.TextFileReader;
import kcr.server.based.information.KcrInformation;
import kcr.server.based.information.VariableCacheTable;
import kcr.server.engine.variable.VariableAnalyzer;
import kcr.server.engine.variable.VariableItemData;
import kcr.server.engine.variable.VariableLib;
import kcr.server.extpgm.ExtPgmParameter;

/** 
 * ドキュメントファイルのロードを行うクラス
 *	ドキュメントファイルのロード／展開／変数解析の全ての機能を有す
 *
 */
public class DocumentFileLoader {
	// エラークラス名
	public String errClass;
	// エラーメソッド名
	public String errMethod;
	// エラーメッセージ
	public String errMessage;
	// エラー詳細
	public String errEtc;

	// 基幹情報クラス
	private KcrInformation kcrInfo;
	// 変数解析クラス
	private VariableAnalyzer varAnalyzer;
	// 変数キャッシュ
	private VariableCacheTable cache;

	// カレントドキュメントファイルリーダー
	private TextFileReader doc;
	// カレントドキュメントファイル変数アイテムリスト
	//	※ドキュメントファイルの1行分がVariableItemData[]として1つのVectorItemとして構成される
	private Vector vecItem;
	// 展開対象のリダイレクトファイルリストのマップ。
	//	Key		: ファイルパス名、Value：DocumentRedirectFileData
	private HashMap mapRdData;
	// makeDocumentで構築中のドキュメント行のベクターインデックス
	private int docLineIndex;

	// RETVALパラメータ指定に対する上書き用文字列
	private final static String RETVAL_REPLACE_MARK = "~_$#~`";

	/**
	 * コンストラクタ
	 */
	public DocumentFileLoader() {
		// An instance made this way has no KcrInformation, so loadingDocumentFileData(String)
		// stops with its system error.
		initialMember();
	}

	/**
	 * コンストラクタ
	 *
	 * @param a_kcrInfo		基幹情報クラス
	 */
	public DocumentFileLoader(KcrInformation a_kcrInfo) {
		// initialMember resets kcrInfo to null, so the assignment must come after it.
		initialMember();
		kcrInfo = a_kcrInfo;
	}

	/**
	 * クラス内メンバ変数の初期化を行う
	 */
	private void initialMember() {
		// errMethod, errMessage and errEtc are left unset here and are only filled when a step
		// fails.
		kcrInfo = null;
		cache = null;
		errClass = "DocumentFileLoader";
		doc = null;
		vecItem = null;
		mapRdData = null;
	}

	/**
	 * ドキュメントファイルの読み込みを行う。
	 *	指定されたドキュメントファイルを読み込み、ＥＫＣＲ変数を全て評価した後ファイルに出
	 *	力する。
	 *
	 * @param	a_fileName	変数評価を行うドキュメントファイル名
	 * @param	a_outFileName	評価後のドキュメント出力先ファイル名
	 * @return					正常時：0／異常時：-1
	 */
	public int loadingDocumentFileData(String a_fileName , String a_outFileName) {
		// ドキュメントファイルから変数評価を行ったファイルデータを取得する
		Vector vecFile = loadingDocumentFileData(a_fileName);
		// On null, the error fields have already been set by the overload.
		if (vecFile == null) {
			return -1;
		}

		// 指定されたドキュメントファイル名の環境依存文字除去を行う。
		String filePath = OsEnviron.changePath(a_outFileName);

		// 取得したドキュメントデータを指定ファイルに出力する。
		BufferedWriter bw = null;
		try {
			// The false flag truncates any existing file at the path.
			FileWriter fw = new FileWriter(filePath , false);
			bw = new BufferedWriter(fw);
			int i;
			int len = vecFile.size();
			for (i = 0; i < len; i++) {
				// Null elements are lines whose content became empty during evaluation, so they
				// produce no output line at all.
				if (vecFile.get(i) != null) {
					bw.write((String)vecFile.get(i));
					bw.newLine();
				}
			}
			bw.close();
			fw.close();
		} catch (Exception ex) {
			// Only the buffered writer is closed here, and any close error is ignored so that the
			// write error is the one reported.
			if (bw != null) {
				try { bw.close(); } catch (Exception ex2) {}
			}
			errMethod = "loadingDocumentFileData";
			errMessage = ex.getMessage();
			errEtc = "ファイル=" + filePath + "の書込み失敗";
			return -1;
		}
		return 0;
	}

	/**
	 * ドキュメントファイルの読み込みを行う。
	 *	指定されたドキュメントファイルを読み込み、ＥＫＣＲ変数を全て評価した後文字列ベクタ
	 *	に格納する。
	 *	（ドキュメントファイル内のリダイレクト指定もここで変数評価を行う。）
	 *
	 * @param	a_fileName	変数評価を行うドキュメントファイル名
	 * @return				変数評価を行ったドキュメントの文字列ベクタ
	 * 						ただし、変数評価に失敗すると null を戻す
	 */
	public Vector loadingDocumentFileData(String a_fileName) {

		// 基幹情報クラスが設定されているかのチェック
		if (kcrInfo == null) {
			errMethod = "loadingDocumentData";
			errMessage = "システムエラー";
			errEtc = "コンストラクタで基幹情報クラス指定されていない";
			return null;
		}

		// ドキュメントファイルデータを読み込む
		doc = new TextFileReader();
		// A return of zero or less counts as failure, and the reader's error fields are copied so
		// the caller sees the cause.
		if (doc.readTextFile(a_fileName) <= 0) {
			errClass = doc.errClass;
			errMethod = doc.errMethod;
			errMessage = doc.errMessage;
			errEtc = doc.errEtc;
			return null;
		}

		// 変数キャッシュテーブルのクリアを行う
		cache = kcrInfo.getVariableCacheTable();
		// The cache comes from kcrInfo and is cleared on every load, so values cached for an
		// earlier document are not seen here. evaluateRedirectVariable later reads RETVAL line
		// counts from it.
		cache.clearMap();

		// ドキュメントファイルの各行ごとのＥＫＣＲ変数アイテム分解テーブル作成
		//	※１．ここでドキュメントファイルの文字列解析のみを行い、ＥＫＣＲ変数使用の場合
		//			は変数アイテムデータを生成する。ＥＫＣＲ変数の評価は後処理とする。
		//	※２．vtFormで指定された変数は別途分離して保持しておく
		vecItem = new Vector();
		vecItem.removeAllElements();
		Vector vtForm = new Vector();
		vtForm.removeAllElements();
		int docLineMax	= doc.getLineNum();
		Vector vecRetvalTbl = null;
		int i;
		VariableItemData itemData[];
		// commentStartIndex is the column where "<!--" begins, or -1 outside a comment.
		// commentLine counts the lines since the comment opened, and commentEndFlag becomes 1 on
		// the line where "-->" is found.
		int commentStartIndex = -1;
		int commentEndIndex = -1;
		int commentLine = 0;
		int commentEndFlag = 0;
		// Example: a line "ab <!-- x" gives start 3 and end at the line length. The next line "y
		// --> z" has commentLine 2, so start becomes 0, and end becomes 2. The state is then reset
		// for the following line.
		for (i = 0; i < docLineMax; i++) {
			if (commentStartIndex < 0) {
				// コメントの先頭が未設定の場合はコメントの最初の行を検出する
				int idx = doc.getLineData(i).indexOf("<!--");
				if (idx >= 0) {
					// コメントの最初の行であることを設定しておく
					commentStartIndex = idx;
					commentLine = 0;
					commentEndFlag = 0;
				}
			}
			if (commentStartIndex >= 0) {
				// コメントが設定されている場合、そのコメント始まりからの
				// コメント終わり文字の検出を行う
				commentLine ++;
				// "-->" is searched from the start of the line, so on a one-line comment both
				// marks come from the same line.
				int idx = doc.getLineData(i).indexOf("-->");
				if (idx >= 0) {
					// コメント終わり文字起点を設定しておく
					commentEndIndex = idx;
					commentEndFlag = 1;
				}
			}
			if (commentStartIndex >= 0 && commentLine >= 2) {
				// コメントが２行目以降に続いている場合は行頭からをコメント範囲とする
				commentStartIndex = 0;
			}

			if (commentStartIndex >= 0) {
				// コメントが設定されている場合変数切り出しテーブル作成時に開始／終了ポイントを指定する
				if (commentEndFlag == 0) {
					// コメント終わり文字がまだ出現していない場合は終了ポインタを最終に強制しておく
					commentEndIndex = doc.getLineData(i).length();
				}
			}

			// createVariableItemData is given the comment range for this line, or -1 and -1
			// outside a comment.
			itemData = VariableLib.createVariableItemData(doc.getLineData(i) , commentStartIndex , commentEndIndex);
			if (itemData != null) {
				// ここで変数要素のチェックを行う
				String[] chkMessage = VariableLib.checkVariableItemData(itemData);
				if (chkMessage != null) {
					errClass = chkMessage[0];
					errMethod = chkMessage[1];
					errMessage = chkMessage[2];
					errEtc = "ファイル名=" + a_fileName + " 行=" + (i + 1) + " " + chkMessage[3];
					return null;
				}

				// 変数切り出しテーブルよりvtFormで指定された項目を抜き出す
				int j;
				int len = itemData.length;
				for (j = 0; j < len; j++) {
					// VTFORM names from every line are collected in document order, and duplicates
					// are kept.
					String[] vt = itemData[j].getVtForm();
					if (vt != null) {
						int k;
						for (k = 0; k < vt.length; k++) {
							vtForm.add(vt[k]);
						}
					}
				}
			}
			// A null is added as well, so that vecItem.get(i) always matches source line i.
			// makeDocument and the redirect loop index it by the document's line count.
			vecItem.add(itemData);

			if (commentEndFlag != 0) {
				// このループでコメント終わり文字を補足している場合は、
				// フラグと開始文字ポイントの初期化を行う
				commentStartIndex = -1;
				commentEndIndex = -1;
				commentLine = 0;
				commentEndFlag = 0;
			}
		}

		// ファイルリダイレクト指定変数（「>」変数、「>>」変数）のリダイレクト先に対する
		// リダイレクト専用クラスファイルデータ作成
		mapRdData = new HashMap();
		mapRdData.clear();
		for (i = 0; i < docLineMax; i++) {
			itemData = (VariableItemData[])vecItem.get(i);
			if (itemData == null) {
				continue;
			}

			int j;
			int len = itemData.length;
			for (j = 0; j < len; j++) {
				// isRedirect1 marks ">" and isRedirect2 marks ">>", and items with neither flag
				// need no redirect file.
				if (itemData[j].isRedirect1() == false && itemData[j].isRedirect2() == false) {
					continue;
				}
				// リダイレクト変数の場合
				if (itemData[j].getVariableKindNo() != VariableLib.VARKIND_NO_QUERY &&
					itemData[j].getVariableKindNo() != VariableLib.VARKIND_NO_PGMRETVAL) {
					// リダイレクト指定記号が指定可能な変数は「QUERY」および「PGM-RETVAL」だけの
					// ため、これ以外でリダイレクト記号を指定した場合はエラーとする。
					errMethod = "loadingDocumetFileData";
					errMessage = "リダイレクト(>又は>>)が指定可能な変数はQUERY又はPGM-RETVALのみ";
					errEtc = "ファイル名=" + a_fileName + " 行=" + (i + 1) + " 変数個所=" + itemData[j].getVariableData();
					return null;
				}

				// リダイレクト先のファイルデータを作成し、リダイレクト対象リストに加える
				String rdPath = itemData[j].getRedirectPath();
				if (rdPath != null) {
					rdPath = rdPath.trim();
					if (mapRdData.containsKey(rdPath) == false) {
						// 未だに登録されていないファイル指定だけ展開処理を行う
						DocumentRedirectFileData rdData = new DocumentRedirectFileData();
						if (rdData.readRedirectFile(rdPath , vtForm , kcrInfo) < 0) {
							errClass = rdData.errClass;
							errMethod = rdData.errMethod;
							errMessage = rdData.errMessage;
							errEtc = rdData.errEtc;
							return null;
						}
						mapRdData.put(rdPath , rdData);
					}
				}
			}
		}

		// 変数解析用クラスの作成
		varAnalyzer = new VariableAnalyzer(kcrInfo);

		// 前処理でvtFormで指定された変数が出現した場合は、変数評価を行う
		int vtForm_len = vtForm.size();
		// This runs only after every line and redirect file has been scanned, and before
		// makeDocument evaluates anything.
		if (vtForm_len >= 1) {
			// 表示媒体ＶＴでないのにVTFORM検出した場合はエラーにする
			if (kcrInfo.getVtKind() != KcrInformation.VTKIND_FORM && kcrInfo.getVtKind() != KcrInformation.VTKIND_FORMANDLIST) {
				errMethod = "loadingDocumetFileData";
				errMessage = "VTFORM変数指定エラー";
				errEtc = "ファイル名=" + a_fileName + "「仮想端末フォーム」表示中でないためVTFORM変数は指定不可";
				return null;
			}
			// 表示媒体ＶＴであった場合のみＶＴＦＯＲＭ変数の抜き出し処理を行う
			String[] strList = new String[vtForm_len];
			for (i = 0; i < vtForm_len; i++) {
				strList[i] = (String)vtForm.get(i);
			}
			if (varAnalyzer.evaluateVtFormToCache(strList) < 0) {
				errClass = varAnalyzer.errClass;
				errMethod = varAnalyzer.errMethod;
				errMessage = varAnalyzer.errMessage;
				errEtc = varAnalyzer.errEtc;
				return null;
			}
		}

		// vecItemの変数アイテムクラスの情報からドキュメント出力内容を作成する。
		//	変数の展開処理もこのメソッド内で行う
		vecRetvalTbl = null;
		Vector vecDocument = new Vector();
		vecDocument.removeAllElements();
		// A result of 10 means a ">" redirect has replaced the whole output vector with the
		// expanded redirect file.
		int result = makeDocument(vecItem , mapRdData , vecDocument);
		if (result < 0) {
			// エラー発生時は、ファイル名情報を付加しておく
			errEtc = "ファイル名=" + a_fileName + " " + errEtc;
			return null;
		} else if (result == 10) {
			return vecDocument;
		}
		return vecDocument;
	}

	/**
	 * 変数解析済みのドキュメントデータベクター作成
	 *
	 * @param	a_lineItem			item		ドキュメントの１行分の変数アイテムリストのベクター
	 * @param	a_rdData			リダイレクトファイルリストのマップ
	 * @param	a_vecDocument		出力先ドキュメントベクター
	 * @return						正常時０
	 *								異常時負値
	 *								変数評価結果が10の場合は10
	 */
	private int makeDocument(Vector a_lineItem , HashMap a_rdData , Vector a_vecDocument) {
		// ドキュメント内容の作成
		int docLineMax	= doc.getLineNum();
		int i;
		for (i = 0; i < docLineMax; i++) {
			VariableItemData itemData[] = (VariableItemData[])a_lineItem.get(i);
			if (itemData == null) {
				// 変数アイテムデータが設定されていない場合はそのままドキュメント行を出力してお
				// き、続行
				a_vecDocument.add(doc.getLineData(i));
				continue;
			}

			// 変数アイテムデータが設定されている場合、その項数分処理を繰り返し、ドキュメント
			// 文字列を構成する。
			int j;
			int endIdx			= -1;
			int startIdx		= -1;
			int len = itemData.length;
			// This null placeholder is the element evaluateVariable rewrites through
			// docLineIndex.
			a_vecDocument.add(null);
			// The element's index is kept in docLineIndex because evaluateVariable uses it to find
			// the element to rewrite.
			docLineIndex = a_vecDocument.size() - 1;
			for (j = 0; j < len; j++) {
				// 置き換え文字列のTokenの始まりの間を取得する。ただしドキュメント行の先頭から
				// の置き換えの場合は文字列の先頭からの取得とする。
				startIdx = -1;
				// Only the first item carries a start index, so the text before the first variable
				// is copied once. endIdx is the next item's start, so the text between two
				// variables is added by the earlier item. Example: a line of length 11 with
				// variables at columns 1–4 and 6–9 gives "A"+v1+"B" from the first item, then adds
				// v2+"C" from the second.
				if (j == 0) {
					startIdx		= itemData[j].getStartIndex();
				}
				endIdx = -1;
				if (j != len - 1) {
					endIdx			= itemData[j + 1].getStartIndex();
				}
				int result = evaluateVariable(startIdx , endIdx , itemData[j] , a_rdData , a_vecDocument);
				if (result < 0) {
					// The line number is prefixed here, and loadingDocumentFileData adds the file
					// name in front of it.
					errEtc = " 行=" + (i + 1) + " " + errEtc;
					return result;
				} else if (result == 10) {
					// After 10 the vector holds only the redirect output, so the remaining items
					// and lines are not processed.
					return result;
				}
			}
			continue;
		}
		return 0;
	}

	/**
	 * 変数の評価を行い、出力ベクターに対して変数評価後の文字列に差し替え、構築する。
	 *
	 * @param	a_startIdx		元文字列内の変数使用個所の前文字列の終了ポイント
	 *							-1の場合は文字列の先頭から
	 * @param	a_endIdx		元文字列内の変数使用個所の後文字列の終了ポイント
	 *							-1の場合は文字列の末端まで
	 * @param	a_itemData		変数アイテムデータ
	 * @param	a_rdData		リダイレクトファイルリストのマップ
	 * @param	a_vecDocument	出力先ドキュメントベクター
	 * @return					変数評価結果
	 *							異常時負値
	 *							リダイレクト指示「＞」の場合は10
	 */
	private int evaluateVariable(int a_startIdx , int a_endIdx , VariableItemData a_itemData , HashMap a_rdData , Vector a_vecDocument) {
		// ドキュメントベクターを構築中の行の文字列要素を取得する
		// ※前回の処理で追加しているベクターから文字列を取り出す。
		int vecLastIndex = docLineIndex;

		// 変数評価
		String varia = a_itemData.getVariableData();
		int result = varAnalyzer.evaluateVariable(varia , true , 1);
		if (result < 0) {
			errClass = varAnalyzer.errClass;
			errMethod = varAnalyzer.errMethod;
			errMessage = varAnalyzer.errMessage;
			errEtc = varAnalyzer.errEtc;
			return result;
		}

		// For an item with no redirect mark, a RETURN_EXECUTE_REDIRECT result is an error, because
		// there is no file to expand.
		if (a_itemData.isRedirect1() == false && a_itemData.isRedirect2() == false) {
			if (result == ExtPgmParameter.RETURN_EXECUTE_REDIRECT) {
				// リダイレクト指示が出ているのにリダイレクト先指定がない場合はエラー扱いとする
				errMethod = "evaluateVariable";
				errMessage = "変数(" + varia + ")リダイレクト(>)未指定エラー";
				errEtc = "変数の戻値が「RETURN_EXECUTE_REDIRECT」であるが、リダイレクト先が「＞ファイル名；」で指定されていない";
				return -1;
			}
			String[] strList = varAnalyzer.getEvaluateVariableResult();

			// 変数評価後のドキュメントベクターの書き換えを行う
			a_vecDocument.set(vecLastIndex , getVariableReplaceString(a_itemData , a_startIdx , a_endIdx , (String)a_vecDocument.get(vecLastIndex) , strList));
			return result;
		}

		// リダイレクト先データを取得して変数アイテムデータを構成する
		if (a_itemData.isRedirect1() && result == 0) {
			// リダイレクト指示にも関わらず変数評価結果が０の場合は、変数部分を除いた文字列を
			// ドキュメントに書き込んで終了する
			a_vecDocument.set(vecLastIndex , getVariableReplaceString(a_itemData , a_startIdx , a_endIdx , (String)a_vecDocument.get(vecLastIndex) , null));
			return result;
		}

		// リダイレクトファイルを取得する
		DocumentRedirectFileData rdData = (DocumentRedirectFileData)a_rdData.get((a_itemData.getRedirectPath()).trim());

		// リダイレクトファイル用の変数評価を行う
		if (rdData != null) {

			// リダイレクトファイル用の変数評価を行う
			int rdResult = evaluateRedirectVariable(a_itemData , a_vecDocument , rdData);
			if (rdResult < 0) {
				return rdResult;
			}

			// For ">>", the expanded lines have already been appended after the current line. The
			// current line is still addressed by its fixed index, so it is then rewritten without
			// the variable.
			if (a_itemData.isRedirect2()) {
				// リダイレクト指示「＞＞」の場合は変数部分を除いた文字列を書き込む
				a_vecDocument.set(vecLastIndex , getVariableReplaceString(a_itemData , a_startIdx , a_endIdx , (String)a_vecDocument.get(vecLastIndex) , null));
			} else {
				// リダイレクト指示「＞」の場合は、以降のドキュメント作成を行わないように10を戻値とする
				result = 10;
			}
		}

		return result;
	}

	/**
	 * 入力文字列に対し、変数要素を差し替えた文字列を戻す。
	 *
	 * @param	a_itemData		変数アイテムデータ
	 * @param	a_startIdx		元文字列内の変数使用個所の前文字列の終了ポイント
	 *							-1の場合は文字列の先頭から
	 * @param	a_endIdx		元文字列内の変数使用個所の後文字列の終了ポイント
	 *							-1の場合は文字列の末端まで
	 * @param	a_inputStr		変数アイテムデータを差し替えるの入力文字列
	 * @param	a_varStrList		変数評価後の文字列リスト
	 * @return					変数要素を差し替えた文字列
	 */
	private String getVariableReplaceString(VariableItemData a_itemData , int a_startIdx , int a_endIdx , String a_inputStr , String[] a_varStrList) {
		// targetStr is the item's source line, and a_inputStr is what has been built for that line
		// so far. A null a_inputStr means nothing has been built yet.
		String targetStr = a_itemData.getLineData();
		String str0 = a_inputStr;
		if (str0 == null) {
			str0 = "";
		}
		if (a_startIdx >= 0) {
			int idx = a_itemData.getStartIndex();
			if (idx != 0) {
				// When the first variable starts at column 0, the prefix stays empty.
				str0 = targetStr.substring(0 , idx);
			}
		}
		if (a_varStrList != null) {
			int i;
			for (i = 0; i < a_varStrList.length; i++) {
				str0 = str0 + a_varStrList[i];
			}
		}

		int endIdx = a_itemData.getEndIndex();
		// For redirect items, a redirect end index of 0 or more replaces the variable end, so the
		// redirect target text is removed as well.
		if (a_itemData.isRedirect1() || a_itemData.isRedirect2()) {
			// リダイレクト指定出てた場合
			if (a_itemData.getRedirectEndIndex() >= 0) {
				endIdx = a_itemData.getRedirectEndIndex();
			}
		}

		String str1 = null;
		// With no following item, everything after the end index is kept. Otherwise only the text
		// up to the next item's start is kept. Nothing follows when the end index is the last
		// character.
		if (a_endIdx < 0) {
			// ドキュメント行の最後まで
			if (endIdx + 1 < targetStr.length()) {
				str1 = targetStr.substring(endIdx + 1);
			}
		} else {
			if (endIdx + 1 < targetStr.length()) {
				str1 = targetStr.substring(endIdx + 1 , a_endIdx);
			}
		}

		if (str1 == null) {
			str1 = "";
		}
		String retString = str0 + str1;

		// 結果が空文字列かつ入力文字列がnullの場合はnullを戻す
		if(retString.compareTo("") == 0 && a_inputStr == null) {
			return null;
		}
		return retString;
	}

	/**
	 * リダイレクト変数の評価を行う。
	 *	リダイレクト先に対するファイル変数に対し、個別に変数評価を行い、結果をベクターに格納
	 *
	 * @param	a_itemData		変数アイテムデータ
	 * @param	a_vecDocument	出力先ドキュメントベクター
	 * @param	a_rdData		リダイレクトファイルデータ
	 * @return					正常時０／異常時負値
	 */
	private int evaluateRedirectVariable(VariableItemData a_itemData , Vector a_vecDocument , DocumentRedirectFileData a_rdData) {

		// リダイレクト変数からretval_id_nameパラメータを取り出す
		String retvalIdName = "";
		// The second ':' token supplies the RETVAL id name, which is the text before '@' in lower
		// case with spaces removed.
		String[] varList = StringLib.getStringToken(a_itemData.getVariableData() , ':');
		if (varList != null && varList.length >= 2) {
			// コロンで区切られるので、2個目の内容から「@」の前の名前を取り出す。
			int idx = (varList[1]).indexOf('@');
			int[] selIdx = StringLib.getFirstIndexIgnoreCaseSpace(varList[1] , "select");
			if (idx >= 0) {
				retvalIdName = varList[1].substring(0 , idx);
				retvalIdName = StringLib.deleteSpace(retvalIdName.toLowerCase());
			}
			// selIdx[0] is used as the position of "select". The id name is cleared when the
			// non-blank text before it is empty or does not end with '@'. Example: "Ab @ select"
			// keeps "ab", while "select a@b" clears it.
			if (selIdx != null) {
				// 「select」の直前が「@」でない場合はID名なしとする
				String selPreStr = varList[1].substring(0 , selIdx[0]);
				if (selPreStr != null) {
					String selPreStr2 = selPreStr.trim();
					if (selPreStr2.length() == 0 || (selPreStr2.length() >= 1 && selPreStr2.charAt(selPreStr2.length() - 1) != '@')) {
						retvalIdName = "";
					}
				}
			}
		}

		int j;
		int result = 0;
		// ">" discards all output built so far and expands the redirect file once with pass 1.
		if (a_itemData.isRedirect1()) {
			// リダイレクト１の場合（「＞」指定）

			// リダイレクトデータ展開指定を行う
			a_vecDocument.removeAllElements();
			result = evaluateRedirectVariableOneFile(retvalIdName , 1 , a_itemData , a_vecDocument , a_rdData);
			if (result < 0) { return result; }
			return 0;
		}

		// リダイレクト１でない場合（リダイレクト「＞＞」指定の場合）

		// 変数キャッシュテーブルから、RETVALパラメータの最大数を取得
		int maxRetvalNo = cache.getRetvalMaxLineNo(retvalIdName);
		for (j = 0; j < maxRetvalNo; j++) {
			result = evaluateRedirectVariableOneFile(retvalIdName , j + 1 , a_itemData , a_vecDocument , a_rdData);
			if (result < 0) { return result; }
		}
		return 0;
	}

	/**
	 * リダイレクト変数用の指定回数だけの変数評価を行う。
	 *
	 * @param	a_retvalIdName	RETVALの変数評価用指定IDNAME
	 * @param	a_count			pass指定（変数展開指定回数）
	 * @param	a_itemData		変数アイテムデータ
	 * @param	a_vecDocument	出力先ドキュメントベクター
	 * @param	a_rdData		リダイレクトファイルデータ
	 * @return					正常時０／異常時負値
	 */
	private int evaluateRedirectVariableOneFile(String a_retvalIdName , int a_count , VariableItemData a_itemData , Vector a_vecDocument , DocumentRedirectFileData a_rdData) {
		// 変数評価ドキュメントベクターを構築中の最後の文字列要素のインデックス
		int vecLastIndex;

		// リダイレクトファイル分の解析を行う。
		TextFileReader rdDoc = a_rdData.getTextFileReader();
		Vector rdVec = a_rdData.getVariableItemDataVector();
		int docLineMax = rdDoc.getLineNum();
		int i;
		int result;
		VariableItemData itemData[];

		for (i = 0; i < docLineMax; i++) {
			itemData = (VariableItemData[])rdVec.get(i);
			if (itemData == null) {
				// 変数アイテムデータが設定されていない場合はそのままドキュメント行を出力してお
				// き、続行
				a_vecDocument.add(rdDoc.getLineData(i));
				continue;
			}

			// 変数アイテムデータが設定されている場合、その項数分処理を繰り返し、ドキュメント
			// 文字列を構成する。
			int j;
			int endIdx			= -1;
			int startIdx		= -1;
			int len = itemData.length;
			a_vecDocument.add(null);
			vecLastIndex = a_vecDocument.size() - 1;
			for (j = 0; j < len; j++) {
				// 置き換え文字列のTokenの始まりの間を取得する。ただしドキュメント行の先頭から
				// の置き換えの場合は文字列の先頭からの取得とする。
				startIdx = -1;
				if (j == 0) {
					startIdx		= itemData[j].getStartIndex();
				}
				endIdx = -1;
				if (j != len - 1) {
					endIdx			= itemData[j + 1].getStartIndex();
				}

				// 変数解析
				String variaStr = itemData[j].getVariableData();
				// RETVAL items get the id name added, so they are evaluated against the rows for
				// that id.
				if ((itemData[j]).isRetval()) {
					// RETVALパラメータ付きの変数評価の場合は、RETVALのID名を付加する。
					variaStr = VariableLib.addRetvalIdName(variaStr , a_retvalIdName);
				}
				// a_count is passed as the pass number, so each ">>" copy is evaluated with its
				// own pass.
				result = varAnalyzer.evaluateVariable(variaStr , true , a_count);
				if (result < 0) {
					errClass = varAnalyzer.errClass;
					errMethod = varAnalyzer.errMethod;
					errMessage = varAnalyzer.errMessage;
					// The error detail names the redirect file and its line, not the main
					// document.
					errEtc = "ファイル名=" + a_itemData.getRedirectPath() + " 行=" + (i + 1) + " " + varAnalyzer.errEtc;
					return result;
				}
				String[] strList = varAnalyzer.getEvaluateVariableResult();

				// 変数評価後のドキュメントベクターの書き換えを行う
				a_vecDocument.set(vecLastIndex , getVariableReplaceString(itemData[j] , startIdx , endIdx , (String)a_vecDocument.get(vecLastIndex) , strList));
			}
		}
		return 0;

	}

	/**
	 * 変数解析済みのドキュメントデータベクター作成
	 *	ここでは、RETVAL変数の戻値のみの書き換えを行う。
	 *
	 * @param	a_lineItem		item			ドキュメントの１行分の変数アイテムリストのベクター
	 * @param	a_vecDocument	出力先ドキュメントベクター
	 * @return					正常時０
	 *                          異常時負値
	 */
	private int makeDocumentRetval(Vector a_lineItem , Vector a_vecDocument) {
		// ドキュメント内容の作成
		int docLineMax	= doc.getLineNum();
		String targetStr = null;
		int i;
		for (i = 0; i < docLineMax; i++) {
			VariableItemData itemData[] = (VariableItemData[])a_lineItem.get(i);
			if (itemData == null) {
				// 変数アイテムデータが設定されていない場合は処理対象外
				continue;
			}

			int j;
			int len = itemData.length;
			for (j = 0; j < len; j++) {
				if (itemData[j].isRetval() == false) {
					continue;
				}
				// The out index refers to an element of a_vecDocument, not to a source line.
				int idx = itemData[j].getRetvalOutIndex();
				if (idx < 0) {
					continue;
				}
				// RETVALパラメータが書き込み指定された場合

				// 変数評価
				String variaStr = itemData[j].getVariableData();
				int result = varAnalyzer.evaluateVariable(variaStr , true , 1);
				if (result < 0) {
					errClass = varAnalyzer.errClass;
					errMethod = varAnalyzer.errMethod;
					errMessage = varAnalyzer.errMessage;
					errEtc = " 行=" + (i + 1) + " " + varAnalyzer.errEtc;
					return result;
				}
				String[] strList = varAnalyzer.getEvaluateVariableResult();
				String variabalString = "";
				if (strList != null) {
					int k;
					for (k = 0; k < strList.length; k++) {
						variabalString = variabalString + strList[k];
					}
				}

				// 変数評価後のドキュメントベクターの該当行の中身のRETVALを書き出す
				targetStr = (String)a_vecDocument.get(idx);
				// A line that has already been removed (null) is skipped.
				if (targetStr == null) {
					continue;
				}
				// RETVALの指定を変数評価後の書き換えを行う
				String replaceStr = targetStr;
				// The marker includes the item's position in its line, so position 2 gives
				// mark+"2"+mark. Each RETVAL item on a line therefore replaces only its own
				// marker.
				String replaceTag = RETVAL_REPLACE_MARK + j + RETVAL_REPLACE_MARK;
				replaceStr = StringLib.replaceString(replaceStr , replaceTag , variabalString);
				// A line left empty after replacement becomes null, so the file output drops it.
				if (replaceStr.compareTo("") == 0) {
					// 空の場合は、行を削除する
					replaceStr = null;
				}
				a_vecDocument.set(idx , replaceStr);
			}
		}
		return 0;
	}

}
