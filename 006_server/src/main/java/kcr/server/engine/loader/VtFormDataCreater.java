/*
 * Builds the data for one entry form from the rows of a form-definition CSV, and can fill it from
 * a database. makeFormData loads the CSV table and csvToFormData reads it row by row, choosing on
 * the keyword in column 0: EDITABLE, HEADERATTR and SCROLLATTR set member defaults, ITEM rows go
 * through makeItem to the per-type setItem* helpers, and any other keyword is stored in keyData.
 * While items are built, three vectors record which database column feeds which item slot and
 * which SELECTLIST text parts need their own SQL. readDBValue turns these into a SELECT, and
 * setDBValueToFormData and setDBValueToSelectText write the first result row back into the items.
 * Row order matters, because later items read isEditable and the header and scroll background
 * colours set by earlier rows.
 */
package kcr.server.engine.loader;

import java.awt.Font;
import java.awt.GridLayout;
import java.sql.Connection;
import java.util.Vector;

import kcr.client.applet.APSFd;
import kcr.client.applet.APSFdButton;
import kcr.client.applet.APSFdCheckbox;
import kcr.client.applet.APSFdChoice;
import kcr.client.applet.APSFdImageBox;
import kcr.client.applet.APSFdImageButton;
import kcr.client.applet.APSFdLabel;
import kcr.client.applet.APSFdLinkText;
import kcr.client.applet.APSFdPanel;
import kcr.client.applet.APSFdScrollPane;
import kcr.client.applet.APSFdSelectList;
import kcr.client.applet.APSFdTabPanel;
import kcr.client.applet.APSFdTextArea;
import kcr.client.applet.APSFdTextField;
import kcr.client.applet.APSFormData;
import kcr.client.applet.SelectList;
import kcr.server.based.hanyou.BinaryFileReader;
import kcr.server.based.hanyou.Logout;
import kcr.server.based.hanyou.OsEnviron;
import kcr.server.based.hanyou.StringLib;
import kcr.server.based.information.KcrInformation;
import kcr.server.based.inter.DatabaseInterface;
import kcr.server.engine.variable.VariableAnalyzer;

/**
 * One instance holds parsing state (keyData, isEditable, background colours) that lasts across a
 * makeFormData call. initialMember runs only in the constructors, so values in keyData from an
 * earlier call are still there on the next call.
 */
public class VtFormDataCreater
{
	/**
	 * These fields are set when a method returns null or a negative value. errClass starts as this
	 * class's name, but a failure in the CSV loader or the database interface overwrites all four
	 * with that helper's values.
	 */
	public String errClass;
	public String errMethod;
	public String errMessage;
	public String errEtc;

	// 構築時に登録
	private KcrInformation kcrInfo;

	// 処理中に使う部品
	private VtFormListKeywordData keyData;

	// フォームコンポーネントにあつかう定数類
	private int[] headerBgRGB;	// ヘッダーエリアのデフォルト背景色
	/**
	 * Both background arrays start as {0,0,0} and change only when a HEADERATTR or SCROLLATTR row
	 * is parsed. Disabled fields copy them, so a disabled item whose row comes before those rows
	 * gets a black background.
	 */
	private int[] scrollBgRGB;	// スクロールエリアのデフォルト背景色
	/**
	 * Set by an EDITABLE row. makeItem reads it while each ITEM row is parsed, so only ITEM rows
	 * after the EDITABLE row see the new value.
	 */
	private boolean isEditable;	// フォームコンポーネント入力可否のデフォルト値

	/**
	 * コンストラクタ
	 */
	public VtFormDataCreater()
	{
		// With no kcrInfo, makeFormData stops at its first check and returns null with a system
		// error.
		initialMember();
		return;
	}

	/**
	 * コンストラクタ
	 * 
	 * @param kcrInfo 基幹情報
	 */
	public VtFormDataCreater(KcrInformation kcrInfo)
	{
		initialMember();

		this.kcrInfo = kcrInfo;	// 基幹情報登録
		return;
	}

	/**
	 * メンバ変数初期化
	 */
	private void initialMember()
	{
		kcrInfo = null;
		errClass = "VtFormDataCreater";
		// csvToFormData fills keyData with every row whose keyword it does not handle itself.
		// readDBValue later reads the table name, key fields, connection data and SQL options from
		// it.
		keyData = new VtFormListKeywordData();
		isEditable = true;
		// Black until a header or scroll row sets a colour.
		headerBgRGB = new int[3];
		scrollBgRGB = new int[3];
		return;
	}

	/**
	 * 帳票ＣＳＶファイルを読み取りフォーム用エントリーデータを作成。失敗時や読み取り対象が無い場合はnullを返す。
	 * 
	 * @param withDb DBとの同期フラグ。true=DBからのデータ参照あり。false=DBからのデータ参照なし。
	 * @param keyValues キーデータ値。withDb=falseの場合は代入不要。
	 * @return フォーム用エントリーデータ。nullの場合はメンバのerr*に値が入っている。
	 */
	public APSFormData makeFormData(boolean withDb,String[] keyValues)
	{
		// 基幹情報チェック
		if(kcrInfo == null)
		{
			// The error is reported here and no CSV is read, because every later step needs
			// kcrInfo for paths and database access.
			errMethod = "makeFormData";
			errMessage = "システムエラー";
			errEtc = "コンストラクタで基幹情報クラス指定されていない";
			return null;
		}

		// フォームＣＳＶデータ読み取り
		VtFormCsvLoader csv = new VtFormCsvLoader(kcrInfo);
		// The result is a table of rows by columns. A null result means the loader failed, and its
		// error details are copied so the caller sees the real cause.
		String[][] resultList = csv.loadingVtFormCsvData(false);
		if(null == resultList)
		{
			errClass = csv.errClass;
			errMethod = csv.errMethod;
			errMessage = csv.errMessage;
			errEtc = csv.errEtc;
			return null;
		}

		// 作業変数作成
		Vector keyFieldNames;		// データ代入が必要なキー項目
		Vector keyFieldInfos;
		Vector selectListTextFields;// SELECTLISTの部品

		// The vectors are filled in step with each other: entry i of keyFieldNames is a column
		// name and entry i of keyFieldInfos is an Integer[3] of {item slot, input attribute,
		// extended attribute or null}. selectListTextFields holds one String[] per SELECTLIST text
		// part that has its own SQL.
		keyFieldNames = new Vector();
		keyFieldInfos = new Vector();
		selectListTextFields = new Vector();
		keyFieldNames.removeAllElements();
		keyFieldInfos.removeAllElements();
		selectListTextFields.removeAllElements();

		// ＣＳＶを解析してフォームを作成
		APSFormData formList = csvToFormData(resultList,keyFieldNames,keyFieldInfos,selectListTextFields);
		if(null == formList) return null;

		// ＤＢからデータを取得して作成したフォームに設定
		if(withDb && null != keyValues)
		{
			// readDBValue also returns 0 when there is nothing to read (no key field, no DB item,
			// no table name). Only a negative value aborts, and the err* fields have then been set
			// by the database layer.
			if(readDBValue(formList,keyFieldNames,keyFieldInfos,selectListTextFields,keyValues) < 0)
			{
				return null;
			}
		}

		return formList;
	}

	/**
	 * キー項目を取得
	 *
	 * @return キー項目の配列。無い場合はnull値。
	 */
	public String[] getKeyFieldName()
	{
		// Filled only while csvToFormData parses the keyword rows, so the value is meaningful only
		// after makeFormData has run.
		return keyData.keyField;
	}

	/**
	 * キー項目の属性を取得
	 *
	 * @return キー項目属性の配列。無い場合はnull値。
	 */
	public short[] getKeyFieldAttr()
	{
		// Comes from the same keyword rows as the key field names, one attribute per key.
		return keyData.keyFieldAttr;
	}

	/**
	 * キーワード類を取得(CSV解析時に取得してあるもの)
	 * 
	 * @return キーワード類データ
	 */
	public VtFormListKeywordData getKeywordData()
	{
		// The same object readDBValue uses, so callers see the table, key and option settings that
		// the last parse found.
		return keyData;
	}

	/**
	 * ＣＳＶフォームデータを解析し、フォーム用エントリーデータを作成。
	 *
	 * @param resultList フォーム用のCSVデータ
	 * @param keyFieldNames	データ代入が必要なキー項目
	 * @param keyFieldInfos	データ代入が必要なキー項目属性(APSFormData内での行index、入力フィールド属性、拡張入力フィールド属性)
	 * @param selectListTextFields	SELECTLIST部品(TEXTFIELD部品名、APSFormData内での行index、属性、データ取得DB、SQL、KEY部品名＋属性)
	 * @return フォーム用エントリーデータ
	 */
	private APSFormData csvToFormData(String[][] resultList,Vector keyFieldNames,Vector keyFieldInfos,Vector selectListTextFields)
	{
		APSFormData formList;

		formList = new APSFormData();

		int size1 = resultList.length;
		// resultList must hold at least one row, since row 0 is read here. The helpers below also
		// take the column count from row 0 and read every row up to it.
		int size2 = resultList[0].length;

		// ヘッダーデータ生成
		boolean isHdFontRgb = false;		// ヘッダーフォント時にtrue
		int headFontRow = -1;				// スクロール設定の読み取り行(ヘッダー未定義時に流用)

		for(int i=0;i<size1;i++)
		{

			// The keyword is upper-cased and has its blanks removed, so " item " and "Item" both
			// match ITEM.
			String firstStr = StringLib.deleteSpace(resultList[i][0].toUpperCase());

			// A blank value and a value StringLib.getBoolean cannot parse both give true. Only a
			// value it reads as false turns field editing off by default.
			if(firstStr.compareTo("EDITABLE") == 0)
			{
				// 正規化
				resultList[i][1] = StringLib.deleteSpace(resultList[i][1]);

				// 読み込み
				if(resultList[i][1].compareTo("") == 0)
				{	// デフォルトのtrue
					isEditable = true;
				}
				else
				{
					// A null result means the text was not a recognised boolean.
					Boolean bAdd = StringLib.getBoolean(resultList[i][1]);

					if(bAdd == null)
					{	// エラー時もデフォルトtrue
						isEditable = true;
					}
					else
					{	// 値取得
						isEditable = bAdd.booleanValue();
					}
				}
				Logout.printlnDebug("isEditable=" + isEditable);
			}
			else if(firstStr.compareTo("HEADERATTR") == 0)
			{	// ヘッダーに関する項目
				// 正規化
				resultList[i][1] = StringLib.deleteSpace(resultList[i][1]);
				// A header row uses columns 1 to 4: font as "name,style,size", background colour,
				// text colour and vertical spacing. The blanks removed here let the empty-string
				// checks below recognise an empty cell as empty.
				resultList[i][2] = StringLib.deleteSpace(resultList[i][2]);
				resultList[i][3] = StringLib.deleteSpace(resultList[i][3]);

				// 省略時の値設定
				if(resultList[i][1].compareTo("") == 0) resultList[i][1] = "Serif,PLAIN,10";
				if(resultList[i][2].compareTo("") == 0) resultList[i][2] = "255,255,255";
				if(resultList[i][3].compareTo("") == 0) resultList[i][3] = "0,0,0";

				// ヘッダー項目設定
				setHeaderScroll(resultList,i,true,formList);

				Logout.printlnDebug("HeadBgRGB=" + headerBgRGB[0] + "," + headerBgRGB[1] + "," + headerBgRGB[2]);

				// This tells the code after the loop that a header row exists, so the scroll row's
				// settings must not be copied to the header.
				isHdFontRgb = true;
			}
			else if(firstStr.compareTo("SCROLLATTR") == 0)
			{	// スクロールに関する項目
				// 正規化
				resultList[i][1] = StringLib.deleteSpace(resultList[i][1]);
				// A scroll row adds column 4 as the "x,y" scroll amounts, which default to "10,10"
				// when blank.
				resultList[i][2] = StringLib.deleteSpace(resultList[i][2]);
				resultList[i][3] = StringLib.deleteSpace(resultList[i][3]);
				resultList[i][4] = StringLib.deleteSpace(resultList[i][4]);

				// 省略時の値設定
				if(resultList[i][1].compareTo("") == 0) resultList[i][1] = "Serif,PLAIN,10";
				if(resultList[i][2].compareTo("") == 0) resultList[i][2] = "255,255,255";
				if(resultList[i][3].compareTo("") == 0) resultList[i][3] = "0,0,0";
				if(resultList[i][4].compareTo("") == 0) resultList[i][4] = "10,10";

				// スクロール項目設定
				setHeaderScroll(resultList,i,false,formList);

				Logout.printlnDebug("ScrollRGB=" + scrollBgRGB[0] + "," + scrollBgRGB[1] + "," + scrollBgRGB[2]);

				// Remembers the last scroll row so its font and colours can serve as the header's
				// if no header row is found.
				headFontRow = i;
			}
			else if(firstStr.compareTo("ITEM") == 0)
			{
				// 部品種別を大文字に正規化
				resultList[i][1] = StringLib.deleteSpace(resultList[i][1].toUpperCase());

				// 部品作成
				int skipNum = makeItem(resultList,i,formList,keyFieldNames,keyFieldInfos,selectListTextFields);

				// SELECTLISTの場合、構成要素の行を読み飛ばす
				if(resultList[i][1].compareTo("SELECTLIST") == 0) i += skipNum;
			}
			else
			{	// タブや表示開始位置、更新テーブル名等
				// All other keywords (tabs, start position, table name and similar) are parsed by
				// keyData, which readDBValue reads later.
				keyData.setKeywordData(firstStr,resultList,i);
			}
		}

		// ヘッダー要素定義していないかつスクロール設定行があった場合、その設定をヘッダーにも適用
		if(isHdFontRgb == false && headFontRow >= 0)
		{
			// This runs after every item has been built. Disabled header items configured earlier
			// have already copied headerBgRGB, so they keep the value it had at that time.
			String sofSpcY = resultList[headFontRow][4];	// 前の値退避

			// The header branch of setHeaderScroll reads column 4 as a single spacing number, so
			// the scroll row's "x,y" text is replaced by "1" for the header spacing.
			resultList[headFontRow][4] = "1";
			setHeaderScroll(resultList,headFontRow,true,formList);

			// The table is modified in place, so the scroll value is put back.
			resultList[headFontRow][4] = sofSpcY;		// 前の値書き戻し
		}

		return formList;
	}

