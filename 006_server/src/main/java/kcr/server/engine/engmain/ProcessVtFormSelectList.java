/*
 * Opens a selection list from a Vt form and routes the events raised on that list. procStartList
 * switches the session's Vt kind to form-and-list and loads the list definition into a fresh
 * InformationVtList. It then builds the level-1 list data, narrows it with a WHERE condition
 * derived from the SearchDefault keyword, and answers with a list-open action. On every failure it
 * resets the kind to plain form, drops the list, copies the failing helper's error fields into
 * this object and returns null. getSearchFilterValue evaluates the default filter values and
 * setListLevelSqlField turns them into the condition stored for level 1. procEventList forwards
 * list events to the inherited execute path only while a select list is shown.
 */
package kcr.server.engine.engmain;

import kcr.client.applet.APSEventAction;
import kcr.client.applet.APSEventPostData;
import kcr.client.applet.APSListData;
import kcr.server.based.hanyou.CsvFileReader;
import kcr.server.based.hanyou.Logout;
import kcr.server.based.hanyou.OsEnviron;
import kcr.server.based.hanyou.StringLib;
import kcr.server.based.information.InformationVtForm;
import kcr.server.based.information.InformationVtFormListKeyword;
import kcr.server.based.information.InformationVtList;
import kcr.server.based.information.KcrInformation;
import kcr.server.engine.loader.VtListDataCreater;
import kcr.server.engine.variable.VariableAnalyzer;

/**
 * Vtフォームの選択リスト処理ロジッククラス
 */
class ProcessVtFormSelectList extends ProcessVtListEvent {

	//エラー情報関連
	public String	errClass   = "ProcessVtFormSelectList";
					//!<エラー発生クラス
	public String	errMethod;	//!<エラー発生メソッド
	public String	errMessage;	//!<エラーメッセージ

	/**
	 * Together with errClass, errMethod and errMessage, this is overwritten from the failing
	 * helper whenever procStartList returns null, so callers read these fields after a null
	 * result.
	 */
	public String	errEtc;//!<上記以外のエラー情報文字列




