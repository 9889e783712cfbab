/*
 * Evaluates control-variable text in two steps, all on the shared KcrInformation: the variables
 * embedded in the text are evaluated and substituted first, then the outer variable is dispatched
 * to a per-kind Evaluate class. evaluateArrayVariable does the embedded pass. evaluateVariable
 * runs the outer variable and keeps its values for getEvaluateVariableResult,
 * evaluatePgmVtFormEvent does the same for the event kind, and evaluateString substitutes each
 * variable found in free text. Results live in instance fields, so read them before the next
 * evaluation. Failures return -1 or null after copying the failing component's err fields, which
 * are never cleared between calls.
 */
package kcr.server.engine.variable;

import java.util.Vector;

import kcr.client.applet.APSEventAction;
import kcr.server.based.hanyou.Logout;
import kcr.server.based.hanyou.StringLib;
import kcr.server.based.information.KcrInformation;

///////////////////////////////////////////////
//制御変数解析クラス
///////////////////////////////////////////////
public class VariableAnalyzer {
    /**
     * Error details are filled from whichever component failed last; errClass starts as this
     * class's name, and the others start null.
     */
    public String errClass;
    public String errMethod;
    public String errMessage;
    public String errEtc;

    //仮想端末情報クラス
    private KcrInformation kcrInfo;

    //解析結果
    private String[] evalResult;
    //変数PGM-VTFORMEVENT実行結果
    private APSEventAction evalResultEvent;

    /**
     * コンストラクタ
     */
    public VariableAnalyzer() {
	// Leaves kcrInfo null, and every VariableLib and evaluator built later receives that null.
	initialMember();
    }

    /**
     * コンストラクタ
     * @param kcrInfo kcrInfo
     */
    public VariableAnalyzer( KcrInformation kcrInfo ) {
	// initialMember clears kcrInfo, so it must run before the assignment.
	initialMember();
	this.kcrInfo = kcrInfo;
    }

    /**
     *初期化
     */
    private void initialMember(){
	kcrInfo = null;
	errClass = "VariableAnalyzer";
	evalResult = null;
	evalResultEvent = null;
    }

    ////////////////////////////////////////////////////////////////
    //VTFORM定義リストの保存と解析
    //引数	: String[] VTFORM定義リスト
    //戻り値	: int
    //	 正常処理	定義数
    //	 異常処理	-1
    ////////////////////////////////////////////////////////////////
    public int evaluateVtFormToCache( String[] vForm ) {
	//仮想端末リスト
	if( vForm == null ) return 0;

	//解析実行
	VariableLib varLib = new VariableLib( kcrInfo );
	// A null list returns 0 above. Each entry is evaluated with attrAdd true, so an embedded
	// VTFORM is not cached one by one; only the contents (element 1) are collected, and the whole
	// list goes to the cache once below.
	int count = vForm.length;
	String[] array = new String[count];
	for( int i=0; i<count; i++ ){
	    String[] wResult = evaluateArrayVariable( varLib, vForm[i],
		true, 1 );
	    if( wResult == null ){
		// One failing entry stops the run before anything is cached; evaluateArrayVariable has
		// already set the err fields.
		return -1;
	    }
	    //内容取得
	    array[i] = wResult[1];
	}

	//VTFORM定義リストを保存
	EvaluateVTFORMcache cache = new EvaluateVTFORMcache( kcrInfo );
	// The cache's return value is passed through unchanged, and a negative one also brings the
	// cache's err fields.
	int rv = cache.executeVariable( array );
	if( rv < 0 ){
	    errClass =  cache.errClass;
	    errMethod =  cache.errMethod;
	    errMessage = cache.errMessage;
	    errEtc = cache.errEtc;
	}
	return rv;
    }