	/**
	 * ＣＳＶの内容に応じて共通部品のデータをヘッダーやスクロールにセットする
	 * 
	 * @param resultList フォーム用のCSVデータ
	 * @param row ＣＳＶデータの読み込み行
	 * @param isHeader ヘッダー読み込み時にtrue。スクロール読み込み時にfalse。
	 * @param formList フォーム用エントリーデータ
	 */
	private void setHeaderScroll(String[][] resultList,int row,boolean isHeader,APSFormData formList)
	{
		String[] token;	// 一時変数
		int[] token2;	// 一時変数

		// フォントデータ生成
		token = StringLib.getStringToken(resultList[row][1],',');
		// The font is set only when name, style and size are all present. The style matches ITALIC
		// or BOLD in any case, and anything else is PLAIN. For example, "Serif,bold,12" gives BOLD
		// at size 12, while "Serif,12" leaves the font unset.
		if(token.length >= 3)
		{
			int fsize = StringLib.getInt(token[2]);		// フォントサイズ

			int fstyle = Font.PLAIN;		// フォントスタイル(0:PLAIN,1:BOLD,2:ITALIC)
			if(token[1].compareToIgnoreCase("ITALIC") == 0) fstyle = Font.ITALIC;
			if(token[1].compareToIgnoreCase("BOLD") == 0) fstyle = Font.BOLD;

			if(isHeader)
			{
				formList.setHeaderFont(token[0],fstyle,fsize);
			}
			else
			{
				formList.setContainerFont(token[0],fstyle,fsize);
			}
		}

		// 背景色・文字色データ生成
		int[] bgRgb = getColorRGB(resultList[row][2]);
		// Both colours go through getColorRGB, and the background is also saved in headerBgRGB or
		// scrollBgRGB for disabled items that are set up later.
		int[] fgRgb = getColorRGB(resultList[row][3]);
		if(isHeader)
		{
			formList.setHeaderBgColor(bgRgb[0],bgRgb[1],bgRgb[2]);
			formList.setHeaderFgColor(fgRgb[0],fgRgb[1],fgRgb[2]);
			for( int j=0 ; j<3 ; j++ ) headerBgRGB[j] = bgRgb[j];
		}
		else
		{
			formList.setContainerBgColor(bgRgb[0],bgRgb[1],bgRgb[2]);
			formList.setContainerFgColor(fgRgb[0],fgRgb[1],fgRgb[2]);
			for( int j=0 ; j<3 ; j++ ) scrollBgRGB[j] = bgRgb[j];
		}

		// ヘッダースペースデータ生成
		if(isHeader)
		{
			// The same value sets both the header top spacing and the bottom spacing. A value
			// below 1 leaves both unchanged.
			int spc = StringLib.getInt(resultList[row][4]);
			if(spc >= 1)
			{
				formList.setHeaderSpaceY(spc);
				formList.setBottomSpaceY(spc);
			}
		}

		// スクロールデータ生成
		if(!isHeader)
		{
			// Each scroll amount defaults to 10 when missing. "5" gives (5,10), and a blank or
			// unparseable cell gives (10,10).
			token2 = StringLib.getIntToken(resultList[row][4],',');
			int x = 10;
			int y = 10;
			if(token2 != null && token2.length >= 1) x = token2[0];
			if(token2 != null && token2.length >= 2) y = token2[1];
			formList.setScrollXY(x,y);
		}

		return;
	}

	/**
	 * 16進数RGB値、10進数RGB値(3個)から整数型3つの要素を持ったRGB配列を取得
	 * 
	 * @param rgbStr RGBを含む文字列
	 * @return RGB要素を含む配列
	 */
	private int[] getColorRGB(String rgbStr)
	{
		// The hex form is tried first. Only when StringLib.getHexRGB returns null is the text read
		// as up to three decimal numbers separated by commas.
		int[] hexRgb = StringLib.getHexRGB(rgbStr);
		if(hexRgb != null ) return hexRgb;

		int[] rgb = new int[3];
		// Missing parts stay 0, so "255,128" gives {255,128,0} and text with no numbers gives
		// black.
		int[] rgbInt = StringLib.getIntToken(rgbStr,',');
		rgb[0] = 0;	// 省略時は黒
		rgb[1] = 0;
		rgb[2] = 0;
		if(rgbInt != null && rgbInt.length >= 1) rgb[0] = rgbInt[0];
		if(rgbInt != null && rgbInt.length >= 2) rgb[1] = rgbInt[1];
		if(rgbInt != null && rgbInt.length >= 3) rgb[2] = rgbInt[2];

		return rgb;
	}

	/**
	 * ','で区切られた整数型数値データを指定された要素分だけ取得
	 * 
	 * @param rgbStr 数値を含む文字列
	 * @param setNum 取得する整数型数値の要素数
	 * @return 指定要素の整数型数値配列。要素数分無い場合はnullを返す
	 */
	private int[] getNumberToken(String rgbStr,int setNum)
	{
		// Each token is converted with StringLib.getInt, and tokens after setNum are ignored. For
		// example, "1,2,3,4,5" with setNum 4 gives {1,2,3,4}.
		String[] token = StringLib.getStringToken(rgbStr,',');

		// Too few values returns null, so callers can apply their own default instead of
		// half-filled data.
		if(token.length < setNum) return null;

		int[] nr = new int[setNum];
		for( int j=0 ; j<setNum ; j++ )
		{
			nr[j] = StringLib.getInt(token[j]);
		}

		return nr;
	}

