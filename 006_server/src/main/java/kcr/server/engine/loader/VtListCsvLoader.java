/*
 * Turns the virtual-terminal list definition CSV held in KcrInformation's InformationVtList into a
 * padded two-dimensional String array, one row per non-blank keyword line. loadingVtListCsvData
 * first checks LISTLEVEL and LISTFILTER numbering across the whole CSV. It then hands each row to
 * getListColumnData, which chooses by first-column keyword between an unedited copy, per-column
 * variable evaluation, and the HEADERITEM and LISTLEVEL checks. Column values go through getValue,
 * which resolves variable specifications with a VariableAnalyzer created for each load, or puts in
 * a placeholder in check-only mode. Keyword flags and the check-only flag are instance fields
 * written during the row loop and read after it, and every failure returns null with its reason in
 * the public err fields.
 */
package kcr.server.engine.loader;

import java.util.Vector;

import kcr.server.based.hanyou.CsvFileReader;
import kcr.server.based.hanyou.StringLib;
import kcr.server.based.information.InformationVtList;
import kcr.server.based.information.KcrInformation;
import kcr.server.based.information.MaxValue;
import kcr.server.engine.variable.VariableAnalyzer;
import kcr.server.engine.variable.VariableLib;

/**
 * 
 * 仮想端末CSVリスト定義体ローダ
 *
 */
public class VtListCsvLoader {

	// 基幹情報クラス(コンストラクタ指定)
	private KcrInformation kcrInfo;
	/**
	 * Created anew in each load, after the numbering checks pass; getValue relies on it being set
	 * before any row is edited in full mode.
	 */
	private VariableAnalyzer varAnalyzer;

	// ＣＳＶデータ内の必須キーワード検出フラグ
	private boolean isHeaderAttr;
	private boolean isListAttr;
	private boolean isTitleAttr;

	// 工程確認用メソッドフラグ
	private boolean isCheckOnly;

	// リスト定義体キーワード
	public static final String KEY_DBNAME = "DATABASENAME";
	public static final String KEY_TABLENAME = "TABLENAME";
	public static final String KEY_RETURNSELECTLIST = "RETURNSELECTLIST";
	public static final String KEY_RETURNFORMPUT = "RETURNFORMPUT";
	public static final String KEY_OPENEXEC1 = "OPENEXEC1";
	public static final String KEY_OPENEXEC2 = "OPENEXEC2";
	public static final String KEY_TITLE = "TITLE";
	public static final String KEY_TITLEATTR = "TITLEATTR";
	public static final String KEY_HEADERATTR = "HEADERATTR";
	public static final String KEY_HEADERITEM = "HEADERITEM";
	public static final String KEY_LISTATTR = "LISTATTR";

	/**
	 * LISTFILTER and LISTLEVEL are matched as substrings followed by a number, e.g. LISTLEVEL2,
	 * not as exact keywords like the others.
	 */
	public static final String KEY_SEARCHDEFAULT = "SEARCHDEFAULT";
	public static final String KEY_LISTFILTER = "LISTFILTER";
	public static final String KEY_LISTLEVEL = "LISTLEVEL";
	public static final String KEY_OPENURL = "OPENURL";
	public static final String KEY_OPTIONS = "OPTIONS";

	// ヘッダアイテム種別
	private static final String HEADERITEM_BUTTON = "BUTTON";

	// エラー発生時の返却値部
	public String errClass;
	/**
	 * Filled on each failure; errClass is set once in initialMember and replaced only when a
	 * variable evaluation fails.
	 */
	public String errMethod;
	public String errMessage;
	public String errEtc;

	/**
	 * コンストラクタ
	 */
	public VtListCsvLoader() {
		// initialMember leaves kcrInfo null, so a loader built with this constructor fails its
		// first load with the system error below.
		initialMember();
	}

	/**
	 * コンストラクタ(基幹情報入力)
	 * 
	 * @param kcrInfo
	 */
	public VtListCsvLoader(KcrInformation kcrInfo) {
		// メンバ変数の初期化
		initialMember();
		// Must come after initialMember, which resets kcrInfo to null.
		this.kcrInfo = kcrInfo;
	}

