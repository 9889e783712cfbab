package kcr.server.engine.variable;

import kcr.server.based.information.KcrInformation;
import kcr.server.extpgm.ExtPgmParameter;

/* ************************************************************************ */
/**
 * 環境変数:EXTPGM処理実行のみ [@PGM-RETVAL:引数list]のevaluateクラス.<br>
 * evaluate結果 無し。<br>
 * ExtPgmXXXX クラスにて、基本となる情報は 処理結果のみ。
 */
class EvaluatePGMRETVAL extends EvaluatePgmbase
{

	// ---------------------------------
	// METHOD(S)
	// ---------------------------------
	/**
	 * コンストラクタ
	 */
	public EvaluatePGMRETVAL()
	{
		super();
	}


	/**
	 * コンストラクタ
	 */
	public EvaluatePGMRETVAL(KcrInformation kcrInfo)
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
		// Only runs the program; the status is the whole outcome, and -1 means the err fields hold
		// the details.
		int rtn;

		// The kind prefix decides which ExtPgm interface runJavaClass casts the loaded class to.
		ExtPgmParameter	pgmParam =
					makeParameter("[@PGM-RETVAL:",paramString);
		if (pgmParam == null)
		{
			return -1;
		}

		rtn = runJavaClass(pgmParam);
		if (rtn < 0)	{ return rtn; }

		return rtn;
	}

} // end of class ------------------------------------- end of class