	/**
	 * ＣＳＶの１行分のデータに従ってフォーム用エントリーデータの１部品を生成
	 *
	 * @param resultList フォーム用のCSVデータ
	 * @param row 処理対象のCSV行
	 * @param formList	フォーム用エントリーデータ
	 * @param keyFieldNames	データ代入が必要なキー項目
	 * @param keyFieldInfos	データ代入が必要なキー項目属性(APSFormData内での行index、入力フィールド属性、拡張入力フィールド属性)
	 * @param selectListTextFields	SELECTLIST部品(TEXTFIELD部品名、APSFormData内での行index、属性、データ取得DB、SQL、KEY部品名＋属性)
	 * @return SELECTLISTのTEXT/BUTTON/LINKTEXTへ進むためのCSVフォーム上の読み飛ばし行数。
	 */
	private int makeItem(String[][] resultList,int row,APSFormData formList,Vector keyFieldNames,Vector keyFieldInfos,Vector selectListTextFields)
	{
		// A new slot is added first, and its index (the last one) becomes focus. Every setter
		// below and every key registration records that index.
		formList.addItemArea();
		int focus = formList.getItemNum() - 1;

		// DATABASEに関する項目
		String itemName = StringLib.deleteSpace(resultList[row][2]);
		// Columns shared by all item types: 2 name, 4 database flag, 5 header flag, 6 panel
		// binding, 7 tab index, 8 bounds, 9 font, 10/11 colours, 12/13/14 visible, enabled and
		// editable, 16 input attribute. Type-specific data starts at column 29.
		boolean isDataBase = StringLib.getBooleanPri(resultList[row][4]);
		if(isDataBase && resultList[row][1].compareTo("SELECTLIST") != 0)
		{
			Integer[] work = new Integer[3];
			work[0] = new Integer(focus);	// アイテムindex(APSFormData)
			work[1] = new Integer(StringLib.getInt(resultList[row][16]));	// 入力フィールド属性
			work[2] = null;
			if(resultList[row][1].compareTo("TEXTFIELD") == 0 || resultList[row][1].compareTo("LABEL") == 0)
			{
				// The extended attribute is read from column 30 only for TEXTFIELD and LABEL, and
				// only when the row has more than 30 columns. Otherwise it stays null, and
				// setDBValueToFormData treats null as -1.
				if(resultList[row].length > 30)
				{
					work[2] = new Integer(StringLib.getInt(resultList[row][30]));	// 拡張用の入力フィールド属性
				}
			}
			// The column name keeps its original case, without blanks. This registration order
			// becomes the SELECT column order, and setDBValueToFormData matches result columns by
			// that order.
			keyFieldNames.add(itemName);
			keyFieldInfos.add(work);
		}

		// ヘッダーか否か
		boolean isHeader = StringLib.getBooleanPri(resultList[row][5]);
		// The header flag also decides which area's background a disabled field copies in the
		// per-type setters.
		formList.setItemHeader(focus,isHeader);

		// 紐付け先パネル
		formList.setItemPanelOn(focus,StringLib.getBooleanPri(resultList[row][6]));

		// タブインデックス
		int work = StringLib.getInt(resultList[row][7]);
		// The CSV number starts at 1 and the slot index starts at 0, so 3 becomes 2. A value of 0
		// or less leaves the tab index unset.
		if(work >= 1) formList.setItemTabIndex(focus,work-1);// APSFormDataのindexは０ベースで設定

		// フォーム部品共通要素
		int[] bounds = getNumberToken(resultList[row][8],4);
		// The order is x, y, width, height. With fewer than four numbers, the fixed 10,10,20,20
		// box is used.
		if(bounds == null)
		{	// 省略時のとりあえずのデータ
			bounds = new int[4];
			bounds[0] = 10;
			bounds[1] = 10;
			bounds[2] = 20;
			bounds[3] = 20;
		}

		// フォーム部品の字体に関する共通要素
		String fname = null;
		int fsize = -1;
		int fstyle = -1;
		resultList[row][9] = StringLib.deleteSpace(resultList[row][9]);
		// A font needs name, style and size. Otherwise fname stays null and setItemShare leaves
		// the item's font untouched.
		if(resultList[row][9].compareTo("") != 0)
		{
			String[] token = StringLib.getStringToken(resultList[row][9],',');
			if(token.length >= 3)
			{	// 名前・スタイル・サイズの3要素が揃っている場合のみ有効
				fname = token[0];
				fsize = StringLib.getInt(token[2]);
				fstyle = Font.PLAIN;
				if(token[1].compareToIgnoreCase("ITALIC") == 0) fstyle = Font.ITALIC;
				if(token[1].compareToIgnoreCase("BOLD") == 0) fstyle = Font.BOLD;
			}
		}

		// フォーム部品の色に関する共通要素
		resultList[row][10] = StringLib.deleteSpace(resultList[row][10]);
		resultList[row][11] = StringLib.deleteSpace(resultList[row][11]);

		// 背景色
		int[] bgC = null;
		// A null colour means the item keeps its default. The text-field setters check for this
		// later, through getBgColor() returning null, before using white.
		if(resultList[row][10].compareTo("") != 0)
		{ // 省略時は設定しない
			bgC = getColorRGB(resultList[row][10]);
		}

		// 文字色
		int[] fgC = null;
		if(resultList[row][11].compareTo("") != 0)
		{ // 省略時は設定しない
			fgC = getColorRGB(resultList[row][11]);
		}

		// フォーム部品共通のフラグ
		boolean[] flgArray = new boolean[3];

		// 表示可否
		flgArray[0] = true;
		// flgArray holds [0] visible, [1] enabled and [2] field editable. Each is true unless its
		// cell parses as a boolean, and a blank column 14 takes the form-wide EDITABLE value.
		Boolean bAdd = StringLib.getBoolean(resultList[row][12]);
		if(bAdd != null)
		{
			flgArray[0] = bAdd.booleanValue();
		}

		// 入力可否
		flgArray[1] = true;
		resultList[row][13] = StringLib.deleteSpace(resultList[row][13]);
		bAdd = StringLib.getBoolean(resultList[row][13]);
		if(bAdd != null)
		{
			flgArray[1] = bAdd.booleanValue();
		}

		// フィールド入力可否(TEXTFIELD/TEXTAREA/SELECTLISTのみに適用)
		flgArray[2] = true;
		resultList[row][14] = StringLib.deleteSpace(resultList[row][14]);
		// A blank cell inherits the form-wide EDITABLE setting. A cell that is filled but cannot
		// be parsed keeps true.
		if(resultList[row][14].compareTo("") == 0)
		{
			// 省略時はEDITABLEの値を適用
			flgArray[2] = isEditable;
		}
		else
		{
			bAdd = StringLib.getBoolean(resultList[row][14]);
			if(bAdd != null)
			{
				flgArray[2] = bAdd.booleanValue();
			}
		}

		// 項目設定
		String itemCmd = resultList[row][1];
		// Component names are lower-cased. checkItemSelectList and setItemSelectList also
		// lower-case the part names, so the same names match across rows.
		String cName = itemName.toLowerCase();	// 部品名は常に全部小文字に
		if(itemCmd.compareTo("LABEL") == 0)
		{
			// allocItemObject returns an object of the kind requested. Each branch casts it to
			// that type, then applies the shared settings and the type-specific settings.
			APSFdLabel fdTp = (APSFdLabel)formList.allocItemObject(focus,APSFormData.LABEL,cName);

			// 共通設定
			setItemShare(fdTp,bounds,fname,fstyle,fsize,bgC,fgC);

			// 部品独自設定
			setItemLabel(fdTp,resultList,row,flgArray);
		}
		else if(itemCmd.compareTo("TEXTFIELD") == 0)
		{
			APSFdTextField fdTp = (APSFdTextField)formList.allocItemObject(focus,APSFormData.TEXTFIELD,cName);

			// 共通設定
			setItemShare(fdTp,bounds,fname,fstyle,fsize,bgC,fgC);

			// 部品独自設定
			setItemTextField(fdTp,resultList,row,flgArray,isHeader);
		}
		else if(itemCmd.compareTo("TEXTAREA") == 0)
		{
			APSFdTextArea fdTp = (APSFdTextArea)formList.allocItemObject(focus,APSFormData.TEXTAREA,cName);

			// 共通設定
			setItemShare(fdTp,bounds,fname,fstyle,fsize,bgC,fgC);

			// 部品独自設定
			setItemTextArea(fdTp,resultList,row,flgArray,isHeader);
		}
		else if(itemCmd.compareTo("BUTTON") == 0)
		{
			// For BUTTON, IMAGEBUTTON, CHOICE, CHECKBOX, LINKTEXT and SELECTLIST, EDITABLE=false
			// disables the item only when column 13 is blank. An explicit "true" keeps the item
			// enabled.
			if(resultList[row][13].compareTo("") == 0 && isEditable == false && flgArray[1] == true)
			{	// 入力可否が明示されていない場合は全体の入力ロックを適用
				flgArray[1] = false;
			}

			// 部品
			APSFdButton fdTp = (APSFdButton)formList.allocItemObject(focus,APSFormData.BUTTON,cName);

			// 共通設定
			setItemShare(fdTp,bounds,fname,fstyle,fsize,bgC,fgC);

			// 部品独自設定
			setItemButton(fdTp,resultList,row,flgArray);
		}
		else if(itemCmd.compareTo("IMAGEBUTTON") == 0)
		{
			if(resultList[row][13].compareTo("") == 0 && isEditable == false && flgArray[1] == true)
			{	// 入力可否が明示されていない場合は全体の入力ロックを適用
				flgArray[1] = false;
			}

			// 部品
			APSFdImageButton fdTp = (APSFdImageButton)formList.allocItemObject(focus,APSFormData.IMAGEBUTTON,cName);

			// 共通設定
			setItemShare(fdTp,bounds,fname,fstyle,fsize,bgC,fgC);

			// 部品独自設定
			setItemImageButton(fdTp,resultList,row,flgArray);
		}
		else if(itemCmd.compareTo("CHOICE") == 0)
		{
			if(resultList[row][13].compareTo("") == 0 && isEditable == false && flgArray[1] == true)
			{	// 入力可否が明示されていない場合は全体の入力ロックを適用
				flgArray[1] = false;
			}

			// 部品
			APSFdChoice fdTp = (APSFdChoice)formList.allocItemObject(focus,APSFormData.CHOICE,cName);

			// 共通設定
			setItemShare(fdTp,bounds,fname,fstyle,fsize,bgC,fgC);

			// 部品独自設定
			setItemChoice(fdTp,resultList,row,flgArray,isHeader);
		}
		else if(itemCmd.compareTo("CHECKBOX") == 0)
		{
			if(resultList[row][13].compareTo("") == 0 && isEditable == false && flgArray[1] == true)
			{	// 入力可否が明示されていない場合は全体の入力ロックを適用
				flgArray[1] = false;
			}

			// 部品
			APSFdCheckbox fdTp = (APSFdCheckbox)formList.allocItemObject(focus,APSFormData.CHECKBOX,cName);

			// 共通設定
			setItemShare(fdTp,bounds,fname,fstyle,fsize,bgC,fgC);

			// 部品独自設定
			setItemCheckbox(fdTp,resultList,row,flgArray);
		}
		else if(itemCmd.compareTo("PANEL") == 0)
		{
			APSFdPanel fdTp = (APSFdPanel)formList.allocItemObject(focus,APSFormData.PANEL,cName);

			// 共通設定
			setItemShare(fdTp,bounds,fname,fstyle,fsize,bgC,fgC);

			// 部品独自設定
			setItemPanel(fdTp,resultList,row,flgArray);
		}
		else if(itemCmd.compareTo("TABPANEL") == 0)
		{
			APSFdTabPanel fdTp = (APSFdTabPanel)formList.allocItemObject(focus,APSFormData.TABPANEL,cName);

			// 共通設定
			setItemShare(fdTp,bounds,fname,fstyle,fsize,bgC,fgC);

			// 部品独自設定
			setItemTabPanel(fdTp,resultList,row,flgArray);
		}
		else if(itemCmd.compareTo("SCROLLPANE") == 0)
		{
			// The scroll pane receives formList and its name because it can add its own panel and
			// link items in the next slots.
			APSFdScrollPane fdTp = (APSFdScrollPane)formList.allocItemObject(focus,APSFormData.SCROLLPANE,cName);

			// 共通設定
			setItemShare(fdTp,bounds,fname,fstyle,fsize,bgC,fgC);

			// 部品独自設定
			setItemScrollPane(fdTp,resultList,row,flgArray,formList,cName);
		}
		else if(itemCmd.compareTo("LINKTEXT") == 0)
		{
			if(resultList[row][13].compareTo("") == 0 && isEditable == false && flgArray[1] == true)
			{	// 入力可否が明示されていない場合は全体の入力ロックを適用
				flgArray[1] = false;
			}

			// 部品
			APSFdLinkText fdTp = (APSFdLinkText)formList.allocItemObject(focus,APSFormData.LINKTEXT,cName);

			// 共通設定
			setItemShare(fdTp,bounds,fname,fstyle,fsize,bgC,fgC);

			// 部品独自設定
			setItemLinkText(fdTp,resultList,row,flgArray);
		}
		else if(itemCmd.compareTo("IMAGEBOX") == 0)
		{
			// 部品
			APSFdImageBox fdTp = (APSFdImageBox)formList.allocItemObject(focus,APSFormData.IMAGEBOX,cName);

			// 共通設定
			setItemShare(fdTp,bounds,fname,fstyle,fsize,bgC,fgC);

			// 部品独自設定
			setItemImageBox(fdTp,resultList,row,flgArray);
		}
		else if(itemCmd.compareTo("SELECTLIST") == 0)
		{
			if(resultList[row][13].compareTo("") == 0 && isEditable == false && flgArray[1] == true)
			{	// 入力可否が明示されていない場合は全体の入力ロックを適用
				flgArray[1] = false;
			}

			// SELECTLIST項目のチェック
			int skipSize = checkItemSelectList(resultList,row,cName);
			// A count of 0 or 1 means the text field and button rows are not both in place, so no
			// SELECTLIST is built and its slot stays without an object.
			if(skipSize <= 1) return skipSize;	// 構成要素が揃っていない場合は部品を作成しない

			// Keys are registered before allocation. setDBValueToFormData expects a SELECTLIST's
			// entries to be consecutive in the vectors, and this is where they are added together.
			if(StringLib.getBooleanPri(resultList[row][4]))
			{	// データベース利用時のみ、SELECTLISTを構成する各コンポーネントのキー項目を作成する
				setItemSelectListDbField(resultList,row,focus,keyFieldNames,keyFieldInfos,selectListTextFields);
			}

			// 部品
			APSFdSelectList fdTp = (APSFdSelectList)formList.allocItemObject(focus,APSFormData.SELECTLIST,cName);

			// 共通設定
			setItemShare(fdTp,bounds,fname,fstyle,fsize,bgC,fgC);

			// 部品独自設定
			setItemSelectList(fdTp,resultList,row,flgArray,skipSize,isHeader);

			// The count of part rows lets csvToFormData skip them. With a matched TEXTFIELD and
			// BUTTON this is 2, so those two rows are not built again as separate items. A
			// returned 1 also skips the lone matched TEXTFIELD row.
			return skipSize;
		}

		// Every item type other than SELECTLIST uses only its own row.
		return 0;
	}

