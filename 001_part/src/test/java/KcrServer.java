import java.io.IOException;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Test helper: the web application (web.xml with kcrsvr and toolsvr) in an embedded Jetty, with
 * the homes the build made under target/home. Each server gets its own copy of the conf folders,
 * pointed at the test database and changed by the given "KEY value" lines, and a
 * kcr.properties in target/test-classes, which comes first on the class path.
 */
final class KcrServer implements AutoCloseable {

	/** the test database, kcrtest unless -Dkcr.testdb names another */
	static final String DB = System.getProperty("kcr.testdb", "kcrtest");
	static final String DB_URL = "jdbc:postgresql://127.0.0.1:5432/" + DB;
	private static boolean isDbReady = false;
	private static int serverNo = 0;

	final HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
	final String base;
	private final Server server;

	/** Starts a server whose kcr.conf (and tools.conf) take the given "KEY value" lines. */
	static KcrServer start(String... confLines) throws Exception {
		resetDatabase();
		Path homes = Paths.get("target/test-homes/" + (++serverNo)).toAbsolutePath();
		copyConf("kcrsvr", "kcr.conf", homes, confLines);
		copyConf("toolsvr", "tools.conf", homes, confLines);
		Files.writeString(Paths.get("target/test-classes/kcr.properties"),
				"kcrhome=" + homes.resolve("kcrsvr") + "\ntoolshome=" + homes.resolve("toolsvr") + "\n");
		return new KcrServer();
	}

	private KcrServer() throws Exception {
		server = new Server(0);
		WebAppContext ctx = new WebAppContext("src/main/webapp", "/");
		ctx.setParentLoaderPriority(true);
		server.setHandler(ctx);
		server.start();
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/";
	}

	private static void copyConf(String home, String confName, Path homes, String[] confLines) throws IOException {
		Path from = Paths.get("target/home", home, "conf");
		Path to = Files.createDirectories(homes.resolve(home).resolve("conf"));
		try (Stream<Path> files = Files.list(from)) {
			for (Path f : (Iterable<Path>) files::iterator)
				Files.copy(f, to.resolve(f.getFileName()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
		List<String> lines = new ArrayList<>();
		for (String line : Files.readAllLines(to.resolve(confName)))
			lines.add(line.replace("5432/kcr", "5432/" + DB));
		for (String add : confLines) {
			String key = add.substring(0, add.indexOf(' ') + 1);
			lines.removeIf(line -> line.regionMatches(true, 0, key, 0, key.length()));
			lines.add(add);
		}
		Files.write(to.resolve(confName), lines);
	}

	/** Creates the test database once and loads the shipped schema into it before every server. */
	static void resetDatabase() throws Exception {
		if (!isDbReady) {
			try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres", "postgres", "");
					PreparedStatement ps = c.prepareStatement("SELECT 1 FROM pg_database WHERE datname = ?")) {
				ps.setString(1, DB);
				try (ResultSet rs = ps.executeQuery(); Statement st = c.createStatement()) {
					if (!rs.next())
						st.execute("CREATE DATABASE " + DB);
				}
			}
			isDbReady = true;
		}
		execute(Files.readString(Paths.get("src/main/sql/kcr.sql")));
	}

	static void execute(String sql) throws Exception {
		try (Connection c = db(); Statement st = c.createStatement()) {
			st.execute(sql);
		}
	}

	/** The first row of a query whose values are parameters, or null when there is none. */
	static String[] row(String sql, String... params) throws Exception {
		try (Connection c = db(); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++)
				ps.setString(i + 1, params[i]);
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next())
					return null;
				String[] row = new String[rs.getMetaData().getColumnCount()];
				for (int i = 0; i < row.length; i++)
					row[i] = rs.getString(i + 1);
				return row;
			}
		}
	}

	static Connection db() throws Exception {
		return DriverManager.getConnection(DB_URL, "postgres", "");
	}

	HttpResponse<String> get(String path) throws Exception {
		return http.send(HttpRequest.newBuilder(URI.create(base + path)).build(),
				HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
	}

	HttpResponse<String> post(String path, String form) throws Exception {
		return http.send(HttpRequest.newBuilder(URI.create(base + path))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form, StandardCharsets.UTF_8)).build(),
				HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
	}

	/** Logs in afresh through the HTML login form of kcrsvr, as a browser without the session cookie. */
	HttpResponse<String> login(String loginId, String password) throws Exception {
		((CookieManager) http.cookieHandler().get()).getCookieStore().removeAll();
		get("kcrsvr");
		return post("kcrsvr?autho=on", "fieldLoginid=" + loginId + "&fieldPassword=" + password);
	}

	@Override
	public void close() throws Exception {
		server.stop();
	}
}
