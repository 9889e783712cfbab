/*
 * Serves the three requests of a Vt list thread, chosen by the subact string, and wraps each
 * answer in a ThreadCommunicationData object. liststart returns a start record carrying the thread
 * id, listdata builds the rows for the level now shown, and listevent is handed to
 * ProcessVtListEvent. The list state lives in the InformationVtList held by KcrInformation.
 * procData creates the static level-1 data on the first call, when no level is shown yet, and
 * reuses the stored data array afterwards. Failures return null, with the err fields set for the
 * caller.
 */
package kcr.server.engine.engmain;

import kcr.client.applet.APSListData;
import kcr.client.applet.APSListStart;
import kcr.server.based.hanyou.CsvFileReader;
import kcr.server.based.hanyou.Logout;
import kcr.server.based.information.InformationVtList;
import kcr.server.based.information.KcrInformation;
import kcr.server.engine.loader.VtListDataCreater;
import kcr.server.engine.variable.VariableAnalyzer;
import kcr.server.engine.variable.VariableLib;
import kcr.server.extpgm.ExtPgmParameter;
import kcr.server.threadcom.ThreadCommunicationData;

/**
 * Vtリストチェック処理ロジッククラス
 */
class ProcessVtList {

	/**
	 * エラークラス名
	 */
	public String	errClass = "ProcessVtList";


	/**
	 * エラーメッソッド名
	 */
	public String	errMethod;


	/**
	 * エラーメッセージ
	 */
	public String	errMessage;


	/**
	 * エラー追加情報メッセージ
	 */
	public String	errEtc;



	/**
	 * コンストラクタ
	 */
	public ProcessVtList(){}




	/**
	 * 論理文字列をチェックする
	 *  <br>
	 * @param  inInfo       キャンパスの環境情報格納クラス
	 * @param  inSubAct     論理文字列
	 * @return 処理結果（異常時はnull）
	 */
	public ThreadCommunicationData procMain(
		KcrInformation  inInfo,
		String              inSubAct
	){
		ThreadCommunicationData  wData = null;

		// Sub-actions match case-insensitively, so LISTDATA and listdata take the same path; any
		// other value sets an error and returns null.
		if        (inSubAct.compareToIgnoreCase("liststart")==0){
			//リストスレッドの開始処理をする
			wData = this.procStart(inInfo);
		} else if (inSubAct.compareToIgnoreCase("listdata")==0){
			//リストデータを出力する
			wData = this.procData(inInfo);
		} else if (inSubAct.compareToIgnoreCase("listevent")==0){
			//リストデータの選択アクションをする
			ProcessVtListEvent  wProc = new ProcessVtListEvent();

			wData = wProc.procEvent(inInfo);
			// Errors from the event handler are copied only when it fails, so the caller can read
			// them from this object.
			if (wData == null){
				this.errClass    = wProc.errClass;
				this.errMethod   = wProc.errMethod;
				this.errMessage  = wProc.errMessage;
				this.errEtc      = wProc.errEtc;
			}
		} else{

			this.errMethod   = "procMain";
			this.errMessage  = "URLパラメータsubactエラー(許されない値)";
			this.errEtc      = "subactパラメータ=("+inSubAct+")";

			wData =  null;
		}

		return  wData;
	}




	/**
	 * APSVtform用のスレッドをインターネットに構築する(APSVtform<->Thredweb)Start系
	 *  <br>
	 * @param  inInfo       キャンパスの環境情報格納クラス
	 * @return 処理結果
	 */
	private ThreadCommunicationData procStart(
		KcrInformation inInfo
	){
		ThreadCommunicationData  wData = new ThreadCommunicationData();

		//APSリストスタートデータを生成する
		APSListStart  wStart = new APSListStart();

		// Of the three method flags, only destroy is set.
		wStart.isMethodStart   = false;
		wStart.isMethodStop    = false;
		wStart.isMethodDestroy = true;

		// The numeric thread id is sent as its decimal string.
		wStart.setThreadID( Long.toString(inInfo.getThreadId()) );

		wData.setObjectData1Kind( ThreadCommunicationData.OBJECT_KIND_APS_LISTSTART );
		wData.setObjectData1(wStart);

		return  wData;
	}