	/**
	 * メンバ変数初期化処理
	 */
	private void initialMember() {
		// 基幹情報
		this.kcrInfo = null;

		// エラー時の返却値部
		this.errClass = "VtListCsvLoader";

		// 工程確認用メソッドフラグ
		this.isCheckOnly = false;

		return;
	}

	/**
	 * 仮想端末リスト定義体ローダ処理
	 * 
	 * @return リスト定義体情報(String型２次元配列)、エラー時はnull
	 */
	public String[][] loadingVtListCsvData() {
		// Runs a full load with variable evaluation, that is, with check-only mode off.
		return (loadingVtListCsvData(false));
	}

	/**
	 * 仮想端末リスト定義体ローダ処理
	 * 
	 * @param isCheckOnly
	 *            trueの場合：VTリスト定義体工程確認モード（変数指定部は実行しない） true or false
	 * 
	 * @return リスト定義体情報(String型２次元配列)、エラー時はnull(this.errで理由を判断)
	 */
	public String[][] loadingVtListCsvData(boolean isCheckOnly) {

		// 基幹情報クラスの入力チェック
		if (kcrInfo == null) {
			this.errMethod = "loadingVtListCsvData";
			this.errMessage = "システムエラー";
			this.errEtc = "コンストラクタで基幹情報クラス指定されていない";
			return (null);
		}

		// 基幹情報内のリスト定義体情報取得
		InformationVtList informationVtList = kcrInfo.getInformationVtList();

		// リスト定義体情報の入力チェック
		if (informationVtList == null) {
			this.errMethod = "loadingVtListCsvData";
			this.errMessage = "システムエラー";
			this.errEtc = "基幹情報内のInformationVtListが無い(null)";
			return (null);
		}

		// リスト定義体情報のＣＳＶデータ入力チェック
		CsvFileReader crd = informationVtList.csvData;
		if (crd == null) {
			this.errMethod = "loadingVtListCsvData";
			this.errMessage = "システムエラー";
			this.errEtc = "基幹情報内にCSVデータ読み込まれていない(csvDataがnull)";
			return (null);
		}

		// 工程チェック実行フラグ指定
		this.isCheckOnly = isCheckOnly;

		// ＣＳＶ内キーワードチェック
		this.isTitleAttr = false;
		// Reset at the start of each load because getListColumnData only ever sets them to true;
		// without the reset, rows from an earlier load would satisfy the required-keyword check.
		this.isHeaderAttr = false;
		this.isListAttr = false;

		// ＣＳＶデータ行数／列数取得
		int maxRow = crd.getReadLine();
		int maxColumn = crd.getMaxColumn();
		// An empty CSV stops here, before the keyword scans read column 1.
		if (maxRow <= 0 || maxColumn <= 0) {
			this.errMethod = "loadingVtListCsvData";
			this.errMessage = "CSVリスト定義体読込エラー";
			this.errEtc = "CSVリスト定義体内の有効行が０";
			return (null);
		}

		// リスト定義体内「LISTLEVELｎｎ」記述チェック
		int checkListLevel = 0;
		// First pass: rows whose first column contains LISTLEVEL must number 1, 2, 3 and so on
		// consecutively in file order, each within 1 to MaxValue.LIST_LEVEL_NUM. For LISTLEVEL1,
		// LISTLEVEL2, LISTLEVEL4 the third row fails because checkListLevel + 1 is 3, not 4; a
		// repeated LISTLEVEL1 fails the same way.
		for (int i = 0; i < maxRow; i++) {
			String keyword = StringLib.deleteSpace(crd.getCsvValue(i + 1, 1)
					.toUpperCase());
			int startIndexOfLISTLEVEL = keyword.indexOf(KEY_LISTLEVEL);
			if (startIndexOfLISTLEVEL >= 0) {
				String listlevelValue = keyword.substring(startIndexOfLISTLEVEL
						+ KEY_LISTLEVEL.length());
				int listlevelNo = StringLib.getInt(listlevelValue);
				if (listlevelNo <= 0 || listlevelNo > MaxValue.LIST_LEVEL_NUM) {
					this.errMethod = "loadingVtListCsvData";
					this.errMessage = "LISTLEVELキーワード指定エラー";
					this.errEtc = "LISTLEVELnのnは１～９を指定(" + keyword + ")";
					return (null);
				}
				// [LISTLEVEL3]の様にＬＩＳＴＬＥＶＥＬの階層が１から順に必ず指定されていること
				if (checkListLevel + 1 != listlevelNo) {
					this.errMethod = "loadingVtListCsvData";
					this.errMessage = "LISTLEVELキーワード指定エラー";
					this.errEtc = "LISTLEVELnのnは１から順に指定（値の歯抜けは不可）(" + keyword + ")";
					return (null);
				}
				checkListLevel = listlevelNo;
			}
		}
		// checkListLevel now holds the highest level declared, which bounds the LISTFILTER numbers
		// in the next pass.
		if (checkListLevel <= 0) {
			this.errMethod = "loadingVtListCsvData";
			this.errMessage = "LISTLEVELキーワード指定エラー";
			this.errEtc = "定義体内にLISTLEVELnキーワードが存在しない";
			return (null);
		}

		// リスト定義体内「LISTFILTERｎｎ」記述チェック
		for (int i = 0; i < maxRow; i++) {
			String keyword = StringLib.deleteSpace(crd.getCsvValue(i + 1, 1)
					.toUpperCase());
			if (keyword.compareTo(KEY_LISTFILTER) != 0) {
				int startIndexOfLISTFILTER = keyword.indexOf(KEY_LISTFILTER);
				if (startIndexOfLISTFILTER >= 0) {
					String listfilterValue = keyword
							.substring(startIndexOfLISTFILTER
									+ KEY_LISTFILTER.length());
					int listfilterNo = StringLib.getInt(listfilterValue);
					if (listfilterNo <= 0 || listfilterNo > checkListLevel) {
						this.errMethod = "loadingVtListCsvData";
						this.errMessage = "LISTFILTERキーワード指定エラー";
						this.errEtc = "LISTFILTERLnのnは「１～LISTLEVELで指定したn」で指定("
								+ keyword + ")";
						return (null);
					}
				}
			}
		}

		// 変数指定用変数指定解析クラスコンストラクタ
		varAnalyzer = new VariableAnalyzer(kcrInfo);

		// 各種定義体別キーワードの解析結果ごとに転記用ベクターに登録
		Vector<String[]> allRow = new Vector<String[]>();
		allRow.removeAllElements();
		int rowMaxColumn = 0;
		// Third pass: rows with no readable columns are skipped, and rowMaxColumn tracks the
		// widest edited row so that every output row can share one width.
		for (int i = 0; i < maxRow; i++) {
			// ＣＳＶのi+1行目のカラム有効最終列取得
			int currentColumn = crd.getReadColumn(i + 1);
			if (currentColumn > 0) {
				// 読込対象定義体の１行内のカラムを編集
				String[] wkString = getListColumnData(crd, i + 1, currentColumn);
				// 変数指定解析処理エラーの場合
				if (wkString == null) {
					// The failing helper has already filled the err fields, so they are passed up
					// unchanged.
					return (null);
				}
				// 第１カラムが空文字の行は登録しない
				if (wkString[0].compareTo("") != 0) {
					if (wkString.length > rowMaxColumn) {
						rowMaxColumn = wkString.length;
					}
					allRow.add(wkString);
				}
			}
		}
		// 定義体のキーワード必須項目等のチェック
		if (allRow.size() > 0 && rowMaxColumn > 0) {
			// ＣＳＶ内キーワードチェック
			if (isTitleAttr == false || isHeaderAttr == false
					|| isListAttr == false) {
				// 処理終了
				this.errMethod = "loadingVtListCsvData";
				this.errMessage = "CSV仮想端末リスト定義体必須キーワード未指定エラー";
				this.errEtc = "TITLEATTR,HEADERATTR,LISTATTRは必須指定キーワード";
				return (null);
			}

			// 解析後の最大列数が１１列未満の場合は、出力配列が１１列以上となっていることを保証する
			if (rowMaxColumn < 11) {
				rowMaxColumn = 11;
			}

			// リスト定義体情報を２次元配列変数に転記(行数＝定義体、列数＝可変長)
			int rowMax = allRow.size();
			String[][] output = new String[rowMax][rowMaxColumn];
			for (int i = 0; i < rowMax; i++) {
				String[] copySource = allRow.get(i);
				int copySourceSize = copySource.length;
				for (int j = 0; j < rowMaxColumn; j++) {
					if (j >= copySourceSize) {
						output[i][j] = "";
					} else {
						output[i][j] = copySource[j];
					}
				}
			}
			// 編集処理終了
			return (output);
		}

		// 処理終了
		this.errMethod = "loadingVtListCsvData";
		this.errMessage = "システムエラー";
		this.errEtc = "CSVデータ内に有効な行が１行も存在しない";
		return (null);
	}

