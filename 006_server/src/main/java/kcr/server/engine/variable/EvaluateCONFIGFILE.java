/*
 * Resolves a [@CONFIGFILE:keyname] variable by looking the key up in the configuration-file
 * information held by the shared request information, and returns "Error" when either of those is
 * absent.
 */
package kcr.server.engine.variable;

import kcr.server.based.hanyou.StringLib;
import kcr.server.based.information.InformationConfigFile;
import kcr.server.based.information.KcrInformation;

/**
 * 環境変数:構成ファイル	[@CONFIGFILE:keyname]のevaluateクラス
 */
class EvaluateCONFIGFILE{
	private KcrInformation kcrInfo;

	public EvaluateCONFIGFILE(){
		kcrInfo=null;
	}

	public EvaluateCONFIGFILE(KcrInformation kcrInfo){
		this.kcrInfo=kcrInfo;
	}



	public String executeVariable(String parameter){

		//---引数判定
		if(kcrInfo==null){
			return "Error";
		}

		//--- 変数名称の取得と整理
		int index=parameter.indexOf(':');
		// Only the text before the first colon is the key, so "db.host:x" is looked up as
		// "db.host" once spaces are removed.
		if(index>=0){
			parameter=parameter.substring(0,index);
		}
		String keyname=StringLib.deleteSpace(parameter);

		//--- 構成ファイル情報取得
		InformationConfigFile infoCf=kcrInfo.getInformationConfigFile();
		if(infoCf==null){
			return "Error";
		}

		//--- keynameに対する値取得
		String value=infoCf.getKeyValue(VariableLib.decodeEscapeChar(keyname));
		// A key with no value gives an empty string rather than "Error".
		if(value==null){
			return "";
		}else{
			return value;
		}
	}
}
