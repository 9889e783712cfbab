/*
 * Dumps every name/value pair of one form's global table to standard output and collects the same
 * pairs into a single string. The table name comes from the first external-program parameter, so
 * at least one parameter must be passed. runExtPgm fills the result field, and getResultValue then
 * hands back the text of the most recent run. The error getters always return null because nothing
 * here reports an error.
 */
import kcr.applib.doc.DocLib;
import kcr.server.based.information.KcrInformation;
import kcr.server.extpgm.ExtPgmFunction;
import kcr.server.extpgm.ExtPgmParameter;

//----------------------------------------------------------------------------------
//	1# フォームグローバルテーブル全体をダンプするだけロジック
//----------------------------------------------------------------------------------

public class DebugFormGlobalDump extends ExtPgmFunction
{
	//★本件のデータ連携に使用するワーク域
	private String		result;

	public DebugFormGlobalDump(){
	}

	//★メインロジック
	public int runExtPgm(KcrInformation kcrInfo, ExtPgmParameter extParameter){
		//★事前準備
		result = "";

		//-------------------------------------------------------------------------
		//★メインロジックの作成
		//-------------------------------------------------------------------------
		String[][] dataList = DocLib.getFormGlobalAllNameValue(kcrInfo,extParameter.getParameter()[0]);
		// The string is rebuilt from empty on each run, so a new call never appends to the
		// previous dump.
		result = "";
		for(int i=0;i<dataList.length;i++){
			// Each row is read as a pair, with index 0 holding the name and index 1 holding the
			// value.
			System.out.println("@@@@[" + dataList[i][0] + "]:[" + dataList[i][1] + "]");

			// The "<br>" separator puts one pair per line when the text is shown as HTML. For
			// example, the pair ("A","1") adds "[A]:[1]<br>".
			result = result + "[" + dataList[i][0] + "]:[" + dataList[i][1] + "]<br>";
		}

		//-------------------------------------------------------------------------
		//★後処理
		//-------------------------------------------------------------------------
		return(0);			//★すべての処理が正常に完了した場合
	}

	//★結果の受渡しメソッド
	public String getResultValue(){
		return(result);
	}

	//★エラーの内容を取得するメソッド
	public String getErrClass(){
		return(null);
	}
	public String getErrMethod(){
		return(null);
	}
	public String getErrMessage(){
		return(null);
	}
	public String getErrEtc(){
		return(null);
	}
}
