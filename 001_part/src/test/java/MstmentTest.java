import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.Test;

import kcr.client.applet.APSEventAction;
import kcr.client.applet.APSEventPostData;
import kcr.client.applet.APSFdButton;
import kcr.client.applet.APSFdLabel;
import kcr.client.applet.APSFdSelectList;
import kcr.client.applet.APSFdTextField;
import kcr.client.applet.APSFormData;
import kcr.client.applet.APSFormStart;
import kcr.client.applet.APSListData;
import kcr.client.applet.APSListStart;
import kcr.client.applet.APSMessageData;
import kcr.client.applet.APSUrlLinkData;

/** The master maintenance screens of toolsvr, driven as AVTForm and AVTList drive them. */
class MstmentTest {

	/** One applet: its engine thread and the requests AvtSession makes. */
	static class Applet {
		final KcrServer s;
		final boolean isForm, zip;
		final Map<String, String[]> values = new HashMap<>();
		String tid;

		Applet(KcrServer s, boolean isForm, boolean zip) throws Exception {
			this.s = s;
			this.isForm = isForm;
			this.zip = zip;
			Object start = get(isForm ? "formstart" : "liststart");
			tid = isForm ? ((APSFormStart) start).getThreadID() : ((APSListStart) start).getThreadID();
		}

		String url(String subact) {
			return s.base + "toolsvr?act=avt&subact=" + subact + (tid != null ? "&tid=" + tid : "") + (zip ? "&zip=on" : "");
		}

		Object get(String subact) throws Exception {
			return read(s.http.send(HttpRequest.newBuilder(URI.create(url(subact))).build(),
					HttpResponse.BodyHandlers.ofInputStream()).body());
		}

		APSFormData form(String csv, String reckey1) throws Exception {
			return (APSFormData) get("formdata&formpath=mstment/" + csv + (reckey1 != null ? "&reckey1=" + reckey1 : ""));
		}

		APSListData list(String csv) throws Exception {
			return (APSListData) get("listdata&listpath=mstment/" + csv);
		}

		/** Posts an event; answers requests for field values (1010) and list search values (1020) as the applet does. */
		APSEventAction event(int type, String value) throws Exception {
			APSEventPostData event = new APSEventPostData(type, value, null);
			APSEventAction action = post(event);
			while (action.getActionType(0) == APSEventAction.ACTIONTYPE_FORMINPUTDATA_REQUEST || action.getActionType(0) == APSEventAction.ACTIONTYPE_LISTSEARCHDATA_REQUEST) {
				APSFormData request = (APSFormData) action.getActionObject(0);
				APSFormData answer = request;
				if (action.getActionType(0) == APSEventAction.ACTIONTYPE_FORMINPUTDATA_REQUEST) {
					for (int i = 0; i < request.getItemNum(); i++)
						request.setItemValueArray(i, values.getOrDefault(request.getItemName(i), new String[] { "" }));
				} else {
					String[] search = values.get("search");
					answer = new APSFormData(search.length);
					for (int i = 0; i < search.length; i++)
						answer.setItemValue(i, search[i]);
				}
				if (event.getActionType() < 1000)
					event.setActionType(event.getActionType() + 1000);
				event.setFormData(answer);
				action = post(event);
			}
			return action;
		}

		APSEventAction post(APSEventPostData event) throws Exception {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (OutputStream out = zip ? new GZIPOutputStream(bytes) : bytes; ObjectOutputStream o = new ObjectOutputStream(out)) {
				o.writeObject(event);
			}
			return (APSEventAction) read(s.http.send(HttpRequest.newBuilder(URI.create(url(isForm ? "formevent" : "listevent")))
					.header("Content-type", "application/octet-stream")
					.POST(HttpRequest.BodyPublishers.ofByteArray(bytes.toByteArray())).build(),
					HttpResponse.BodyHandlers.ofInputStream()).body());
		}

