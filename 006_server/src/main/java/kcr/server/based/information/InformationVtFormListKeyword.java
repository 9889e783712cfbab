/*
 * Plain public-field holder for the database connection, table name, key fields, escape-character
 * and extra-WHERE options that drive form and list data retrieval. keyField and keyFieldAttr are
 * index-paired.
 */
package kcr.server.based.information;

//
// フォーム・リストのデータ取得に使うKeyword情報
//

public class InformationVtFormListKeyword {

  //接続するデータベースの情報
  public String  dbName = null;
  public String  dbUser = null;
  public String  dbPswd = null;

  //テーブルを取得する問い合わせSQLの情報
  public String  tableName = null;
  public String[]  keyField = null;
  public short[]    keyFieldAttr = null;

  //データベースのオプション的な設定
  protected static final String  OPTIONS_KEY_ESCAPECHAR = "DATABASE_ESCAPECHAR";
  protected static final String  OPTIONS_KEY_ADDWHERESTR = "DATABASE_ADDWHERESTR";

  public String  optionsEscAddSql = null;
  public char  optionsEscChar = ' ';
  public char[]  optionsEscRepChar = null;

  public String  optionsAddWhereStr = null;
}