	/**
	 * リスト定義行編集処理（各種キーワード別処理呼び出し）
	 * 
	 * @param crd
	 *            リスト定義体ＣＳＶ読込インスタンス参照渡し
	 * @param refRowNo
	 *            リスト定義行番号
	 * @param refMaxColumn
	 *            リスト定義行最大列数
	 * @return String[]
	 *         <ul>
	 *         <li>処理成功時：入力リスト定義体情報
	 *         <li>処理失敗時：null(this.errで理由を判断)
	 *         </ul>
	 */
	private String[] getListColumnData(CsvFileReader crd, int refRowNo,
			int refMaxColumn) {
		// ＣＳＶリスト定義体内データ(検索対象行のデータ)
		String[] columnData = new String[refMaxColumn];
		// Null cells become empty strings, so the keyword test and the later editors never see
		// null.
		for (int i = 0; i < refMaxColumn; i++) {
			columnData[i] = crd.getCsvValue(refRowNo, i + 1);
			if (columnData[i] == null) {
				columnData[i] = "";
			}
		}
		String[] outputData = null;
		// リスト定義体キーワード項目解析
		String checkKeyword = StringLib.deleteSpace(columnData[0].toUpperCase());
		// Exact-match keywords are tested first. The order of the later tests matters: TITLE
		// catches any keyword starting with TITLE, and a keyword containing LISTFILTER is taken as
		// a filter before the LISTLEVEL test is reached.
		if (checkKeyword.compareTo(KEY_DBNAME) == 0) {
			// データベース名行の場合
			outputData = getDataNonITEM(columnData);
		} else if (checkKeyword.compareTo(KEY_TABLENAME) == 0) {
			// テーブル名行の場合
			outputData = getDataNonITEM(columnData);
		} else if (checkKeyword.compareTo(KEY_RETURNSELECTLIST) == 0) {
			// RETURNSELECTLIST行の場合(無編集)
			outputData = getDataNonEvaluate(columnData);
		} else if (checkKeyword.compareTo(KEY_RETURNFORMPUT) == 0) {
			// RETURNFORMPUT行の場合(無編集)
			outputData = getDataNonEvaluate(columnData);
		} else if (checkKeyword.compareTo(KEY_OPENEXEC1) == 0) {
			// OPENEXEC1行の場合(無編集)
			outputData = getDataNonEvaluate(columnData);
		} else if (checkKeyword.compareTo(KEY_OPENEXEC2) == 0) {
			// OPENEXEC2行の場合(無編集)
			outputData = getDataNonEvaluate(columnData);
		} else if (checkKeyword.indexOf(KEY_TITLE) == 0) {
			// タイトル属性行の場合
			outputData = getDataNonITEM(columnData);

			// タイトル属性行チェックモード
			if (checkKeyword.compareTo(KEY_TITLEATTR) == 0) {
				// Only the exact TITLEATTR keyword counts as the required title attribute; other
				// rows starting with TITLE are edited but not flagged.
				this.isTitleAttr = true;
			}
		} else if (checkKeyword.compareTo(KEY_HEADERATTR) == 0) {
			// ヘッダ属性行の場合
			outputData = getDataNonITEM(columnData);
			isHeaderAttr = true;
		} else if (checkKeyword.compareTo(KEY_HEADERITEM) == 0) {
			// アイテム行の場合[HEADERITEM,<ItemType>,<ItemName>,<ItemBody>]
			outputData = getDataITEM(columnData);
		} else if (checkKeyword.compareTo(KEY_LISTATTR) == 0) {
			// カラムリスト属性行の場合
			outputData = getDataNonITEM(columnData);
			isListAttr = true;
		} else if (checkKeyword.compareTo(KEY_SEARCHDEFAULT) == 0) {
			// 検索条件入力Ｆｏｒｍ版の初期設定行
			outputData = getDataNonEvaluate(columnData);
		} else if (checkKeyword.compareTo("OPENURL") == 0) {
			// 初期起動するURLを指定する
			outputData = getDataNonEvaluate(columnData);
		} else if (checkKeyword.compareTo("OPTIONS") == 0) {
			// その他
			outputData = getDataNonEvaluate(columnData);
		} else if (checkKeyword.indexOf(KEY_LISTFILTER) >= 0) {
			// LISTFILTERｎｎ＝検索時のデフォルト値設定
			outputData = getDataNonEvaluate(columnData);
		} else if (checkKeyword.compareTo("") == 0) {
			// 第１カラムが空文字の行は呼び出し元で登録しない
			outputData = new String[] { "" };
		} else if (checkKeyword.indexOf(KEY_LISTLEVEL) >= 0) {
			// LISTLEVELｎｎ行の場合
			outputData = getDataNonEvaluate(columnData);

			// LISTLEVEL指定対象行の指定値チェック
			if (isOkListLevel(columnData) == false) {
				// The row is rejected when its SELECT fields or their label columns fail
				// validation; isOkListLevel has already set the err fields.
				outputData = null;
			}
		} else {
			// 第１カラムのキーワードがチェック対象外のものは不正指定とする
			this.errMethod = "getListColumnData";
			this.errMessage = "リスト定義内のキーワード指定ミス";
			this.errEtc = "「" + checkKeyword + "」は許されないキーワード";
			outputData = null;
		}

		// リスト定義行解析結果の返却
		return (outputData);
	}