		Object read(InputStream body) throws Exception {
			try (ObjectInputStream in = new ObjectInputStream(zip ? new GZIPInputStream(body) : body)) {
				return in.readObject();
			}
		}
	}

	static Object item(APSFormData form, String name) {
		for (int i = 0; i < form.getItemNum(); i++)
			if (form.getItemName(i).equals(name))
				return form.getItemObject(i);
		return null;
	}

	/** The last text of the Message label that an action redraws. */
	static String message(APSEventAction action) {
		String text = null;
		for (int i = 0; i < action.getActionNum(); i++)
			if (action.getActionType(i) == APSEventAction.ACTIONTYPE_FORMREDRAW && item((APSFormData) action.getActionObject(i), "message") != null)
				text = ((APSFdLabel) item((APSFormData) action.getActionObject(i), "message")).label;
		return text;
	}

	static String digest(String password) throws Exception {
		return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA").digest(password.getBytes()));
	}

	/** Presses a button that asks yes/no, answers yes and returns the reply to the answer. */
	static APSEventAction pressAndAnswerYes(Applet a, String button) throws Exception {
		APSEventAction ask = a.event(APSEventAction.BUTTONPRESS, button);
		assertEquals(APSEventAction.ACTIONTYPE_LIST_OPEN, ask.getActionType(0), message(ask));
		return a.event(APSEventAction.WINDOWLISTPRESS, "1");
	}

	@Test
	void openLoginFormNewAndExisting() throws Exception {
		try (KcrServer s = KcrServer.start()) {
			APSFormData form = new Applet(s, true, true).form("login.csv", null);
			APSFdTextField password = (APSFdTextField) item(form, "password");
			assertEquals("", password.text);
			assertEquals('*', password.echoChar);
			assertEquals("登録", ((APSFdButton) item(form, "btnsave")).label);
			assertFalse(((APSFdButton) item(form, "btndel")).enable);

			form = new Applet(s, true, false).form("login.csv", "admin");
			assertEquals("admin", ((APSFdTextField) item(form, "loginid")).text);
			assertFalse(((APSFdTextField) item(form, "loginid")).editable);
			assertEquals(digest("admin"), ((APSFdTextField) item(form, "passwordre")).text);
			APSFdSelectList group = (APSFdSelectList) item(form, "groupid");
			assertEquals("admin", group.text);
			assertArrayEquals(new String[] { "admin" }, group.keyValue);
			assertEquals("2026/01/01 00:00:00", ((APSFdTextField) item(form, "updatedate")).text);
			assertEquals("更新", ((APSFdButton) item(form, "btnsave")).label);
			assertTrue(((APSFdButton) item(form, "btnpswddel")).enable);
		}
	}

