/*
 * Holds per-session string data: a login ID, a group ID, login-master and group-master name/value
 * pairs, and a growable set of named system variables. Each lookup scans a name array
 * case-insensitively and returns the value at the same index. getVariableValue checks registered
 * system variables first. When none matches, it reads a "LOGINMST/name" or "GROUPMST/name" form
 * and passes it on to the master lookups. The master setters copy the given arrays element by
 * element, while initializeSystemVariable keeps the caller's arrays as they are.
 */
package kcr.server.based.information;

//システム変数のデータ保持用クラス
//  保持するのは文字列のデータのみ

public class InformationSystemVariable {
  //ログインID
  private String  loginId = null;

  //ログインマスタ名称と値
  private String[]  loginMasterName = null;
  /**
   * Parallel to loginMasterName: the value at index ii belongs to the name at index ii.
   */
  private String[]  loginMasterValue = null;

  //グループID
  private String  groupId = null;

  //グループマスタ名称と値
  private String[]  groupMasterName = null;
  private String[]  groupMasterValue = null;

  //システム定義変数定義名称と値
  private String[]  systemVariableName = null;
  private String[]  systemVariableValue = null;


  //
  //    データの取得用
  //

  //ログインID参照
  public String  getLoginId()  { return loginId; }

  //グループID参照
  public String  getGroupId() { return groupId; }

  //ログインマスタ値参照(名称指定)
  public String  getLoginMasterValue(String mstName) {
    // The arrays stay null until setLoginMasterData is called, so every lookup returns null before
    // then. Stored names are trimmed before the case-insensitive compare, but mstName is not, so "
    // Dept " matches "dept" while "dept " does not. Null entries are skipped, and for duplicate
    // names the first index wins.
    if (loginMasterName == null)
      return null;
    int maxMstName = loginMasterName.length;
    for (int ii = 0; ii < maxMstName; ii++)
      if (loginMasterName[ii] != null && 
          loginMasterName[ii].trim().compareToIgnoreCase(mstName) == 0)
        return loginMasterValue[ii];
    return null;
  }

  //グループマスタ値参照(名称指定)
  public String  getGroupMasterValue(String mstName) {
    // Works like getLoginMasterValue, but on the group-master arrays.
    if (groupMasterName == null)
      return null;
    int maxMstName = groupMasterName.length;
    for (int ii = 0; ii < maxMstName; ii++)
      if (groupMasterName[ii] != null && 
          groupMasterName[ii].trim().compareToIgnoreCase(mstName) == 0)
        return groupMasterValue[ii];
    return null;
  }

  //
  //  ログインマスタ、グループマスタの項目名称の取得用
  //  (名称の配列をそのまま返す)
  //
  public String[]  getLoginMasterNameAll() { return loginMasterName; }
  public String[]  getGroupMasterNameAll() { return groupMasterName; }
  
  //    システム変数の取得
  //      システム変数名を指定して値を取得
  //      システム変数が登録されていない場合は、次の形式で指定できる
  //        LOGINMST/?????           <ログインマスタ値の指定>
  //        GROUPMST/?????           <グループマスタ値の指定>
  //
  public String  getVariableValue(String kiName) {
    String  KEYWORD_LOGIN_MASTER = "LOGINMST";
    String  KEYWORD_GROUP_MASTER = "GROUPMST";

    //システム変数の値を参照
    int  indexScno = searchSystemVariable(kiName);
    if (indexScno >= 0)
      return systemVariableValue[indexScno];

    //システム変数の値が登録されていない場合、スラッシュを調べる
    int  indexSlash = kiName.indexOf('/');
    if (indexSlash < 0)
      return null;
    // Splits at the first slash only. "GROUPMST/Dept" gives the keyword "GROUPMST" and the data
    // "Dept", and "loginmst /a/b" gives the trimmed keyword "loginmst" and the data "a/b". Any
    // other keyword returns null.
    String  nameKeyword = kiName.substring(0, indexSlash);
    String  nameData = kiName.substring(indexSlash + 1);
    if (nameKeyword.trim().compareToIgnoreCase(KEYWORD_LOGIN_MASTER) == 0)
      return getLoginMasterValue(nameData);
    if (nameKeyword.trim().compareToIgnoreCase(KEYWORD_GROUP_MASTER) == 0)
      return getGroupMasterValue(nameData);
    return null;
  }


