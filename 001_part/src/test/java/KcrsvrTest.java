import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Base64;

import org.junit.jupiter.api.Test;

/** kcrsvr and toolsvr in Jetty with the shipped homes and the seeded login admin/admin. */
class KcrsvrTest {

	@Test
	void documentVariablesQueryAndRedirect() throws Exception {
		try (KcrServer s = KcrServer.start()) {
			s.login("admin", "admin");
			String page = s.post("kcrsvr?path=sample/variables.html&name=KCR", "comment=hello+world").body();
			assertTrue(page.contains("P name: KCR"), page);
			assertTrue(page.contains("HTMLFORM comment: hello world"), page);
			assertTrue(page.contains("SYSTEM loginid: admin"), page);
			assertTrue(page.contains("CONFIGFILE HTTPREQUEST_DEFAULT_CHARSET: UTF-8"), page);
			assertTrue(page.contains("TEXTFILE greeting.txt: こんにちは from a text file"), page);
			assertTrue(page.contains("IfThenElseEQ(name, KCR): same"), page);

			KcrServer.execute("INSERT INTO KcrLoginMaster (LoginId, GroupId, Descriptor) VALUES ('guest', 'admin', 'Guest')");
			page = s.get("kcrsvr?path=sample/logins.html").body();
			assertTrue(page.contains("<tr><td>admin</td><td>admin</td><td>Administrator</td></tr>\n"
					+ "<tr><td>guest</td><td>admin</td><td>Guest</td></tr>"), page);

			page = s.get("kcrsvr?path=sample/check.html&word=").body();
			assertTrue(page.contains("入力エラー") && page.contains("入力した値が空白です"), page);
			page = s.get("kcrsvr?path=sample/check.html&word=abc").body();
			assertTrue(page.contains("word: abc") && !page.contains("入力エラー"), page);
		}
	}

	@Test
	void htmlLoginTimeoutAndLogout() throws Exception {
		try (KcrServer s = KcrServer.start("URLPARAM_LOGIN_TOPMENU1 path=sample/variables.html&name=menu1")) {
			assertTrue(s.get("kcrsvr").body().contains("fieldLoginid"));
			assertTrue(s.post("kcrsvr?autho=on", "fieldLoginid=admin&fieldPassword=wrong").body().contains("認証エラー"));

			// the login's TopMenuNo 1 chooses URLPARAM_LOGIN_TOPMENU1
			String page = s.login("admin", "admin").body();
			assertTrue(page.contains("P name: menu1"), page);
			page = s.get("kcrsvr?path=index.html").body();
			assertTrue(page.contains("ログインID: admin（Administrator）"), page);

			s.get("kcrsvr?path=logout.html");
			assertTrue(s.get("kcrsvr?path=index.html").body().contains("セッションタイムアウト"));

			HttpResponse<String> res = s.http.send(HttpRequest.newBuilder(URI.create(s.base + "kcrsvr?path=index.html"))
					.header("Cookie", "kcrsidval=12345").build(), HttpResponse.BodyHandlers.ofString());
			assertTrue(res.body().contains("セッションタイムアウト"), res.body());
		}
	}

	@Test
	void defaultUrlBasicAuthenticationAndPostSize() throws Exception {
		try (KcrServer s = KcrServer.start("AUTHORIZATION_TYPE basic", "HTTPPOST_CONTENT_MAXSIZE 100",
				"URLPARAM_LOGIN_TOPMENU1 ")) {
			HttpResponse<String> res = s.get("kcrsvr");
			assertEquals(401, res.statusCode());
			assertTrue(res.headers().firstValue("WWW-Authenticate").orElse("").contains("KCR"));

			res = s.http.send(HttpRequest.newBuilder(URI.create(s.base + "kcrsvr")).header("Authorization",
					"Basic " + Base64.getEncoder().encodeToString("admin:admin".getBytes())).build(),
					HttpResponse.BodyHandlers.ofString());
			assertTrue(res.body().contains("KCR トップメニュー"), res.body());

			String page = s.post("kcrsvr?path=index.html", "comment=" + "x".repeat(200)).body();
			assertTrue(page.contains("送信サイズエラー"), page);
		}
	}

	@Test
	void toolsvrOpensItsTopMenuWithoutLoginForm() throws Exception {
		try (KcrServer s = KcrServer.start()) {
			String page = s.get("toolsvr").body();
			assertTrue(page.contains("KCR ツール トップメニュー") && page.contains("ログインID: admin"), page);
		}
	}

	@Test
	void queryThroughTheOdbcDriverWithoutAuthorization() throws Exception {
		try (KcrServer s = KcrServer.start("AUTHORIZATION_TYPE disable", "JDBCDRIVERNAME kcr.jdbc.odbc.KcrJdbcOdbcDriver",
				"DEFAULT_DATABASE_NAME jdbc:odbc:Driver={PostgreSQL Unicode};Server=127.0.0.1;Port=5432;Database=" + KcrServer.DB)) {
			String page = s.get("kcrsvr?path=sample/logins.html").body();
			assertTrue(page.contains("<tr><td>admin</td><td>admin</td><td>Administrator</td></tr>"), page);
		}
	}
}
