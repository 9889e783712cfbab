/*
 * Resolves a [@HTMLFORM:name] variable from the request's form data. For a POST it reads the
 * multipart or URL-encoded body held in the POST information, and otherwise it reads the named
 * value from the URL query string using the request's charset. A blank name, an unknown name or a
 * null value each give an empty string, while missing POST information gives an error text.
 */
package kcr.server.engine.variable;

import kcr.server.based.hanyou.StringLib;
import kcr.server.based.information.InformationHttpPost;
import kcr.server.based.information.KcrInformation;

/**
 * 環境変数:Httpリクエスト:HTMLFORMの	[@HTMLFORM:NAME]のevaluateクラス
 */
class EvaluateHTMLFORM{
	private KcrInformation kcrInfo;

	public EvaluateHTMLFORM(){
		kcrInfo=null;
	}

	public EvaluateHTMLFORM(KcrInformation kcrInfo){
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
		String name=StringLib.deleteSpace(parameter);
		// A name that is blank after space removal returns "" before any request data is read.
		if(name.compareTo("")==0){
			return "";
		}

		//--- 引数からの値の取得と整理 + Content-Type:multipart/form-data;のときの処理
		String value="";
		if(kcrInfo.isHttpPost()){
			InformationHttpPost infoPost=kcrInfo.getInformationHttpPost();
			if(infoPost==null){
				return 	"HTMLFORM変数エラー:ＨＴＴＰ・ＰＯＳＴ情報存在しない";
			}

			// If neither the multipart check nor the URL-encoded check holds, value stays "" and
			// that is what is returned.
			if(infoPost.isContentMultipart()){
				int index_multi=infoPost.getContentMultipartInformationIndexOfName(name);
				if(index_multi<0){
					return "";
				}
				value=infoPost.getContentMultipartDataString(index_multi);
				if(value==null){
					return "";
				}
			}

			if(infoPost.isContentFormUrlEncoded()){
				int index_url=infoPost.getContentFormUrlEncodedIndexOfName(name);
				if(index_url<0){
					return "";
				}
				value=infoPost.getContentFormUrlEncodedDataString(index_url);
				if(value==null){
					return "";
				}
			}

		}else{
			// A non-POST request uses the query string, and a null query string means no
			// parameters at all.
			String urlParam=kcrInfo.getUrlParameter();
			if(urlParam==null){
				return "";
			}

			value=StringLib.getUrlParameterValue(urlParam,name,kcrInfo.getUrlParameterCharset());
			if(value==null){
				return "";
			}
		}

		return value;
	}
}