	/**
	 * ＣＳＶデータ取得処理（重複箇所集約）
	 * 
	 * @param refKey
	 *            キー項目
	 * @param refValue
	 *            値項目
	 * @return String[]
	 */
	private String[] getValue(String refKey, String refValue) {
		// 変数指定の解析結果
		String[] output = new String[1];

		// 変数指定かどうかを確認し、変数指定ではない場合は指定値をそのまま返す
		int startIndexOfColon = refValue.indexOf(':');
		// The text up to and including the first colon is looked up as a variable kind. A value
		// with no colon, or with a prefix that is not a kind, gets a negative number and is
		// returned as written.
		int variableNo = -1;
		if (startIndexOfColon >= 0) {
			variableNo = VariableLib.getVariableKindNo(refValue.substring(0,
					startIndexOfColon + 1));
		}
		if (variableNo < 0) {
			output[0] = refValue;
		} else {
			// リスト定義内で使用不可の変数種別
			if (variableNo == VariableLib.VARKIND_NO_HTMLFORM || variableNo == VariableLib.VARKIND_NO_PGMRETVAL || variableNo == VariableLib.VARKIND_NO_PGMVTFORMEVENT
					|| variableNo == VariableLib.VARKIND_NO_RETVAL) {
				// 処理終了
				this.errMethod = "getValue";
				this.errMessage = "リスト定義体内の変数指定エラー(行値=" + refKey + " 列値="
						+ refValue + ")";
				this.errEtc = "変数種別HTMLFORM,PGM-RETVAL,PGM-VTFORMEVENT,RETVALはリスト定義内で使用不可";
				return (null);
			}
			// 工程確認モードの場合
			if (this.isCheckOnly) {
				// Check-only mode never runs the analyzer; the placeholder only records which
				// value would have been evaluated.
				output[0] = "--- Variable Result(" + refValue + ") ---";
			} else {
				// VTLIST変数指定箇所の確認(発見後そのまま指定値編集)
				if (StringLib.getFirstIndexIgnoreCaseSpace(refValue,
						"[@VTLIST:") != null) {
					// Values containing a VTLIST variable reference are kept verbatim rather than
					// evaluated during loading.
					output[0] = refValue;
					return (output);
				}
				// 変数指定解析の実行
				if (varAnalyzer.evaluateVariable(refValue, false, 1) < 0) {
					// 変数指定解析エラー
					this.errClass = this.varAnalyzer.errClass;
					this.errMethod = this.varAnalyzer.errMethod;
					this.errMessage = "リスト定義体内の変数指定エラー(行値=" + refKey + " 列値="
							+ refValue + ")(" + this.varAnalyzer.errMessage + ")";
					this.errEtc = this.varAnalyzer.errEtc;
					return (null);
				}
				// Callers use only the first element of this result.
				output = varAnalyzer.getEvaluateVariableResult();
				// 解析結果が無い場合は空文字
				if (output == null) {
					output = new String[1];
					output[0] = "";
				}
			}
		}
		// ＣＳＶデータ取得処理終了
		return (output);
	}

