/*
 * Resolves a [@P:name] variable by reading the named parameter from the request's URL query
 * string, decoded with the request's parameter charset. A blank name, a missing query string or a
 * missing value each give an empty string.
 */
package kcr.server.engine.variable;

import kcr.server.based.hanyou.StringLib;
import kcr.server.based.information.KcrInformation;

/**
 * 環境変数:URL引数(GET文字列)	[@P:変数名]のevaluateクラス
 *  変数名:empty or 未指定 的には値''(empty)を返す
 */
class EvaluateP{
	private KcrInformation kcrInfo;

	public EvaluateP(){
		kcrInfo=null;
	}

	public EvaluateP(KcrInformation kcrInfo){
		this.kcrInfo=kcrInfo;
	}


	public String executeVariable(String parameter){

		//---引数判定
		if(kcrInfo==null){
			return "Error";
		}

		//--- 変数名称の取得と整理
		int index=parameter.indexOf(':');
		if(index>=0){
			parameter=parameter.substring(0,index);
		}


		//--- 変数名称_empty 的には値''(empty)を返す
		if( (parameter!=null) && (parameter.trim().compareTo("")==0) ){
			return "";
		}

		//--- 引数からの値の取得と整理 --- GET?
		String urlParam=kcrInfo.getUrlParameter();
		if(urlParam==null){
			return "";
		}

		String value=StringLib.getUrlParameterValue(urlParam,parameter,kcrInfo.getUrlParameterCharset());
		if(value==null){
			return "";
		}

		return value;
	}
}
