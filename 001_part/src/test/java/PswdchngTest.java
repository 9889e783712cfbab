import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The password change documents (app/pswdchng) running PswdchngInputCheck, PswdchngInputCompare and PswdchngDBSave. */
class PswdchngTest {

	@Test
	void newPasswordLogsInAndOldNoLonger() throws Exception {
		try (KcrServer s = KcrServer.start()) {
			s.login("admin", "admin");
			String page = s.post("kcrsvr?path=pswdchng/save.html", "OldPassword=admin&NewPassword1=secret7&NewPassword2=secret7").body();
			assertTrue(page.contains("パスワードを変更しました"), page);
			s.get("kcrsvr?path=logout.html");
			assertTrue(s.login("admin", "admin").body().contains("認証エラー"));
			assertTrue(s.login("admin", "secret7").body().contains("ログインID: admin"));
		}
	}

	@Test
	void shortMismatchedOrWrongPasswordShowsError() throws Exception {
		try (KcrServer s = KcrServer.start()) {
			s.login("admin", "admin");
			String page = s.post("kcrsvr?path=pswdchng/save.html", "OldPassword=admin&NewPassword1=abc&NewPassword2=abc").body();
			assertTrue(page.contains("パスワードは６文字以上、１０字以内で入力して下さい"), page);
			page = s.post("kcrsvr?path=pswdchng/save.html", "OldPassword=admin&NewPassword1=secret7&NewPassword2=secret8").body();
			assertTrue(page.contains("「新しいパスワード」と確認の入力が一致しません"), page);
			page = s.post("kcrsvr?path=pswdchng/save.html", "OldPassword=wrong&NewPassword1=secret7&NewPassword2=secret7").body();
			assertTrue(page.contains("「現在のパスワード」の入力値が認証マスタの値と一致しません"), page);
			assertTrue(s.login("admin", "admin").body().contains("ログインID: admin"));
		}
	}
}
