/*
 * Password-change save step. Parameters 0 to 2 open the database, 3 is the login ID, 4 the current
 * password and 5 the new password. It reads the stored hash for the login ID and compares it with
 * the hash of the current password; on a match it writes the hash of the new one. Each failure
 * puts a message in the caller's "errmsg" return value and returns 10; success returns 0.
 */
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Vector;

import kcr.server.based.hanyou.CharsetLib;
import kcr.server.based.information.KcrInformation;
import kcr.server.based.inter.DatabaseInterface;
import kcr.server.based.inter.DocumentInterface;
import kcr.server.extpgm.ExtPgmParameter;
import kcr.server.extpgm.ExtPgmRetval;

public class PswdchngDBSave extends ExtPgmRetval {

	public String getErrClass() { return null; }
	public String getErrMethod() { return null; }
	public String getErrMessage() { return null; }
	public String getErrEtc() { return null; }

	public int runExtPgm(KcrInformation kcrInfo, ExtPgmParameter pgmParam) {

		String[] cpIfStr = pgmParam.getParameter();
		// Fewer than six parameters returns 0 without opening the database or writing errmsg.
		if(cpIfStr == null || cpIfStr.length < 6) return 0;

		DocumentInterface docI = new DocumentInterface(kcrInfo);
		DatabaseInterface dbIf = new DatabaseInterface(kcrInfo);

		Connection conn = dbIf.openDatabase(cpIfStr[0], cpIfStr[1], cpIfStr[2]);
		if(conn == null) {
			String errMessage = "DBオープンエラー(" + dbIf.errMessage + ":" + dbIf.errEtc + ")";
			docI.putRetval(pgmParam.getVariableName(), "errmsg", errMessage);
			return 10;
		}

		int result = checkAndSave(docI, dbIf, conn, pgmParam.getVariableName(), cpIfStr);

		// The connection is closed after checkAndSave whatever code it returned, since that method
		// catches its own update exceptions.
		dbIf.closeDatabase(conn);

		return result;
	}

	private int checkAndSave(DocumentInterface docI, DatabaseInterface dbIf, Connection conn, String rtnName, String[] cpIfStr) {

		String sql = "SELECT Password FROM KcrLoginMaster WHERE LoginId='" + escapeSqlLiteral(cpIfStr[3]) + "'";
		Vector vecKey = dbIf.executeQuery(conn, sql, 1);
		if(vecKey == null) {
			String errMessage = "DBアクセスエラー(" + dbIf.errMessage + ":" + dbIf.errEtc + ")";
			docI.putRetval(rtnName, "errmsg", errMessage);
			return 10;
		}
		if(vecKey.size() <= 0) {
			String errMessage = "ログインＩＤ=" + cpIfStr[3] + "が認証マスタ内に存在しません";
			docI.putRetval(rtnName, "errmsg", errMessage);
			return 10;
		}

		// The first row's first element is the Password column selected above.
		String[] keys = (String[])vecKey.get(0);
		String encodedOld = encodePassword(cpIfStr[4]);
		// The typed current password, once hashed, must equal the stored text exactly; an empty
		// entry hashes to "" and matches only an empty stored value.
		if(encodedOld.compareTo(keys[0]) != 0) {
			String errMessage = "「現在のパスワード」の入力値が認証マスタの値と一致しません";
			docI.putRetval(rtnName, "errmsg", errMessage);
			return 10;
		}

		String encodedNew = encodePassword(cpIfStr[5]);
		sql = "UPDATE KcrLoginMaster SET Password=? WHERE LoginId=?";

		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, encodedNew);
			// String.valueOf turns a null login ID into the text "null".
			stmt.setString(2, String.valueOf(cpIfStr[3]));
			stmt.executeUpdate();
		}
		catch(Exception ex) {
			String errMessage = "DB更新エラー(" + ex.getMessage() + ":SQLステートメント(" + sql + ")実行失敗)";
			docI.putRetval(rtnName, "errmsg", errMessage);
			return 10;
		}
		finally {
			if(stmt != null) {
				try { stmt.close(); } catch(Exception ex) {}
			}
		}

		return 0;
	}

	// doubles single quotes so the value stays inside a SQL string literal
	private String escapeSqlLiteral(String value) {
		if(value == null) return null;
		return value.replace("'", "''");
	}

	/**
	 * Same hashing as the login-master save, so hashes written here compare equal to those stored
	 * there.
	 */
	private String encodePassword(String source) {
		if(source == null || source.compareTo("") == 0) return "";

		byte[] bbase64 = null;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA");
			md.update(source.getBytes());

			bbase64 = CharsetLib.encodeBase64(md.digest());
			if(bbase64 == null) return "";
		}
		catch(Exception ex) {
			return "";
		}

		return new String(bbase64);
	}

}
