import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** The 004_applib example documents (kcrsvr home, app/applib) and the program request act=pgm. */
class ApplibTest {

	private static final Path APPLIB = Paths.get("target/home/kcrsvr/app/applib");

	private static String find(String regex, String page) {
		Matcher m = Pattern.compile(regex).matcher(page);
		assertTrue(m.find(), regex + " in " + page);
		return m.group(1);
	}

	@Test
	void sessionThreadAndFormGlobals() throws Exception {
		try (KcrServer s = KcrServer.start()) {
			s.login("admin", "admin");
			s.get("kcrsvr?path=applib/session_set.html&value=abc");
			assertTrue(s.get("kcrsvr?path=applib/session_get.html").body().contains("applib.value: 「abc」"));
			assertTrue(s.get("kcrsvr?path=applib/session_delete.html").body().contains("applib.value: 「」"));
			assertTrue(s.get("kcrsvr?path=applib/session_get.html").body().contains("applib.value: 「」"));

			// thread=alive keeps the engine thread; tid= sends the next request to it
			String tid = find("tid=(\\d+)", s.get("kcrsvr?path=applib/thread_set.html&thread=alive&value=T1").body());
			assertTrue(s.get("kcrsvr?path=applib/thread_get.html&tid=" + tid).body().contains("applib.value: 「T1」"));
			assertTrue(s.get("kcrsvr?path=applib/thread_get.html").body().contains("applib.value: 「」"));

			String fid = find("form_save.html&amp;fid=(\\d+)", s.get("kcrsvr?path=applib/form.html").body());
			String page = s.post("kcrsvr?path=applib/form_save.html&fid=" + fid,
					"name=%E5%B1%B1%E7%94%B0&comment=say+%22hi%22+%27bye%27").body();
			assertTrue(page.contains("GetFormGlobal name: 「山田」"), page);
			assertTrue(page.contains("GetFormGlobal comment: 「say \"hi\" 'bye'」"), page);
			assertTrue(page.contains("GetFormGlobal memo: 「SetFormGlobal の値」"), page);
			assertTrue(page.contains("value=\"say &#34;hi&#34; &#39;bye&#39;\""), page);
			page = s.get("kcrsvr?path=applib/form_delete.html&fid=" + fid).body();
			assertTrue(page.contains("DeleteFormGlobal comment の後: name 「山田」 comment 「」"), page);
			assertTrue(page.contains("DeleteFormGlobalAll の後: name 「」 memo 「」"), page);
		}
	}

	@Test
	void stringAndDateFunctions() throws Exception {
		try (KcrServer s = KcrServer.start()) {
			s.login("admin", "admin");
			String page = s.get("kcrsvr?path=applib/strings.html&text=KCR%20%3Cb%3E%221%22%20%26%20'2'%3C/b%3E"
					+ "&from=KCR&into=kcr&date=24-5-6&file=./strings.html").body();
			String[][] expected = {
				{ "EncodeUrl", "KCR+%3cb%3e%221%22+%26+%272%27%3c%2fb%3e" },
				{ "MakeUrlParam", "q=KCR+%3cb%3e%221%22+%26+%272%27%3c%2fb%3e" },
				{ "EscapeString", "KCR <b>\\\"1\\\" & \\'2\\'</b>" },
				{ "EvaluateEscape", "[@P:text]" },
				{ "ReplaceString", "kcr <b>\"1\" & '2'</b>" },
				{ "IfThenElseEQ", "same" },
				{ "IfThenElseEQIgnoreCase", "same" },
				{ "FormatDateJisYY", "24/5/6" },
				{ "ToDateYY", "24/05/06" },
				{ "ToDateYYYY", "2024/05/06" },
				{ "AllSpaceToNbsp", "kcr" },
				{ "ToHtmlText", "KCR&nbsp&lt;b&gt;&quot;1&quot;&nbsp&amp;&nbsp&#39;2&#39;&lt;/b&gt;" },
				{ "ToAppHomePath", "/applib/strings.html" },
				{ "ToFullPath", APPLIB.toAbsolutePath() + "/strings.html" },
			};
			for (String[] e : expected)
				assertTrue(page.contains("<td id=\"" + e[0] + "\">" + e[1] + "</td>"), e[0] + ": " + page);
		}
	}

	@Test
	void getQueryStringAndExecuteQuery() throws Exception {
		try (KcrServer s = KcrServer.start()) {
			s.login("admin", "admin");
			KcrServer.execute("INSERT INTO KcrLoginMaster (LoginId, GroupId, Descriptor) VALUES ('guest', 'admin', 'Guest')");
			String page = s.get("kcrsvr?path=applib/query.html&max=").body();
			assertTrue(page.contains("GetQueryString（最初の行の最初の列）: admin</p>"), page);
			assertTrue(page.contains("GetQueryString（ログインの数）: 2</p>"), page);
			assertTrue(page.contains("<tr><td>admin</td><td>admin</td><td>Administrator</td></tr>\n"
					+ "<tr><td>guest</td><td>admin</td><td>Guest</td></tr>\n</table>"), page);		}
	}

