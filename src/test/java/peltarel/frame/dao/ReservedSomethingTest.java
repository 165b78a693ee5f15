/*
 * Checks ReservedSomething's SQL filter and its check of whether a user holds the Reserved role.
 */
package peltarel.frame.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import peltarel.frame.TestDb;

/** The system's Reserved role stays out of role lists. */
public class ReservedSomethingTest {

	/**
	 * Collapses runs of whitespace and trims, so the filter output can be compared regardless of
	 * spacing.
	 */
	private static String f(String where) {
		return ReservedSomething.filterReservedSQL(where).replaceAll("\\s+", " ").trim();
	}

	@Test
	public void filterReservedSQL() {
		// The condition joins an existing WHERE with AND, is placed before ORDER BY, creates a
		// WHERE when there is none, and leaves alone a clause that already names the Reserved
		// role.
		assertEquals("WHERE JSID != 'Reserved'", f(""));
		assertEquals("WHERE YHID = 'a' AND JSID != 'Reserved'", f("WHERE YHID = 'a'"));
		assertEquals("WHERE YHID = 'a' AND JSID != 'Reserved' ORDER BY JSID", f("WHERE YHID = 'a' ORDER BY JSID"));
		assertEquals("WHERE JSID != 'Reserved' ORDER BY JSID", f("ORDER BY JSID"));
		assertEquals("WHERE JSID = 'Reserved'", f("WHERE JSID = 'Reserved'"));
	}

	@Test
	public void isReservedUser() throws Exception {
		// The role and the grant are inserted after reset, so the check reads the database at call
		// time.
		TestDb.reset();
		assertFalse(ReservedSomething.isReservedUser("admin"));
		TestDb.exec("INSERT INTO FRAME.QXGL_JS(JSID, NAME) VALUES('Reserved', 'Reserved')");
		TestDb.exec("INSERT INTO FRAME.QXGL_YHJS(YHID, JSID) VALUES('admin', 'Reserved')");
		assertTrue(ReservedSomething.isReservedUser("admin"));
	}
}
