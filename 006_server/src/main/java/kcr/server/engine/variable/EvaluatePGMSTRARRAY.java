/*
 * Runs the external Java program named in a [@PGM-STRARRAY:...] variable and keeps its
 * string-array result. The base class builds the parameter object from the variable text, then
 * loads and runs the class and stores the array, which executeVariable then copies into
 * resultValue.
 */
package kcr.server.engine.variable;

import kcr.server.based.information.KcrInformation;
import kcr.server.extpgm.ExtPgmParameter;

/* ************************************************************************ */
/**
 * 環境変数:EXTPGM呼出戻り値(文字列配列) [@PGM-STRARRAY:引数list]のevaluateクラス.<br>
 * ExtPgmXXXX クラスにて、基本となる情報は 処理結果(resultValue)のみ。
 */
class EvaluatePGMSTRARRAY extends EvaluatePgmbase
{

	// ---------------------------------
	// DATA MEMBER(S)
	// ---------------------------------
	/** 処理結果。nullの場合、長さ１の配列の第１要素="" とした文字列配列 */
	public	String[]	resultValue;


	// ---------------------------------
	// METHOD(S)
	// ---------------------------------
	/**
	 * コンストラクタ
	 */
	public EvaluatePGMSTRARRAY()
	{
		super();
	}


	/**
	 * コンストラクタ
	 */
	public EvaluatePGMSTRARRAY(KcrInformation kcrInfo)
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
		int rtn;

		ExtPgmParameter	pgmParam =
					makeParameter("[@PGM-STRARRAY:",paramString);
		if (pgmParam == null)
		{
			return -1;
		}

		rtn = runJavaClass(pgmParam);
		// On failure resultValue keeps its previous content, and the base class's err fields
		// describe the cause.
		if (rtn < 0)	{ return rtn; }

		resultValue = getRunResultStringArray();
		// A null result becomes a one-element array holding "", so after success a caller can read
		// element 0 without a null check.
		if (resultValue == null)
		{
			resultValue = new String[]{""};
		}

		return rtn;
	}

} // end of class ------------------------------------- end of class