    ////////////////////////////////////////////////////////////////
    //制御変数解析
    //引数	: String	制御変数
    //	  boolean	同一属性値で実行	true:同一属性値で実行
    //	  int		パラメータ取得先頭インデックス番号
    //戻り値	: int
    //	 正常処理	0
    //	 異常処理	-1
    ////////////////////////////////////////////////////////////////////
    public int evaluateVariable( String s, boolean attrAdd, int index ){
	// Cleared first so that a failure, or a kind with no result, leaves getEvaluateVariableResult
	// returning null.
	evalResult = null;

	Logout.printlnDebug("Entry evaluateVariable=(" + s + ")");

	// 全変数の配列を作成
	VariableLib varLib = new VariableLib( kcrInfo );
	// array[0] is the outer variable's kind text and array[1] is its content after the embedded
	// variables were replaced.
	String[] array = evaluateArrayVariable( varLib, s, attrAdd, index );
	if( array == null ){
	    return -1;
	}

	//変数の実行
	int rv = 0;
	// Kinds without a case here leave evalResult null and still return 0; TEXTFILE, QUERY and
	// PGM-STRARRAY return arrays, and the other kinds give at most one value.
	switch ( VariableLib.getVariableKindNo( array[0] ) ) {
	case VariableLib.VARKIND_NO_P:		//P
	    evalResult = new String[1];
	    EvaluateP classP = new EvaluateP( kcrInfo );
	    evalResult[0] = classP.executeVariable( array[1] );
	    break;
	case VariableLib.VARKIND_NO_SYSTEM:		//SYSTEM
	    evalResult = new String[1];
	    EvaluateSYSTEM classSys = new EvaluateSYSTEM( kcrInfo );
	    evalResult[0] = classSys.executeVariable( array[1] );
	    break;
	case VariableLib.VARKIND_NO_CONFIGFILE:		//CONFIGFILE
	    evalResult = new String[1];
	    EvaluateCONFIGFILE classConf = new EvaluateCONFIGFILE( kcrInfo );
	    evalResult[0] = classConf.executeVariable( array[1] );
	    break;
	case VariableLib.VARKIND_NO_TEXTFILE:		//TEXTFILE
	    EvaluateTEXTFILE classText = new EvaluateTEXTFILE( kcrInfo );
	    evalResult = classText.executeVariable( array[1] );
	    break;
	case VariableLib.VARKIND_NO_VTFORM:	//VTFORM
	    //仮想端末リスト定義リスト保存、キャッシュ解析
	    if( attrAdd == false ){
		// With attrAdd false, the single definition is cached before it is evaluated, and a cache
		// failure aborts with -1.
		String wStr[] = new String[1];
		wStr[0] = array[1];
		EvaluateVTFORMcache cacheClass = new EvaluateVTFORMcache( kcrInfo );
		if( cacheClass.executeVariable( wStr ) < 0 ){
		    errClass =  cacheClass.errClass;
		    errMethod =  cacheClass.errMethod;
		    errMessage = cacheClass.errMessage;
		    errEtc =  cacheClass.errEtc;
		    return -1;
		}
	    }
	    evalResult = new String[1];
	    EvaluateVTFORM classVtForm = new EvaluateVTFORM( kcrInfo );
	    evalResult[0] = classVtForm.executeVariable( array[1] );
	    break;
	case VariableLib.VARKIND_NO_VTLIST:	//VTLIST
	    evalResult = new String[1];
	    EvaluateVTLIST classVtList = new EvaluateVTLIST( kcrInfo );
	    evalResult[0] = classVtList.executeVariable( array[1] );
	    break;
	case VariableLib.VARKIND_NO_HTMLFORM:	//HTMLFORM
	    evalResult = new String[1];
	    EvaluateHTMLFORM classHtmlForm = new EvaluateHTMLFORM( kcrInfo );
	    evalResult[0] = classHtmlForm.executeVariable( array[1] );
	    break;
	case VariableLib.VARKIND_NO_QUERY:	//QUERY
	    EvaluateQUERY classQuery = new EvaluateQUERY( kcrInfo );
	    evalResult = classQuery.executeVariable( array[1], attrAdd );
	    if( evalResult == null ){
		errClass =  classQuery.errClass;
		errMethod =  classQuery.errMethod;
		errMessage = classQuery.errMessage;
		errEtc =  classQuery.errEtc;
		return -1;
	    }
	    // With attrAdd true, the query values are discarded after the success check, so the caller
	    // sees null.
	    if( attrAdd == true ){
		evalResult = null;
	    }
	    break;
	case VariableLib.VARKIND_NO_PGMSTRARRAY:	//PGM-STRARRAY
	    EvaluatePGMSTRARRAY classPgmStrArray = new EvaluatePGMSTRARRAY( kcrInfo );
	    rv = classPgmStrArray.executeVariable( array[1] );
	    if( rv < 0 ){
		errClass =  classPgmStrArray.errClass;
		errMethod =  classPgmStrArray.errMethod;
		errMessage = classPgmStrArray.errMessage;
		errEtc =  classPgmStrArray.errEtc;
		return rv;
	    }
	    evalResult = classPgmStrArray.resultValue;
	    break;
	case VariableLib.VARKIND_NO_PGMFUNCTION:	//PGM-FUNCTION
	    evalResult = new String[1];
	    EvaluatePGMFUNCTION classPgmFunc = new EvaluatePGMFUNCTION( kcrInfo );
	    rv = classPgmFunc.executeVariable( array[1] );
	    if( rv < 0 ){
		errClass =  classPgmFunc.errClass;
		errMethod =  classPgmFunc.errMethod;
		errMessage = classPgmFunc.errMessage;
		errEtc =  classPgmFunc.errEtc;
		return rv;
	    }
	    evalResult[0] = classPgmFunc.resultValue;
	    break;
	case VariableLib.VARKIND_NO_PGMRETVAL:	//PGM-RETVAL
	    // PGM-RETVAL sets no result; only its status is returned.
	    EvaluatePGMRETVAL classPgmRetval = new EvaluatePGMRETVAL( kcrInfo );
	    rv = classPgmRetval.executeVariable( array[1] );
	    if( rv < 0 ){
		errClass =  classPgmRetval.errClass;
		errMethod =  classPgmRetval.errMethod;
		errMessage = classPgmRetval.errMessage;
		errEtc =  classPgmRetval.errEtc;
		return rv;
	    }
	    break;
	case VariableLib.VARKIND_NO_RETVAL:	//RETVAL
	    evalResult = new String[1];
	    EvaluateRETVAL classRetval = new EvaluateRETVAL( kcrInfo );
	    // RETVAL receives the caller's start index for its parameter.
	    evalResult[0] = classRetval.executeVariable( array[1], index );
	    break;
	}

	//結果の修正
	if( (evalResult!=null) && (evalResult.length == 1) ){
	    // A one-element result holding null becomes null, so callers only need to test the array.
	    if( evalResult[0] == null ){
		evalResult = null;
	    }
	}

	//デバッグ情報
	if( evalResult == null ){
	    Logout.printlnDebug( "Exit evaluateVariable Result is NULL");
	}else{
	    Logout.printlnDebug( "Exit evaluateVariable Result[0]=(" + evalResult[0] + ")");
	}

	return rv;
    }

