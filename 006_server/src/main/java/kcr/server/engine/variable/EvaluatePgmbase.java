/*
 * Shared steps for the [@PGM-...] variable evaluators. makeParameter splits the variable text on
 * colons into a class name, an optional variable name and arguments. runJavaClass then loads that
 * class by name, creates it as the ExtPgm type that matches the variable kind, runs it with the
 * request information and stores the result in the field for that kind. Subclasses call these two
 * in that order and read a result getter only after a non-negative return. Failures come back as
 * null or -1, with a description left in the public err fields.
 */
package kcr.server.engine.variable;

import kcr.client.applet.APSEventAction;
import kcr.server.based.hanyou.StringLib;
import kcr.server.based.information.KcrInformation;
import kcr.server.extpgm.ExtPgmFunction;
import kcr.server.extpgm.ExtPgmParameter;
import kcr.server.extpgm.ExtPgmRetval;
import kcr.server.extpgm.ExtPgmStrArray;
import kcr.server.extpgm.ExtPgmVtFormEvent;

/* ************************************************************************ */
/**
 * 環境変数:EXTPGM呼出戻り値 [@PGM-XXXX:引数list]の評価クラスについて、<br>
 * 共通動作を共通部分をクラス化したもの.
 */
class EvaluatePgmbase
{

	// ---------------------------------
	// DATA MEMBER(S)
	// ---------------------------------
	public	String	errClass;
	/**
	 * errClass starts as this class's name and is replaced by the external program's own value
	 * when that program returns -1; errMethod, errMessage and errEtc are set only on a failure.
	 */
	public	String	errMethod;
	public	String	errMessage;
	public	String	errEtc;

	/**
	 * Handed to every external program; it stays null when the no-argument constructor is used.
	 */
	protected	KcrInformation	kcrInfo;


	/** 処理結果(文字列) */
	private	String		strResult;
	/** 処理結果(文字列配列) */
	private	String[]	strArrayResult;
	/** 処理結果(event) */
	private	APSEventAction	eventActionResult;


	// ---------------------------------
	// METHOD(S)
	// ---------------------------------
	/**
	 * コンストラクタ
	 */
	public EvaluatePgmbase()
	{
		super();
		initialMember();
	}


	/**
	 * コンストラクタ
	 */
	public EvaluatePgmbase(KcrInformation kcrInfo)
	{
		super();
		initialMember();

		// This must come after initialMember, which sets kcrInfo to null; in the other order the
		// argument would be lost.
		this.kcrInfo = kcrInfo;
	}


	/**
	 * DATA MEMBER 値初期化.
	 */
	private void initialMember()
	{
		errClass = "EvaluatePgmbase";

		kcrInfo = null;

		strResult  = null;
		strArrayResult = null;
		eventActionResult = null;

		return;
	}


	/**
	 * 変数種別 と 引数文字列(ｸﾗｽ名 ':' 引数1 ':' 引数2 ':' ...) より
	 * ExtPgmParameter を作成する。
	 * @param decodeKind   変数種別 解釈文字配列
	 * @param paramString 引数文字列
	 * @return ExtPgmParameter   nullのときerror
	 */
	protected ExtPgmParameter makeParameter(
						String decodeKind,
						String paramString)
	{
		/* パラメータを分解 */
		String[] ary_param =
			StringLib.getStringToken(paramString,':');
		// A null token array means there is nothing to split, and the subclass then returns -1.
		if (ary_param == null)
		{
			errMethod = "makeParameter";
			errMessage = "変数指定エラー";
			errEtc = "変数種別、名称が存在しない";
			return null;
		}

		ExtPgmParameter	pgmParam = new ExtPgmParameter();


		/* select文 のときの処理フラグ 設定 */
		boolean bSelect = false;
		// The kind number comes from the prefix text, such as "[@PGM-STRARRAY:". For the query
		// kind the class token is treated as SELECT text, which keeps its inner spaces.
		int kindNo = VariableLib.getVariableKindNo(decodeKind);
		/* 変数種別 31 は select文 として扱う */
		if (kindNo == VariableLib.VARKIND_NO_QUERY)
		{
			bSelect = true;
		}
		pgmParam.setVariableKindNo(kindNo);

		/* 変数名、クラス名 */
		String strName = "";
		String strClass = ary_param[0];	// default

		/* 変数名@クラス名 指定なら、 */
		int index = ary_param[0].indexOf('@');
		if (index >= 0)
		{
			/* 変数名を取り出し */
			strName = ary_param[0].substring(0,index);
			/* クラス名を取り出し */
			strClass = ary_param[0].substring(index+1);
		}

		/* 変数名 セット */
		strName = StringLib.deleteSpace(strName);
		pgmParam.setVariableName(strName);

		/* クラス名 設定 */
		if (bSelect)
		{
			// select文のときは、前後の空白のみ取る
			strClass = strClass.trim();
		}
		else
		{
			// 空白は取る
			strClass = StringLib.deleteSpace(strClass);
		}
		// An empty class or SELECT text leaves nothing to run, so the parameter is rejected and
		// the full variable text goes into errEtc.
		if (strClass.length() <= 0)
		{
			errMethod = "makeParameter";
			if (bSelect)
			{
				errMessage = "変数名称(SELECT文)が指定されていない";
			}
			else
			{
				errMessage =
					"変数名称(Ｊａｖａクラス名)が指定されていない";
			}
			errEtc = "変数個所=" + decodeKind + paramString;
			return null;
		}
		// Only SELECT text is escape-decoded here; a Java class name is used as it is once spaces
		// are removed.
		if (bSelect)
		{
			/* エスケープ文字をデコード */
			strClass =
				VariableLib.decodeEscapeChar(strClass);
		}
		pgmParam.setClassName(strClass);

		/* 引数 設定 */
		int len = ary_param.length;
		// Tokens after the first become the program's arguments in order. A null token is passed
		// as "" so later arguments keep their positions.
		for(int ii = 1; ii < len; ii++)
		{
			if (ary_param[ii] == null)
			{
				ary_param[ii] = "";
			}
			/* エスケープ文字をデコード */
			ary_param[ii] =
				VariableLib.decodeEscapeChar(ary_param[ii]);
			/* 引数 設定 */
			pgmParam.addParameter(ary_param[ii]);
		}

		return pgmParam;
	}