	/**
	 * Vtフォーム選択リスト開始処理
	 * <br>
	 * @param  inLineStr          処理ロジックデータ
	 * @param  inEventPostData    ポストデータ
	 * @param  inInfo             キャンパスの環境情報格納クラス
	 * @return アクション情報
	 */
	public APSEventAction procStartList(
		String[]          inLineStr,
		APSEventPostData  inEventPostData,
		KcrInformation inInfo
	){
		// The single action defaults to no-action-and-end, which is what the caller gets when
		// column 33 of the logic line is blank.
		APSEventAction  wactData = new APSEventAction(1);

		//アクションをセットしておく
		wactData.setAction(0, APSEventAction.ACTIONTYPE_NOACTION_AND_END, null);


		//指定ファイルを使った選択リスト開始処理

		//選択リスト論理名（Vtリスト）を取り出す
		String  wListPath = inLineStr[33];

		// A null or blank list name skips the whole setup, and the default no-action is returned.
		if (    (wListPath!=null)
			 && (wListPath.trim().compareTo("")!=0)
		){
			//選択リスト論理名（Vtリスト）をカレントDIRを取り入れた物理名に修正
			wListPath = OsEnviron.changeFullPath(inInfo.getDocumentCurDirHome(), wListPath);

			//VtフォームのテキストボックスとボタンのSELECT連携名を取り出す
			String  wActionNameText   = inLineStr[30].trim();
			// Columns 30 and 31 are only written to the debug log below; nothing else in this
			// method reads them.
			String  wActionNameButton = inLineStr[31].trim();

			Logout.printlnDebug("SELECTLIST listPath=["+wListPath+"]"+
								" TextName=["+wActionNameText+"]"+
								" ButtonName=["+wActionNameButton+"]"
			);

			//Vtフォームのリスト種類を[SELECTLIST]にセット
			inInfo.setVtKind(KcrInformation.VTKIND_FORMANDLIST);

			//インフォメーション情報リストを新しく生成する
			inInfo.setInformationVtList( new InformationVtList() );

			//インフォメーションベースシステムの設定クラスを生成
			KcrInformationSetting  wInfoSet = new KcrInformationSetting();

			//選択リスト用のVtリストを設定
			if (!wInfoSet.setVtListForSelectList(inInfo, wListPath)){
				//Vtフォームのリスト種類を初期値に戻す
				inInfo.setVtKind(KcrInformation.VTKIND_FORM);
				//インフォメーションリストを開放(null)
				inInfo.setInformationVtList(null);

				// Rollback resets the kind to plain form and drops the half-built list before
				// returning null; the same steps repeat after each later failure.
				errClass   = wInfoSet.errClass;
				errMethod  = wInfoSet.errMethod;
				errMessage = wInfoSet.errMessage;
				errEtc     = wInfoSet.errEtc;

				return  null;
			}



			//インフォメーション情報リストから必要なポインタを取り出す
			InformationVtList     wInfoVtL = inInfo.getInformationVtList();
			CsvFileReader         wCsvList = wInfoVtL.csvData;

			boolean[][]           wDesc    = null;
			String[]              wRep     = null;

			//リスト用データクリエータを生成
			VtListDataCreater  wListCrt = new VtListDataCreater(inInfo);

			//Vtリストレベル1のリストデータを生成
			APSListData  wListData1 = wListCrt.makeListDataStatic();
			// The static level-1 data is only the base that makeListDataDynamic fills in below;
			// the array stores the dynamic result instead.
			if (wListData1 == null){
				//Vtフォームのリスト種類を初期値に戻す
				inInfo.setVtKind(KcrInformation.VTKIND_FORM);
				//インフォメーションリストを開放(null)
				inInfo.setInformationVtList(null);

				errClass   = wListCrt.errClass;
				errMethod  = wListCrt.errMethod;
				errMessage = wListCrt.errMessage;
				errEtc     = wListCrt.errEtc;
				return  null;
			}

			//APSリストデータ[ResponselofVtフォーム]配列を用意する
			APSListData[]  wListDataArray = new APSListData[ wListCrt.getListLevelMaxN() ];


			//リストレベルの数を設定する
			wInfoVtL.setListLevelNum( wListCrt.getListLevelMaxN() );

			//リスト論理名（Vtリスト）ファイルのForm静的情報データを取り込む
			wInfoVtL.staCsvData         = wListCrt.getCsvData();
			// These static copies must be in place before getSearchFilterValue runs, because it
			// reads staSearchDefault, and setListLevelSqlField reads staKeywordData for its escape
			// settings.
			wInfoVtL.staKeywordData     = wListCrt.getKeywordData();
			wInfoVtL.staReturnSelectList= wListCrt.getListReturnSelectList();
			wInfoVtL.staReturnFormPut   = wListCrt.getListReturnFormPut();
			wInfoVtL.staSearchDefault   = wListCrt.getSearchDefault();


			//リスト表示レベルを設定
			int  wListLevel = 1;


			//リストレベルのフィールドSortを取り出す
			wDesc = wInfoVtL.getListFieldSortDesc();

			//リストレベルの選択フィールドのSQLWHEREを生成して取り出す
			wRep  = wInfoVtL.getListFieldSearchWhere();

			//--デフォルトフィルタ値
			String[]  wDefaultValueArray = this.getSearchFilterValue(wListLevel, inInfo);

			// This overwrites the level-1 WHERE slot with the SearchDefault condition. When no
			// default value is set, it stores null there.
			wRep[wListLevel-1] = this.setListLevelSqlField(wDefaultValueArray, wListLevel, inInfo);



			//フィールドデータ配列を生成してフィルタ文字列を取り出す
			String[][]  wFilter = wInfoVtL.getListFieldSearchText();


			//ＣＳＶデータリスト、リストデータ、フィールド内部名前、リストレベル、論理フィールドカウント、Desc属性、SQLWHERE文字列を
			//指定して リストデータ（APSリストデータ([ResponselofVtフォーム])）を生成する
			APSListData  wListData = wListCrt.makeListDataDynamic(wInfoVtL.staCsvData, wListData1,
																   wInfoVtL.staKeywordData, wListLevel,
																   1, wDesc[wListLevel-1][0], wRep[wListLevel-1],
																   null,
																   wFilter
																);
			// The dynamic build uses a field count of 1 and the first sort flag of level 1
			// together with the level-1 WHERE condition.
			if (wListData == null){
				//Vtフォームのリスト種類を初期値に戻す
				inInfo.setVtKind(KcrInformation.VTKIND_FORM);
				//インフォメーションリストを開放(null)
				inInfo.setInformationVtList(null);

				errClass   = wListCrt.errClass;
				errMethod  = wListCrt.errMethod;
				errMessage = wListCrt.errMessage;
				errEtc     = wListCrt.errEtc;
				return  null;
			}

			//配列にリステータをセット
			wListDataArray[wListLevel-1] = wListData;

			//生成されたリストデータを登録する(セッション則で格納する)
			inInfo.setVtListData(wListDataArray);
			//表示中のレベルを退避しとく
			wInfoVtL.setNowDisplayListLevel( wListLevel );

			//フィールド別情報を設定する
			//選択フィールド名を取り出してセットする
			String  []  wFieldName = wListCrt.getListLevelSelectFieldName();

			//フィールドデータ配列を生成してフィルタ文字列を取り入れる
			wInfoVtL.setListFieldSearchWhere(wRep);

			//論理フィールドのカウントをセット
			wInfoVtL.setListFieldNum(       wListLevel-1, (short) wFieldName.length);
			//論理フィールド名の配列をセット
			wInfoVtL.setListFieldName(      wListLevel-1, wFieldName);
			//論理フィールドの添字属性の配列をセット
			wInfoVtL.setListFieldSearchOption( wListLevel-1, wListCrt.getListLevelFieldSearchOption() );

			// The default no-action is replaced by a list-open action that carries the level-1
			// data just stored in the session.
			wactData.setAction(0, APSEventAction.ACTIONTYPE_LIST_OPEN, wListData);

		}

		return  wactData;
	}




