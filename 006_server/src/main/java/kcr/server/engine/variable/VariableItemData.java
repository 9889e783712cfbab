/*
 * Describes one control variable found in a line: its text and bounds, its kind number, any
 * redirect written after it, whether it contains RETVAL, and the text of each VTFORM variable
 * inside it. setVariableItemData derives all of these from its arguments in one call, and
 * setRetvalOutIndex is set separately. The getters return the fields as they are, which stay at
 * -1, false or null until then.
 */
package kcr.server.engine.variable;

import kcr.server.based.hanyou.StringLib;

///////////////////////////////////////////////
//制御変数詳細データクラス
///////////////////////////////////////////////
public class VariableItemData {
    //行データ
    private String	lineData	= null;
    //制御変数データ
    private String	varData		= null;
    //開始インデックス 
    private int		startInd	= -1;
    //終了インデックス 
    private int		endInd		= -1;
    //変数種別
    private int		varKindNo	= -1;
    //暗黙的リダイレクト
    private boolean	isRedirect1	= false;
    /**
     * isRedirect1 marks a single '>' after the variable and isRedirect2 a double one; at most one
     * of them is true.
     */
    private boolean	isRedirect2	= false;
    //リダイレクト先
    private String	redirectPath	= null;
    //リダイレクト終了インデックス 
    private int		redirectEndInd	= -1;
    //出力RETVAL変数
    private boolean	isRetval	= false;
    //出力RETVAL変数インデックス
    private int		retvalOutind	= -1;
    //VTFORM変数データ(配列)
    private String[]	vtForm		= null;

    public String getLineData(){
	return lineData;
    }

    public String getVariableData(){
	return varData;
    }

    public int getStartIndex(){
	return startInd;
    }

    public int getEndIndex(){
	return endInd;
    }

    public int getVariableKindNo(){
	return varKindNo;
    }

    public boolean isRedirect1(){
	return isRedirect1;
    }

    public boolean isRedirect2(){
	return isRedirect2;
    }

    public String getRedirectPath(){
	return redirectPath;
    }

    public int getRedirectEndIndex(){
	return redirectEndInd;
    }

    public boolean isRetval(){
	return isRetval;
    }

    public int getRetvalOutIndex(){
	return retvalOutind;
    }

    public String[] getVtForm(){
	return vtForm;
    }

    ////////////////////////////////////////////////////////////////////////////////
    //変数詳細データ化
    //引数	: 行データ    文字列
    //	      : 変数データ    文字列
    //	      : 開始位置インデックス
    //	      : 終了位置インデックス
    //	      
    //戻り値	: -
    ////////////////////////////////////////////////////////////////////////////////
    public void setVariableItemData( String line, String vStr, int sI, int eI ){
	//行データ設定
	lineData = line;

	//変数データ設定
	varData = vStr;

	//開始インデックス設定
	startInd = sI;
	//終了インデックス設定
	endInd = eI;

	//変数の種別　番号化
	varKindNo = VariableLib.getVariableKindNo( vStr.substring( 0, (vStr.indexOf(':')+1) ) );
	////////////////////////////////////////////////////////////////////
	//リダイレクト処理用 set member
	char wChar;
	boolean iF;
	int wInd = -1;
	int strLen = line.length();
	//リダイレクトフラグ
	for( int i=(eI+1); i<strLen; i++ ){
	    // The scan starts just after the variable and skips spaces. A first '>' sets isRedirect1,
	    // and a second one, even after spaces, switches to isRedirect2 and stops the scan; any
	    // other character ends it.
	    wChar = line.charAt(i);
	    //リダイレクト処理用
	    if( wChar == ' ' ){
		continue;
	    }else if( wChar == '>' ){
		if( isRedirect1 == true ){
		    isRedirect1 = false;
		    isRedirect2 = true;
		    wInd = i;
		    break;
		}else{
		    isRedirect1 = true;
		    wInd = i;
		}
	    }else{
		break;
	    }
	}

	//リダイレクト先取得
	iF = false;
	// The path is every character after the last '>' up to a ';', with leading spaces kept: for
	// "[@P:x] >> out;" it is " out", and redirectEndInd is the index of the ';'.
	if( isRedirect1 || isRedirect2 ){
	    redirectPath = "";
	    inRedirect:
	    for( int i=(wInd+1); i<strLen; i++ ){
		wChar = line.charAt(i);
		//リダイレクト終了文字
		if( wChar == ';' ){
		    redirectEndInd = i;
		    iF = true;
		    break inRedirect;
		}else{
		    redirectPath += String.valueOf(wChar);
		    redirectEndInd = i;
		}
	    }
	}

	//リダイレクト指示の確認
	if(  (isRedirect1 || isRedirect2) && (iF==false) ){
	    // Without a closing ';', the redirect is dropped entirely.
	    isRedirect1 = false;
	    isRedirect2 = false;
	    redirectPath = null;
	    redirectEndInd = -1;
	}

	//RETVAL変数チェック
	if( StringLib.getFirstIndexIgnoreCaseSpace( vStr, "[@RETVAL:" ) != null ){
	    // Set when a RETVAL marker appears anywhere in the variable text.
	    isRetval = true;
	}

	//VTFORM変数
	int[][] vInd = StringLib.getAllIndexIgnoreCaseSpace( vStr, "[@VTFORM:" );
	if( vInd != null ){
	    int count = vInd.length;
	    vtForm = new String[count];
	    for( int i=0; i<count; i++ ){
		// Each entry is the first token the bracket helper finds from that marker, with a
		// backslash as the escape, or an empty string when it finds none.
		String[] fStr = StringLib.getStringSurroundToken( vStr.substring(vInd[i][0]), '[', ']', '\\' );
		if( fStr == null ){
		    vtForm[i] = "";
		}else{
		    vtForm[i] = fStr[0];
		}
	    }
	}
    }

    //出力RETVAL変数インデックス設定
    public void setRetvalOutIndex( int oInd ){
	// Stored as given; setVariableItemData does not touch it.
	retvalOutind = oInd;
    }
}
