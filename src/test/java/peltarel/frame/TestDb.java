/*
 * Test helper for the test database: reset drops every object, reruns the schema script and
 * reloads the caches, and exec runs one statement on its own connection.
 */
package peltarel.frame;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.Statement;

import org.h2.tools.RunScript;

import peltarel.frame.sso.CacheManager;
import peltarel.frame.util.ResourceManager;

/**
 * The test database: the in-memory H2 database of the test settings, made anew from the shipped script.
 */
public class TestDb {

	public static void reset() throws Exception {
		Connection con = ResourceManager.getConnection();
		try {
			Statement st = con.createStatement();
			// Everything is dropped first so the script runs on an empty schema, whatever earlier
			// tests left behind.
			st.execute("DROP ALL OBJECTS");
			st.close();
			RunScript.execute(con, new InputStreamReader(new FileInputStream("src/main/sql/frame.sql"), "UTF-8"));
		} finally {
			con.close();
		}
		// Caches are reloaded after the script, so they reflect the fresh rows rather than
		// anything an earlier test cached.
		CacheManager.cacheData();
	}

	public static void exec(String sql) throws Exception {
		Connection con = ResourceManager.getConnection();
		try {
			Statement st = con.createStatement();
			st.execute(sql);
			st.close();
		} finally {
			con.close();
		}
	}
}