	/**
	 * Vtフォームリスト上での選択イベントを処理する
	 * <br>
	 * @param  inEventPostData    ポストデータ
	 * @param  inInfo             キャンパスの環境情報格納クラス
	 * @return マクションイベント
	 */
	public APSEventAction procEventList(
		APSEventPostData  inEventPostData,
		KcrInformation inInfo
	){
		APSEventAction  wactData = new APSEventAction(1);

		//アクションをセットしておく
		wactData.setAction(0, APSEventAction.ACTIONTYPE_NOACTION_AND_END, null);


		//通常の	callExecuteEvent 処理に流す
		//リスト上のイベントをコールする
		InformationVtForm  wInfo = inInfo.getInformationVtForm();

		// With no form information, or when the list shown is not a select list, the default
		// no-action is returned without calling the superclass.
		if (    (wInfo != null)
			 && (wInfo.getNowDisplayListType() == InformationVtForm.DISPLAYLIST_TYPE_SELECTLIST)
		){
			//リスト上のイベントをコールする
			wactData = super.callExecuteEvent(inEventPostData, inInfo);
		}

		return  wactData;
	}




	/**
	 * キーワード[SearchDefault]のフィルタ情報配列から実際の文字値を求める
	 * <br>
	 * @param  inListLevel  リストのレベル
	 * @param  inInfo       キャンパスの環境情報格納クラス
	 * @return フィルタ情報文字列配列
	 */
	private  String[]  getSearchFilterValue(
		int                 inListLevel,
		KcrInformation   inInfo
	){
		//インフォメーション情報リストから必要なポインタを取り出す
		InformationVtList     wInfoVtL = inInfo.getInformationVtList();

		//キーワード[SearchDefault]のフィルタ情報配列を求める
		String[]  wList = wInfoVtL.staSearchDefault;
		// A missing SearchDefault keyword means there is no filter, and setListLevelSqlField then
		// returns null for it.
		if (wList == null)  return  null;

		String[]  wFilter = null;

		//変数解析クラスを生成
		VariableAnalyzer  wVar = new VariableAnalyzer(inInfo);
		int     wCount = wList.length;
		boolean wIsSet = false;

		wFilter = new String[wCount];

		for(int ii=0;ii < wCount;ii++){

			if (    (wList[ii] == null)
				 || (wList[ii].trim().compareTo("")==0)
			){
				//フィルタ情報がない場合は、空値をセットして次に行く
				wFilter[ii] = "";
			}
			else{
				//変数解析を行う
				wFilter[ii] = wVar.evaluateString( wList[ii] );

				// A failed evaluation is written to both the debug and the error logs and then
				// treated as an empty value, so one bad entry does not abort the list.
				if (wFilter[ii] == null){
					Logout.printlnDebug(  wVar.errClass  );
					Logout.printlnDebug(  wVar.errMethod );
					Logout.printlnDebug(  wVar.errMessage);
					Logout.printlnDebug(  wVar.errEtc     );

					Logout.printlnError(  wVar.errClass  );
					Logout.printlnError(  wVar.errMethod );
					Logout.printlnError(  wVar.errMessage);
					Logout.printlnError(  wVar.errEtc     );

					wFilter[ii] = "";
				}
			}

			if (wFilter[ii].compareTo("")!=0){
				wIsSet = true;
			}

		}

		// The result collapses to null when every entry ended up empty. For example, [" ", ""]
		// gives null, while ["", an entry evaluating to abc] keeps the array as ["", "abc"].
		if (!wIsSet)  wFilter = null;

		return  wFilter;
	}