	@Test
	void saveNewLoginAfterItsChecks() throws Exception {
		try (KcrServer s = KcrServer.start()) {
			Applet a = new Applet(s, true, false);
			a.form("login.csv", null);
			a.values.put("loginid", new String[] { "abc" });
			a.values.put("password", new String[] { "secret1" });
			a.values.put("passwordre", new String[] { "secret2" });
			a.values.put("groupid", new String[] { "admin", "admin", "" });
			assertEquals("ログイン(ユーザ)ＩＤは４文字以上、１０字以内を指定して下さい", message(a.event(APSEventAction.BUTTONPRESS, "btnsave")));
			a.values.put("loginid", new String[] { "user1" });
			assertEquals("パスワードの入力と再入力が一致しません", message(a.event(APSEventAction.BUTTONPRESS, "btnsave")));
			assertEquals(null, KcrServer.row("SELECT LoginId FROM KcrLoginMaster WHERE LoginId = ?", "user1"));

			a.values.put("passwordre", new String[] { "secret1" });
			assertTrue(message(pressAndAnswerYes(a, "btnsave")).startsWith("登録を行いました"));
			String[] row = KcrServer.row("SELECT Password, GroupId, CreateDate FROM KcrLoginMaster WHERE LoginId = ?", "user1");
			assertEquals(digest("secret1"), row[0]);
			assertEquals("admin", row[1]);
			assertTrue(row[2].matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"), row[2]);
		}
	}

	@Test
	void updateLoginClearItsPasswordAndDeleteIt() throws Exception {
		try (KcrServer s = KcrServer.start()) {
			KcrServer.execute("INSERT INTO KcrLoginMaster (LoginId, Password, GroupId, CreateDate, UpdateDate) VALUES"
					+ " ('bob', '" + digest("oldpass1") + "', 'admin', '2026/02/02 00:00:00', '2026/02/02 00:00:00')");
			Applet a = new Applet(s, true, false);
			a.form("login.csv", "bob");
			APSFormData cleared = (APSFormData) a.event(APSEventAction.BUTTONPRESS, "btnpswddel").getActionObject(0);
			APSFdTextField password = (APSFdTextField) item(cleared, "password");
			assertTrue(password.text.isEmpty() && password.editable && password.enable);

			a.values.put("loginid", new String[] { "bob" });
			a.values.put("password", new String[] { "newpass1" });
			a.values.put("passwordre", new String[] { "newpass1" });
			a.values.put("groupid", new String[] { "admin", "admin", "" });
			assertTrue(message(pressAndAnswerYes(a, "btnsave")).startsWith("更新を行いました"));
			String[] row = KcrServer.row("SELECT Password, CreateDate, UpdateDate FROM KcrLoginMaster WHERE LoginId = ?", "bob");
			assertEquals(digest("newpass1"), row[0]);
			assertEquals("2026/02/02 00:00:00", row[1]);
			assertTrue(row[2].compareTo("2026/02/02 00:00:00") > 0, row[2]);

			assertTrue(message(pressAndAnswerYes(a, "btndel")).startsWith("削除を行いました"));
			assertEquals(null, KcrServer.row("SELECT LoginId FROM KcrLoginMaster WHERE LoginId = ?", "bob"));
		}
	}

	@Test
	void pickGroupWithSelectList() throws Exception {
		try (KcrServer s = KcrServer.start()) {
			KcrServer.execute("INSERT INTO KcrGroupMaster (GroupId) VALUES ('grp2')");
			Applet a = new Applet(s, true, false);
			a.form("login.csv", null);
			APSEventAction opened = a.event(APSEventAction.BUTTONPRESS, "[SelectList:Button]groupid");
			assertEquals(APSEventAction.ACTIONTYPE_LIST_OPEN, opened.getActionType(0));
			APSListData list = (APSListData) opened.getActionObject(0);
			assertEquals("grp2", list.getListValue(1)[0]);

			APSEventAction picked = a.event(APSEventAction.WINDOWLISTPRESS, "1");
			assertEquals(APSEventAction.ACTIONTYPE_LIST_CLOSE, picked.getActionType(0));
			APSFdSelectList group = (APSFdSelectList) item((APSFormData) picked.getActionObject(1), "groupid");
			assertEquals("grp2", group.text);
			assertEquals("grp2", group.keyValue[0]);
		}
	}

	@Test
	void saveUpdateAndDeleteGroupButNotOneInUse() throws Exception {
		try (KcrServer s = KcrServer.start()) {
			Applet a = new Applet(s, true, false);
			a.form("group.csv", null);
			a.values.put("groupid", new String[] { "grp1" });
			assertTrue(message(pressAndAnswerYes(a, "btnsave")).startsWith("登録を行いました"));
			assertEquals("grp1", KcrServer.row("SELECT GroupId FROM KcrGroupMaster WHERE GroupId = ?", "grp1")[0]);

			a = new Applet(s, true, false);
			a.form("group.csv", "grp1");
			a.values.put("groupid", new String[] { "grp1" });
			KcrServer.execute("UPDATE KcrGroupMaster SET UpdateDate = '2026/02/02 00:00:00' WHERE GroupId = 'grp1'");
			assertTrue(message(pressAndAnswerYes(a, "btnsave")).startsWith("更新を行いました"));
			assertTrue(KcrServer.row("SELECT UpdateDate FROM KcrGroupMaster WHERE GroupId = ?", "grp1")[0].compareTo("2026/02/02 00:00:00") > 0);
			assertTrue(message(pressAndAnswerYes(a, "btndel")).startsWith("削除を行いました"));
			assertEquals(null, KcrServer.row("SELECT GroupId FROM KcrGroupMaster WHERE GroupId = ?", "grp1"));

			a = new Applet(s, true, false);
			a.form("group.csv", "admin");
			assertEquals("当グループに属するログインＩＤが存在するため削除できません", message(a.event(APSEventAction.BUTTONPRESS, "btndel")));
			assertEquals("admin", KcrServer.row("SELECT GroupId FROM KcrGroupMaster WHERE GroupId = ?", "admin")[0]);
		}
	}

	@Test
	void loginAndGroupListsOpenTheirForms() throws Exception {
		try (KcrServer s = KcrServer.start()) {
			assertTrue(s.get("toolsvr").body().contains("toolsvr?path=mstment/loginlist.html"));
			assertTrue(s.get("toolsvr?path=mstment/login.html&reckey1=bob").body().contains("<param name=\"reckey1\" value=\"bob\">"));
			KcrServer.execute("INSERT INTO KcrLoginMaster (LoginId, GroupId) VALUES ('bob', 'admin'), ('carol', 'admin')");
			Applet a = new Applet(s, false, false);
			APSListData list = a.list("loginlist.csv");
			assertEquals(3, list.getListNum());
			assertEquals("admin", list.getListValue(0)[0]);

			APSEventAction sorted = a.event(APSEventAction.WINDOWLISTPRESS, "-1001");
			assertEquals(APSEventAction.ACTIONTYPE_LIST_REDRAW, sorted.getActionType(0));
			assertEquals("carol", ((APSListData) sorted.getActionObject(0)).getListValue(0)[0]);

			a.values.put("search", new String[] { "b", "", "" });
			APSListData found = (APSListData) a.event(APSEventAction.WINDOWLISTPRESS, "-11").getActionObject(0);
			assertEquals(1, found.getListNum());
			assertEquals("bob", found.getListValue(0)[0]);

			APSEventAction open = a.event(APSEventAction.WINDOWLISTPRESS, "0");
			assertEquals(APSEventAction.ACTIONTYPE_OPENURL, open.getActionType(0));
			assertEquals("/toolsvr?path=mstment/login.html&reckey1=bob", ((APSUrlLinkData) open.getActionObject(0)).address);

			a = new Applet(s, false, false);
			assertEquals("admin", a.list("grouplist.csv").getListValue(0)[0]);
			open = a.event(APSEventAction.WINDOWLISTPRESS, "0");
			assertEquals("/toolsvr?path=mstment/group.html&reckey1=admin", ((APSUrlLinkData) open.getActionObject(0)).address);
		}
	}

	@Test
	void destroyEndsTheEngineThread() throws Exception {
		try (KcrServer s = KcrServer.start()) {
			for (Applet a : new Applet[] { new Applet(s, true, false), new Applet(s, false, false) }) {
				if (a.isForm)
					a.form("login.csv", null);
				else
					a.list("loginlist.csv");
				assertEquals(APSEventAction.ACTIONTYPE_NOACTION_AND_END, a.event(999, "destroy").getActionType(0));
				APSEventAction after = a.event(a.isForm ? APSEventAction.BUTTONPRESS : APSEventAction.WINDOWLISTPRESS, a.isForm ? "btnsave" : "0");
				assertEquals(APSEventAction.ACTIONTYPE_MESSAGE, after.getActionType(0));
				assertTrue(((APSMessageData) after.getActionObject(0)).getNote().contains("生存していない"));
			}
		}
	}
}
