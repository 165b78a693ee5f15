/*
 * Tests login.do on a freshly reset database, before each test. Successful logins fill the
 * session's UserData and the LoginFilter maps; refusals leave the user on the login page with a
 * message and no user. An outside checker is chosen by setting loginAction's private static fields
 * through reflection, and after each test the inner check is restored.
 */
package peltarel.frame.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import peltarel.frame.TestDb;
import peltarel.frame.action.login.loginAction;
import peltarel.frame.sso.LoginFilter;
import peltarel.frame.sso.UserData;

/** login.do with the program's own users and with an outside checker. */
public class LoginTest {

	@Before
	public void setUp() throws Exception {
		TestDb.reset();
	}

	@After
	public void innerAgain() throws Exception {
		checker(null);
	}

	private static void checker(String type) throws Exception {
		// Both private static fields are written by reflection; the checker instance is cleared
		// too, so no checker from an earlier test remains.
		Field f = loginAction.class.getDeclaredField("loginCheckerType");
		f.setAccessible(true);
		f.set(null, type);
		f = loginAction.class.getDeclaredField("externalLoginChecker");
		f.setAccessible(true);
		f.set(null, null);
	}

	/**
	 * A refusal must return the login page, have a message containing msg, and leave no user in
	 * the session.
	 */
	private static void refused(String yhid, String yhmm, String msg) throws Exception {
		MockHttpServletRequest r = Pages.loginReq(yhid, yhmm);
		assertEquals("login", Pages.run("/login", null, r));
		assertTrue(yhid + ": " + r.getAttribute("msg"), ((String) r.getAttribute("msg")).contains(msg));
		assertNull(Pages.user(r));
	}

	@Test
	public void innerLogin() throws Exception {
		// This grant is given a data permission so that makeupSjqx has SQL to fill.
		TestDb.exec("UPDATE FRAME.QXGL_JSYW SET SJQXMC = '本部门' WHERE YWID = 4 AND ACTION = 'NORMAL'");
		// The filter context is emptied first so the later checks show that login fills it again.
		LoginFilter.refreshContextItems(new ArrayList(), new HashMap(), new HashMap(), new HashMap());
		MockHttpServletRequest r = Pages.loginReq("admin", "admin");
		String before = r.getSession(true).getId();
		assertEquals("main", Pages.run("/login", null, r));
		// the session the user came with goes on under a new id
		assertNotEquals(before, r.getSession().getId());
		assertFalse(LoginFilter.get_sessionMap().containsKey(before));
		UserData u = Pages.user(r);
		assertEquals("系统管理员", u.getYhxm());
		assertEquals(23, u.getYwList().size());
		// the business row carries its data-permission SQL, filled with the user's department
		assertEquals("WHERE DEP = '01'", u.makeupSjqx("/frame/yh.do", "NORMAL", ""));
		// Login reloads 12 menu entries and maps business 4 to its URL.
		assertEquals(12, LoginFilter.get_vectorYwcd().size());
		assertEquals("/frame/yh.do", LoginFilter.get_mapUrl().get("4"));
		assertTrue(LoginFilter.get_sessionMap().containsKey(r.getSession().getId()));
		assertTrue(LoginFilter.get_onlineMap().containsKey("admin"));

		// a user id with a quote in it
		TestDb.exec("INSERT INTO FRAME.QXGL_YH(YHID, PASSWORD, ACTIVE) VALUES('o''neil', 'YWRtaW4=', 'Y')");
		TestDb.exec("INSERT INTO FRAME.QXGL_YHJS(YHID, JSID) VALUES('o''neil', 'admin')");
		// Login must also succeed for this id, so the quote must not break the queries it passes
		// through.
		assertEquals("main", Pages.run("/login", null, Pages.loginReq("o'neil", "admin")));
	}

	@Test
	public void innerRefusals() throws Exception {
		// Each new user misses one condition: not active, no role, or a role with no business.
		TestDb.exec("INSERT INTO FRAME.QXGL_YH(YHID, PASSWORD, ACTIVE) VALUES('off', 'YWRtaW4=', 'N')");
		TestDb.exec("INSERT INTO FRAME.QXGL_YH(YHID, PASSWORD, ACTIVE) VALUES('norole', 'YWRtaW4=', 'Y')");
		TestDb.exec("INSERT INTO FRAME.QXGL_YH(YHID, PASSWORD, ACTIVE) VALUES('noyw', 'YWRtaW4=', 'Y')");
		TestDb.exec("INSERT INTO FRAME.QXGL_JS(JSID, NAME) VALUES('empty', 'E')");
		TestDb.exec("INSERT INTO FRAME.QXGL_YHJS(YHID, JSID) VALUES('noyw', 'empty')");
		// The wrong password for an existing user is refused with the mismatch message.
		refused("admin", "wrong", "密码与用户ID不匹配");
		refused("off", "admin", "尚未激活");
		refused("norole", "admin", "没有被授予任何角色");
		refused("noyw", "admin", "并未分配业务操作");
	}

	@Test
	public void outsideChecker() throws Exception {
		// The checker is named by its class name.
		checker("peltarel.frame.stubs.StubLoginChecker");
		MockHttpServletRequest r = Pages.loginReq("ext1", "ext1pwd");
		assertEquals("main", Pages.run("/login", null, r));
		UserData u = Pages.user(r);
		assertEquals("ext1", u.getYhid());
		// The department and the ExternalUser entry come from the outside checker, while the
		// businesses still come from the database.
		assertEquals("00", u.getBmid());
		assertEquals("ext1", u.getUserMap().get("ExternalUser"));
		assertEquals(23, u.getYwList().size());
		// admin/admin is right for the inner check, but the outside checker does not know it
		refused("admin", "admin", "密码与用户ID不匹配");
	}
}
