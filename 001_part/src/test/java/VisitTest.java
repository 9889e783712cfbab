import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** The visit records documents (app/visit) running the 003_part Visit* programs. */
class VisitTest {

	private static final String VISIT = "INSERT INTO HoumonTbl (RecKey, Title, KokyakuCode, HoumonSyain, EtsuranSyain1)"
			+ " VALUES ('HM1', '初回訪問', 'A001', 'admin', 'guest');"
			+ "INSERT INTO EtsuranCommentTbl (RecKey, HoumonTblKey, CommentKbn, Indent, SyainName, Title, KokyakuName)"
			+ " VALUES ('EC1', 'HM1', 99, 0, 'Administrator', '初回訪問', '山田商事'),"
			+ " ('EC2', 'HM1', 50, 1, 'Guest', '確認しました', '')";

	@Test
	void registerAndUpdateCustomer() throws Exception {
		try (KcrServer s = KcrServer.start()) {
			s.login("admin", "admin");
			String page = s.post("kcrsvr?path=visit/kokyaku_save.html", form(s, "visit/kokyaku.html", "KokyakuCode", "A001",
					"KokyakuName", "山田商事", "Address", "東京都", "Tel", "03-1111")).body();
			assertTrue(page.contains("顧客 A001 を登録しました"), page);

			page = s.get("kcrsvr?path=visit/kokyaku.html&kcode=A001").body();
			assertTrue(page.contains("name=\"IsNewRec\" value=\"false\"") && page.contains("value=\"山田商事\""), page);
			page = s.post("kcrsvr?path=visit/kokyaku_save.html", form(s, "visit/kokyaku.html&kcode=A001", "KokyakuCode", "A001",
					"KokyakuName", "山田商事2", "Address", "大阪府", "Tel", "06-2222")).body();
			assertTrue(page.contains("顧客 A001 を更新しました"), page);
			assertEquals("山田商事2|大阪府|06-2222|admin", row("SELECT KokyakuName, Address, Tel, UpdateSyain FROM KokyakuMst WHERE KokyakuCode = ?", "A001"));
		}
	}

	@Test
	void customerCheckShowsErrorOnForm() throws Exception {
		try (KcrServer s = KcrServer.start()) {
			s.login("admin", "admin");
			KcrServer.execute("INSERT INTO KokyakuMst (KokyakuCode, KokyakuName) VALUES ('A001', '山田商事')");
			String page = s.post("kcrsvr?path=visit/kokyaku_save.html", form(s, "visit/kokyaku.html", "KokyakuCode", "A002",
					"KokyakuName", "", "Address", "東京都", "Tel", "03-1111")).body();
			assertTrue(page.contains("「顧客名称」が未入力です") && page.contains("value=\"東京都\""), page);
			page = s.post("kcrsvr?path=visit/kokyaku_save.html", form(s, "visit/kokyaku.html", "KokyakuCode", "A001",
					"KokyakuName", "別会社", "Address", "東京都", "Tel", "03-1111")).body();
			assertTrue(page.contains("指定された「顧客コード」は、既に登録されています"), page);
			assertEquals("山田商事", row("SELECT string_agg(KokyakuName, ',') FROM KokyakuMst WHERE KokyakuCode LIKE ?", "A%"));
		}
	}

	@Test
	void dumpShowsTheFormGlobalsOfTheCustomerForm() throws Exception {
		try (KcrServer s = KcrServer.start()) {
			s.login("admin", "admin");
			String page = s.post("kcrsvr?path=visit/kokyaku_save.html", form(s, "visit/kokyaku.html", "KokyakuCode", "A001",
					"KokyakuName", "", "Address", "東京都", "Tel", "03-1111")).body();
			Matcher m = Pattern.compile("path=visit/dump.html&fid=(\\d+)").matcher(page);
			assertTrue(m.find(), page);
			page = s.get("kcrsvr?path=visit/dump.html&fid=" + m.group(1)).body();
			assertTrue(page.contains("[KokyakuCode]:[A001]<br>") && page.contains("[Address]:[東京都]<br>"), page);
		}
	}