    //解析結果を返す
    public String[] getEvaluateVariableResult(){
	return evalResult;
    }

    ////////////////////////////////////////////////////////////////
    //制御変数解析
    //引数	: String	制御変数
    //戻り値	: int
    //	 正常処理	0
    //	 異常処理	-1
    ////////////////////////////////////////////////////////////////////
    public int evaluatePgmVtFormEvent( String line ){
	// Cleared first so that a failure leaves getEvaluatePgmVtFormEventResult returning null.
	evalResultEvent = null;

	//空白削除＆大文字化
	String wStr = StringLib.deleteSpace( line.toUpperCase() );

	//CHK PGM-VTFORMEVENT指定不可
	if( (3 <= wStr.length()) && (0 <= wStr.indexOf("[@PGM-VTFORMEVENT:",3)) ){
	    // The search starts at index 3, so the outer marker at the start of the text is allowed.
	    // Any later one, as in "[@PGM-VTFORMEVENT:[@PGM-VTFORMEVENT:x]]", is rejected.
	    errMethod =  "evaluatePgmVtFormEvent";
	    errMessage = "PGM-VTFORMEVENT変数指定エラー";
	    errEtc =  ("PGM-VTFORMEVENT変数内にPGM-VTFORMEVENT変数を含んではならない" + "(" + line + ")");
	    return -1;
	}
	//CHK TEXTFILE VTFORM VTLIST指定不可
	if( (0 <= wStr.indexOf("[@TEXTFILE:")) 
		|| (0 <= wStr.indexOf("[@VTFORM:")) 
		|| (0 <= wStr.indexOf("[@VTLIST:")) 
		|| (0 <= wStr.indexOf("[@HTMLFORM:")) 
		|| (0 <= wStr.indexOf("[@QUERY:")) 
		|| (0 <= wStr.indexOf("[@PGM-STRARRAY:")) 
		|| (0 <= wStr.indexOf("[@PGM-RETVAL:")) 
		|| (0 <= wStr.indexOf("[@RETVAL:")) ){
	    // Any of these kinds anywhere in the text is refused. The check runs on the upper-cased
	    // copy, so the case of the marker does not matter.
	    errMethod =  "evaluatePgmVtFormEvent";
	    errMessage = "PGM-VTFORMEVENT変数指定エラー";
	    errEtc =  ("PGM-VTFORMEVENT変数内に指定できる変数種別はP,SYSTEM,CONFIGFILE,PGM-FUNCTIONにいずれかに限る" + "(" + line + ")");
	    return -1;
	}

	//全変数の配列を作成
	VariableLib varLib = new VariableLib( kcrInfo );
	// The original line is evaluated, not the upper-cased copy; attrAdd false means an embedded
	// VTFORM is cached first.
	String[] vArray = evaluateArrayVariable( varLib,
	    line,false,1);
	if( vArray == null ){
	    return -1;
	}else{
	    //変数の実行
	    int rv = 0;
	    EvaluatePGMVTFORMEVENT classPgmEvent;
	    classPgmEvent = new EvaluatePGMVTFORMEVENT( kcrInfo );
	    // vArray[0], the kind, is not consulted here; the event evaluator runs on the content.
	    rv = classPgmEvent.executeVariable( vArray[1] );
	    if( rv < 0 ){
		errClass =  classPgmEvent.errClass;
		errMethod =  classPgmEvent.errMethod;
		errMessage = classPgmEvent.errMessage;
		errEtc =  classPgmEvent.errEtc;
		return rv;
	    }
	    evalResultEvent = classPgmEvent.resultValue;

	    return rv;
	}
    }