	/**
	 * 入力ＣＳＶデータ編集処理（ＤＢ名／テーブル名／タイトル属性／カラムリスト属性)
	 * <ul>
	 * <li>ヘッダアイテム定義以外の入力ＣＳＶデータ編集処理
	 * <li>リスト定義体の第１カラムキーワード部の存在チェックは既に完了
	 * </ul>
	 * 
	 * @param refData
	 *            入力ＣＳＶデータ内の部分検索用データ
	 * @return String[]
	 *         <ul>
	 *         <li>処理成功時：項目編集済み配列
	 *         <li>処理失敗時：null(this.errで理由を判断)
	 *         </ul>
	 */
	private String[] getDataNonITEM(String[] refData) {
		// 編集処理後の配列
		int wkSize = refData.length;
		// The column-1 keyword is copied as written and also serves as the key in getValue error
		// messages; every later column is evaluated, and the first failure aborts the whole row.
		String[] outputData = new String[wkSize];

		// タイトル(第１カラム)の転記
		outputData[0] = refData[0];

		// 第２カラム以降の変数指定解析
		for (int i = 1; i < wkSize; i++) {
			// 指定データの変数指定解析
			String[] wkValue = getValue(outputData[0], refData[i]);
			// 編集処理終了
			if (wkValue == null) {
				return (null);
			}
			outputData[i] = wkValue[0];
		}

		// 編集処理終了
		return (outputData);
	}

