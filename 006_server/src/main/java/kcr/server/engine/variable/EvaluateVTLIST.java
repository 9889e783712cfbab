/*
 * Reads one cell of the pressed list row data held by KcrInformation for a VTLIST variable written
 * LISTLEVELn:m. VariableAnalyzer builds it on the shared terminal info and calls executeVariable.
 * Each failure comes back as a message string rather than null, so that text becomes the
 * variable's value.
 */
package kcr.server.engine.variable;

import kcr.server.based.hanyou.StringLib;
import kcr.server.based.information.InformationVtList;
import kcr.server.based.information.KcrInformation;

////////////////////////////////////////
// VTLIST制御変数判定クラス
////////////////////////////////////////
class EvaluateVTLIST {
    //仮想端末情報
    private KcrInformation kcrInfo;

    /**
     * コンストラクタ
     */
    public EvaluateVTLIST() {
	// Without terminal info, executeVariable returns "Error".
	kcrInfo = null;
    }

    /**
     * コンストラクタ
     */
    public EvaluateVTLIST( KcrInformation kcrInfo ) {
	this.kcrInfo = kcrInfo;
    }

    ////////////////////////////////////////////////////////////////////////
    // VTLIST制御変数実行
    // 引数	: String	変数情報	vData
    // 戻り値	: String		変数情報の値	正常時
    //		: String		処理結果NG(=Error)
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    public String executeVariable( String vData ) {
	if ( kcrInfo == null ){
	    return "Error";
	}

	// Only list mode or form-and-list mode is accepted.
	if ( (kcrInfo.getVtKind() != KcrInformation.VTKIND_LIST) && (kcrInfo.getVtKind() != KcrInformation.VTKIND_FORMANDLIST) ){
	    return "VTLIST変数エラー:「仮想端末リスト」表示中でない";
	}
	//仮想端末リスト情報クラス
	InformationVtList infoVtList = kcrInfo.getInformationVtList();
	if ( infoVtList == null ){
	    return "VTLIST変数Systemエラー:「仮想端末リスト」リスト情報存在しない";
	}

	// ヘッダ＆パラメータ取得
	int i = vData.indexOf( ':' );
	if ( i < 0 ){
	    return "VTLIST変数エラー:パラメータが存在しない";
	}
	// For "LISTLEVEL2:3:x" the header is "LISTLEVEL2" and the parameter is "3"; text after a
	// second colon is dropped.
	String mData = vData.substring( 0, i );
	String wData = vData.substring( i+1 );
	int j = wData.indexOf( ':' );
	if ( j >= 0 ){
	    wData = wData.substring( 0, j );		//エスケープ文字
	}
	mData = StringLib.deleteSpace( mData );
	wData = StringLib.deleteSpace( wData );

	// 名称のチェック
	if ( mData.length() != 10 ){
	    return "VTLIST変数エラー:名称が「LISTLEVELn」で指定されていない";	//名称"LISTLEVELn"
	}
	// The tenth character is the level, so the level is a single character.
	String nData = mData.substring( 9, 10 );
	mData = mData.substring( 0, 9 );
	if ( mData.compareToIgnoreCase("LISTLEVEL") != 0 ){
	    return "VTLIST変数エラー:名称が「LISTLEVELn」で指定されていない";		//名称"LISTLEVELN"
	}

	//列データの取得
	String[][] pArray = infoVtList.getListPressFieldValue();
	if( pArray == null ){
	    return "VTLIST変数エラー:押下されたリストデータが取得できない";
	}

	//名称のチェック
	int iList = StringLib.getInt( nData );		// 名称(カウント)
	// Both numbers are 1-based: LISTLEVEL2:3 returns pArray[1][2]. The record limit comes from the
	// first row, which is reached only when pArray is non-empty, because iList must be above zero.
	int iRecord = StringLib.getInt( wData );	// パラメータ
	//名称チェック
	if( (iList<=0) || (iList > pArray.length) ){		// 名称範囲チェック
	    return "VTLIST変数エラー:名称「LISTLEVELn」のｎが範囲外";
	}
	if( (iRecord<=0) || (iRecord > pArray[0].length) ) {	// 要素数範囲チェック
	    return "VTLIST変数エラー:パラメータ数値範囲外";
	}
	//データ取得
	String rData = pArray[iList-1][iRecord-1];

	//リストデータを文字列で戻す
	if ( rData == null ){
	    // An empty cell returns an empty string.
	    rData = "";
	}

	return rData;
    }
}
