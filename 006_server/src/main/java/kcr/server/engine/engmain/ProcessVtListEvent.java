/*
 * Handles the list-window events a browser posts and turns each into an APSEventAction reply.
 * procEvent checks that the thread data carries an APSEventPostData with a button-press or
 * list-press action, then passes it to executeEvent. executeEvent treats a negative event value as
 * a control button (search, refresh, clear, break, return to the previous level, column sort) and
 * a value of zero or more as a pressed row. A row on an inner level builds the next level's list.
 * A row on the last level either opens the URL from the CSV "OPENURL" line or, when reached
 * through callExecuteEvent, closes the list and redraws the calling form. Every handler reads and
 * writes the shared per-level state in KcrInformation and its InformationVtList: the 1-based
 * display level, list data, sort directions, WHERE clauses, search texts and pressed-row values.
 */
package kcr.server.engine.engmain;

import java.util.Vector;

import kcr.client.applet.APSEventAction;
import kcr.client.applet.APSEventPostData;
import kcr.client.applet.APSFdButton;
import kcr.client.applet.APSFdCheckbox;
import kcr.client.applet.APSFdChoice;
import kcr.client.applet.APSFdLabel;
import kcr.client.applet.APSFdLinkText;
import kcr.client.applet.APSFdSelectList;
import kcr.client.applet.APSFdTextArea;
import kcr.client.applet.APSFdTextField;
import kcr.client.applet.APSFormData;
import kcr.client.applet.APSListData;
import kcr.client.applet.APSUrlLinkData;
import kcr.client.applet.SelectList;
import kcr.server.based.hanyou.CsvFileReader;
import kcr.server.based.hanyou.Logout;
import kcr.server.based.hanyou.StringLib;
import kcr.server.based.information.InformationVtForm;
import kcr.server.based.information.InformationVtFormListKeyword;
import kcr.server.based.information.InformationVtList;
import kcr.server.based.information.KcrInformation;
import kcr.server.based.information.MaxValue;
import kcr.server.based.inter.VtListInterface;
import kcr.server.engine.loader.VtListDataCreater;
import kcr.server.engine.variable.VariableAnalyzer;
import kcr.server.threadcom.ThreadCommunicationData;