	/**
	 * フォーム部品共通用の設定
	 * 
	 * @param fd 共通設定を行うフォーム部品
	 * @param bounds 更新するフォームコンポーネントの共通要素
	 * @param fname 更新するフォームコンポーネントのフォント名
	 * @param fstyle 更新するフォームコンポーネントのスタイル
	 * @param fsize 更新するフォームコンポーネントのフォントサイズ
	 * @param bgC 更新するフォームコンポーネントの背景色
	 * @param fgC 更新するフォームコンポーネントの文字色
	 */
	private void setItemShare(APSFd fd,int[] bounds,String fname,int fstyle,int fsize,int[] bgC,int[] fgC)
	{
		// フォントデータ
		if(fname != null)
		{
			// Each setting is applied only when it was given, so the component keeps its own
			// defaults for anything the CSV left out.
			fd.setFont(fname,fstyle,fsize);
		}

		// 背景色・前景色
		if(bgC != null)
		{
			fd.setBgColor(bgC[0],bgC[1],bgC[2]);
		}

		if(fgC != null)
		{
			fd.setFgColor(fgC[0],fgC[1],fgC[2]);
		}

		// 共通要素
		if(bounds != null)
		{
			// bounds is never null when called from makeItem, because a default box is substituted
			// there.
			fd.setLocation(bounds[0],bounds[1]);
			fd.setSize(bounds[2],bounds[3]);
		}
		return;
	}

	/**
	 * APSFdLabel用の設定
	 * 
	 * @param fd 共通設定を行うフォーム部品
	 * @param resultList フォーム用のCSVデータ
	 * @param row フォーム用のCSVデータの読み取り行
	 * @param flgArray フラグ類の配列
	 */
	private void setItemLabel(APSFdLabel fd,String[][] resultList,int row,boolean[] flgArray)
	{
		fd.visible = flgArray[0];
		// Column 29 holds the label text. setDBValueToFormData can later replace it with a
		// database value.
		fd.label = resultList[row][29];
		return;
	}

	/**
	 * APSFdTextField用の設定
	 * 
	 * @param fd 共通設定を行うフォーム部品
	 * @param resultList フォーム用のCSVデータ
	 * @param row フォーム用のCSVデータの読み取り行
	 * @param flgArray フラグ類の配列
	 * @param isHeader ヘッダーの場合trueを設定
	 */
	private void setItemTextField(APSFdTextField fd,String[][] resultList,int row,boolean[] flgArray,boolean isHeader)
	{
		fd.visible = flgArray[0];
		fd.enable = flgArray[1];
		fd.editable = flgArray[2];
		fd.eventFocus = StringLib.getBooleanPri(resultList[row][20]);
		fd.eventFocusChangeValue = StringLib.getBooleanPri(resultList[row][21]);
		fd.eventEnterKey = StringLib.getBooleanPri(resultList[row][22]);
		// An enabled, editable field gets a white background only when no colour was given.
		// Otherwise the field is made read-only and takes the header or scroll background, which
		// replaces any colour given explicitly.
		if(fd.editable && fd.enable)
		{	// 入力可能時
			if(fd.getBgColor() == null)
			{	// 明示的に色が指定されていない場合
				fd.setBgColor(255,255,255);
			}
		}
		else
		{	// 入力不可時
			fd.editable = false;
			if(isHeader)
			{	// ヘッダーエリアの時
				fd.setBgColor(headerBgRGB[0],headerBgRGB[1],headerBgRGB[2]);
			}
			else
			{	// スクロールエリアの時
				fd.setBgColor(scrollBgRGB[0],scrollBgRGB[1],scrollBgRGB[2]);
			}
		}
		fd.text = resultList[row][29];

		// 入力型
		resultList[row][30] = StringLib.deleteSpace(resultList[row][30]);
		if(resultList[row][30].compareTo("") != 0)
		{
			// Column 30 is used here as the input type, the same cell makeItem reads as the
			// extended attribute for database fields.
			fd.inputType = (byte)StringLib.getInt(resultList[row][30]);
		}

		// Negative column counts become 0, and a maximum length of 0 or less is stored as 0.
		fd.columns = StringLib.getInt(resultList[row][31]);
		if(fd.columns < 0) fd.columns = 0;
		fd.maxLength = StringLib.getInt(resultList[row][32]);
		if(fd.maxLength <= 0) fd.maxLength = 0;

		// PASSWORD時
		resultList[row][33] = StringLib.deleteSpace(resultList[row][33]);
		// Only the first non-blank character is used as the echo character. A blank cell leaves
		// echoChar unchanged.
		if(resultList[row][33].length() >= 1)
		{	// エコー文字として先頭1文字が有効になる
			fd.echoChar = resultList[row][33].charAt(0);
		}
		return;
	}

	/**
	 * APSFdTextArea用の設定
	 * 
	 * @param fd 共通設定を行うフォーム部品
	 * @param resultList フォーム用のCSVデータ
	 * @param row フォーム用のCSVデータの読み取り行
	 * @param flgArray フラグ類の配列
	 * @param isHeader ヘッダーの場合trueを設定
	 */
	private void setItemTextArea(APSFdTextArea fd,String[][] resultList,int row,boolean[] flgArray,boolean isHeader)
	{
		fd.visible = flgArray[0];
		fd.enable = flgArray[1];
		fd.editable = flgArray[2];
		fd.eventFocus = StringLib.getBooleanPri(resultList[row][20]);
		if(fd.editable && fd.enable)
		{	// 入力可能時
			if(fd.getBgColor() == null)
			{	// 明示的に色が指定されていない場合
				fd.setBgColor(255,255,255);
			}
		}
		else
		{	// 入力不可時
			fd.editable = false;
			if(isHeader)
			{	// ヘッダーエリアの時
				fd.setBgColor(headerBgRGB[0],headerBgRGB[1],headerBgRGB[2]);
			}
			else
			{	// スクロールエリアの時
				fd.setBgColor(scrollBgRGB[0],scrollBgRGB[1],scrollBgRGB[2]);
			}
		}
		fd.text = resultList[row][29];

		// Unlike the text field, blank or invalid sizes fall back to 10 columns and 5 rows.
		fd.fieldColumns = StringLib.getInt(resultList[row][31]);
		if(fd.fieldColumns <= 0) fd.fieldColumns = 10;
		fd.maxLength = StringLib.getInt(resultList[row][32]);
		if(fd.maxLength <= 0) fd.maxLength = 0;
		fd.fieldRows = StringLib.getInt(resultList[row][33]);
		if(fd.fieldRows <= 0) fd.fieldRows = 5;
		// Any scroll-bar code outside 0 to 3 becomes 0.
		fd.scrollBar = StringLib.getInt(resultList[row][34]);
		if(fd.scrollBar != 0 && fd.scrollBar != 1 && fd.scrollBar != 2 && fd.scrollBar != 3)
		{
			fd.scrollBar = 0;
		}
		return;
	}

	/**
	 * APSFdButton用の設定
	 * 
	 * @param fd 共通設定を行うフォーム部品
	 * @param resultList フォーム用のCSVデータ
	 * @param row フォーム用のCSVデータの読み取り行
	 * @param flgArray フラグ類の配列
	 */
	private void setItemButton(APSFdButton fd,String[][] resultList,int row,boolean[] flgArray)
	{
		fd.visible = flgArray[0];
		fd.enable = flgArray[1];
		fd.event = StringLib.getBooleanPri(resultList[row][19]);
		fd.label = resultList[row][29];
		return;
	}

	/**
	 * APSFdImageButton用の設定
	 * 
	 * @param fd 共通設定を行うフォーム部品
	 * @param resultList フォーム用のCSVデータ
	 * @param row フォーム用のCSVデータの読み取り行
	 * @param flgArray フラグ類の配列
	 */
	private void setItemImageButton(APSFdImageButton fd,String[][] resultList,int row,boolean[] flgArray)
	{
		// 表示可否・入力可否
		fd.visible = flgArray[0];
		fd.enable = flgArray[1];
		fd.event = StringLib.getBooleanPri(resultList[row][19]);
		fd.label = resultList[row][29];

		// イメージ取込の準備
		byte[] errorImg = new byte[1];
		errorImg[0] = 0x20;// 読み取れなかった場合の代替データ(半角スペース)
		// Image bytes are read on this side and stored in the component. Columns 30, 31 and 32
		// give the normal, pressed and disabled images, and each path is resolved against the
		// document's current directory.
		BinaryFileReader bfr = new BinaryFileReader();
		String path;
		int stat;

		// イメージファイルの読み取り
		path = OsEnviron.changeFullPath(kcrInfo.getDocumentCurDirFull(),resultList[row][30]);
		// A status of 1 or more means data was read, and the bytes are taken at once because the
		// same reader is used for all three images. In every other case the one-byte placeholder
		// is stored.
		stat = bfr.readBinaryFile(path);
		if(stat >= 1)
		{
			fd.setImage(bfr.getBinaryData());
		}
		else
		{
			fd.setImage(errorImg);
			// Reader errors are logged only for a negative status with a non-blank path, so an
			// image cell left empty on purpose produces no log output.
			if(stat < 0 && path.trim().compareTo("") != 0)
			{
				Logout.printlnDebug(bfr.errClass);
				Logout.printlnDebug(bfr.errMethod);
				Logout.printlnDebug(bfr.errMessage);
				Logout.printlnDebug(bfr.errEtc);
			}
		}

		// 押下時イメージファイルの読み取り
		path = OsEnviron.changeFullPath(kcrInfo.getDocumentCurDirFull(),resultList[row][31]);
		stat = bfr.readBinaryFile(path);
		if(stat >= 1)
		{
			fd.setPressImage(bfr.getBinaryData());
		}
		else
		{
			fd.setPressImage(errorImg);
			if(stat < 0 && path.trim().compareTo("") != 0)
			{
				Logout.printlnDebug(bfr.errClass);
				Logout.printlnDebug(bfr.errMethod);
				Logout.printlnDebug(bfr.errMessage);
				Logout.printlnDebug(bfr.errEtc);
			}
		}

		// ディセーブル時イメージファイルの読み取り
		path = OsEnviron.changeFullPath(kcrInfo.getDocumentCurDirFull(),resultList[row][32]);
		stat = bfr.readBinaryFile(path);
		if(stat >= 1)
		{
			fd.setDisableImage(bfr.getBinaryData());
		}
		else
		{
			fd.setDisableImage(errorImg);
			if(stat < 0 && path.trim().compareTo("") != 0)
			{
				Logout.printlnDebug(bfr.errClass);
				Logout.printlnDebug(bfr.errMethod);
				Logout.printlnDebug(bfr.errMessage);
				Logout.printlnDebug(bfr.errEtc);
			}
		}

		return;
	}