	/**
	 * APSVtform用のリストデータ構造体をを構築する(APSVtform<->Thredweb)Data系
	 * <br>
	 * @param  inInfo       キャンパスの環境情報格納クラス
	 * @return 処理結果（異常時はnull）
	 */
	private ThreadCommunicationData procData(
		KcrInformation inInfo
	){
		//インフォメーション情報リストから必要なポインタを取り出す
		InformationVtList     wInfoVtL = inInfo.getInformationVtList();

		// A level of zero or less marks the first listdata request, which builds level 1 from
		// scratch. Otherwise the level last shown is rebuilt from its stored data.
		int                   wNowDisplayListLevel = wInfoVtL.getNowDisplayListLevel();
		CsvFileReader         wCsvList = wInfoVtL.csvData;

		//OPENEXEC1 の内容を実行する
		if (wCsvList.moveFirstLine("OPENEXEC1")){
			// The CSV cursor has to be moved to the OPENEXEC1 row first, because executeOpenlogic
			// reads column 2 of whatever row is current. If the row is missing, the logic is
			// simply skipped.
			this.executeOpenlogic(inInfo, wCsvList);
		}

		//リスト用データクリエータを生成
		VtListDataCreater  wListCrt = new VtListDataCreater(inInfo);

		//Listレベル0が処理した場合は、必要な情報を設定
		APSListData    wListData1   = null;
		APSListData[]  wListDataArray = null;

		//ListNull状態情報のチェック
		if (wNowDisplayListLevel <= 0){
			//Vtリストレベル1のリストデータを生成
			wListData1 = wListCrt.makeListDataStatic();
			if (wListData1 == null){
				this.errClass   = wListCrt.errClass;
				this.errMethod  = wListCrt.errMethod;
				this.errMessage = wListCrt.errMessage;
				this.errEtc     = wListCrt.errEtc;
				return  null;
			}

			//APSリストデータ[ResponselofVtフォーム]配列を用意する
			wListDataArray = new APSListData[ wListCrt.getListLevelMaxN() ];

			//リストレベルの数を設定する
			wInfoVtL.setListLevelNum( wListCrt.getListLevelMaxN() );

			//リスト論理名（Vtリスト）ファイルのForm静的情報データを取り込む
			wInfoVtL.staCsvData         = wListCrt.getCsvData();
			wInfoVtL.staKeywordData     = wListCrt.getKeywordData();
			wInfoVtL.staReturnSelectList= wListCrt.getListReturnSelectList();
			wInfoVtL.staReturnFormPut   = wListCrt.getListReturnFormPut();
			wInfoVtL.staSearchDefault   = wListCrt.getSearchDefault();

			//リスト表示レベルを設定
			wNowDisplayListLevel = 1;

		}
		else{
			//配列からListデータを取り出す
			wListDataArray = inInfo.getVtListData();
			// The data stored for the shown level becomes the base, so a repeated request rebuilds
			// that same level with the sort flags and WHERE condition now saved in the list
			// information.
			wListData1 = wListDataArray[ wNowDisplayListLevel-1 ];
		}



		//リストレベルのフィールドSortを取り出す
		boolean[][]    wDesc = wInfoVtL.getListFieldSortDesc();

		//リストレベルの選択フィールドのSQLWHEREを取り出す
		String[]       wRep  = wInfoVtL.getListFieldSearchWhere();

		//フィールドデータ配列を生成してフィルタ文字列を取り出す
		String[][]  wFilter = wInfoVtL.getListFieldSearchText();


		//ＣＳＶデータリスト、リストデータ、フィールド内部名前、リストレベル、論理フィールドカウント、Desc属性、SQLWHERE文字列を
		//指定して リストデータ（APSリストデータ([ResponselofVtフォーム])）を生成する
		APSListData  wListData = wListCrt.makeListDataDynamic(wInfoVtL.staCsvData, wListData1,
															   wInfoVtL.staKeywordData, wNowDisplayListLevel,
															   1, wDesc[wNowDisplayListLevel-1][0], wRep[wNowDisplayListLevel-1],
															   null, wFilter);
		// On failure the session's stored data array is left as it was, since it is written back
		// only after a successful build.
		if (wListData == null){
			this.errClass   = wListCrt.errClass;
			this.errMethod  = wListCrt.errMethod;
			this.errMessage = wListCrt.errMessage;
			this.errEtc     = wListCrt.errEtc;
			return  null;
		}

		//配列にリストデータをセット
		wListDataArray[wNowDisplayListLevel-1] = wListData;
		//生成されたリストデータを登録する(セッション則で格納する)
		inInfo.setVtListData(wListDataArray);
		//表示中のレベルを退避しとく
		wInfoVtL.setNowDisplayListLevel( wNowDisplayListLevel );

		//フィールド別情報を設定する
		//選択フィールド名を取り出してセットする
		String  []  wFieldName = wListCrt.getListLevelSelectFieldName();

		//論理フィールドのカウントをセット
		wInfoVtL.setListFieldNum(       wNowDisplayListLevel-1, (short) wFieldName.length);
		//論理フィールド名の配列をセット
		wInfoVtL.setListFieldName(      wNowDisplayListLevel-1, wFieldName);
		//論理フィールドの添字属性の配列をセット
		wInfoVtL.setListFieldSearchOption( wNowDisplayListLevel-1, wListCrt.getListLevelFieldSearchOption() );



		//OPENEXEC2 の内容を実行する
		if (wCsvList.moveFirstLine("OPENEXEC2")){
			// OPENEXEC2 runs after the new data and field information are saved, so its logic sees
			// the updated list state. As with OPENEXEC1, its errors do not stop the response.
			this.executeOpenlogic(inInfo, wCsvList);
		}


		//APSVtformイベントデータ情報を生成する
		ThreadCommunicationData  wData = new ThreadCommunicationData();
		wData.setObjectData1Kind( ThreadCommunicationData.OBJECT_KIND_APS_LISTDATA );
		wData.setObjectData1(wListData);

		return  wData;
	}




