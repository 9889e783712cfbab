package kcr.jdbc.odbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/**
 * Runs the driver against the local PostgreSQL through unixODBC. The tables are TEMP tables, so
 * each test sees only its own. The driver has no parameter binding (prepareStatement answers
 * null), so the SQL below is fixed text.
 */
class KcrJdbcOdbcDriverTest {

	static final String URL =
			"jdbc:odbc:Driver={PostgreSQL Unicode};Server=127.0.0.1;Port=5432;Database=test";

	static Connection open() throws Exception {
		Class.forName("kcr.jdbc.odbc.KcrJdbcOdbcDriver");
		return DriverManager.getConnection(URL, "postgres", "");
	}

	@Test
	void updatesAndQueriesTable() throws Exception {
		try (Connection con = open(); Statement st = con.createStatement()) {
			assertEquals(URL, con.getMetaData().getURL());
			assertEquals(0, st.executeUpdate("CREATE TEMP TABLE t1 (id int, name varchar(400))"));
			assertEquals(2, st.executeUpdate("INSERT INTO t1 VALUES (1, 'a'), (2, NULL)"));
			// Longer than the first read buffer, and not ASCII.
			assertEquals(1, st.executeUpdate("UPDATE t1 SET name = repeat('日本語', 100) WHERE id = 1"));
			ResultSet rs = st.executeQuery("SELECT id, name FROM t1 ORDER BY id");
			ResultSetMetaData md = rs.getMetaData();
			assertEquals(2, md.getColumnCount());
			assertEquals("name", md.getColumnName(2));
			assertTrue(rs.next());
			assertEquals("1", rs.getString(1));
			assertEquals("日本語".repeat(100), rs.getString("NAME"));
			assertTrue(rs.next());
			assertNull(rs.getString(2));
			assertFalse(rs.next());
		}
	}

	@Test
	void commitKeepsAndRollbackUndoes() throws Exception {
		try (Connection con = open(); Statement st = con.createStatement()) {
			st.executeUpdate("CREATE TEMP TABLE t2 (id int)");
			con.setAutoCommit(false);
			assertFalse(con.getAutoCommit());
			st.executeUpdate("INSERT INTO t2 VALUES (1)");
			con.commit();
			st.executeUpdate("INSERT INTO t2 VALUES (2)");
			con.rollback();
			ResultSet rs = st.executeQuery("SELECT count(*), max(id) FROM t2");
			assertTrue(rs.next());
			assertEquals("1", rs.getString(1));
			assertEquals("1", rs.getString(2));
		}
	}

	@Test
	void failingSqlThrowsOdbcMessageAndState() throws Exception {
		try (Connection con = open(); Statement st = con.createStatement()) {
			SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("SELECT * FROM no_such_table"));
			assertEquals("42P01", e.getSQLState());
			assertTrue(e.getMessage().contains("\"no_such_table\" does not exist"), e.getMessage());
			e = assertThrows(SQLException.class, () -> st.executeUpdate("SELECT 1/0"));
			assertEquals("22012", e.getSQLState());
		}
	}

	@Test
	void failedOpenThrows() throws Exception {
		Class.forName("kcr.jdbc.odbc.KcrJdbcOdbcDriver");
		SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(
				"jdbc:odbc:Driver={PostgreSQL Unicode};Server=127.0.0.1;Database=no_such_db", "postgres", ""));
		assertTrue(e.getMessage().contains("no_such_db"), e.getMessage());
		e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:other:x", "", ""));
		assertEquals("08001", e.getSQLState());
	}

	@Test
	void closedHandlesAreRefused() throws Exception {
		Connection con = open();
		Statement st = con.createStatement();
		ResultSet rs = st.executeQuery("SELECT 1");
		st.close();
		assertThrows(SQLException.class, rs::next);
		con.close();
		assertTrue(con.isClosed());
		assertThrows(SQLException.class, () -> st.executeQuery("SELECT 1"));
		assertThrows(SQLException.class, () -> con.getMetaData().getURL());
	}
}