	@Test
	void recordAndEditVisit() throws Exception {
		try (KcrServer s = KcrServer.start()) {
			s.login("admin", "admin");
			KcrServer.execute("INSERT INTO KokyakuMst (KokyakuCode, KokyakuName) VALUES ('A001', '山田商事')");
			String page = s.post("kcrsvr?path=visit/houmon_save.html", form(s, "visit/houmon.html&kcode=A001", "KokyakuBusyo", "営業部",
					"KokyakuTantou", "佐藤", "HoumonBi", "2026/12/01", "Title", "初回訪問", "HoumonMemo", "挨拶")).body();
			Matcher m = Pattern.compile("hkey=(HM\\d{15})").matcher(page);
			assertTrue(page.contains("訪問を登録しました") && m.find(), page);
			String key = m.group(1);
			assertEquals("初回訪問|A001|admin|2026/12/01", row("SELECT Title, KokyakuCode, HoumonSyain, HoumonBi FROM HoumonTbl WHERE RecKey = ?", key));
			assertEquals("99|0|初回訪問|山田商事|Administrator",
					row("SELECT CommentKbn, Indent, Title, KokyakuName, SyainName FROM EtsuranCommentTbl WHERE HoumonTblKey = ?", key));

			page = s.post("kcrsvr?path=visit/houmon_save.html", form(s, "visit/houmon.html&hkey=" + key + "&kcode=A001",
					"Title", "再訪問")).body();
			assertTrue(page.contains("訪問を更新しました"), page);
			assertEquals("再訪問|営業部", row("SELECT Title, KokyakuBusyo FROM HoumonTbl WHERE RecKey = ?", key));
			assertEquals("1|再訪問", row("SELECT count(*), max(Title) FROM EtsuranCommentTbl WHERE HoumonTblKey = ?", key));

			// A title longer than 80 bytes is cut in the title row as in the header row.
			page = s.post("kcrsvr?path=visit/houmon_save.html", form(s, "visit/houmon.html&hkey=" + key + "&kcode=A001",
					"Title", "a".repeat(85))).body();
			assertEquals("a".repeat(80), row("SELECT Title FROM EtsuranCommentTbl WHERE HoumonTblKey = ?", key));
			// A title row that the database refuses shows the error, not the saved page.
			KcrServer.execute("ALTER TABLE EtsuranCommentTbl ADD CHECK (Title <> 'NG')");
			page = s.post("kcrsvr?path=visit/houmon_save.html", form(s, "visit/houmon.html&hkey=" + key + "&kcode=A001",
					"Title", "NG")).body();
			assertTrue(page.contains("システムエラー") && page.contains("executeMyTran"), page);
		}
	}

	@Test
	void visitCheckRejectsBadDate() throws Exception {
		try (KcrServer s = KcrServer.start()) {
			s.login("admin", "admin");
			KcrServer.execute("INSERT INTO KokyakuMst (KokyakuCode, KokyakuName) VALUES ('A001', '山田商事')");
			String page = s.post("kcrsvr?path=visit/houmon_save.html", form(s, "visit/houmon.html&kcode=A001", "KokyakuBusyo", "営業部",
					"KokyakuTantou", "佐藤", "HoumonBi", "abc", "Title", "初回訪問", "HoumonMemo", "挨拶")).body();
			assertTrue(page.contains("「訪問日」は日付形式"), page);
			assertEquals("0", row("SELECT count(*) FROM HoumonTbl WHERE KokyakuCode = ?", "A001"));
		}
	}