	/**
	 * プログラムロジックファイルのOPENEXECパラメータのデータ処理を行う
	 *  <br>
	 * @param  inInfo       キャンパスの環境情報格納クラス
	 * @param  inScvFile    リスト論理名（Vtリスト）ファイルのインスタンス
	 */
	private void  executeOpenlogic(
		KcrInformation  inInfo,
		CsvFileReader       inScvFile
	){
		//変数解析クラスを生成
		VariableAnalyzer  wVar = new VariableAnalyzer(inInfo);

		//サーバ側ロジックファイルから読みだしたデータの内容をトークンに分解してtoken呼び出しを繰り返す
		String  wInLineStr = inScvFile.getCsvValueCurrentLine(2);
		if (    (wInLineStr != null)
			  &&(wInLineStr.trim().compareTo("") != 0)
		){
			// Column 2 of the current row holds the statements, which are split into tokens and
			// evaluated in order.
			String  [] wParamStr = VariableLib.getVariableStringToken(wInLineStr, null, -1, -1);

			if (wParamStr != null){
				for(int ii=0; ii<wParamStr.length; ii++){

					//変数データを開封する
					int        wReturn   = wVar.evaluateVariable( wParamStr[ii], false, 1);

					//戻り値10で処理を打ち切る
					if (wReturn == ExtPgmParameter.RETURN_NEXT_STOP)  break;

					// The stop code ends the run quietly. A result of -1 writes the analyzer's
					// error fields to both logs and also ends it, leaving later tokens
					// unevaluated.
					if (wReturn == -1){
						Logout.printlnDebug(  wVar.errClass  );
						Logout.printlnDebug(  wVar.errMethod );
						Logout.printlnDebug(  wVar.errMessage);
						Logout.printlnDebug(  wVar.errEtc     );

						Logout.printlnError(  wVar.errClass  );
						Logout.printlnError(  wVar.errMethod );
						Logout.printlnError(  wVar.errMessage);
						Logout.printlnError(  wVar.errEtc     );

						break;
					}

				}
			}

		}

		return;
	}




}