    //解析結果を返す
    public APSEventAction getEvaluatePgmVtFormEventResult(){
	return evalResultEvent;
    }

    ///////////////////////////////////////////////////////////////
    //文字列解析
    //引数	: String	解析する文字列
    //戻り値	: String	解析済み文字列
    //	  null	異常時
    ///////////////////////////////////////////////////////////////
    public String evaluateString( String str ) {
	String rData = "";

	//Variable切り出し
	Vector vInd = new Vector();
	// vInd receives one Integer pair per token, holding its start and inclusive end index in str.
	// Text without variables is returned unchanged.
	String[] vStr = VariableLib.getVariableStringToken( str, vInd, -1, -1 );
	if( vStr == null ){
	    return str;
	}

	//Variable解析
	int count = vStr.length;
	String[] vVal = new String[count];
	for( int j=0; j<count; j++ ){
	    //変数解析
	    int rv = evaluateVariable( vStr[j], false, 1 );
	    if( rv < 0 ){
		return null;
	    }
	    String[] result = getEvaluateVariableResult();
	    if( result == null ){
		result = new String[1];
		result[0] = "";
	    }
	    vVal[j] = result[0];
	}

	//文字列再構築
	int sInd,endInd,endOld=-1;
	// Example: str "ab[@P:x]cd" with one token at 2..7 gives "ab", then the value, then "cd",
	// since 8 is below the length 10. Gaps between tokens are copied from endOld+1 up to sInd.
	for( int j=0; j<count; j++ ){
	    Integer[] index = (Integer[])vInd.get( j );
	    sInd = index[0].intValue();
	    endInd =  index[1].intValue();

	    //変数前の文字列
	    if( (j==0) && (sInd!=0) ){
		rData += str.substring(0,sInd);
	    }
	    if( (j!=0) && (endOld+1!=sInd) ){
		rData += str.substring(endOld+1,sInd);
	    }
	    rData += vVal[j];
	    //変数後の文字列
	    if( (j==(count-1)) && (endInd+1<str.length()) ){
		rData += str.substring(endInd+1);
	    }

	    //再設定
	    endOld = endInd;
	}

	return rData;
    }