	@Test
	void commentOnVisit() throws Exception {
		try (KcrServer s = KcrServer.start()) {
			s.login("admin", "admin");
			KcrServer.execute("INSERT INTO KokyakuMst (KokyakuCode, KokyakuName) VALUES ('A001', '山田商事');" + VISIT);
			String page = s.post("kcrsvr?path=visit/comment_save.html", form(s, "visit/view.html&hkey=HM1",
					"Title", "次回の予定", "HoumonComment", "来週伺います")).body();
			assertTrue(page.contains("コメントを登録しました"), page);
			assertEquals("50|1|admin|次回の予定|来週伺います", row("SELECT CommentKbn, Indent, SyainCode, Title, HoumonComment"
					+ " FROM EtsuranCommentTbl WHERE SyainCode = ?", "admin"));
			assertEquals("admin;", row("SELECT EtsuranRireki FROM HoumonTbl WHERE RecKey = ?", "HM1"));
			KcrServer.execute("ALTER TABLE HoumonTbl ADD CHECK (length(EtsuranRireki) < 10)");
			page = s.post("kcrsvr?path=visit/comment_save.html", form(s, "visit/view.html&hkey=HM1",
					"Title", "再確認", "HoumonComment", "済み")).body();
			assertTrue(page.contains("システムエラー") && page.contains("executeMyTran"), page);
			page = s.get("kcrsvr?path=visit/view.html&hkey=HM1").body();
			assertTrue(page.contains("<td>Administrator</td><td>次回の予定</td><td>来週伺います</td>"), page);

			page = s.post("kcrsvr?path=visit/comment_save.html", form(s, "visit/view.html&hkey=HM1", "HoumonComment", "x")).body();
			assertTrue(page.contains("「見出し」が未入力です"), page);
		}
	}

	@Test
	void browseVisitsAndEditOnlyAsListedStaff() throws Exception {
		try (KcrServer s = KcrServer.start()) {
			KcrServer.execute("INSERT INTO KokyakuMst (KokyakuCode, KokyakuName) VALUES ('A001', '山田商事');" + VISIT
					+ ";INSERT INTO KcrLoginMaster (LoginId, Password, GroupId, TopMenuNo) VALUES"
					+ " ('guest', '0DPiKuNIrrVmD8IUCuw1hQxNqZc=', 'admin', 1), ('taro', '0DPiKuNIrrVmD8IUCuw1hQxNqZc=', 'admin', 1)");
			s.login("taro", "admin");
			String page = s.get("kcrsvr?path=visit/list.html").body();
			assertTrue(page.contains("<tr><td>0001</td><td><a href=\"kcrsvr?path=visit/view.html&hkey=HM1\">初回訪問</a></td><td>Administrator</td><td>山田商事</td>"), page);
			assertTrue(page.contains("<tr><td>0002</td><td>" + "&nbsp".repeat(14) + "<a href=\"kcrsvr?path=visit/view.html&hkey=HM1\">確認しました</a>"), page);
			page = s.get("kcrsvr?path=visit/view.html&hkey=HM1").body();
			assertTrue(page.contains("<a href=\"kcrsvr?path=visit/houmon.html&hkey=HM1&kcode=A001\">編集</a>"), page);
			page = s.get("kcrsvr?path=visit/houmon.html&hkey=HM1&kcode=A001").body();
			assertTrue(page.contains("この訪問を編集できるのは訪問者と閲覧者だけです"), page);

			s.login("guest", "admin");
			page = s.get("kcrsvr?path=visit/houmon.html&hkey=HM1&kcode=A001").body();
			assertTrue(page.contains("name=\"Title\" value=\"初回訪問\""), page);
		}
	}

	/** The fields of the form that the document shows (its fid, inputs and text areas), with the given names and values put in. */
	private static String form(KcrServer s, String document, String... nameValues) throws Exception {
		String page = s.get("kcrsvr?path=" + document).body();
		Map<String, String> fields = new LinkedHashMap<>();
		Matcher m = Pattern.compile("<input type=\"\\w+\" name=\"(\\w+)\" value=\"([^\"]*)\">|<textarea name=\"(\\w+)\"[^>]*>([^<]*)<").matcher(page);
		while (m.find())
			fields.put(m.group(1) != null ? m.group(1) : m.group(3), m.group(1) != null ? m.group(2) : m.group(4));
		for (int i = 0; i < nameValues.length; i += 2)
			fields.put(nameValues[i], nameValues[i + 1]);
		StringBuilder form = new StringBuilder();
		fields.forEach((name, value) -> form.append('&').append(name).append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8)));
		return form.substring(1);
	}

	/** The first row of a query with one parameter, its columns joined with "|". */
	static String row(String sql, String param) throws Exception {
		return String.join("|", KcrServer.row(sql, param));
	}
}