	/**
	 * 入力ＣＳＶデータ編集処理（LISTFILTER等キーワード部は無編集）
	 * <ul>
	 * <li>変数指定解析を行わない入力ＣＳＶデータ編集処理
	 * <li>リスト定義体の第１カラムキーワード部の存在チェックは既に完了
	 * </ul>
	 * 
	 * @param refData
	 *            入力ＣＳＶデータ内の部分配列
	 * @return String[] 項目複写済み配列
	 */
	private String[] getDataNonEvaluate(String[] refData) {
		// 編集処理後の配列
		int wkSize = refData.length;
		// A plain element-by-element copy; no variable evaluation happens for these keywords.
		String[] outputData = new String[wkSize];

		// 無編集での編集処理
		for (int i = 0; i < wkSize; i++) {
			outputData[i] = refData[i];
		}

		// 編集処理終了
		return (outputData);
	}

	/**
	 * 入力ＣＳＶデータ編集処理（ヘッダアイテム編集処理）
	 * <ul>
	 * <li>ＣＳＶ定義１行毎のアイテム定義を編集
	 * <li>第４列以降は変数指定を解析して編集
	 * </ul>
	 * 
	 * @param refData
	 *            ＣＳＶデータ内のデータ部
	 * @return String[]
	 *         <ul>
	 *         <li>処理成功時：編集済み配列
	 *         <li>処理失敗時：null(this.errにエラー情報)
	 *         </ul>
	 */
	private String[] getDataITEM(String[] refData) {
		// リスト定義体内アイテム情報列数
		int refMaxColumn = refData.length;
		// Keyword, item kind and item name are all required, so a row with fewer than three
		// columns is an error.
		if (refMaxColumn < 3) {
			this.errMethod = "getDataItem";
			this.errMessage = "リスト定義体内のHEADERITEMキーワード行定義エラー";
			this.errEtc = "列数が２列以下の行が存在(３列までの定義は必須)";
			return (null);
		}

		// ＣＳＶ入力定義体内のカラムを編集(第１カラムがHEADERITEMであることは保証済み)
		String itemKind = StringLib.deleteSpace(refData[1].toUpperCase());
		String itemName = StringLib.deleteSpace(refData[2]);
		if (itemKind.compareTo("") == 0 || itemName.compareTo("") == 0) {
			this.errMethod = "getDataItem";
			this.errMessage = "リスト定義体内のHEADERITEMキーワード行定義エラー";
			this.errEtc = "ITEM種別(第２列)及び半角英数字名称(第３列)の指定は必須(種別="
					+ itemKind + ",名称=" + itemName + ")";
			return (null);
		}

		// カラム情報取得用配列初期化
		String[] outputData = new String[29];

		// ヘッダアイテム項目部の編集(アイテム行の第１カラムは該当行の指定キーワード＝KEY_HEADERITEMとする)
		outputData[0] = refData[0];
		// Output has a fixed layout whatever the input width. Indexes 0 to 2 hold keyword, kind
		// and name, 3 to 23 hold evaluated input columns 4 to 24, and 24 to 28 are always blank,
		// so input columns 25 to 29 are ignored. For a 4-column row, only index 3 is evaluated and
		// the rest are empty.
		outputData[1] = itemKind;
		outputData[2] = itemName;
		// Composite key used only in error messages, e.g. HEADERITEM,BUTTON,Btn1.
		String refKey = refData[0] + "," + itemKind + "," + itemName;
		for (int i = 4; i <= 24; i++) {
			if ((i - 1) >= refMaxColumn) {
				// 指定されていない列は空文字とする
				outputData[i - 1] = "";
			} else {
				// 入力定義体を編集(第４～２４列)
				String[] wkValue = getValue(refKey, refData[i - 1]);
				// 編集処理終了
				if (wkValue == null) {
					return (null);
				}
				outputData[i - 1] = wkValue[0];
			}
		}

		// 第２５～２９列は空文字とする
		for (int i = 25; i <= 29; i++) {
			outputData[i - 1] = "";
		}

		// ＢＵＴＴＯＮ種別の場合、第３０カラムを編集・結合処理
		if (itemKind.compareTo(HEADERITEM_BUTTON) == 0) {
			// 入力ＣＳＶデータ内カラムの処理(第３０カラムを編集)
			String[] wkButtonData = getDataITEMNormal(refKey, refData,
					refMaxColumn, 30, 30);
			// 編集処理エラーの場合
			if (wkButtonData == null) {
				return (null);
			}
			// 編集済み情報の結合
			String[] itemData = StringLib.concatStringArray(outputData,
					wkButtonData);

			// null項目は空文字に置き換え
			for (int i = 0; i < itemData.length; i++) {
				// The result of StringLib.concatStringArray is scrubbed of nulls so every returned
				// element is a string.
				if (itemData[i] == null) {
					itemData[i] = "";
				}
			}
			return (itemData);
		}

		// ＩＴＥＭ種別エラーの場合
		this.errMethod = "getDataItem";
		this.errMessage = "リスト定義体内のHEADERITEMキーワード行定義エラー";
		this.errEtc = "ITEM種別(第２列)「" + itemKind + "」は許されない種別";
		return (null);
	}