	/**
	 * APSFdChoice用の設定
	 * 
	 * @param fd 共通設定を行うフォーム部品
	 * @param resultList フォーム用のCSVデータ
	 * @param row フォーム用のCSVデータの読み取り行
	 * @param flgArray フラグ類の配列
	 * @param isHeader ヘッダーの場合trueを設定
	 */
	private void setItemChoice(APSFdChoice fd,String[][] resultList,int row,boolean[] flgArray,boolean isHeader)
	{
		// 表示可否・入力可否
		fd.visible = flgArray[0];
		fd.enable = flgArray[1];
		fd.event = StringLib.getBooleanPri(resultList[row][19]);
		// A disabled choice gets the area background, which replaces any explicit colour. An
		// enabled one keeps whatever setItemShare applied.
		if(!fd.enable)
		{	// 禁止時
			if(isHeader)
			{	// ヘッダーエリアの時
				fd.setBgColor(headerBgRGB[0],headerBgRGB[1],headerBgRGB[2]);
			}
			else
			{	// スクロールエリアの時
				fd.setBgColor(scrollBgRGB[0],scrollBgRGB[1],scrollBgRGB[2]);
			}
		}

		// Choice要素設定
		int listMax = 0;
		// Options are read from column 30 up to the "@*ENDOFDATA*@" marker or the end of the row.
		// For example, A, B, marker gives {A, B}.
		for( int i=30 ; i<resultList[0].length ; i++ )
		{	// リスト個数のカウント
			if(resultList[row][i].compareTo("@*ENDOFDATA*@") != 0) listMax++;
			else break;
		}
		// With no options, a single empty entry is stored, so listNum is at least 1 and index 0 is
		// always valid.
		if(listMax <= 0)
		{
			fd.listValue = new String[1];
			fd.listValue[0] = "";
		}
		else
		{	// listMaxサイズ分の配列データを作成
			fd.listValue = new String[listMax];
			for( int i=30 ; i<resultList[0].length ; i++ )
			{	// リストデータの作成
				if(resultList[row][i].compareTo("@*ENDOFDATA*@") != 0) fd.listValue[i-30] = resultList[row][i];
				else break;
			}
		}
		fd.listNum = fd.listValue.length;
		// Column 29 is the index of the initial selection. Out-of-range values fall back to 0.
		fd.selectNo = StringLib.getInt(resultList[row][29]);
		if(fd.selectNo < 0 || fd.selectNo >= fd.listNum) fd.selectNo = 0;

		return;
	}

	/**
	 * APSFdCheckbox用の設定
	 * 
	 * @param fd 共通設定を行うフォーム部品
	 * @param resultList フォーム用のCSVデータ
	 * @param row フォーム用のCSVデータの読み取り行
	 * @param flgArray フラグ類の配列
	 */
	private void setItemCheckbox(APSFdCheckbox fd,String[][] resultList,int row,boolean[] flgArray)
	{
		// 表示可否・入力可否
		fd.visible = flgArray[0];
		fd.enable = flgArray[1];
		fd.event = StringLib.getBooleanPri(resultList[row][19]);

		// ラベル設定
		fd.label = resultList[row][29];

		// グループ番号設定
		resultList[row][30] = StringLib.deleteSpace(resultList[row][30]);
		// The group number is set only when the cell is non-blank, so a blank cell leaves the
		// component's own default.
		if(resultList[row][30].compareTo("") != 0)
		{
			fd.groupNo = StringLib.getInt(resultList[row][30]);
		}

		// 選択状態設定
		fd.state = StringLib.getBooleanPri(resultList[row][31]);
		return;
	}

	/**
	 * APSFdPanel用の設定
	 * 
	 * @param fd 共通設定を行うフォーム部品
	 * @param resultList フォーム用のCSVデータ
	 * @param row フォーム用のCSVデータの読み取り行
	 * @param flgArray フラグ類の配列
	 */
	private void setItemPanel(APSFdPanel fd,String[][] resultList,int row,boolean[] flgArray)
	{
		// Column 29 turns the border on, column 30 sets its colour and column 31 the 3D line. The
		// colour is read only in hex form, without the decimal fallback that getColorRGB uses.
		fd.border = StringLib.getBooleanPri(resultList[row][29]);
		// When the cell is not in hex form, the border keeps the component's default colour.
		int[] iRes = StringLib.getHexRGB(resultList[row][30]);
		if(iRes != null)
		{
			fd.setBorderColor(iRes[0],iRes[1],iRes[2]);
		}
		fd.isLine3D = StringLib.getBooleanPri(resultList[row][31]);
		return;
	}

	/**
	 * APSFdTabPanel用の設定
	 * 
	 * @param fd 共通設定を行うフォーム部品
	 * @param resultList フォーム用のCSVデータ
	 * @param row フォーム用のCSVデータの読み取り行
	 * @param flgArray フラグ類の配列
	 */
	private void setItemTabPanel(APSFdTabPanel fd,String[][] resultList,int row,boolean[] flgArray)
	{
		// Column 29 must hold three numbers (name x spacing, name y spacing, tab x spacing). Fewer
		// than three leaves all three unchanged.
		int[] iRes = getNumberToken(resultList[row][29],3);
		if(iRes != null)
		{
			fd.nameSpcX = iRes[0];
			fd.nameSpcY = iRes[1];
			fd.tabSpcX = iRes[2];
		}
		// As with the panel border, only the hex form sets the tab-name colour.
		iRes = StringLib.getHexRGB(resultList[row][30]);
		if(iRes != null)
		{
			fd.setNameColor(iRes[0],iRes[1],iRes[2]);
		}
		int listMax = 0;
		// Tab names start at column 32 and end at the marker. With no names, a single empty name
		// is stored.
		for ( int i=32 ; i<resultList[0].length ; i++ )
		{	// サイズ定義用のカウント
			if(resultList[row][i].compareTo("@*ENDOFDATA*@") != 0)
			{
				listMax++;
			}
			else
			{
				break;
			}
		}
		if ( listMax <= 0 )
		{
			fd.tabNames = new String[1];
			fd.tabNames[0] = "";
		}
		else
		{	//listMaxサイズ分の配列データを作成
			fd.tabNames = new String[listMax];
			for(int i=32;i<resultList[0].length;i++)
			{	//リストデータの作成
				if(resultList[row][i].compareTo("@*ENDOFDATA*@") != 0)
				{
					fd.tabNames[i-32] = resultList[row][i];
				}
				else
				{
					break;
				}
			}
		}
		// The selected tab comes from column 31 and is set only when it is a valid index.
		// Otherwise the component keeps its default.
		int selTabNo = StringLib.getInt(resultList[row][31]);
		if(selTabNo >= 0 && selTabNo < fd.tabNames.length)
		{
			fd.selTabNo = selTabNo;
		}
		return;
	}

	/**
	 * APSFdScrollPane用の設定
	 * 
	 * @param fd 共通設定を行うフォーム部品
	 * @param resultList フォーム用のCSVデータ
	 * @param row フォーム用のCSVデータの読み取り行
	 * @param flgArray フラグ類の配列
	 * @param formList フォーム用エントリーデータ
	 * @param cName 部品名(スクロールペイン部品に紐づくLINKTEXT部品群の名前付けで利用)
	 */
	private void setItemScrollPane(APSFdScrollPane fd,String[][] resultList,int row,boolean[] flgArray,APSFormData formList,String cName)
	{
		// スクロールバー種別(0,1,2以外は0)
		int sb = StringLib.getInt(resultList[row][29]);
		// Any scroll-bar code other than 0, 1 or 2 becomes 0.
		if(sb != 1 && sb != 0 && sb != 2) sb = 0;
		fd.scrollBar = sb;

		// スクロールするエリアのサイズ(省略時10,10)
		int x = 10;
		int y = 10;
		// Width and height are kept only when each is 1 or more. "0,50" gives (10,50).
		int[] iRes = getNumberToken(resultList[row][30],2);
		if(iRes != null)
		{
			if(iRes[0] >= 1)
			{
				x = iRes[0];
			}
			if(iRes[1] >= 1)
			{
				y = iRes[1];
			}
		}
		fd.scrollX = x;
		fd.scrollY = y;

		// 詳細設定。2:変数の評価結果を並べたLINKTEXTを作成、3:さらにＵＲＬを設定。それ以外は何もしない
		int addNewId = StringLib.getInt(resultList[row][31]);
		// Column 31 chooses the extra content: 2 adds link texts from an evaluated variable, 3
		// also gives them URLs, and any other value leaves a plain scroll pane.
		if(addNewId != 2 && addNewId != 3) return;

		// 変数の評価結果の取得
		VariableAnalyzer va = new VariableAnalyzer(kcrInfo);
		// Column 32 is evaluated by VariableAnalyzer. A failed or empty result gives no link
		// entries, but the inner panel is still created.
		String[] scrollNames = null;
		if(va.evaluateVariable(resultList[row][32],false,1) >= 0)
		{
			scrollNames = va.getEvaluateVariableResult();
		}
		int listSize;
		if(scrollNames == null)
		{
			listSize = 0;
		}
		else
		{
			listSize = scrollNames.length;
		}

		// スクロールペイン内に存在するパネル項目を作る
		formList.addItemArea();
		// The inner panel takes the next slot. GridLayout(0,1) stacks its children in a single
		// column with as many rows as needed.
		int pid = formList.getItemNum() - 1;

		// The generated names are the pane name plus "panel", then the pane name plus 0, 1, and so
		// on. A pane named "list" gives "listpanel", "list0" and "list1".
		APSFdPanel pnl = (APSFdPanel)formList.allocItemObject(pid,APSFormData.PANEL,cName +"panel");
		pnl.border = true;
		pnl.layout = new GridLayout(0,1);
		formList.setItemPanelOn(pid,true);

		// パネル内のLINKTEXT項目を作る
		boolean lnkeventsupp = false;
		if(addNewId == 3)
		{
			lnkeventsupp = true;	// 3の場合、LINKTEXTのイベントを発動させる
		}
		// Each entry takes the next consecutive slot and is bound to a panel. These slots all come
		// before the next ITEM row's slot.
		for( int i=0 ; i<listSize ; i++ )
		{
			formList.addItemArea();
			pid++;
			APSFdLinkText lnk = (APSFdLinkText)formList.allocItemObject(pid,APSFormData.LINKTEXT,cName +i);
			lnk.event = lnkeventsupp;
			lnk.visible = true;
			lnk.enable = true;
			// A null evaluation entry is shown as an empty link.
			if(scrollNames[i] == null)
			{
				lnk.text = "";
			}
			else
			{
				lnk.text = scrollNames[i];
			}

			if(addNewId == 3)
			{
				// ＵＲＬ設定
				String trg = resultList[row][33].trim();
				// Column 33 is the target window, with "_blank" when blank.
				if(trg.compareTo("") == 0)
				{
					trg = "_blank";
				}
				lnk.urlTarget = trg;

				// アドレスに"?"を付け、空欄までのパラメータを"&"区切りで連結
				String url = resultList[row][34].trim() + "?";
				// Column 34 plus "?" is the base address. Parameters from column 35 are joined
				// with "&" and stop at the first blank cell or after column 42. For example,
				// "a.jsp" with "x=1","y=2","" gives "a.jsp?x=1&y=2". With no parameters the
				// address still ends in "?".
				for( int j=35 ; j<=42 && resultList[row][j].compareTo("") != 0 ; j++ )
				{
					url += (j == 35 ? "" : "&") + resultList[row][j];
				}
				lnk.urlAddress = url;
			}
			formList.setItemPanelOn(pid,true);
		}
	}

	/**
	 * APSFdLinkText用の設定
	 * 
	 * @param fd 共通設定を行うフォーム部品
	 * @param resultList フォーム用のCSVデータ
	 * @param row フォーム用のCSVデータの読み取り行
	 * @param flgArray フラグ類の配列
	 */
	private void setItemLinkText(APSFdLinkText fd,String[][] resultList,int row,boolean[] flgArray)
	{
		fd.visible = flgArray[0];
		fd.enable = flgArray[1];
		fd.event = StringLib.getBooleanPri(resultList[row][19]);
		fd.text = resultList[row][29];

		// ＵＲＬ設定
		String trg = resultList[row][30].trim();
		// Column 30 is the target window, with "_blank" when blank.
		if(trg.compareTo("") == 0)
		{
			trg = "_blank";
		}
		fd.urlTarget = trg;

		// Column 31 is the base address. Non-blank cells from column 32 to 40 are added with "?"
		// before the first and "&" between, and blank cells are skipped rather than ending the
		// list. For example, "p.jsp" with "", "a=1", "b=2" gives "p.jsp?a=1&b=2".
		String url = resultList[row][31].trim();
		String teda = "?";
		for( int j=32 ; j<=40 ; j++ )
		{
			if(resultList[row][j].compareTo("") != 0)
			{
				url += teda +  resultList[row][j];
				teda = "&";
			}
		}
		fd.urlAddress = url;

		return;
	}

