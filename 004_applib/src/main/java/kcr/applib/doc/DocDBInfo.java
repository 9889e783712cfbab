package kcr.applib.doc;

/**
 *<p>データベース情報
 */
public class DocDBInfo{
	/** DB名 */
	public String dbName = null;
	/** DBユーザー */
	public String dbUser = null;
	/** DBパスワード */
	public String dbPswd = null;
	/** テーブル名 */
	public String tableName = null;

	/** オプションエスケープ文字 */
	public char optionsEscChar = ' ';
	/** オプションエスケープ置換文字 */
	public char[] optionsEscRepChar = null;
}