	/**
	 * ＣＳＶデータ編集処理（有効カラムの範囲指定）
	 * <ul>
	 * <li>入力ＣＳＶデータを指定されたカラムの範囲に合わせて編集
	 * <li>値指定が変数指定の場合、本項目で解析されてからの連結
	 * <li>本メソッドは対象ＣＳＶデータ列全カラムの編集を目的としないため検索キーは設定しない
	 * </ul>
	 * 
	 * @param refKey
	 *            キー項目
	 * @param refData
	 *            入力ＣＳＶデータ内のデータ部
	 * @param refMaxColumn
	 *            入力カラム最終列番号(カラム総数)
	 * @param startColumn
	 *            対象カラムの開始カラム番号
	 * @param endColumn
	 *            対象カラムの終了カラム番号
	 * @return String[]
	 *         <ul>
	 *         <li>処理成功時：編集済み配列
	 *         <li>処理失敗時：null(this.errにエラー情報)
	 *         </ul>
	 */
	private String[] getDataITEMNormal(String refKey, String[] refData,
			int refMaxColumn, int startColumn, int endColumn) {
		// 作業用列カウンタ
		int columnCount = 0;

		// 編集処理後の配列
		int newArraySize = endColumn - startColumn + 1;
		String[] outputData = new String[newArraySize];

		// カラム情報を対象行のみ取得
		for (int i = 0; i < newArraySize; i++) {
			// startColumn is 1-based, so columnCount is the 0-based input index; for startColumn
			// 30 it reads refData[29], or gives an empty string when the row has 29 or fewer
			// columns.
			columnCount = startColumn - 1 + i;
			// 入力定義体に列が無い場合は空文字
			if (columnCount >= refMaxColumn) {
				outputData[i] = "";
			} else {
				// 指定データの変数指定解析
				String[] wkValue = getValue(refKey, refData[columnCount]);
				// 編集処理終了
				if (wkValue == null) {
					return (null);
				}
				outputData[i] = wkValue[0];
			}
		}

		// ＣＳＶデータ編集処理終了
		return (outputData);
	}

