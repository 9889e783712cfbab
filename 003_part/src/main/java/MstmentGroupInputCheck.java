/*
 * Adds group-specific checks after the inherited required-field check. Any message it returns is
 * shown in the Message item. The extra checks run only in new-record mode: GroupId must be 4 to 10
 * characters long and contain only ASCII letters and digits, and it must not already exist as a
 * record key. Checks run in that order, and the first failure returns its message.
 */
import kcr.applib.vtform.InputNecessaryCheck;
import kcr.applib.vtform.VtFormDatabaseLib;
import kcr.server.based.information.InformationVtForm;
import kcr.server.based.information.KcrInformation;

//----------------------------------------------------------------------------------
//	1#必須入力チェックの実装。InputNecessaryCheckのオーバーライドメソッドを用いる
//	2# 新規登録時はグループＩＤの妥当性と重複をチェックする
//----------------------------------------------------------------------------------

public class MstmentGroupInputCheck extends InputNecessaryCheck
{
	public MstmentGroupInputCheck(){
	}

	/**
	 * This tells the base check which form item shows the returned error text.
	 */
	protected String getMessageItemName(){
		return("Message");
	}

	//---------------------------------------------------------------------------------------------------------
	//　関数名　：　checkInputValue
	//　戻り値　：　String(成功時はnull/失敗時はエラーメッセージ)
	//　引数　　：　String[] itemName(form内データ項目パス)
	//　　　　　：　String[] itemLabel(form内データ項目タイトル文字列)
	//　　　　　：　String[] itemValue(form内データ項目値)
	//　処理内容：　form内のfieldに必須入力が全て入力されているかチェックし、新規登録の場合は
	//　　　　　　グループＩＤもチェックする。エラーがあればエラーメッセージを返す。
	protected String checkInputValue(KcrInformation kcrInfo, String[] itemName, String[] itemLabel, String[] itemValue){
		String errMsg;

		//★親クラスのメソッドを呼び、親のチェックを実行
		errMsg = super.checkInputValue(kcrInfo,itemName,itemLabel,itemValue);
		// The base required-field check runs first, and its message takes priority over the
		// GroupId checks below.
		if(errMsg != null) return(errMsg);

		//★新規登録の場合の専用チェック
		InformationVtForm vtFormInfo = kcrInfo.getInformationVtForm();
		boolean isNewRecord = vtFormInfo.isNewRecord();		//▼true=新規登録モードの場合
		if(isNewRecord == true){
			//★グループＩＤの取り出し
			String groupId = null;
			// Item names are trimmed and compared without regard to case. If several items match,
			// the value of the last one is used.
			for(int i=0;i<itemName.length;i++){
				if(itemName[i].trim().compareToIgnoreCase("GroupId") == 0){
					groupId = itemValue[i];
				}
			}
			// If no GroupId item is found, the value is treated as empty, and the length check
			// then rejects it.
			if(groupId == null) groupId = "";

			//★妥当性チェック
			if(groupId.length() < 4 || groupId.length() > 10){
				// For example, "abc" (length 3) and "abcdefghijk" (length 11) are both rejected.
				errMsg = "グループＩＤは４文字以上、１０字以内を指定して下さい";
				return(errMsg);
			}
			boolean loop = true;
			// Only ASCII A-Z, a-z and 0-9 pass. Any other character, including full-width
			// characters, stops the loop at the first one found.
			for(int i=0;i<groupId.length();i++){
				char c = groupId.charAt(i);
				if((c>='A'&&c<='Z') || (c>='a'&&c<='z') || (c>='0'&&c<='9')
				){
					//★半角英数字はOK
				}else{
					loop = false;
					break;
				}
			}

			if(loop == false){
				errMsg = "グループＩＤは半角英数字で指定して下さい";
				return(errMsg);
			}

			//★既にＩＤが重複していないか調べる
			String dbList[] = new String[1];
			dbList[0] = groupId;
			// The first element of the result is a status. "error" means the lookup failed, and
			// its message is built from elements 3 and 4. "true" means the key already exists.
			String[] errData = VtFormDatabaseLib.existRecordKey(kcrInfo,dbList);
			if(errData[0].compareTo("error") == 0){
				errMsg = errData[3] + errData[4];
				return(errMsg);
			}else if(errData[0].compareTo("true") == 0){
				// Any other status counts as a free key, and the method falls through to success.
				errMsg = "指定されたグループＩＤは既に登録されています";
				return(errMsg);
			}
		}

		//★入力されたデータが正しい
		return(null);
	}
}