	/**
	 * APSFdImageBox用の設定
	 * 
	 * @param fd 共通設定を行うフォーム部品
	 * @param resultList フォーム用のCSVデータ
	 * @param row フォーム用のCSVデータの読み取り行
	 * @param flgArray フラグ類の配列
	 */
	private void setItemImageBox(APSFdImageBox fd,String[][] resultList,int row,boolean[] flgArray)
	{
		// 表示可否・入力可否
		fd.visible = flgArray[0];
		fd.enable = flgArray[1];

		// イメージ取込の準備
		byte[] errorImg = new byte[1];
		errorImg[0] = 0x20;// 読み取れなかった場合の代替データ(半角スペース)
		BinaryFileReader bfr = new BinaryFileReader();
		String path;
		int stat;

		// イメージファイルの読み取り
		path = OsEnviron.changeFullPath(kcrInfo.getDocumentCurDirFull(),resultList[row][29]);
		// Column 29 is the image path. Any status below 1 stores the one-byte placeholder and logs
		// nothing.
		stat = bfr.readBinaryFile(path);
		if(stat >= 1)
		{
			fd.setImage(bfr.getBinaryData());
		}
		else
		{
			fd.setImage(errorImg);
		}

		return;
	}

	/**
	 * SELECTLIST項目(読み取り中のＣＳＶ行)の構成要素の存在をチェック
	 * SELECTLISTの後に以下の項目が連続して、この順番で並んでいる必要がある
	 *		テキストフィールド
	 *		ボタン
	 *		ＬＩＮＫＴＥＸＴ(リンク名指定時のみ)
	 *
	 * @param resultList フォーム用のCSVデータ
	 * @param row フォーム用のCSVデータの読み取り行
	 * @param cName 部品名
	 * @return 構成要素数
	 */
	private int checkItemSelectList(String[][] resultList,int row,String cName)
	{
		// それぞれの名前
		resultList[row][30] = StringLib.deleteSpace(resultList[row][30]);
		// Columns 30, 31 and 32 name the text, button and optional link parts, and are lower-cased
		// to match the part rows.
		String stxt = resultList[row][30].toLowerCase();	// フィールド名
		resultList[row][31] = StringLib.deleteSpace(resultList[row][31]);
		String sbtn = resultList[row][31].toLowerCase();	// ボタン名
		resultList[row][32] = StringLib.deleteSpace(resultList[row][32]);
		String slnk = resultList[row][32].toLowerCase();	// ＵＲＬ設定名

		// 構成要素が並んでいるかチェック
		int count = 0;
		// The part rows are checked in order, and the count stops at the first one missing or
		// wrong. The next row must be a TEXTFIELD with the text name and the row after a BUTTON
		// with the button name. Their kind and name are normalised here because csvToFormData has
		// not reached those rows yet.
		if ( row + 1 >= resultList.length ) return count;
		// Returns 0 when no matching text field follows, 2 for text field plus button, and 3 only
		// when a link name is given and a matching LINKTEXT row follows.
		if ( StringLib.deleteSpace(resultList[ row + 1 ][1].toUpperCase()).compareTo("TEXTFIELD") != 0 ) return count;
		if ( StringLib.deleteSpace(resultList[ row + 1 ][2].toLowerCase()).compareTo(stxt) != 0 ) return count;
		count++;
		if ( row + 2 >= resultList.length ) return count;
		if ( StringLib.deleteSpace(resultList[ row + 2 ][1].toUpperCase()).compareTo("BUTTON") != 0 ) return count;
		if ( StringLib.deleteSpace(resultList[ row + 2 ][2].toLowerCase()).compareTo(sbtn) != 0 ) return count;
		count++;

		// ＵＲＬ設定項目が指定されていなければテキストフィールドとボタンのみ
		if ( slnk.compareTo("") == 0 ) return count;
		if ( row + 3 >= resultList.length ) return count;
		if ( StringLib.deleteSpace(resultList[ row + 3 ][1].toUpperCase()).compareTo("LINKTEXT") != 0 ) return count;
		if ( StringLib.deleteSpace(resultList[ row + 3 ][2].toLowerCase()).compareTo(slnk) != 0 ) return count;
		count++;
		return count;
	}

	/**
	 * SELECTLIST項目(読み取り中のＣＳＶ行)の構成要素のうち、キーフィールドの解析。データを解析して keyFieldNames / keyFieldInfos に情報を追加。
	 *
	 * @param resultList フォーム用のCSVデータ
	 * @param row フォーム用のCSVデータの読み取り行
	 * @param itemInd SELECTLISTのAPSFormData内での行index
	 * @param keyFieldNames	データ代入が必要なキー項目
	 * @param keyFieldInfos	データ代入が必要なキー項目属性(APSFormData内での行index、入力フィールド属性、拡張入力フィールド属性)
	 * @param selectListTextFields	SELECTLIST部品(TEXTFIELD部品名、APSFormData内での行index、属性、データ取得DB、SQL、KEY部品名＋属性)
	 */
	private void setItemSelectListDbField(String[][] resultList,int row,int itemInd,Vector keyFieldNames,Vector keyFieldInfos,Vector selectListTextFields)
	{
		// KEY項目の解析。列(fieldname||attr)で指定されたもの。最大9個。
		int count = 0;
		// Key specs are read from columns 34 to 42 and stop at the first blank cell. Each is split
		// by VtFormListLib.getFieldNameAndAttr into a name and an attribute, and registered
		// against the SELECTLIST's slot.
		String[] curKeySet = new String[SelectList.MAX_KEYVALUE];

		for( int i=34 ; i<43 ; i++ )
		{
			// 正規化。空の場合はKEY項目の終端
			resultList[row][i] = StringLib.deleteSpace(resultList[row][i]);
			if(resultList[row][i].compareTo("") == 0) break;

			// KEY項目解析(項目名と属性を読み取り)
			String[] fieldAttr = VtFormListLib.getFieldNameAndAttr(resultList[row][i]);
			// The attribute is the second element returned by getFieldNameAndAttr, converted with
			// StringLib.getInt.
			int attr = StringLib.getInt(fieldAttr[1]);

			// キー項目に追加
			Integer[] work2 = new Integer[3];
			work2[0] = new Integer(itemInd);	// アイテムindex(APSFormData)
			work2[1] = new Integer(attr);		// 該当項目の入力フィールド属性
			work2[2] = null;
			keyFieldNames.add(fieldAttr[0]);
			keyFieldInfos.add(work2);

			// テキスト値取得用のデータ
			curKeySet[count] = resultList[row][i];
			count++;
		}

		// TEXTFIELDがDB項目の場合はキー項目に追加、そうでない場合はSQLでテキスト値を取得する
		if(StringLib.getBooleanPri(resultList[row + 1][4]))
		{
			// When the text field row is itself a database item, its column is registered after
			// the keys under the same slot. setDBValueToFormData relies on this: key columns
			// first, then the text column.
			String fname = StringLib.deleteSpace(resultList[row + 1][2]);
			int attr = StringLib.getInt(resultList[row + 1][16]);// 該当項目の入力フィールド属性
			Integer[] work2 = new Integer[3];
			work2[0] = new Integer(itemInd);	// アイテムindex(APSFormData)
			work2[1] = new Integer(attr);		// 該当項目の入力フィールド属性
			work2[2] = null;
			keyFieldNames.add(fname);
			keyFieldInfos.add(work2);
		}
		else
		{
			// Otherwise the text comes from its own SQL in column 55, with database name, user and
			// password in columns 52 to 54. The entry stored is [text name, slot, attribute, db,
			// user, password, sql, key specs...], so two keys give nine elements.
			if(resultList[ row ].length >= 56 && resultList[row][55].trim().compareTo("") != 0)
			{	// ＳＱＬが設定されている場合のみ
				// 7 + KEY個数分だけ作成
				String[] addData = new String[7 + count];
				// TEXTFIELD名・アイテムindex・属性
				addData[0] = StringLib.deleteSpace(resultList[ row + 1 ][2]);
				addData[1] = String.valueOf(itemInd);
				addData[2] = resultList[ row + 1 ][16];
				// DB名・ユーザー・パスワード・ＳＱＬ
				for( int i=0 ; i<4 ; i++ )
				{
					addData[ 3 + i ] = resultList[ row ][52+i];
					if(addData[ 3 + i ] != null) addData[ 3 + i ] = addData[ 3 + i ].trim();
				}
				// KEY個数分
				for( int i=0 ; i<count ; i++ )
				{
					addData[ 7 + i ] = curKeySet[i];
				}
				selectListTextFields.add(addData);
			}
		}
		return;
	}

