package kcr.server.engine.variable;

import kcr.server.based.information.KcrInformation;
import kcr.server.extpgm.ExtPgmParameter;

/* ************************************************************************ */
/**
 * 環境変数:EXTPGM呼出戻り値(文字列) [@PGM-FUNCTION:引数list]のevaluateクラス.<br>
 * ExtPgmXXXX クラスにて、基本となる情報は 処理結果(resultValue)のみ。
 */
class EvaluatePGMFUNCTION extends EvaluatePgmbase
{

	// ---------------------------------
	// DATA MEMBER(S)
	// ---------------------------------
	/** 処理結果 */
	public	String	resultValue;


	// ---------------------------------
	// METHOD(S)
	// ---------------------------------
	/**
	 * コンストラクタ
	 */
	public EvaluatePGMFUNCTION()
	{
		super();
	}


	/**
	 * コンストラクタ
	 */
	public EvaluatePGMFUNCTION(KcrInformation kcrInfo)
	{
		super(kcrInfo);
	}


	/**
	 * 引数より変数処理を実行
	 * @param paramString 変数指定文字列
	 * @return -1=error
	 */
	public int executeVariable(String paramString)
	{
		// Returns the program's status, with -1 on error and details in the inherited err fields;
		// the value goes to resultValue.
		int rtn;

		ExtPgmParameter	pgmParam =
					makeParameter("[@PGM-FUNCTION:",paramString);
		if (pgmParam == null)
		{
			return -1;
		}

		rtn = runJavaClass(pgmParam);
		if (rtn < 0)	{ return rtn; }

		// Set only on success, and it may be null; after a failure resultValue keeps its earlier
		// content.
		resultValue = getRunResultString();

		return rtn;
	}

} // end of class ------------------------------------- end of class