	private static HttpResponse<String> upload(KcrServer s, String fileName, byte[] data) throws Exception {
		String boundary = "----kcrApplibTest";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"upfile\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(data);
		body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return s.http.send(HttpRequest.newBuilder(URI.create(s.base + "kcrsvr?path=applib/upload_save.html"))
				.header("Content-Type", "multipart/form-data; boundary=" + boundary)
				.POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build(),
				HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
	}

	@Test
	void fileUploadSavesToTempdirOrRedirectsWithErrmsg() throws Exception {
		try (KcrServer s = KcrServer.start()) {
			s.login("admin", "admin");
			byte[] data = "uploaded by ApplibTest\n\0\1\2".getBytes(StandardCharsets.UTF_8);
			Path saved = Paths.get("target/home/kcrsvr/temp/applibtest-upload.bin");
			Files.deleteIfExists(saved);
			String page = upload(s, "applibtest-upload.bin", data).body();
			assertTrue(page.contains("ファイル名: applibtest-upload.bin　サイズ: " + data.length + " バイト"), page);
			assertArrayEquals(data, Files.readAllBytes(saved));
			Files.delete(saved);

			page = upload(s, "", new byte[0]).body();
			assertTrue(page.contains("アップロードエラー") && page.contains("ファイルが選択されていません"), page);
		}
	}

	@Test
	void fileDownloadFromDocumentAndFromProgramRequest() throws Exception {
		try (KcrServer s = KcrServer.start()) {
			// the program request needs a session like any other request
			assertTrue(s.get("kcrsvr?act=pgm&subact=kcr.applib.doc.HttpFileDownload:/etc/hostname:x").body()
					.contains("fieldLoginid"));
			s.login("admin", "admin");
			String expected = Files.readString(APPLIB.resolve("download.txt"));
			HttpResponse<String> res = s.get("kcrsvr?path=applib/download_doc.html");
			assertEquals(expected, res.body());
			assertEquals("application/download", res.headers().firstValue("Content-Type").orElse(""));
			assertEquals("attachment; filename=\"download.txt\"", res.headers().firstValue("Content-Disposition").orElse(""));

			String link = find("href=\"(kcrsvr\\?act=pgm[^\"]*)\"", s.get("kcrsvr?path=applib/download.html").body())
					.replace("&amp;", "&");
			res = s.get(link);
			assertEquals(expected, res.body());
			assertEquals("application/download", res.headers().firstValue("Content-Type").orElse(""));
			assertEquals("attachment; filename=\"download.txt\"", res.headers().firstValue("Content-Disposition").orElse(""));
			// act after subact: the lookup of act does not stop at subact=
			assertEquals(expected, s.get(link.replaceFirst("act=pgm&(subact=[^&]*)", "$1&act=pgm")).body());
		}
	}

	@Test
	void responseHeaders() throws Exception {
		try (KcrServer s = KcrServer.start()) {
			s.login("admin", "admin");
			HttpResponse<String> res = s.get("kcrsvr?path=applib/headers.html&value=hello&count=42&date=0");
			assertEquals("hello", res.headers().firstValue("X-Kcr-Value").orElse(""));
			assertEquals("42", res.headers().firstValue("X-Kcr-Count").orElse(""));
			assertEquals("Thu, 01 Jan 1970 00:00:00 GMT", res.headers().firstValue("Expires").orElse(""));
			res = s.get("kcrsvr?path=applib/headers.html&date=1800000000000");
			assertEquals("Fri, 15 Jan 2027 08:00:00 GMT", res.headers().firstValue("Expires").orElse(""));
			assertTrue(res.headers().firstValue("Content-Type").orElse("").startsWith("text/html"));
		}
	}

	@Test
	void accessCounterCountsAndSurvivesRestart() throws Exception {
		Path counter = Files.createTempFile("kcr-accesscounter", ".txt");
		Files.delete(counter);
		String savePath = "ACCESSCOUNTER_SAVEPATH " + counter;
		try {
			try (KcrServer s = KcrServer.start("ACCESSCOUNTER_TYPE session", savePath)) {
				assertTrue(s.login("admin", "admin").body().contains("アクセスカウンター: 1</p>"));
				// a new session: login starts without the session cookie, as a browser closed and opened again
				assertTrue(s.login("admin", "admin").body().contains("アクセスカウンター: 2</p>"));
				// AccessCounterUp counts too; the page shows the count from before it
				assertTrue(s.get("kcrsvr?path=applib/counter.html").body().contains("アクセスカウンター: 2</p>"));
				assertTrue(s.get("kcrsvr?path=index.html").body().contains("アクセスカウンター: 3</p>"));
				assertEquals("3", Files.readString(counter));
			}
			try (KcrServer s = KcrServer.start("ACCESSCOUNTER_TYPE session", savePath)) {
				assertTrue(s.login("admin", "admin").body().contains("アクセスカウンター: 4</p>"));
			}
		} finally {
			Files.deleteIfExists(counter);
		}
	}
}