	/**
	 * リストの論理Fieldデータから実SQL動作を生成してListInformationに登録する
	 * <br>
	 * @param  FilterInfo         フィルタ情報文字列配列
	 * @param  inListLevel        リストのレベル
	 * @param  inInfo             キャンパスの環境情報格納クラス
	 * @return 求められたSQL文字列
	 */
	private  String  setListLevelSqlField(
		String[]  FilterInfo,
		int                   inListLevel,
		KcrInformation     inInfo
	){
		//引数チェック
		if (FilterInfo == null)  return  null;

		//インフォメーション情報リストから必要なポインタを取り出す
		InformationVtList     wInfoVtL = inInfo.getInformationVtList();
		CsvFileReader         wCsvList = wInfoVtL.csvData;

		//インフォメーションデータファイルが存在しない場合は、アンロードされているので処理しない
		if (wCsvList == null)  return  null;


		//CSVファイルをリストレベル1の行にもっていく
		if (!wCsvList.moveFirstLine("listlevel1")){
			// Field names and options always come from the listlevel1 row; inListLevel only picks
			// the slot in the search-text array. Without that row, no condition is built.
			return  null;
		}


		//CSVデータリストを一行読み込み、SQL SELECT 支援の選択フィールド名リストを切り出す
		String[]  wListValue = StringLib.getSqlSelectFieldName( wCsvList.getCsvValueCurrentLine(3).trim() );
		// Column 3 of the row holds the SELECT field list. Its parsed names become the left-hand
		// sides of the conditions and are paired with filter values by position.
		if ((wListValue == null) || (wListValue.length==0))  return  null;


		//選択論理フィールド数を取り込む(キーワード[FilterInfo]のフィルタ情報の個数)
		int        wFilterNum  = wListValue.length;
		// Only as many pairs as both arrays have are used; for example, 3 fields and 2 filter
		// values give at most 2 conditions.
		if( FilterInfo.length < wFilterNum) wFilterNum  = FilterInfo.length;

		//カレントＣＳＶデータから論理フィールド行のデータをTokenに取り出して Filter 情報を解析する

		byte [] wFilterOpt = new byte[wFilterNum];

		for (int ii=0; ii<wFilterNum; ii++){

			//フィールド情報の添字オプションは[なし]
			wFilterOpt[ii] = VtListDataCreater.FIELD_SEARCH_OPTION_FRONT;

			//論理フィールド行は10列目から6列ごと
			String  wListStrA = wCsvList.getCsvValueCurrentLine( 10 + ii*6 );
			// Each field's option is the second comma token of column 10, 16, 22 and so on (10 +
			// ii*6). A missing column, a single token or an unknown number keeps the front-match
			// default.
			if (wListStrA == null)  continue;

			String  []  wListStrT = StringLib.getStringToken( wListStrA, ',' );

			if (wListStrT.length >= 2){

				int  wOpt = StringLib.getInt(wListStrT[1]);

				if (    (wOpt==VtListDataCreater.FIELD_SEARCH_OPTION_FRONT)
					  ||(wOpt==VtListDataCreater.FIELD_SEARCH_OPTION_CONTAIN)
					  ||(wOpt==VtListDataCreater.FIELD_SEARCH_OPTION_REAR)
					  ||(wOpt==VtListDataCreater.FIELD_SEARCH_OPTION_EQUAL)
				){
					wFilterOpt[ii] = (byte)wOpt;
				}

			}

		}



		//リストSQLフィルター文字列用データを作成

		//OKフィールドフラグ
		boolean  wFildFlagOk = true;
		//SQLフィルター文字列(WHEREの後ろの部分)
		String   wSqlFilter = "";

		//エスケープデータを取り出す
		char         wOptionsEscChar  = ' ';
		char  []     wOptionsEscRepChar  = null;
		InformationVtFormListKeyword  wListKey = wInfoVtL.staKeywordData;
		// The keyword's escape character is used only when one is configured (not a space)
		// together with its replacement set. Otherwise single quotes are doubled so the value
		// stays inside its quoted literal.
		if (wListKey != null){
			wOptionsEscChar = wListKey.optionsEscChar;
			wOptionsEscRepChar = wListKey.optionsEscRepChar;
		}
		String[][] wFilter = wInfoVtL.getListFieldSearchText();

		for (int ii=0; ii<wFilterNum; ii++){

			String  wVal = FilterInfo[ii];
			// Each value is recorded as given, before the blank check, trimming and escaping. Null
			// or blank values are therefore still recorded, but they add no condition.
			wFilter[inListLevel-1][ii] = wVal;
			if (wVal == null)  continue;
			wVal = wVal.trim();
			if (wVal.compareTo("") == 0)  continue;

			if (    (wOptionsEscChar != ' ')
				 && (wOptionsEscRepChar != null)
			){
				wVal = StringLib.addEscapeChar(wVal, wOptionsEscChar, wOptionsEscRepChar);
			}
			else {
				wVal = wVal.replace("'", "''");
			}

			// Keyword[FilterInfo] で指定された各フィールドにフィルタ文字列を適用する
			if (wFildFlagOk){
				// The first condition gets no leading AND; every later one is joined with AND.
				wFildFlagOk = false;
			}
			else {
				wSqlFilter = wSqlFilter + " AND ";
			}

		 	wSqlFilter = wSqlFilter + wListValue[ii];

			// For example, fields NAME and CODE with values ab and 12 and the options contain and
			// equal give NAME LIKE '%ab%' AND CODE='12'. An unknown option falls to the
			// front-match form, NAME LIKE 'ab%'.
			switch ( wFilterOpt[ii] ){
				case  VtListDataCreater.FIELD_SEARCH_OPTION_EQUAL:
					wSqlFilter = wSqlFilter + "='" + wVal + "'";
					break;
				case  VtListDataCreater.FIELD_SEARCH_OPTION_REAR:
					wSqlFilter = wSqlFilter + " LIKE '%" + wVal + "'";
					break;
				case  VtListDataCreater.FIELD_SEARCH_OPTION_CONTAIN:
					wSqlFilter = wSqlFilter + " LIKE '%" + wVal + "%'";
					break;
				case  VtListDataCreater.FIELD_SEARCH_OPTION_FRONT:
				default:
					wSqlFilter = wSqlFilter + " LIKE '" + wVal + "%'";
					break;
			}

		}

		// The search texts are saved back even when no condition results.
		wInfoVtL.setListFieldSearchText(wFilter);

		// All-blank values give null rather than an empty WHERE fragment.
		if (wSqlFilter.compareTo("") == 0){
			return  null;
		}

		Logout.printlnDebug("List SearchDefault SQL WHERE=["+wSqlFilter+"]");

		return  wSqlFilter;
	}




}