//==============================================================
//サーブレットエンジン本体部クラス（リストイベント処理部）
//==============================================================
class ProcessVtListEvent
{
 //エラー情報
	public String errClass = "ProcessVtListEvent";				//エラーが発生したクラス名
	/**
	 * Set together with errMessage and errEtc just before procEvent or executeEvent returns null,
	 * so a caller can read why no reply was produced; a failed next-level build also overwrites
	 * errClass with the list creator's class.
	 */
	public String errMethod;									//エラーが発生したメソッド名
	public String errMessage;									//エラーメッセージ
	public String errEtc;										//エラーの補足説明

//====================================================================
//ブラウザからのリスト制御イベント処理
//====================================================================
	public ProcessVtListEvent(){
	}

//--------------------------------------------------------------------
//ブラウザからのリストイベント処理
	public ThreadCommunicationData procEvent(KcrInformation KcrInfo){
	 //ローカル変数
		ThreadCommunicationData tcd;
	 //リストイベントデータ処理内作業変数
		short EventDataKind;
		APSEventPostData EventPostData;
	 //編集後のリスト制御イベントデータ
		APSEventAction EventAction;
	 //リストイベント処理結果のデータ
		ThreadCommunicationData tcdR;

//<<リストイベントデータの編集処理>>
		tcd = KcrInfo.getThreadCommunicationData(); 	//スレッド内通信データ取得
		// The kind must be checked before the cast below, because object data 1 is typed only by
		// this kind value.
		EventDataKind = tcd.getObjectData1Kind();		//ブラウザからの受信データ種別取得
		if(EventDataKind != ThreadCommunicationData.OBJECT_KIND_APS_EVENTPOSTDATA){ //ブラウザからの受信データがAPSEventPostData以外の場合
			errMethod = "procEvent";
			errMessage = "ブラウザからのＰｏｓｔデータ種別エラー";
			errEtc = "ＰｏｓｔデータΓの種別がAPSEventPostData以外".replace("Γ", "")
					 + " " + "種別値=" + EventDataKind;
			return null;
		}
		// The kind check guarantees the target type, but the payload itself can still be null, and
		// that case is handled next.
		EventPostData = (APSEventPostData)tcd.getObjectData1();//リストイベントデータ取得

	 //リストイベントデータがnullの場合
		if(EventPostData == null){
			errMethod = "procEvent";
			errMessage = "ブラウザからのＰｏｓｔデータエラー";
			errEtc = "Ｐｏｓｔデータがnull";
			return null;
		}

	 //リストイベントをログ出力
		Logout.printlnDebug("Entry ProcListEvent Action Type="
							+ EventPostData.getActionType());

	 //アクション種別が処理対象外の場合
		if(EventPostData.getActionType()!=APSEventAction.BUTTONPRESS &&
		   EventPostData.getActionType()!=APSEventAction.WINDOWLISTPRESS){
			// Only button presses and list-window presses reach executeEvent; any other action
			// type is reported in the error fields and yields no reply data.
			errMethod = "procEvent";
			errMessage = "APSEventPostDataのActionType値エラー";
			errEtc = "ActionType=" + EventPostData.getActionType()
					 + "は処理対象外";
			return null;
		}
	 //リスト制御イベントを処理
		EventAction = executeEvent(EventPostData,KcrInfo, false); //リストイベント処理
		// executeEvent returns null only when building the next list level fails, and in that case
		// it has already copied the creator's error fields here.
		if(EventAction == null){
			return null;
		}

//<<ブラウザへの応答制御情報データを編集する>>
		tcdR = new ThreadCommunicationData();
		// The kind tells the receiver of the thread data to cast object data 1 back to
		// APSEventAction.
		tcdR.setObjectData1Kind(ThreadCommunicationData.OBJECT_KIND_APS_EVENTACTION); //スレッド内通信データ種別設定
		tcdR.setObjectData1(EventAction);

		return tcdR; //スレッド内通信データ（リストイベント処理結果のデータ）を返す
	}

//--------------------------------------------------------------------
//リストイベント実行の呼び出しを実行する
	protected APSEventAction callExecuteEvent(APSEventPostData EventPostData,
											  KcrInformation KcrInfo)
	{
		// CallBack true changes three cases in executeEvent: clear and break close the list, and a
		// last-level row closes the list and redraws the calling form instead of opening a URL.
		return executeEvent(EventPostData,KcrInfo, true); //リストイベント処理
	}

//--------------------------------------------------------------------
//リストイベント実行
//--------------------------------------------------------------------
	private APSEventAction executeEvent(APSEventPostData EventPostData
										,KcrInformation KcrInfo
										,boolean CallBack){

	 //作業変数
	 //データ要素別の取得情報変数
		long EventValue;
	 //リストイベント処理結果のデータ
		APSListData ListData;
		APSListData[] VtListData;
		CsvFileReader CsvData;
		APSEventAction EventAction;
		int ListLevel;
		int colNo;
	 //共通変数関連
		InformationVtList      InfoVtList;
	 //リスト定義情報
		InfoVtList = KcrInfo.getInformationVtList();
		CsvData    = null;
		if(InfoVtList != null){
			CsvData = InfoVtList.csvData;
		}
		// This single-slot no-action reply is returned unchanged when there is no CSV, when a
		// control code matches no handled case, or when a last-level row has no URL configured.
		EventAction = new APSEventAction(1);			// ブラウザへのアクション
		EventAction.setAction(0,APSEventAction.ACTIONTYPE_NOACTION_AND_END,null);
		// Without the list definition CSV no handler can run, so the no-action reply is returned
		// at once.
		if(CsvData == null){
			return EventAction;
		}

		if(EventPostData.getActionType() == APSEventAction.BUTTONPRESS){
		}
		if(EventPostData.getActionType() == APSEventAction.WINDOWLISTPRESS){
		 //制御データより値種別固有のデータを取得する
			EventValue = new Long(EventPostData.getEventValue(0)).longValue();
			VtListData = KcrInfo.getVtListData();		//リストデータを取得
			// The level is 1-based, so every per-level array below is indexed with ListLevel-1.
			ListLevel = InfoVtList.getNowDisplayListLevel();//リスト表示レベルを取得
			Logout.printlnDebug("ListEvent " + "ListLevel=" + ListLevel
								+ " " + "Press Index=" + EventValue);

		 //負の値は制御イベント
			if(EventValue < 0){
				switch((int)EventValue){
				 //リスト検索
					case VtListDataCreater.BUTTON_INDEX_REFRESH:
					// Refresh and search share one path, which rebuilds the WHERE clause from the
					// search inputs on the screen.
					case VtListDataCreater.BUTTON_INDEX_SEARCH:
						 EventAction = listSearchProc(CsvData,KcrInfo,EventAction);
						 break;
				 //リスト呼び出し時の再表示（値クリア）
					case VtListDataCreater.BUTTON_INDEX_CLEAR:
						// Clear acts only in callback mode; isCall true makes makeRedrawFormData
						// blank the select list's text and keys. Otherwise the no-action reply
						// stands.
						if(CallBack){
							 EventAction.setAction
								(0,APSEventAction.ACTIONTYPE_LIST_CLOSE,null);
							 APSFormData fmData = makeRedrawFormData(KcrInfo,true);
							 if(fmData != null){
								 //_set_formData
								 EventAction.addAction
									(APSEventAction.ACTIONTYPE_FORMREDRAW,fmData);
							 }
						}
						break;
				 //リスト表示
					case VtListDataCreater.BUTTON_INDEX_BREAK:
						// Break closes the list only in callback mode; otherwise the no-action
						// reply is returned.
						if(CallBack){
							 EventAction.setAction
								(0,APSEventAction.ACTIONTYPE_LIST_CLOSE,null);
						}
						break;
				 //現在の表示階層レベルを一つ上げる
					case VtListDataCreater.BUTTON_INDEX_RETURN:
						// Return goes up one level and re-sends the list already stored for that
						// level without rebuilding it; for example level 3 becomes 2 and
						// VtListData[1] is redrawn. At level 1 nothing changes.
						if(ListLevel>1){ //表示階層が2階層以上
							ListLevel--;
							ListData = KcrInfo.getVtListData()[ListLevel-1];
							ListData.setKeepColPos(false);
						 //現在の表示階層レベルを一つ上げる
							InfoVtList.setNowDisplayListLevel(ListLevel);
						 //ブラウザへの応答制御情報データにリスト出力設定する
							EventAction.setAction(0					//制御種別
												  ,APSEventAction.ACTIONTYPE_LIST_REDRAW					//操作対象
												  ,ListData);				//操作要素データ
						}
						break;
					default:
				 //カラムソートイベント（-1001以下＝カラム番号）
						colNo = 0;
						if(EventValue <= -1001L){
							colNo = (int)(EventValue*(-1) - 1000L);
						}
						if(colNo>=1 && colNo<=InfoVtList.getListFieldNum(ListLevel-1)){
							EventAction = listSortProc(CsvData,colNo,KcrInfo,EventAction);
						}
						break;
				}

		 //リスト行選択を処理する
			}else{
		 //----------------------------------------------------------------------------------
		 //最終階層のリスト
			 if(ListLevel>=InfoVtList.getListLevelNum()){

				// At or past the configured level count the pressed row is final. Callback mode
				// stores the row, closes the list and adds a form redraw when makeRedrawFormData
				// finds something to redraw.
				if(CallBack){
					 // The row values go into InfoVtList before the redraw data is built from
					 // KcrInfo.
					 setPressFieldValue(ListLevel,VtListData[ListLevel-1],InfoVtList,EventValue);
					 EventAction.setAction
						(0,APSEventAction.ACTIONTYPE_LIST_CLOSE,null);
					 APSFormData fmData = makeRedrawFormData(KcrInfo,false);
					 if(fmData != null){
						 //_set_formData
						 EventAction.addAction
							(APSEventAction.ACTIONTYPE_FORMREDRAW,fmData);
					 }

				}else{
					 // In normal mode the selected row is stored and the browser is sent to the
					 // URL built from the CSV "OPENURL" line.
					 setPressFieldValue(ListLevel,VtListData[ListLevel-1],InfoVtList,EventValue);
					 APSUrlLinkData LinkData = makeNextUrl(CsvData,KcrInfo);
					 // Without a configured URL the no-action reply is returned, but the pressed
					 // row stays recorded.
					 if(LinkData == null){
						return EventAction;
					 }
					 Logout.printlnDebug("LIST PRESS OPEN "
										+ "Url=(" + LinkData.address + ")");
			 		//制御種別ＵＲＬオープン
					 EventAction.setAction(0					 //制御種別
										  ,APSEventAction.ACTIONTYPE_OPENURL					 //操作対象
										  ,LinkData);			 //操作要素データ

				}
		 //----------------------------------------------------------------------------------

			}else{

		 //選択行の値を保存
			 ListData = VtListData[ListLevel-1];
			 // On an inner level the pressed row is stored first, and the level is then increased
			 // to build the list below it.
			 setPressFieldValue(ListLevel,VtListData[ListLevel-1],InfoVtList,EventValue);

		 //次の階層へ
			 ListLevel++;
			 // From here to the end of this block the name VtListDataCreater denotes this local
			 // instance, not the class.
			 VtListDataCreater VtListDataCreater = new VtListDataCreater(KcrInfo);

		 //ＳＱＬ対象カラムのソート順とＷＨＥＲＥ句取得を設定する
			String FieldSQLOption[];
			boolean[][] DescList;
			// The sort directions and WHERE clauses are read at the new level's index. The next
			// list is sorted by column 1 with that column's stored direction.
			DescList = InfoVtList.getListFieldSortDesc();
			FieldSQLOption = InfoVtList.getListFieldSearchWhere();

		 //リスト検索文字列を取得する
			String FieldSearchText[][];
			FieldSearchText = InfoVtList.getListFieldSearchText();

		 //次階層のリストデータを作成する
			ListData = VtListDataCreater.makeListDataDynamic(InfoVtList.staCsvData
			,ListData,InfoVtList.staKeywordData,ListLevel
			,1,DescList[ListLevel-1][0],FieldSQLOption[ListLevel-1],null
			,FieldSearchText);

			// A failed build copies all four error fields from the creator and returns null, so
			// procEvent sends no reply. The level and the list array are not updated.
			if(ListData == null){
				errClass = VtListDataCreater.errClass;
				errMethod = VtListDataCreater.errMethod;
				errMessage = VtListDataCreater.errMessage;
				errEtc = VtListDataCreater.errEtc;
				return null;
			}

			 ListData.setPressNo(-1);	//カーソルリセット
			 ListData.setKeepColPos(false);
			 //制御種別リスト出力
			 EventAction.setAction
				(0,APSEventAction.ACTIONTYPE_LIST_REDRAW,ListData);//操作要素データ

		 //VtListData配列・InfoVtListに設定
			 VtListData[ListLevel-1] = ListData;
			 // Storing the new list and the raised level makes later events such as return, sort
			 // and search act on this level.
			 KcrInfo.setVtListData(VtListData);
			 InfoVtList.setNowDisplayListLevel(ListLevel);

			String ListFieldName[];
			// The field names come from the creator after the build. They set the field count that
			// the sort branch checks and the names that listSearchProc uses in WHERE terms.
			ListFieldName = VtListDataCreater.getListLevelSelectFieldName();
			 InfoVtList.setListFieldNum(ListLevel-1,(short)ListFieldName.length);
			 InfoVtList.setListFieldName(ListLevel-1,ListFieldName);

		 //表示フィールドの検索オプションを設定する
			byte[] fieldOption;
			// These per-field options pick the match style (contains, suffix, equal or prefix) in
			// listSearchProc.
			fieldOption = VtListDataCreater.getListLevelFieldSearchOption();
			 InfoVtList.setListFieldSearchOption(ListLevel-1,fieldOption);

			}

		}
		}

		// In every path except the failed next-level build this is a non-null action, either
		// changed or still the no-action default.
		return EventAction;
	}

//--------------------------------------------------------------------
//カラムソートイベント
//--------------------------------------------------------------------
	private APSEventAction listSortProc(CsvFileReader CsvData
									   ,int colNo
									   ,KcrInformation KcrInfo
									   ,APSEventAction EventAction)
	{

	 //リスト定義フォーム
		InformationVtList InfoVtList = KcrInfo.getInformationVtList();
		// The sort always applies to the level currently displayed.
		int ListLevel = InfoVtList.getNowDisplayListLevel();	//操作対象リストレベル取得

		Logout.printlnDebug("Entry LIST-SORT "
							+ "ListLevel=" + ListLevel
							+ " " + "SortColNo=" + colNo);

		 //カラム番号が範囲外なら処理しない
		 if(colNo<=0 || colNo>MaxValue.LIST_COLUMN_NUM){
			 // Columns outside 1..MaxValue.LIST_COLUMN_NUM leave the incoming action unchanged.
			 return EventAction;
		 }

	 /////////////////////////////////////////////////////////////////////
	 //ＳＱＬ対象カラムのソート順とＷＨＥＲＥ句取得を設定する
		String FieldName;
		// colNo is 1-based: column 3 reads index 2 of the current level's field names.
		FieldName = InfoVtList.getListFieldName()[ListLevel-1][colNo-1].trim();

	  //対象フィールドがあること。
		if(FieldName == null || FieldName.compareTo("") == 0){
			// A column slot without a field name cannot be sorted, so the action is returned
			// unchanged.
			return EventAction;
		}
		String FieldSQLOption[];
		boolean[][] DescList;
		DescList     = InfoVtList.getListFieldSortDesc();
		// Flip the column's direction, so repeated clicks on the same column alternate between
		// descending and ascending. The new value is passed to the rebuild below.
		if(DescList[ListLevel-1][colNo-1]){
			DescList[ListLevel-1][colNo-1] = false;
		}else{
			DescList[ListLevel-1][colNo-1] = true;
		}
		FieldSQLOption = InfoVtList.getListFieldSearchWhere();
		String FieldSearchText[][];
		FieldSearchText = InfoVtList.getListFieldSearchText();

	 //画面ロジックで持っておくデータ
		APSListData[] VtListData;
		VtListData = KcrInfo.getVtListData();	 //リストデータ
		APSListData ListData;
		ListData   = VtListData[ListLevel-1];	 //操作対象リストデータ
		Logout.printlnDebug("Sort FieldName=" + FieldName
							  + " " + "Desc=" + DescList[ListLevel-1][colNo-1]);

	 /////////////////////////////////////////////////////////////////////
	 //指定カラムのソート順で表データを再作成する。
		VtListDataCreater VtListDataCreater = new VtListDataCreater(KcrInfo);
		// The list is rebuilt sorted by the clicked column, with the level's current WHERE clause
		// and search texts.
		ListData = VtListDataCreater.makeListDataDynamic(InfoVtList.staCsvData
														,ListData
													,InfoVtList.staKeywordData
														,ListLevel
														,colNo
														,DescList[ListLevel-1][colNo-1]
														,FieldSQLOption[ListLevel-1]
														,null
														,FieldSearchText);

		// On failure the creator's error is logged at both debug and error level and the incoming
		// action is returned, so the browser keeps the list it already shows.
		if(ListData == null){
			Logout.printlnDebug(VtListDataCreater.errClass);
			Logout.printlnDebug(VtListDataCreater.errMethod);
			Logout.printlnDebug(VtListDataCreater.errMessage);
			Logout.printlnDebug(VtListDataCreater.errEtc);
			Logout.printlnError(VtListDataCreater.errClass);
			Logout.printlnError(VtListDataCreater.errMethod);
			Logout.printlnError(VtListDataCreater.errMessage);
			Logout.printlnError(VtListDataCreater.errEtc);
			return EventAction;

		}else{	//正常に作成できた場合
			// The sort state is saved only after a successful build. The list is redrawn keeping
			// its column position, whereas a level change resets it.
			InfoVtList.setListFieldSortDesc(DescList);
			EventAction.setAction(0				 //制御種別リスト出力
				 ,APSEventAction.ACTIONTYPE_LIST_REDRAW					 //操作対象
				 ,ListData);		   //操作要素データ
			ListData.setPressNo(-1);		//カーソルリセット
			ListData.setKeepColPos(true);			    //カーソル保存
		 /////////////////////////////////////////////////////////////////////
		 //VtListData配列・InfoVtListに設定
			VtListData[ListLevel-1] = ListData;
			// The sorted list replaces the stored list for this level, so a later return or search
			// starts from it.
			KcrInfo.setVtListData(VtListData);
		}

		return EventAction;

	}

//--------------------------------------------------------------------
//ＵＲＬオープン
//--------------------------------------------------------------------
	private APSUrlLinkData makeNextUrl(CsvFileReader CsvData,KcrInformation KcrInfo){

	 //CSVファイルから次遷移URLを取得
		final int MAX_SEND_PARM = 9; //最大送付パラメータ数
		// Counts the parameters actually read; at most MAX_SEND_PARM (nine) are taken.
		int NextParmCount;
	 //変数初期化
		String TargetName  = null;
		String NextAddress = null;
		String[] NextParm  = new String[MAX_SEND_PARM];
		NextParmCount      = 0;


	 //ＯＰＥＮＵＲＬ行の読み込み
		if(CsvData.moveFirstLine("OPENURL")){
		 //表示リンク先ターゲット、ＵＲＬ取得
			TargetName  = CsvData.getCsvValueCurrentLine(2);
			// OPENURL columns: 2 is the link target, 3 the address, and 4 to 12 the optional
			// parameters.
			NextAddress = CsvData.getCsvValueCurrentLine(3);
			if(NextAddress!=null){
				NextAddress = NextAddress.trim();
			 //送付パラメータ取得
				for(int i=0;i<MAX_SEND_PARM;i++){
					String Temp = CsvData.getCsvValueCurrentLine(4+i);
					// Reading stops at the first missing or blank column, so a gap ends the
					// parameter list. For example, columns 4="a=1", 5="", 6="b=2" yield only
					// "a=1".
					if(Temp==null || Temp.trim().compareTo("") == 0){
						break;
					}
					NextParm[NextParmCount++] = Temp.trim();
				}
			}
		}

	 //必須情報を取得できたか
		if(NextAddress == null || NextAddress.compareTo("")==0){
			// Without an address no link can be made; the caller then returns the no-action reply.
			return null;
		}

	 //////////////////////////////////////////////////////////////////////
	 //次画面用データを編集する。

	  //ＣＳＶファイル内トークン編集機能を起動する。
		VariableAnalyzer Analyz = new VariableAnalyzer(KcrInfo);
	 //次ＵＲＬを編集
		String NextUrl = Analyz.evaluateString(NextAddress);
		// evaluateString expands the CSV tokens in the address. A null result means failure: it is
		// logged and the whole link is dropped.
		if(NextUrl == null){
			Logout.printlnDebug(Analyz.errClass);
			Logout.printlnDebug(Analyz.errMethod);
			Logout.printlnDebug(Analyz.errMessage);
			Logout.printlnDebug(Analyz.errEtc);
			Logout.printlnError(Analyz.errClass);
			Logout.printlnError(Analyz.errMethod);
			Logout.printlnError(Analyz.errMessage);
			Logout.printlnError(Analyz.errEtc);
			return null;
		}

	  //送付パラメータを編集
		for(int i=0;i<NextParmCount;i++){
			// Each parameter is expanded the same way, and any failure abandons the link.
			NextParm[i] = Analyz.evaluateString(NextParm[i]);

			if(NextParm[i] == null){
				Logout.printlnDebug(Analyz.errClass);
				Logout.printlnDebug(Analyz.errMethod);
				Logout.printlnDebug(Analyz.errMessage);
				Logout.printlnDebug(Analyz.errEtc);
				Logout.printlnError(Analyz.errClass);
				Logout.printlnError(Analyz.errMethod);
				Logout.printlnError(Analyz.errMessage);
				Logout.printlnError(Analyz.errEtc);
				return null;
			}
		}

	 //ＵＲＬパラメータを編集
		String NextUrlParm = NextUrl;
		// The first non-blank parameter is joined with "?" and the rest with "&". Parameters that
		// evaluate to blank are skipped: "x" and "b=2", with x blank, give address?b=2.
		boolean First = true;
		for(int i=0;i<NextParmCount;i++){
			if(NextParm[i].trim().compareTo("")==0){
				continue; //処理なし
			}
			if(First){
				NextUrlParm = NextUrlParm + "?" + NextParm[i];
				First = false;
			}else{
				NextUrlParm = NextUrlParm + "&" + NextParm[i];
			}
		}

	 //////////////////////////////////////////////////////////////////////
	 //次画面用データを設定する。
		APSUrlLinkData LinkData = new APSUrlLinkData();
		// The target can be null when the OPENURL line has no column 2.
		LinkData.target = TargetName;
		LinkData.address= NextUrlParm;

		return LinkData;

	}

//--------------------------------------------------------------------
//リスト検索イベント
//--------------------------------------------------------------------
	private APSEventAction listSearchProc(CsvFileReader CsvData
										  , KcrInformation KcrInfo
										  , APSEventAction EventAction)
	{

	 //リスト定義情報
		InformationVtList      InfoVtList;
		InfoVtList = KcrInfo.getInformationVtList();

		// VtListInterface supplies the search values currently typed on the screen, one per field
		// of the current level.
		VtListInterface vli = new VtListInterface(KcrInfo);

		//リストのデータフィールド名
		String[][] ListFieldName = InfoVtList.getListFieldName();
		//画面に入力された検索値
		String[] SearchValue = vli.getDisplaySearchValueAll();
		 //フィールド名がない場合は処理を抜ける。
		if(ListFieldName == null){
			// Without field names no WHERE terms can be built, so the list is left as it is.
			return EventAction; //処理を終了する。
		}

		//フィールド別の検索オプション
		byte[][] SearchOption = InfoVtList.getListFieldSearchOption();

		   //検索値を取得できること。
		if(SearchValue == null){
			// Unreadable search values are logged at both levels and the list is left as it is.
			Logout.printlnDebug(vli.errClass);
			Logout.printlnDebug(vli.errMethod);
			Logout.printlnDebug(vli.errMessage);
			Logout.printlnDebug(vli.errEtc);
			Logout.printlnError(vli.errClass);
			Logout.printlnError(vli.errMethod);
			Logout.printlnError(vli.errMessage);
			Logout.printlnError(vli.errEtc);
			return EventAction;
		}

		int ListLevel = InfoVtList.getNowDisplayListLevel();	//操作対象リストレベル取得
		String[] FieldSQLOption;
		FieldSQLOption = InfoVtList.getListFieldSearchWhere();

		//リスト検索文字列
		String FieldSearchText[][];
		FieldSearchText = InfoVtList.getListFieldSearchText();
		
	 ///////////////////////////////////////////////////////////////////
	 //画面入力値を取得して、リスト用ＳＱＬのＷＨＥＲＥ句を作成
		String seq = "";
		boolean First = true;
		char option_Escchar  =' ';
		char[] option_repChar = null;
		// Escaping is applied only when the keyword data sets both an escape character other than
		// a space and a replacement character set.
		InformationVtFormListKeyword staKeywordData = InfoVtList.staKeywordData;
		if(staKeywordData!=null){
			option_Escchar   =staKeywordData.optionsEscChar;
			option_repChar   =staKeywordData.optionsEscRepChar;
		}

		// Index i is both the field position and the search-text position. Every value, including
		// a null or blank one, is stored, so a cleared input also clears its saved text.
		for(int i=0;i<SearchValue.length;i++){
			//検索文字列を保存
			FieldSearchText[ListLevel-1][i] = SearchValue[i];

			String NowValue = SearchValue[i];
			  if(NowValue==null){
				  continue;				//処理なし
			  }
			  NowValue = NowValue.trim();
		  	  if(NowValue.compareTo("") == 0){
		  		  continue;
		  	  }
			  //文字列リテラル内の引用符を二重化
			  NowValue = NowValue.replace("'", "''");
			  if(option_Escchar!= ' ' && option_repChar!=null){
				  NowValue=StringLib.addEscapeChar(NowValue,option_Escchar,option_repChar);
			  }

			//ＡＮＤ条件編集
			if(First){ //条件が一つ目の場合
				First = false;
			}else{
				seq = seq + " AND ";
			}

			//条件フィールド部分の編集
			seq = seq + ListFieldName[ListLevel-1][i];

			// Any option value other than contain, suffix or equal falls to prefix matching.
			switch(SearchOption[ListLevel-1][i]){
			case VtListDataCreater.FIELD_SEARCH_OPTION_CONTAIN: //部分一致
				seq = seq + " LIKE '%" + NowValue + "%'";
				break;
			case VtListDataCreater.FIELD_SEARCH_OPTION_REAR: //後方一致
				seq = seq + " LIKE '%" + NowValue + "'";
				break;
			case VtListDataCreater.FIELD_SEARCH_OPTION_EQUAL: //完全一致
				seq = seq + "=" + "'" + NowValue + "'";
				break;
			default: //前方一致
				seq = seq + " LIKE '" + NowValue + "%'";
				break;
			}

		}

	 ///////////////////////////////////////////////////////////////////
	 //条件がない場合はnull
		if(seq.compareTo("")==0){
			// With every input blank the WHERE clause is passed on as null rather than as an empty
			// string.
			seq = null;
		}
		Logout.printlnDebug("Search List SQL WHERE=[" + seq + "]");

	 ///////////////////////////////////////////////////////////////////
	 //ＳＱＬのＷＨＥＲＥ句に従い表データを再表示。

		 //ＳＱＬ対象カラムのソート順を取得する
		boolean[][] DescList;
		DescList = InfoVtList.getListFieldSortDesc();

		//ＷＨＥＲＥ句をセット（再表示処理用）
		FieldSQLOption[ListLevel-1] = seq;

		// The new WHERE clause is written into the level's slot before the rebuild, and the saved
		// text array already holds the new inputs.
		APSListData ListData;
		APSListData[] OuterVtListData;
		OuterVtListData = KcrInfo.getVtListData();
		ListData   = OuterVtListData[ListLevel-1];

		VtListDataCreater VtListDataCreater = new VtListDataCreater(KcrInfo);
		// A search rebuild always sorts by column 1, using that column's stored direction.
		ListData = VtListDataCreater.makeListDataDynamic(InfoVtList.staCsvData,ListData
		  ,InfoVtList.staKeywordData
		  ,ListLevel
		  ,1,DescList[ListLevel-1][0],seq,null
		  ,FieldSearchText);

		// On failure the creator's error is logged, the setters below are skipped and the incoming
		// action is returned.
		if(ListData == null){
			Logout.printlnDebug(VtListDataCreater.errClass);
			Logout.printlnDebug(VtListDataCreater.errMethod);
			Logout.printlnDebug(VtListDataCreater.errMessage);
			Logout.printlnDebug(VtListDataCreater.errEtc);
			Logout.printlnError(VtListDataCreater.errClass);
			Logout.printlnError(VtListDataCreater.errMethod);
			Logout.printlnError(VtListDataCreater.errMessage);
			Logout.printlnError(VtListDataCreater.errEtc);
			return EventAction;
		}

		//ＷＨＥＲＥ句を保存
		InfoVtList.setListFieldSearchWhere(FieldSQLOption);
		//検索文字列を保存
		InfoVtList.setListFieldSearchText(FieldSearchText);

		// After a successful search the list is redrawn at the same level and keeps its column
		// position.
		EventAction.setAction(0				 //制御種別リスト出力
				 ,APSEventAction.ACTIONTYPE_LIST_REDRAW					 //操作対象
				 ,ListData);		   //操作要素データ
		ListData.setPressNo(-1);		//カーソルリセット
		ListData.setKeepColPos(true);			    //カーソル保存
	 /////////////////////////////////////////////////////////////////////
	 //VtListData配列・InfoVtListに設定
		OuterVtListData[ListLevel-1] = ListData;
		// The filtered list replaces the stored list, so sort and return then work on the filtered
		// rows.
		KcrInfo.setVtListData(OuterVtListData);


		return EventAction;

	}

//--------------------------------------------------------------------
//選択行の値をＰＲＥＳＳフィールド値として保存する
//--------------------------------------------------------------------
	private void setPressFieldValue(int ListLevel,APSListData VtListData
		,InformationVtList InfoVtList,long EventVal){
		// Copies each value of the pressed row into the level's row of the pressed-value table.
		// For example, level 2, row 5 fills PressFieldValue[1][0..n-1], where n is that row's
		// value count.
		String[][] PressFieldValue = InfoVtList.getListPressFieldValue();
		String[] ListValue = VtListData.getListValue((int)EventVal);
	  int n = ListValue.length;
		for(int i=0;i<n;i++){
			 PressFieldValue[ListLevel-1][i] = ListValue[i];
		}
		InfoVtList.setListPressFieldValue(PressFieldValue);
		// Recording the press number marks the selected row in the stored list.
		VtListData.setPressNo((int)EventVal);			   //カーソル位置設定
	}

//--------------------------------------------------------------------
//リストＰＲＥＳＳデータを利用して画面データを再表示する
//--------------------------------------------------------------------
	private APSFormData makeRedrawFormData(KcrInformation KcrInfo,boolean isCall){

	 //共通変数関連
		InformationVtForm InfoVtForm;
		InformationVtList InfoVtList;
		InfoVtForm = KcrInfo.getInformationVtForm();
		InfoVtList = KcrInfo.getInformationVtList();
		// Both definitions are needed. A null result tells executeEvent to send only the list
		// close.
		if(InfoVtForm == null || InfoVtList == null){
			return null; //再表示に必要なデータがないため再表示は処理しない
		}

		int i;

	 //リスト項目の選択アイテム名を取得する。
		String ItemName = InfoVtForm.getNowDisplaySelectListItem();
	  // No select list is recorded as the one that opened the list, so there is nothing to redraw.
	  if(ItemName == null || ItemName.trim().compareTo("")==0){
		return null; //再表示が必要ないため、再表示処理しない
	  }
		ItemName = ItemName.trim();
	 //該当アイテム名のセレクトリストを捜す。
		APSFormData formData = KcrInfo.getVtFormData();
		if(formData==null){
			return null;
		}
		APSFdSelectList SelList = null;
		int ItemPos = -1;
		int ItemCntLimit = formData.getItemNum();
		// Finds the first SELECTLIST item whose name matches, ignoring case.
		for(i=0;i<ItemCntLimit;i++){
		 //アイテムの読み取り
			if(formData.getItemType(i) == APSFormData.SELECTLIST){
				if(ItemName.compareToIgnoreCase(formData.getItemName(i)) == 0){
					SelList = (APSFdSelectList)formData.getItemObject(i);
					ItemPos = i;
					break;
				}
			}
		}
		if(SelList == null || ItemPos == -1){
			return null;
		}
	 //アイテムのコピー編集（表示文字列・キー値をＰＲＥＳＳデータに合わせて変更）
		SelList = (APSFdSelectList)StringLib.copySerialObject(SelList);
		if(SelList == null){
			return null;
		}

	 //フォーム編集に必要なデータ取得

		String scName[] = InfoVtList.staReturnSelectList;
	 //返し項目がない場合
		if(scName==null){
			// Without return select items, call mode redraws nothing. Otherwise only the form-put
			// return items are built into a fresh form, which is returned only if it gained at
			// least one item.
			if(isCall){
				return null;
			}else{
				VariableAnalyzer Analyz = new VariableAnalyzer(KcrInfo);
				formData = new APSFormData();
				formData = getReturnFormPutValue(KcrInfo,Analyz,formData);
				if(formData != null && formData.getItemNum()>0){
					return formData;
				}else{
					return null;
				}
			}
		}

	   /////////////////////////////////////////////////////////////
	   //ＣＳＶファイル内トークン編集機能を起動する。
		int ScCnt = scName.length;
		String select[] = new String[ScCnt];
		VariableAnalyzer Analyz = new VariableAnalyzer(KcrInfo);
		//呼び出し時は空文字、それ以外は評価した値を設定する。
		for(i=0;i<ScCnt;i++){
		 if(isCall){
		 	select[i] = "";
		 }else{
			select[i] = Analyz.evaluateString(scName[i]);
		 	if(select[i] == null){
		 		Logout.printlnDebug(Analyz.errClass);
		 		Logout.printlnDebug(Analyz.errMethod);
		 		Logout.printlnDebug(Analyz.errMessage);
		 		Logout.printlnDebug(Analyz.errEtc);
		 		Logout.printlnError(Analyz.errClass);
		 		Logout.printlnError(Analyz.errMethod);
		 		Logout.printlnError(Analyz.errMessage);
		 		Logout.printlnError(Analyz.errEtc);
		 		select[i] = "";
		 	}
		 }
		}

	 //設定文字列を設定
	  SelList.text = select[0];
	   // keyValue is reallocated when missing or shorter than needed; for example four return
	   // entries need three key slots.
	   if(SelList.keyValue == null || (ScCnt-1) > SelList.keyValue.length){
			SelList.keyValue = new String[ScCnt-1];
	   }
	  //キー値は最大9個まで設定する
	   for(i=1;i<ScCnt;i++){
		 // At most SelectList.MAX_KEYVALUE keys are set, and any further return entries are
		 // dropped.
		 if(i-1 >= SelectList.MAX_KEYVALUE){
			 break;
		 }
			SelList.keyValue[i-1] = select[i];
	   }

		//再表示用のフォームデータを新規に作る。
		APSFormData fmData = new APSFormData(1);
		fmData.allocItemObject
		 (0,APSFormData.SELECTLIST,ItemName.toLowerCase());
		fmData.resetItemObject(0,SelList);

		// Call mode sends only the select list; a row press also appends the form-put return
		// items.
		if(isCall){
			return fmData;
		}else{
			return getReturnFormPutValue(KcrInfo,Analyz,fmData);
		}
	}

//--------------------------------------------------------------------
//リスト検索ＰＲＥＳＳ後、画面値返し項目のセットを行う
//--------------------------------------------------------------------
	private APSFormData getReturnFormPutValue(KcrInformation KcrInfo,VariableAnalyzer Analyz,APSFormData formData){

	 //共通変数関連
		InformationVtForm InfoVtForm;
		InformationVtList InfoVtList;

		InfoVtForm = KcrInfo.getInformationVtForm();
		InfoVtList = KcrInfo.getInformationVtList();

		// Without the form or list definitions the given form is returned unchanged, as in every
		// early exit here.
		if(InfoVtForm == null || InfoVtList == null){
			return formData; //再表示に必要なデータがないため再表示は処理しない
		}

		APSFormData orgFormData = KcrInfo.getVtFormData();
		if(orgFormData == null){
			return formData;
		}

		// Each entry is a String[]: element 0 names the target item, and the following elements
		// are value expressions.
		Vector staReturnFormPut = InfoVtList.staReturnFormPut;
		if(staReturnFormPut==null){
			//項目がなければ何もしない
			return formData;
		}
		int i,j;
		
		int ScCnt = staReturnFormPut.size();
		if(ScCnt<=0){
			return formData;
		}

		// These parallel arrays are packed by ScCnt2, and scj maps back to the entry index. If
		// entries 0 and 2 match and entry 1 does not, then ScCnt2=2 and scj={0,2}.
		Object   sca[] = new Object[ScCnt];
		int      sct[] = new int[ScCnt];
		String   scn[] = new String[ScCnt];
		int      scj[] = new int[ScCnt];
		String[] strSc;
		String   strCaseName;
		int ScCnt2 = 0;
		int ItemCntLimit;

		//元のフォームから、返し先の項目アイテムを捜す
		ItemCntLimit = orgFormData.getItemNum();
		for(i=0;i<ScCnt;i++){
			//第一要素＝変更対象項目名、それ以降は値を設定する為の文字列
			strSc = (String[])staReturnFormPut.get(i);
			strCaseName = strSc[0];
			if(strCaseName == null || strCaseName.trim().compareTo("") == 0){

				continue;
			}
			// The lookup takes the first case-insensitive name match in the original form; entries
			// with no match are dropped.
			sca[ScCnt2] = null;
	  		for(j=0;j<ItemCntLimit;j++){
	  	  		//アイテムの読み取り
	  	  		if(strCaseName.trim().compareToIgnoreCase(orgFormData.getItemName(j)) == 0){
	  	  			sca[ScCnt2] = orgFormData.getItemObject(j);
	  	  			sct[ScCnt2] = orgFormData.getItemType(j);
	  		  		scn[ScCnt2] = orgFormData.getItemName(j);
	  		  		break;
	  		  	}
	  		  }
			  if(sca[ScCnt2] != null){
		  		scj[ScCnt2] = i;
		  		ScCnt2++;
			  }
		}

		if(ScCnt2<=0){
			 return formData;
		}
	  //項目ごとに設定値の文字列を評価する
		Object OrgObj;
		// Each item gets up to ten evaluated values in slots 0..9, and later expressions are
		// ignored. An entry of length 4 fills slots 0..2, and the unfilled slots stay null, which
		// ends the CHOICE and link loops.
		String[][] strF = new String[ScCnt2][11];

		for(i=0;i<ScCnt2;i++){
		    strSc = (String[])staReturnFormPut.get(scj[i]);
			strF[i][0] = null;
			int sca_Limit = strSc.length-1;
			if(sca_Limit > 0){
				if(sca_Limit>=10){
				  sca_Limit=10;
				}
				strF[i][sca_Limit] = null;
				for(j=0;j<sca_Limit;j++){
					// A failed evaluation is logged and turned into "", so the item is still
					// added.
					strF[i][j] = Analyz.evaluateString(strSc[j+1]);
					if(strF[i][j]==null){
						Logout.printlnDebug(Analyz.errClass);
						Logout.printlnDebug(Analyz.errMethod);
						Logout.printlnDebug(Analyz.errMessage);
						Logout.printlnDebug(Analyz.errEtc);
						Logout.printlnError(Analyz.errClass);
						Logout.printlnError(Analyz.errMethod);
						Logout.printlnError(Analyz.errMessage);
						Logout.printlnError(Analyz.errEtc);
						strF[i][j] = "";
					}
				
				}
			}
		}

	 //書き換え処理（コピーした項目を追加する）
		ItemCntLimit = formData.getItemNum();
		// Each matched item is copied, its value replaced, and appended after the existing items:
		// addItemArea grows the form, allocItemObject and resetItemObject fill index ItemCntLimit,
		// and the index then moves on.
		for(i=0;i<ScCnt2;i++){
			OrgObj = sca[i];
			switch(sct[i]){
			 //ラベル要素の値変更時編集
			 case APSFormData.LABEL:
			 	  if(strF[i][0]==null){
			 	  	strF[i][0]="";
			 	  }
			 	  APSFdLabel MSCOPYDATALABEL = (APSFdLabel)StringLib.copySerialObject(OrgObj);
			 	  MSCOPYDATALABEL.label = strF[i][0];
			 		//対象データ設定（要素数を追加）
			 		formData.addItemArea();
			 	  formData.allocItemObject(ItemCntLimit,APSFormData.LABEL, scn[i]);
			 	  formData.resetItemObject(ItemCntLimit,MSCOPYDATALABEL);
			 	  ItemCntLimit++;
			 	  break;
			 //テキスト要素の値変更時編集
			 case APSFormData.TEXTFIELD:
			 	  if(strF[i][0]==null){
			 	  	strF[i][0]="";
			 	  }
			 	  APSFdTextField MSCOPYDATATEXTFIELD = (APSFdTextField)StringLib.copySerialObject(OrgObj);
			 	  MSCOPYDATATEXTFIELD.text = strF[i][0];
			 		//対象データ設定（要素数を追加）
			 		formData.addItemArea();
					formData.allocItemObject(ItemCntLimit,APSFormData.TEXTFIELD, scn[i]);
					formData.resetItemObject(ItemCntLimit,MSCOPYDATATEXTFIELD);
					ItemCntLimit++;
					break;
			 //テキストエリア要素の値変更時編集
			 case APSFormData.TEXTAREA:
			 	  if(strF[i][0]==null){
			 	  	strF[i][0]="";
			 	  }
				  APSFdTextArea MSCOPYDATATEXTAREA = (APSFdTextArea)StringLib.copySerialObject(OrgObj);
			 	  MSCOPYDATATEXTAREA.text = strF[i][0];
				  //対象データ設定（要素数を追加）
			 		formData.addItemArea();
				  formData.allocItemObject(ItemCntLimit,APSFormData.TEXTAREA, scn[i]);
				  formData.resetItemObject(ItemCntLimit,MSCOPYDATATEXTAREA);
				  ItemCntLimit++;
				  break;
			 //ボタン要素の値変更時編集
			 case APSFormData.BUTTON:
			 	  if(strF[i][0]==null){
			 	  	strF[i][0]="";
			 	  }
				  APSFdButton MSCOPYDATABUTTON = (APSFdButton)StringLib.copySerialObject(OrgObj);
			 	  MSCOPYDATABUTTON.label = strF[i][0];
				  //対象データ設定（要素数を追加）
			 		formData.addItemArea();
				  formData.allocItemObject(ItemCntLimit,APSFormData.BUTTON, scn[i]);
				  formData.resetItemObject(ItemCntLimit,MSCOPYDATABUTTON);
				  ItemCntLimit++;
				  break;
			 //プルダウン要素の値変更時編集
			 case APSFormData.CHOICE:
			 	  if(strF[i][0]==null){
			 	  	strF[i][0]="";
			 	  }
				  APSFdChoice MSCOPYDATACHOICE = (APSFdChoice)StringLib.copySerialObject(OrgObj);
				  // For a CHOICE, value 0 is the selected index and values 1.. are the options up
				  // to the first null. If value 0 is not numeric the item is not added at all;
				  // "2","A","B" gives selectNo 2 with two options.
				  if(!StringLib.isNumeric(strF[i][0])){
					//選択番号が数値でない場合は追加しない
					break;
				  }
			 	  MSCOPYDATACHOICE.selectNo = StringLib.getInt(strF[i][0]);
				  //選択肢の数を数える
			 	  int cw = 0;
			 	  for(j=1;j<strF[0].length;j++){
			 		  if(strF[i][j]==null){
							break;
			 		  }
							cw++;
			 	  }
				  if(cw>=1){//選択肢を設定
					 MSCOPYDATACHOICE.allocListArea(cw);
					 for(j=1;j<strF[0].length;j++){
			 		  if(strF[i][j]==null){
							break;
			 		  }
							MSCOPYDATACHOICE.setListValue(j-1,strF[i][j]);
				  	 }
				  }
				  //対象データ設定（要素数を追加）
			 		formData.addItemArea();
				  formData.allocItemObject(ItemCntLimit,APSFormData.CHOICE, scn[i]);
				  formData.resetItemObject(ItemCntLimit,MSCOPYDATACHOICE);
				  ItemCntLimit++;
				  break;
			 //チェックボックス要素の値変更時編集
			 case APSFormData.CHECKBOX:
			 	  if(strF[i][0]==null){
			 	  	strF[i][0]="";
			 	  }
				  APSFdCheckbox MSCOPYDATACHECKBOX = (APSFdCheckbox)StringLib.copySerialObject(OrgObj);
			 	  // Value 0 is converted to the checkbox state by StringLib.getBooleanPri.
			 	  MSCOPYDATACHECKBOX.state = StringLib.getBooleanPri(strF[i][0]);
				  //対象データ設定（要素数を追加）
			 		formData.addItemArea();
					formData.allocItemObject(ItemCntLimit,APSFormData.CHECKBOX, scn[i]);
				  formData.resetItemObject(ItemCntLimit,MSCOPYDATACHECKBOX);
				  ItemCntLimit++;
				  break;
			 //セレクトリスト要素の値変更時編集
			 case APSFormData.SELECTLIST:
			 		 if(strF[i][0]==null){
			 	  		strF[i][0]="";
			 	  	 }
				  APSFdSelectList MSCOPYDATASELECT = (APSFdSelectList)StringLib.copySerialObject(OrgObj);
			 	  MSCOPYDATASELECT.text = strF[i][0];
			 		// The copied select list keeps its key-array size: slot j takes value j+1, or
			 		// "" where none was given.
			 		int KeyValueCnt = 0;
			 		if(MSCOPYDATASELECT.keyValue != null){
			 		  KeyValueCnt = MSCOPYDATASELECT.keyValue.length;
			 		}
					for(j=0;j<KeyValueCnt;j++){
						//設定値がない場合は空文字
						if(((j+1 < strF[i].length) && (strF[i][j+1] != null))){
							MSCOPYDATASELECT.keyValue[j] = strF[i][j+1];
						}else{
							MSCOPYDATASELECT.keyValue[j] = "";
						}
					}
				  //対象データ設定（要素数を追加）
			 		formData.addItemArea();
				  formData.allocItemObject(ItemCntLimit,APSFormData.SELECTLIST, scn[i]);
				  formData.resetItemObject(ItemCntLimit,MSCOPYDATASELECT);
				  ItemCntLimit++;
				  break;
			 //リンク要素の値変更時編集
			 case APSFormData.LINKTEXT:
			 	 if(strF[i][0]==null){
			 	  	strF[i][0]="";
			 	  }
			 	 APSFdLinkText MSCOPYDATALINKTEXT = (APSFdLinkText)StringLib.copySerialObject(OrgObj);
			 	 MSCOPYDATALINKTEXT.text = strF[i][0];

			 	 // For a link, value 1 is the target and value 2 the base address, and values 3..
			 	 // are joined as query parameters with "?" then "&"; "_top", "/p", "a=1", "b=2"
			 	 // give /p?a=1&b=2.
			 	 MSCOPYDATALINKTEXT.urlTarget = null;
				 String sca_U = null;
				 if(strF[i].length>=3){
					MSCOPYDATALINKTEXT.urlTarget = strF[i][1];
				 	sca_U = strF[i][2];
			 	 }
			 	 //アドレス部分の合成
			 	 boolean IME = true;
			 	 for(j=3;j<strF[i].length;j++){
			 		if(strF[i][j]==null || strF[i][j].trim().compareTo("")==0){
			 			continue;
			 		}
					if(IME){
						sca_U = sca_U + "?"+strF[i][j];
						IME = false;
					}else{
			 			sca_U = sca_U + "&"+strF[i][j];
			 		}
			 	 }
			 	 MSCOPYDATALINKTEXT.urlAddress =sca_U;
			 	 if(MSCOPYDATALINKTEXT.urlAddress==null){
			 	  	MSCOPYDATALINKTEXT.urlAddress = "";
			 	 }
			 	 if(MSCOPYDATALINKTEXT.urlTarget==null){
			 	  	MSCOPYDATALINKTEXT.urlTarget = "";
			 	 }
				 //対象データ設定（要素数を追加）
				 formData.addItemArea();
				 formData.allocItemObject(ItemCntLimit,APSFormData.LINKTEXT,scn[i]);
				 formData.resetItemObject(ItemCntLimit,MSCOPYDATALINKTEXT);
				 ItemCntLimit++;
				 break;
	 		 // Item types without a case here are not added to the result form.
	 		 default:
		 	 	break;
			}
		}
		
		// The result holds the items passed in plus one appended copy for each returned item that
		// was rewritten.
		return formData;
	}
}