	/**
	 * APSFdSelectList用の設定
	 * 
	 * @param fd 共通設定を行うフォーム部品
	 * @param resultList フォーム用のCSVデータ
	 * @param row フォーム用のCSVデータの読み取り行
	 * @param flgArray フラグ類の配列
	 * @param compNum 構成要素数
	 * @param isHeader ヘッダーの場合trueを設定
	 */
	private void setItemSelectList(APSFdSelectList fd,String[][] resultList,int row,boolean[] flgArray,int compNum,boolean isHeader)
	{
		fd.visible = flgArray[0];
		fd.enable = flgArray[1];

		// 種別(1,2以外は1)。2以外の場合はテキストのフォーカス変更・ENTERキーイベント無し
		int ita = StringLib.getInt(resultList[row][29]);
		// Column 29 is the type. A value of 0 or less, or 3 or more, becomes the select-only type,
		// and the cell is rewritten to "1".
		if(ita <= 0 || ita >= 3)
		{
			ita = SelectList.SELECTTYPE_SELECTONLY;
			resultList[row][29] = "1";
		}
		fd.selectType = (byte)ita;
		// Button and value-change events start on. Text focus-change and Enter events stay on only
		// for the input-allowed type. The link parts stay off until a LINKTEXT part row enables
		// them.
		fd.eventFocusChangeValue = true;
		fd.eventButton = true;
		fd.eventTextEnterKey = true;
		fd.eventTextFocus = false;
		fd.eventLink = false;
		fd.linkEnable = false;
		fd.linkVisible = false;
		if(fd.selectType != SelectList.SELECTTYPE_INPUTOK)
		{
			fd.eventFocusChangeValue = false;
			fd.eventTextEnterKey = false;
		}

		// 構成部品の名前群
		resultList[row][30] = StringLib.deleteSpace(resultList[row][30]);
		// These names are lower-cased in the same way as in checkItemSelectList, so they match the
		// part component names.
		fd.textName = resultList[row][30].toLowerCase();
		resultList[row][31] = StringLib.deleteSpace(resultList[row][31]);
		fd.buttonName = resultList[row][31].toLowerCase();
		resultList[row][32] = StringLib.deleteSpace(resultList[row][32]);
		fd.linkName = resultList[row][32].toLowerCase();

		// KEY項目
		int count = 0;
		// The key count uses the same columns 34 to 42 and the same first-blank rule as
		// setItemSelectListDbField, so both methods agree on the number of keys.
		for( int i=34 ; i<43 ; i++ )
		{
			// 正規化。空の場合はKEY項目の終端
			resultList[row][i] = StringLib.deleteSpace(resultList[row][i]);
			if(resultList[row][i].compareTo("") == 0) break;
			count++;
		}
		if(count >= 1)
		{	// キー指定の数が１個以上の場合格納
			// Key names come from the part of each spec before its attribute.
			fd.keyValueName = new String[count];
			fd.keyValue = new String[count];
			for( int i=0 ; i<fd.keyValueName.length ; i++ )
			{
				String[] fieldAttr = VtFormListLib.getFieldNameAndAttr(resultList[row][i+34]);
				fd.keyValueName[i] = fieldAttr[0];
			}
			for( int i=0 ; i<fd.keyValue.length ; i++ )
			{
				// Initial key values come from columns 43 onward, one for each key. For example,
				// two keys read columns 43 and 44. A database read later replaces this array.
				fd.keyValue[i] = resultList[row][i+43];
			}
		}

		// 構成要素(テキスト・ボタン・リンク)毎の設定
		for( int i=1 ; i<=compNum ; i++ )
		{
			// 色データの生成
			resultList[row+i][10] = StringLib.deleteSpace(resultList[row+i][10]);
			// Each part row supplies its own colours, but the visible, enabled and editable flags
			// come from the SELECTLIST row.
			resultList[row+i][11] = StringLib.deleteSpace(resultList[row+i][11]);

			// 背景色
			int[] bgC = null;
			if(resultList[row+i][10].compareTo("") != 0)
			{	// 省略時は設定しない
				bgC = getColorRGB(resultList[row+i][10]);
			}

			// 文字色
			int[] fgC = null;
			if(resultList[row+i][11].compareTo("") != 0)
			{	// 省略時は設定しない
				fgC = getColorRGB(resultList[row+i][11]);
			}

			// フラグ類(表示可否・入力可否・フィールド入力可否)
			boolean[] selectFlg = new boolean[ 3 ];
			selectFlg[0] = flgArray[0];
			selectFlg[1] = flgArray[1];
			selectFlg[2] = flgArray[2];

			// Part 1 is the text field, part 2 the button and part 3 the link, so compNum decides
			// which parts are set up.
			switch (i)
			{
			   case 1:	// テキストフィールド
					if(bgC != null)
					{
						fd.setTextBgColor(bgC[0],bgC[1],bgC[2]);
					}
					if(fgC != null)
					{
						fd.setTextFgColor(fgC[0],fgC[1],fgC[2]);
					}

					// 表示可否・入力可否
					fd.textVisible = selectFlg[0];
					fd.textEnable = selectFlg[1];
					fd.textEditable = selectFlg[2];
					// Only the input-allowed type can have an editable text part. A read-only text
					// part takes the area background, as plain text fields do.
					if(fd.selectType != SelectList.SELECTTYPE_INPUTOK) fd.textEditable = false;
					if(fd.textEditable && fd.textEnable)
					{	// 入力可能時
						if(fd.getTextBgColor() == null)
						{	// 明示的に色が指定されていない場合
							fd.setTextBgColor(255,255,255);
						}
					}
					else
					{	// 入力不可時
						fd.textEditable = false;
						if(isHeader)
						{	// ヘッダーエリアの時
							fd.setTextBgColor(headerBgRGB[0],headerBgRGB[1],headerBgRGB[2]);
						}
						else
						{	// スクロールエリアの時
							fd.setTextBgColor(scrollBgRGB[0],scrollBgRGB[1],scrollBgRGB[2]);
						}
					}
					// 種別1の場合は編集不可
					if(fd.selectType == SelectList.SELECTTYPE_SELECTONLY) fd.textEditable = false;

					// 文字列
					fd.text = resultList[row+i][29];

					// 列文字数
					fd.columns = StringLib.getInt(resultList[row+i][31]);
					// A blank width gives 10 columns here, while a plain TEXTFIELD gets 0.
					if(fd.columns <= 0) fd.columns = 10;
					// 最大文字数
					fd.maxLength = StringLib.getInt(resultList[row+i][32]);
					if(fd.maxLength <= 0) fd.maxLength = 0;
					break;
			   case 2: // ボタン
					// The button uses the enabled cell of its own row for the form-wide lock
					// check.
					if(resultList[row+i][13].compareTo("") == 0 && isEditable == false && selectFlg[1] == true)
					{	// 入力可否が明示されていない場合は全体の入力ロックを適用
						selectFlg[1] = false;
					}

					// ボタン色
					if(bgC != null)
					{
						fd.setButtonBgColor(bgC[0],bgC[1],bgC[2]);
					}
					if(fgC != null)
					{
						fd.setButtonFgColor(fgC[0],fgC[1],fgC[2]);
					}

					// 表示可否・入力可否
					fd.buttonVisible = selectFlg[0];
					fd.buttonEnable = selectFlg[1];
					fd.buttonLabel = resultList[row+i][29];

					break;
			   case 3: // LINKTEXT
					if(resultList[row+i][13].compareTo("") == 0 && isEditable == false && selectFlg[1] == true)
					{	// 入力可否が明示されていない場合は全体の入力ロックを適用
						selectFlg[1] = false;
					}

					// ＬＩＮＫＴＥＸＴ色
					if(fgC != null)
					{
						fd.setLinkFgColor(fgC[0],fgC[1],fgC[2]);
					}

					// 表示可否・入力可否
					fd.linkVisible = selectFlg[0];
					fd.linkEnable = selectFlg[1];
					// Link events follow the enabled state.
					fd.eventLink = fd.linkEnable;

					// テキスト設定
					fd.linkText = resultList[row+i][29];


					// ＵＲＬ設定
					String trg = resultList[row+i][30].trim();
					if(trg.compareTo("") == 0)
					{
						trg = "_blank";
					}
					fd.linkUrlTarget = trg;

					// The link URL is built as for LINKTEXT: blank cells in columns 32 to 40 are
					// skipped, "?" goes before the first parameter and "&" between the rest.
					String url = resultList[row+i][31].trim();
					boolean isFirst = true;
					String teda;
					for( int j=32 ; j<=40 ; j++ )
					{
						if(resultList[row+i][j].compareTo("") != 0)
						{
							if(isFirst)
							{
								teda = "?";
								isFirst = false;
							}
							else
							{
								teda = "&";
							}
							url += teda +  resultList[row+i][j];
						}
					}
					fd.linkUrlAddress = url;

					break;
			   default:
					break;
			}
		}

		return;
	}

	/**
	 * キー項目の値を条件にＤＢから各要素のデータを読み取って、APSFormDataの各パラメータにセットする。
	 *
	 * @param formList フォーム用エントリーデータ
	 * @param keyFieldNames	データ代入が必要なキー項目
	 * @param keyFieldInfos	データ代入が必要なキー項目属性(APSFormData内での行index、入力フィールド属性、拡張入力フィールド属性)
	 * @param selectListTextFields	SELECTLIST部品(TEXTFIELD部品名、APSFormData内での行index、属性、データ取得DB、SQL、KEY部品名＋属性)
	 * @param keyValues キーデータ値
	 * @return 結果値
	 */
	private int readDBValue(APSFormData formList,Vector keyFieldNames,Vector keyFieldInfos,Vector selectListTextFields,String[] keyValues)
	{
		String sql;
		int i;

		// レコードデータの検索(キー項目・取得項目・テーブル名が無い場合は処理無し)
		if (keyData.keyField == null ) return 0;
		// A missing key field, no database items or no table name means there is nothing to read,
		// and the form keeps its CSV values.
		if ( keyFieldNames == null || keyFieldNames.size() <= 0 ) return 0;
		if ( keyData.tableName == null || keyData.tableName.compareTo("") == 0 ) return 0;
		// The columns are listed in registration order, for example "SELECT name,code FROM t".
		// Result column i therefore belongs to entry i of keyFieldNames.
		sql = "SELECT ";
		int cnt = keyFieldNames.size();
		for ( i=0 ; i<cnt ; i++ )
		{
			if ( i != 0 )
			{
				sql +=  ",";
			}
			sql += (String)keyFieldNames.get(i);
		}
		sql += " FROM " + keyData.tableName;

		// 命令文字列作成。キーデータを連結させる。
		String wstr = VtFormListLib.makeSqlWhereString(keyData.keyField,keyData.keyFieldAttr,keyValues,
									keyData.optionsEscChar,keyData.optionsEscRepChar,keyData.optionsEscAddSql);
		// The WHERE text is built from keyData's key fields and attributes and the caller's
		// keyValues, with keyData's escape options. An empty result adds no condition.
		if ( wstr.compareTo("") != 0 )
		{
			sql += " " +  wstr;
		}

		// 追加のＷＨＥＲＥ文字列が存在している場合、結合
		if( keyData.optionsAddWhereStr != null )
		{
			sql += " " + keyData.optionsAddWhereStr;
		}

		// デバッグ用書き出し
		Logout.printlnDebug("VtFormDataCreate readDB SQL=[" + sql + "]");

		// クエリー実行
		DatabaseInterface di = new DatabaseInterface(kcrInfo);
		// The connection uses the database name and credentials from the keyword rows.
		Connection conn = di.openDatabase(keyData.dbName,keyData.dbUser,keyData.dbPswd);
		if( conn == null )
		{
			errClass = di.errClass;
			errMethod = di.errMethod;
			errMessage = di.errMessage;
			errEtc = di.errEtc;
			return -1;
		}
		// Only the first record of the result is used later.
		Vector qResult = di.executeQuery(conn,sql,1);
		if( qResult == null )
		{
			errClass = di.errClass;
			errMethod = di.errMethod;
			errMessage = di.errMessage;
			errEtc = di.errEtc;
			// The connection is closed on each failure path before returning.
			di.closeDatabase(conn);
			return -1;
		}

		// 結果をフォーム用のエントリーデータに設定
		int setRet = setDBValueToFormData(formList,keyFieldNames,keyFieldInfos,qResult);
		// The connection stays open after the main values are set, because setDBValueToSelectText
		// may run its queries on it.
		if( setRet < 0 )
		{
			di.closeDatabase(conn);
			return setRet;
		}

		// 選択リスト項目に対する、テキストフィールド部分の内容設定
		if( selectListTextFields.size() >= 1 )
		{
			// A failure here returns -1. The connection is still closed below before that value is
			// returned.
			setRet = setDBValueToSelectText(di,conn,formList,selectListTextFields);
		}

		// データベースクローズ
		di.closeDatabase(conn);

		// 0 means success, including the case where no record was found.
		return setRet;
	}