	/**
	 * 引数のJavaクラスをロードし、変数種別に対応する ExtPgmXXXX として実行する。
	 * @param pgmParam 実行パラメータ
	 * @return 実行結果  -1のときerror
	 */
	protected int runJavaClass(ExtPgmParameter pgmParam)
	{
		int rtn;

		/* 該当インタフェースを持つクラスインスタンス作成.
		   引数のJavaクラス名で、該当クラスをロード */
		Object extPgm = null;
		Class extPgmClass;
		try
		{
			// The name must be fully qualified for Class.forName. The catches separate
			// class-not-found, other exceptions, and errors such as linkage failures.
			extPgmClass = Class.forName(pgmParam.getClassName());
			rtn = 0;
		}
		catch (ClassNotFoundException cnfe)
		{
			errMethod = "runJavaClass";
			errMessage = cnfe.getMessage();
			errEtc = "変数指定のＪａｖａクラス名(" +
				pgmParam.getClassName() +
				")が発見できない(ClassNotFound)";
			return -1;
		}
		catch (Exception e)
		{
			errMethod = "runJavaClass";
			errMessage = e.getMessage();
			errEtc = "変数指定のＪａｖａクラス名(" +
						pgmParam.getClassName() + ")呼出エラー";
			return -1;
		}
		catch (Throwable t)
		{
			errMethod = "runJavaClass";
			errMessage = t.getMessage();
			errEtc = "Ｊａｖａクラス名(" +
				pgmParam.getClassName() +
				")リンクエラー（クラス名の大文字・小文字が不一致又はパッケージ名不一致？）";
			return -1;
		}
		/* 該当インタフェースを持っているか、
		   変数種別からキャスト可能かチェック */
		try
		{
			// The kind decides which ExtPgm type the instance is cast to and which result field is
			// filled. A kind that matches no case creates no instance and leaves rtn at 0.
			switch(pgmParam.getVariableKindNo())
			{
		case VariableLib.VARKIND_NO_PGMSTRARRAY:	/* 文字列配列 */
				extPgm = extPgmClass.newInstance();
				/* 処理実行 */
			    rtn = ((ExtPgmStrArray)extPgm).
						runExtPgm(kcrInfo,pgmParam);
			    // Only -1 counts as failure and copies the program's own err values. Any other
			    // return, including other negatives, stores the result; subclasses still skip
			    // reading it when rtn is below zero.
			    if (rtn == -1)
			    {
			    	errClass = ((ExtPgmStrArray)extPgm).getErrClass();
			    	errMethod = ((ExtPgmStrArray)extPgm).getErrMethod();
			    	errMessage = ((ExtPgmStrArray)extPgm).getErrMessage();
			    	errEtc = ((ExtPgmStrArray)extPgm).getErrEtc();
			    }
			    else
			    {
			    	/* 実行結果取出 */
			    	strArrayResult = ((ExtPgmStrArray)extPgm).getResultValue();
			    }
				break;
		case VariableLib.VARKIND_NO_PGMFUNCTION:	/* 文字列 */
				extPgm = extPgmClass.newInstance();
				/* 処理実行 */
			    rtn = ((ExtPgmFunction)extPgm).
						runExtPgm(kcrInfo,pgmParam);
			    if (rtn == -1)
			    {
			    	errClass = ((ExtPgmFunction)extPgm).getErrClass();
			    	errMethod = ((ExtPgmFunction)extPgm).getErrMethod();
			    	errMessage = ((ExtPgmFunction)extPgm).getErrMessage();
			    	errEtc = ((ExtPgmFunction)extPgm).getErrEtc();
			    }
			    else
			    {
			    	/* 実行結果取出 */
			    	strResult = ((ExtPgmFunction)extPgm).getResultValue();
			    }
				break;
		case VariableLib.VARKIND_NO_PGMRETVAL:	/* 実行のみ */
				extPgm = extPgmClass.newInstance();
				/* 処理実行 */
			    rtn = ((ExtPgmRetval)extPgm).
						runExtPgm(kcrInfo,pgmParam);
			    if (rtn == -1)
			    {
			    	errClass = ((ExtPgmRetval)extPgm).getErrClass();
			    	errMethod = ((ExtPgmRetval)extPgm).getErrMethod();
			    	errMessage = ((ExtPgmRetval)extPgm).getErrMessage();
			    	errEtc = ((ExtPgmRetval)extPgm).getErrEtc();
			    }
			    else
			    {
			    	/* 実行結果取出 */
			    	/* 無し */
			    }
				break;
		case VariableLib.VARKIND_NO_PGMVTFORMEVENT:	/* クライアントイベント */
				extPgm = extPgmClass.newInstance();
				/* 処理実行 */
			    rtn = ((ExtPgmVtFormEvent)extPgm).
						runExtPgm(kcrInfo,pgmParam);
			    if (rtn == -1)
			    {
			    	errClass = ((ExtPgmVtFormEvent)extPgm).getErrClass();
			    	errMethod = ((ExtPgmVtFormEvent)extPgm).getErrMethod();
			    	errMessage = ((ExtPgmVtFormEvent)extPgm).getErrMessage();
			    	errEtc = ((ExtPgmVtFormEvent)extPgm).getErrEtc();
			    }
			    else
			    {
			    	/* 実行結果取出 */
			    	eventActionResult = ((ExtPgmVtFormEvent)extPgm).getResultValue();
			    }
				break;
			}
		}
		catch (ClassCastException cce)
		{
			// Raised when the loaded class is not the ExtPgm type for this kind, or when a cast
			// inside the program fails.
			errMethod = "runJavaClass";
			errMessage = cce.getMessage();
			errEtc = "変数指定のＪａｖａクラス名(" +
				pgmParam.getClassName() +
				")の必須メソッド(runExtPgm(),getResultValue()," +
				"getErrXXXX())呼出失敗" +
				"(呼出Ｊａｖａクラスは変数種別に対する適正なExtPgmXXXX" +
				"クラスを継承しなければならない)。" +
				"又は、呼出プログラム内でキャストエラー発生";
			return -1;
		}
		catch (Exception e)
		{
			errMethod = "runJavaClass";
			// Exceptions from creating the instance or from the program's run are recorded with
			// their full stack-trace text.
			errMessage = StringLib.getExceptionStackTrace(e);
			errEtc = "変数指定のＪａｖａクラス名(" +
				pgmParam.getClassName() +
				")インスタンスの作成失敗。" +
				"又は、実行時に例外が発生";
			return -1;
		}
		catch (Throwable t)
		{
			errMethod = "runJavaClass";
			errMessage = StringLib.getExceptionStackTrace(t);
			errEtc = "変数指定のＪａｖａクラス名(" +
				pgmParam.getClassName() +
				")実行時に例外が発生";
			return -1;
		}
		// This is 0 when no kind case matched; otherwise it is the program's own return value.
		return rtn;
	}


	/**
	 * 実行結果(文字列)を 返す
	 * @return String 結果
	 */
	protected String getRunResultString()
	{
		// This is null unless a string-kind run succeeded.
		return strResult;
	}


	/**
	 * 実行結果(文字列配列)を 返す
	 * @return String[] 結果
	 */
	protected String[] getRunResultStringArray()
	{
		return strArrayResult;
	}


	/**
	 * 実行結果(クライアントイベント)を 返す
	 * @return eventActionResult 結果
	 */
	protected APSEventAction getRunResultEventAction()
	{
		return eventActionResult;
	}


} // end of class ------------------------------------- end of class