	/**
	 * 入力ＣＳＶデータチェック処理（LISTLEVELｎｎ行）
	 * <ul>
	 * <li>第３列のＳＥＬＥＣＴ文の取得フィールドをチェック
	 * <li>取得フィールドごとに第７列から６列おきの名称列の指定をチェック
	 * </ul>
	 * 
	 * @param refData
	 *            ＣＳＶデータ内のデータ部
	 * @return boolean
	 *         <ul>
	 *         <li>true：処理成功
	 *         <li>false：処理失敗(this.errにエラー情報)
	 *         </ul>
	 */
	private boolean isOkListLevel(String[] refData) {
		// このメソッド名
		this.errMethod = "isOkListLevel";
		// リスト定義行指定列数
		int maxColumn = refData.length;
		// 第３列(ＳＥＬＥＣＴ文)の編集
		if (maxColumn < 3) {
			// エラー発生情報
			this.errMessage = refData[0] + "キーワードのＳＥＬＥＣＴ文（列３）指定エラー";
			this.errEtc = "ＳＥＬＥＣＴ文が記述されていない";
			// 処理終了
			return (false);
		}
		// Column 3 holds the SELECT statement, and StringLib.getSqlSelectFieldName supplies its
		// field names; null means no fields were found.
		String[] sqlSelectFields = StringLib.getSqlSelectFieldName(refData[2]);
		if (sqlSelectFields == null) {
			// 処理終了
			this.errMessage = "LISTLEVELnキーワードのＳＥＬＥＣＴ文（列３）指定エラー";
			this.errEtc = "取得フィールドが存在しない(" + refData[2] + ")";
			return (false);
		}
		// 取得フィールド数が２４を超えないこと
		if (sqlSelectFields.length > MaxValue.LIST_COLUMN_NUM) {
			// エラー発生情報
			this.errMessage = "LISTLEVELnキーワードのＳＥＬＥＣＴ文（列３）指定エラー";
			this.errEtc = "取得フィールドの数が最大値＝24を超えた(" + refData[2] + ")";
			// 処理終了
			return (false);
		}
		// ＳＥＬＥＣＴ * で指定されていないこと
		if (sqlSelectFields.length >= 1
				&& sqlSelectFields[0].trim().compareTo("*") == 0) {
			// エラー発生情報
			this.errMessage = "LISTLEVELnキーワードSELECT * 指定エラー";
			this.errEtc = "SELECT文の*指定は不可(" + refData[2] + ")";
			// 処理終了
			return (false);
		}
		// 対象(取得ＳＱＬフィールドデータ)キーワード定義の存在チェック
		int checkCoumnNo = 6;
		// Each selected field needs a non-blank label in every sixth column starting at column 7.
		// With two fields, indexes 6 and 12 are checked, so the row needs at least 13 columns.
		for (int i = 0; i < sqlSelectFields.length; i++) {
			// 該当する列指定領域が存在するかのチェック
			if (checkCoumnNo >= maxColumn) {
				// 該当する列が指定されていない場合はエラー
				// エラー発生情報
				this.errMessage = refData[0] + "キーワード定義SELECT取得フィールド("
						+ sqlSelectFields[i] + ")に対する名称指定エラー";
				this.errEtc = "名称列(" + (checkCoumnNo + 1) + "列目)の指定は必須";
				// 処理終了
				return (false);
			} else {
				// 名称指定のチェック
				if (refData[checkCoumnNo].trim().compareTo("") == 0) {
					// 名称列の指定が無い場合
					// エラー発生情報
					this.errMessage = refData[0] + "キーワード定義SELECT取得フィールド("
							+ sqlSelectFields[i] + ")に対する名称指定エラー";
					this.errEtc = "名称列(" + (checkCoumnNo + 1) + "列目)の指定は必須";
					// 処理終了
					return (false);
				}
			}
			// チェック終了後のＳＱＬフィールド毎カラム番号の移動
			checkCoumnNo = checkCoumnNo + 6;
		}

		return (true);
	}

}
