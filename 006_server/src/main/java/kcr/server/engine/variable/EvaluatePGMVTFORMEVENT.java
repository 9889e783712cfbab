package kcr.server.engine.variable;

import kcr.client.applet.APSEventAction;
import kcr.server.based.information.KcrInformation;
import kcr.server.extpgm.ExtPgmParameter;

/* ************************************************************************ */
/**
 * 環境変数:EXTPGM呼出戻り値(Applet アクション) [@PGM-VTFORMEVENT:引数list]のevaluateクラス.<br>
 * ExtPgmXXXX クラスにて、基本となる情報は 処理結果(resultValue)のみ。
 */
class EvaluatePGMVTFORMEVENT extends EvaluatePgmbase
{

	// ---------------------------------
	// DATA MEMBER(S)
	// ---------------------------------
	/** 処理結果 */
	public	APSEventAction	resultValue;


	// ---------------------------------
	// METHOD(S)
	// ---------------------------------
	/**
	 * コンストラクタ
	 */
	public EvaluatePGMVTFORMEVENT()
	{
		super();
	}


	/**
	 * コンストラクタ
	 */
	public EvaluatePGMVTFORMEVENT(KcrInformation kcrInfo)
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
					makeParameter("[@PGM-VTFORMEVENT:",paramString);
		if (pgmParam == null)
		{
			return -1;
		}

		// On failure resultValue is left unchanged and the details are in the err fields.
		rtn = runJavaClass(pgmParam);
		if (rtn < 0)	{ return rtn; }

		// Unlike the string-array variant, a null event result is passed on as null.
		resultValue = getRunResultEventAction();

		return rtn;
	}

} // end of class ------------------------------------- end of class
