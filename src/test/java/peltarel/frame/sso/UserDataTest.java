/*
 * Checks how UserData adds a role's data permission rule to a query condition and how it lists the
 * businesses a role may use. setUp resets the database and grants role admin the seeded rule on
 * business 4, and each test then reads it through a user logged in as admin.
 */
package peltarel.frame.sso;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import peltarel.frame.TestDb;
import peltarel.frame.action.Pages;
import peltarel.frame.vo.qxgl_client;

public class UserDataTest {

	@Before
	public void setUp() throws Exception {
		TestDb.reset();
		// grant the seeded data permission of business 4 (/yh.do) to role admin
		TestDb.exec("UPDATE FRAME.QXGL_JSYW SET SJQXMC = '本部门' WHERE JSID = 'admin' AND YWID = 4 AND ACTION = 'NORMAL'");
	}

	// job 21
	@Test
	public void grantedRuleAddedToQuery() throws Exception {
		UserData d = Pages.user(Pages.as("admin", "admin"));
		// The caller's condition is wrapped in parentheses and the rule follows it with AND, so an
		// OR inside the condition cannot escape the rule.
		assertEquals("WHERE (ACTIVE = 'Y') AND DEP = '01'", d.makeupSjqx("/frame/yh.do", "NORMAL", "WHERE ACTIVE = 'Y'"));
		// the rule guards every branch of the query's own condition
		assertEquals("WHERE (DEP = '02' OR NAME = 'x') AND DEP = '01'", d.makeupSjqx("/frame/yh.do", "NORMAL", "WHERE DEP = '02' OR NAME = 'x'"));
	}

	@Test
	public void ruleGroupedIntoQuery() throws Exception {
		// $bmid$ and $yhid$ in SQL_TEXT are replaced for the logged-in user, which gives the rule
		// string below for admin.
		TestDb.exec("UPDATE FRAME.QXGL_YWSJQX SET SQL_TEXT = '(DEP = ''$bmid$'' OR YHID = ''$yhid$'')' WHERE YWID = 4");
		UserData d = Pages.user(Pages.as("admin", "admin"));
		String rule = "(DEP = '01' OR YHID = 'admin')";
		// With no condition the rule opens its own WHERE; with only ORDER BY it is placed in front
		// of the ORDER BY.
		assertEquals("WHERE " + rule, d.makeupSjqx("/frame/yh.do", "NORMAL", ""));
		assertEquals("WHERE " + rule + " ORDER BY NAME", d.makeupSjqx("/frame/yh.do", "NORMAL", "ORDER BY NAME"));
		// The condition ends before GROUP BY, and the rule goes between them; the expected text
		// keeps two spaces before GROUP BY.
		assertEquals("WHERE (A = 1) AND " + rule + "  GROUP BY DEP ORDER BY DEP",
				d.makeupSjqx("/frame/yh.do", "NORMAL", "WHERE A = 1 GROUP BY DEP ORDER BY DEP"));
		// Lower-case where and order by are recognised too, and the case of the caller's keywords
		// is kept.
		assertEquals("where (a = 1 or b = 2) AND " + rule + "  order by name", d.makeupSjqx("/frame/yh.do", "NORMAL", "where a = 1 or b = 2 order by name"));
		// unknown business, and an action without a rule
		assertEquals("WHERE A = 1", d.makeupSjqx("/frame/no.do", "NORMAL", "WHERE A = 1"));
		// NORMAL on an unknown URL, and MAINTAIN on /yh.do, have no rule, so the text comes back
		// unchanged.
		assertEquals("WHERE A = 1", d.makeupSjqx("/frame/yh.do", "MAINTAIN", "WHERE A = 1"));
	}

	// job 21: businesses whose URL is not a page of this program
	@Test
	public void businessPrivilegeOfClientBusinesses() throws Exception {
		// client.biz is not a .do page of the webapp, yet the business must still be listed with
		// the action granted to admin.
		TestDb.exec("INSERT INTO FRAME.QXGL_YW(YWID, NAME, URL) VALUES(14, '客户端', 'client.biz')");
		TestDb.exec("INSERT INTO FRAME.QXGL_JSYW(JSID, YWID, ACTION) VALUES('admin', 14, 'NORMAL')");
		List<qxgl_client> list = Pages.user(Pages.as("admin", "admin")).getBusinessPrivilege();
		assertEquals(1, list.size());
		assertEquals("client.biz", list.get(0).getBussinessKey());
		assertEquals("NORMAL", list.get(0).getAction());
	}
}