  //
  //    データの設定用
  //
  //  ログインID設定
  public void setLoginId(String id) { loginId = id; }

  //  グループID設定
  public void setGroupId(String id) { groupId = id; }

  //  ログインマスタ値設定
  public void setLoginMasterData(String[] mstName, String[] mstValue) {
    // The length comes from mstName, so mstValue must be at least as long or the copy fails with
    // ArrayIndexOutOfBoundsException. Extra values are ignored. Fresh arrays replace any earlier
    // data.
    int maxMstName = mstName.length;
    loginMasterName  = new String[maxMstName];
    loginMasterValue = new String[maxMstName];
    for (int ii = 0; ii < maxMstName; ii++) {
      loginMasterName[ii]  = mstName[ii];
      loginMasterValue[ii] = mstValue[ii];
    }
  }

  //  グループマスタ値設定
  public void setGroupMasterData(String[] mstName, String[] mstValue) {
    // The same copy rules as setLoginMasterData apply to the group master.
    int maxMstName = mstName.length;
    groupMasterName  = new String[maxMstName];
    groupMasterValue = new String[maxMstName];
    for (int ii = 0; ii < maxMstName; ii++) {
      groupMasterName[ii]  = mstName[ii];
      groupMasterValue[ii] = mstValue[ii];
    }
  }

  //  システム定義変数値設定
  public void initializeSystemVariable(String[] variableName, String[] variableValue) {
    // Stores the caller's arrays without copying. An in-place update by insUpdSystemVariable then
    // writes into the caller's value array.
    systemVariableName  = variableName;
    systemVariableValue  = variableValue;
  }

  //  システム定義変数値登録
  //  (既にデータがあれば、Valueを代入する)
  public void insUpdSystemVariable(String variableName, String variableValue) {
    //データが登録されていなければ、新規にデータを作成
    if (systemVariableName == null) {
      // The first registration starts one-element arrays.
      systemVariableName = new String[1];
      systemVariableValue = new String[1];
      systemVariableName[0]  = variableName;
      systemVariableValue[0] = variableValue;
      return;
    }
    //既存のデータを検索
    int  indexScno = searchSystemVariable(variableName);
    //既存のデータ場合
    if (indexScno >= 0) {
      // An existing name, matched case-insensitively, keeps its position and only its value is
      // replaced.
      systemVariableValue[indexScno] = variableValue;
      return;
    }
    //新規のデータの場合、配列をコピーして新規登録をする
    int  cntElement = systemVariableName.length;
    String[]  elementName  = new String[cntElement];
    String[]  elementValue = new String[cntElement];
    for (int ii = 0; ii < cntElement; ii++) {
      elementName[ii]  = systemVariableName[ii];
      elementValue[ii] = systemVariableValue[ii];
    }
    systemVariableName  = new String[cntElement + 1];
    systemVariableValue = new String[cntElement + 1];
    for (int ii = 0; ii < cntElement; ii++) {
      systemVariableName[ii]  = elementName[ii];
      systemVariableValue[ii] = elementValue[ii];
    }
    systemVariableName[cntElement]  = variableName;
    systemVariableValue[cntElement] = variableValue;
  }

  //
  //    システム定義変数情報から名称指定にてIndexを取得する
  //
  private int  searchSystemVariable(String kiMstName) {
    // Returns -1 when nothing is registered or nothing matches. Unlike the master lookups, names
    // here are compared case-insensitively without trimming.
    if (systemVariableName == null)
      return -1;
    int  maxElement = systemVariableName.length;
    for (int ii = 0; ii < maxElement; ii++)
      if (systemVariableName[ii] != null && 
          systemVariableName[ii].compareToIgnoreCase(kiMstName) == 0)
        return ii;
    return -1;
  } 

}