	/**
	 * 取得したDBのレコードデータを、キー項目属性のアイテムindex(APSFormDataの内部index)に紐づく項目に設定。
	 *
	 * @param formList フォーム用エントリーデータ
	 * @param keyFieldNames	データ代入が必要なキー項目
	 * @param keyFieldInfos	データ代入が必要なキー項目属性(APSFormData内での行index、入力フィールド属性、拡張入力フィールド属性)
	 * @param qResult クエリー結果
	 * @return 結果値
	 */
	private int setDBValueToFormData(APSFormData formList,Vector keyFieldNames,Vector keyFieldInfos,Vector qResult)
	{
		// With no matching record, the items keep their CSV values and the result is 0.
		if(qResult.size() <= 0)
		{
			Logout.printlnDebug("Record Not Found");
			return 0;
		}

		String[] record;	// DBデータ
		int i;

		int cnt = keyFieldNames.size();

		// 先頭レコードをフォームデータに適用
		int ind;		// APSFormDataでの行番号index
		int attr;		// 入力フィールドの属性
		int txtAttr;	// 拡張の入力フィールド属性
		String val;		// 取得したデータ
		boolean nullFlg;
		// Only the first record is applied.
		record = (String[])qResult.get(0);
			for( i=0 ; i<cnt ; i++ )
			{	// 項目分ループ
				Integer[] work2 = (Integer[])keyFieldInfos.get(i);
				ind = work2[0].intValue();		// 処理対象のアイテムIndex
				attr = work2[1].intValue();		// 入力フィールド属性
				txtAttr = -1;					// 拡張属性。無い場合-1
				if(work2.length >= 3 && work2[2] != null)
				{
					txtAttr = work2[2].intValue();
				}

				// ＤＢから取得した値を対応するitem要素に設定
				val = "";
				// A record shorter than the column list gives "" for the missing columns.
				if(i < record.length) val = record[i];
				nullFlg = false;
				// SQL NULL is treated as an empty string, and nullFlg lets CHOICE and CHECKBOX
				// handle it in their own way.
				if(val == null)
				{	// NULL値は空文字として扱う
					val = "";
					nullFlg = true;
				}
				Object apt = formList.getItemObject(ind);
				Logout.printlnDebug("itemInd=" + ind + " itemType=" + formList.getItemType(ind) + " itemAttr=" + attr + " DBval=[" + val + "]" + " itemInputType=" + txtAttr);
				// Labels, buttons and text fields take the value as their text. The other types
				// interpret it as shown below.
				switch (formList.getItemType(ind) )
				{
					case APSFormData.LABEL:		// LABEL
						((APSFdLabel)apt).label = val;
						break;
					case APSFormData.TEXTFIELD:	// TEXTFIELD
						((APSFdTextField)apt).text = val;
						break;
					case APSFormData.TEXTAREA:	// TEXTAREA
						((APSFdTextArea)apt).text = val;
						break;
					case APSFormData.BUTTON:	// BUTTON
						((APSFdButton)apt).label = val;
						break;
					case APSFormData.IMAGEBUTTON:	// IMAGEBUTTON
						((APSFdImageButton)apt).label = val;
						break;
					// Attribute 9 and NULL both leave the selection unchanged.
					case APSFormData.CHOICE:	// CHOICE
						// 属性9の場合は値を設定しない
						if(attr == 9) break;

						// NULLの場合は設定しない
						if(nullFlg) break;

						// DBから取得したデータを元にListの選択肢を選択状態に
						APSFdChoice apc = (APSFdChoice)apt;
						int zw;

						// 項目選択設定
						if(attr == 1)
						{	// 数値で持っている場合
							// With attribute 1 the value is an index, used only when it is in
							// range. "2" with three options selects the third.
							zw = StringLib.getInt(val);
							if(zw >= 0 && zw < apc.listNum) apc.selectNo = zw;
						}
						else
						{	// 選択肢の文字データで持っている場合
							// Otherwise the value is matched exactly against the option texts. "B"
							// in {A,B} selects 1, and no match leaves the selection as it was.
							zw = -1;
							for( int j=0 ; j<apc.listNum ; j++ )
							{
								if(val.compareTo(apc.listValue[j]) == 0)
								{
									zw = j;
									break;
								}
							}
							if(zw >= 0) apc.selectNo = zw;
						}

						break;
					// NULL unchecks the box.
					case APSFormData.CHECKBOX:	// CHECKBOX
						APSFdCheckbox apcb = (APSFdCheckbox)apt;

						// NULLの場合は選択していない状態
						if(nullFlg)
						{
							apcb.state = false;
							break;
						}

						// 属性9の場合は"0"以外を選択状態とする
						if(attr == 9)
						{
							// With attribute 9, any value other than "0" checks the box, even
							// "no".
							apcb.state = true;
							if(val.trim().compareTo("0") == 0) apcb.state = false;
						}
						else
						{
							apcb.state = StringLib.getBooleanPri(val);
						}

						break;
					// For a link, the database value becomes its URL, not its text.
					case APSFormData.LINKTEXT:	// LINKTEXT
						// 取得した値をＵＲＬとして設定
						((APSFdLinkText)apt).urlAddress = val;
						break;
					// A SELECTLIST consumes every consecutive entry with the same slot. Entry
					// names that differ from its text name, ignoring case, count as keys.
					case APSFormData.SELECTLIST:	// SELECTLIST
						APSFdSelectList aps = (APSFdSelectList)apt;

						// 同じアイテムに属する項目数とKEY項目数を数える
						int keyCnt = 0;
						String textFldName = aps.textName;	// テキスト要素の名前
						int ii,j;
						for( j=i ; j<cnt ; j++ )
						{
							Integer[] work3 = (Integer[])keyFieldInfos.get(j);
							if(ind == work3[0].intValue())
							{
								if(textFldName.compareToIgnoreCase((String)keyFieldNames.get(j)) != 0)
								{	// テキスト要素ではない＝KEY要素
									keyCnt++;
								}
								continue;
							}
							break;
						}
						// For example, keys k1 and k2 followed by text t at entries 4 to 6 give
						// partCnt 3 and keyCnt 2. keyValue becomes {record[4],record[5]}, text
						// becomes record[6], and i ends at 6.
						int partCnt = j - i;	// 同じアイテムに属する項目数
						// A new array replaces the key values from the CSV whenever the database
						// supplies at least one key.
						if(keyCnt >= 1) aps.keyValue = new String[ keyCnt ];
						for( ii=0 ; ii < partCnt ; ii++ )
						{	// 各項目のデータを設定
							// The first part reuses the val already read. Later parts read their
							// own column, because i is advanced inside this loop.
							if(ii != 0)
							{
								val = "";
								if(i < record.length) val = record[i];
								if(val == null) val = "";
							}
							if(textFldName.compareToIgnoreCase((String)keyFieldNames.get(i)) != 0)
							{
								// KEY項目向けの設定
								if(ii < keyCnt)
								{
									aps.keyValue[ii] = val;
								}
								Logout.printlnDebug("    Key" + (ii + 1) + " DBVal=[" + val + "]");
							}
							else
							{
								// テキスト要素向けの設定
								aps.text = val;
								Logout.printlnDebug("    Text DBVal=[" + val + "]");
							}
							// i stops on the group's last entry, so the outer loop's i++ moves on
							// to the next item.
							if(ii != partCnt-1) i++;	// 最後の項目以外は次の項目へ
						}
						break;
					default:
						break;
				}
			}
		return 0;
	}

	/**
	 * SELECTLIST項目に対するテキスト値をＤＢから取得して設定
	 *
	 * @param di データベースインターフェース
	 * @param conn 共通処理で使うＤＢ接続
	 * @param formList フォーム用エントリーデータ
	 * @param selectListTextFields SELECTLIST部品(TEXTFIELD部品名、APSFormData内での行index、属性、データ取得DB、SQL、KEY部品名＋属性)
	 * @return 結果値
	 */
	private int setDBValueToSelectText(DatabaseInterface di,Connection conn,APSFormData formList,Vector selectListTextFields)
	{
		int i;

		String itemName;		// TEXTFIELD部品名
		int itemIndex;			// アイテムindex
		int itemAttr;			// TEXTFIELDの入力フィールド属性(未使用)
		String dbName;
		String dbUser;
		String dbPswd;
		String sql;

		for( i=0 ; i<selectListTextFields.size() ; i++ )
		{
			String[] addData = (String[])selectListTextFields.get(i);
			// Entries with no key specs (seven elements or fewer) are skipped.
			if(addData == null || addData.length <= 7) continue;
			itemName = addData[0];
			itemIndex = StringLib.getInt(addData[1]);
			itemAttr = StringLib.getInt(addData[2]);
			dbName = addData[3];
			dbUser = addData[4];
			dbPswd = addData[5];
			sql = addData[6];		// ＳＱＬ文字

			// SELECTLIST項目にキャストして設定
			APSFdSelectList sl = (APSFdSelectList)formList.getItemObject(itemIndex);
			// The entry is skipped unless the slot holds a SELECTLIST.
			if(sl == null || formList.getItemType(itemIndex) != APSFormData.SELECTLIST) continue;

			// KEY項目の名前・属性・値の取得
			int keySize = addData.length - 7;
			String[] oFldName = new String[ keySize ];
			short[] oFldAttr = new short[ keySize ];
			String[] oFldVal = new String[ keySize ];
			String[] fieldAttr;
			// Key values come from the SELECTLIST's keyValue, which may already hold database
			// values. Keys beyond its length stay "".
			int ownKeyCnt = sl.keyValue.length;
			int j;
			for( j=0 ; j<keySize ; j++ )
			{
				fieldAttr = VtFormListLib.getFieldNameAndAttr(addData[7+j]);
				oFldName[j] = fieldAttr[0];
				oFldAttr[j] = (short)StringLib.getInt(fieldAttr[1]);
				// Each spec is split again with getFieldNameAndAttr. The names and attributes are
				// collected, while only the values are used in the SQL.
				oFldVal[j] = "";
				if(j < ownKeyCnt) oFldVal[j] = sl.keyValue[j];
			}

			// ＳＱＬ中の[KEYn]をKEY値に置換(各タグ最初の１つのみ)
			int[] pos;
			for( j=0 ; j<keySize ; j++ )
			{
				// [KEY1], [KEY2] and so on refer to key order, and only the first occurrence of
				// each tag is replaced. For example, "... WHERE id='[KEY1]'" with key value A01
				// becomes "... WHERE id='A01'".
				pos = StringLib.getFirstIndexIgnoreCaseSpace(sql,"[KEY" + (j+1) + "]");
				if(pos == null) continue;
				String wval = VtFormListLib.addEsc(oFldVal[j],keyData.optionsEscChar,keyData.optionsEscRepChar);
				// The key value is escaped with keyData's options before it goes into the SQL. The
				// text from pos[0] through pos[1] is replaced.
				sql = sql.substring(0,pos[0])
							 + wval
							 + sql.substring(pos[1]+1);
			}

			// 追加のＷＨＥＲＥ文字列が存在している場合、結合
			if(keyData.optionsAddWhereStr != null)
			{
				sql += " " + keyData.optionsAddWhereStr;
			}

			// データ取得のためのＳＱＬ実行
			Logout.printlnDebug("SELECTLIST Text部" + "(" + itemName + ")" + "値取得" + " DBNAME,USER,PSWD=" + dbName + "," + dbUser + "," + "****" + " SQL=[" + sql + "]");
			// DB名指定が無い場合は共通の接続を利用、ある場合は接続。
			Connection lconn = conn;
			// closeFlg records whether a separate connection was opened here, so that only that
			// connection is closed. The shared one is left to readDBValue.
			boolean closeFlg = false;
			// A separate connection is opened only when the entry names a database. A blank user
			// or password then falls back to the keyword-row values.
			if(dbName != null && dbName.compareTo("") != 0)
			{
				if(dbName == null) dbName = "";
				if(dbUser == null) dbUser = "";
				if(dbPswd == null) dbPswd = "";
				// 省略された接続情報は基幹情報の値を利用
				if(dbName.compareTo("") == 0) dbName = keyData.dbName;
				// The password is masked as **** in the debug line above.
				if(dbUser.compareTo("") == 0) dbUser = keyData.dbUser;
				if(dbPswd.compareTo("") == 0) dbPswd = keyData.dbPswd;
				lconn = di.openDatabase(dbName,dbUser,dbPswd);
				if(lconn == null)
				{
					errClass = di.errClass;
					errMethod = di.errMethod;
					errMessage = di.errMessage;
					errEtc = di.errEtc;
					return -1;
				}
				closeFlg = true;
			}
			// A failure returns -1 at once. SELECTLIST items processed earlier keep the text
			// already set.
			Vector qResult = di.executeQuery(lconn,sql,1);
			if(qResult == null)
			{	// 個別に接続した場合は閉じる
				errClass = di.errClass;
				errMethod = di.errMethod;
				errMessage = di.errMessage;
				errEtc = di.errEtc;
				if(closeFlg == true) di.closeDatabase(lconn);
				return -1;
			}
			// The separate connection is closed straight after the query, before the next entry is
			// processed.
			if(closeFlg == true) di.closeDatabase(lconn);

			// クエリー結果の先頭レコードの１カラム目をテキストに設定
			sl.text = "";
			// The text is cleared first, then set from column 1 of the first record. No rows or a
			// NULL value leaves it empty.
			if(qResult.size() >= 1)
			{
				String[] record = (String[])qResult.get(0);
				if(record.length >= 1 && record[0] != null) sl.text = record[0];
			}
			Logout.printlnDebug("SQL実行結果=[" + sl.text + "]");
		}
		// 0 is returned after every entry has been processed, including skipped ones.
		return 0;
	}
}