    /**
     * 全変数の配列を作成
     * @param vLib      変数ライブラリー
     * @param value     変数値
     * @param attrAdd   同一属性値で実行 true:同一属性値で実行
     * @param rIndex    パラメータ取得先頭インデックス番号
     * @return String[] 変数の実行結果, nullの場合は失敗
     */
    private String[] evaluateArrayVariable( VariableLib vLib, String value,
	      boolean attrAdd, int rIndex ) {
	// 全変数の配列を作成
	String vArray[][] = vLib.makeVariableArray( value );
	// A parse failure copies VariableLib's err fields and returns null.
	if( vArray == null ){
	    errClass =  vLib.errClass;
	    errMethod =  vLib.errMethod;
	    errMessage = vLib.errMessage;
	    errEtc =  vLib.errEtc;
	    return null;
	}

	// 埋め込み解析実行
	int count = vArray.length;
	// Every row but the last is evaluated in order, and its value is handed with its row index to
	// decodeVariableReplaceMark, which returns the array used from then on. The last row is the
	// outer variable, returned unevaluated as kind and content.
	for( int i=0; i<count-1; i++ ){
	    // Kinds without a case here, such as TEXTFILE or QUERY, leave val null, so they are
	    // substituted as an empty string.
	    String val = null;

	    //変数解析
	    switch ( VariableLib.getVariableKindNo( vArray[i][0] ) ) {

	    case VariableLib.VARKIND_NO_P:		//P
		EvaluateP classP = new EvaluateP( kcrInfo );
		val = classP.executeVariable( vArray[i][1] );
		break;

	    case VariableLib.VARKIND_NO_SYSTEM:		//SYSTEM
		EvaluateSYSTEM classSys = new EvaluateSYSTEM( kcrInfo );
		val = classSys.executeVariable( vArray[i][1] );
		break;

	    case VariableLib.VARKIND_NO_CONFIGFILE:		//CONFIGFILE
		EvaluateCONFIGFILE classConf = new EvaluateCONFIGFILE( kcrInfo );
		val = classConf.executeVariable( vArray[i][1] );
		break;

	    case VariableLib.VARKIND_NO_VTFORM:		//VTFORM
		//仮想端末リスト定義リスト保存、キャッシュ解析
		if( attrAdd == false ){
		    // As in evaluateVariable, attrAdd false caches the definition first, and a cache
		    // failure returns null.
		    String wStr[] = new String[1];
		    wStr[0] = vArray[i][1];
		    EvaluateVTFORMcache cache = new EvaluateVTFORMcache( kcrInfo );
		    int rv = cache.executeVariable( wStr );
		    if( rv < 0 ){
			errClass =  cache.errClass;
			errMethod =  cache.errMethod;
			errMessage = cache.errMessage;
			errEtc =  cache.errEtc;
			return null;
		    }
		}
		EvaluateVTFORM classVtForm = new EvaluateVTFORM( kcrInfo );
		val = classVtForm.executeVariable( vArray[i][1] );
		break;

	    case VariableLib.VARKIND_NO_VTLIST:		//VTLIST
		EvaluateVTLIST classVtList = new EvaluateVTLIST( kcrInfo );
		val = classVtList.executeVariable( vArray[i][1] );
		break;

	    case VariableLib.VARKIND_NO_HTMLFORM:		//HTMLFORM
		EvaluateHTMLFORM classHtmlForm = new EvaluateHTMLFORM( kcrInfo );
		val = classHtmlForm.executeVariable( vArray[i][1] );
		break;

	    case VariableLib.VARKIND_NO_PGMFUNCTION:		//PGM-FUNCTION
		EvaluatePGMFUNCTION classPgmFunc = new EvaluatePGMFUNCTION( kcrInfo );
		int rv = classPgmFunc.executeVariable( vArray[i][1] );
		if( rv < 0 ){
		    errClass =  classPgmFunc.errClass;
		    errMethod =  classPgmFunc.errMethod;
		    errMessage = classPgmFunc.errMessage;
		    errEtc =  classPgmFunc.errEtc;
		    return null;
		}
		val = classPgmFunc.resultValue;
		break;

	    case VariableLib.VARKIND_NO_RETVAL:		//RETVAL
		EvaluateRETVAL classRetval = new EvaluateRETVAL( kcrInfo );
		val = classRetval.executeVariable( vArray[i][1], rIndex );
		break;
	    }
	    // A missing value becomes an empty string, and each value is escaped with
	    // encodeEscapeCharDirectValue before substitution.
	    if( val == null ){
		val = "";
	    }

	    //変数置き換え
	    val = VariableLib.encodeEscapeCharDirectValue( val );
	    vArray = vLib.decodeVariableReplaceMark( vArray, val, i );
	}

	//解析結果を作成
	String[] result = new String[2];
	result[0] = vArray[count-1][0];
	result[1] = vArray[count-1][1];

	return result;
    }
}
