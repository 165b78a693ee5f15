/*
 * Exercises the logged-in user's own pages: menu building, password change, logout, and the system
 * view with online counts. Most runs pass a null form, so the actions read request parameters and
 * session data. Some tests change the database and then log in again, so the new rows take effect
 * in a fresh session. The logout and count tests also look into LoginFilter's static session and
 * online maps.
 */
package peltarel.frame.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

import peltarel.frame.TestDb;
import peltarel.frame.action.login.loginAction;
import peltarel.frame.sso.LoginFilter;

/** The logged-in user's own pages: menu.do, passwd.do, logout.do, sys.do. */
public class SessionPagesTest extends Pages {

	@Test
	public void menu() throws Exception {
		// The new order is applied before logging in again, because the menu string is built for
		// the session that the login creates.
		TestDb.exec("UPDATE FRAME.QXGL_YWCD SET XSSX = 0 WHERE CDID = 124");
		r = as("admin", "admin");
		assertEquals("main", run("/menu", null, r));
		String m = user(r).getMenuStr();
		// Splitting on the marker and subtracting one counts the menuitems entries, nine for
		// admin.
		assertEquals(9, m.split("class=menuitems").length - 1);
		assertTrue(m.contains("<a href=/frame/dmlx.do>代码类型</a>") && m.contains("系统管理"));
		// items follow XSSX, not the business order
		assertTrue(m.indexOf("/frame/ywcd.do>菜单") < m.indexOf("/frame/yh.do>用户"));

		TestDb.exec("INSERT INTO FRAME.QXGL_YH(YHID, PASSWORD, ACTIVE) VALUES('u4', 'YWRtaW4=', 'Y')");
		TestDb.exec("INSERT INTO FRAME.QXGL_JS(JSID, NAME) VALUES('r4', 'r4')");
		TestDb.exec("INSERT INTO FRAME.QXGL_YHJS(YHID, JSID) VALUES('u4', 'r4')");
		// u4's only role, r4, gets every action of business 4 copied from QXGL_YWJHLX, so its menu
		// shows just the entries r4 reaches.
		TestDb.exec("INSERT INTO FRAME.QXGL_JSYW(JSID, YWID, ACTION) SELECT 'r4', 4, ACTION FROM FRAME.QXGL_YWJHLX WHERE YWID = 4");
		// a business whose id is the menu id of the business before it
		TestDb.exec("INSERT INTO FRAME.QXGL_YW(YWID, NAME, URL) VALUES(121, '新业务', '/x.do')");
		TestDb.exec("INSERT INTO FRAME.QXGL_YWCD(CDID, CDMC, FJDID, SFJD, XSSX, YWID) VALUES(125, '新业务', 102, 'N', 5, 121)");
		TestDb.exec("INSERT INTO FRAME.QXGL_JSYW(JSID, YWID, ACTION) VALUES('r4', 121, 'NORMAL')");
		r = as("u4", "admin");
		run("/menu", null, r);
		// The whole menu string for u4 is one group holding the user entry and the new business,
		// and the /x.do URL comes out under /frame.
		assertEquals("<a onmouseover=\"showmenu(event,'<div class=menuitems><a href=/frame/yh.do>用户</a></div>"
				+ "<div class=menuitems><a href=/frame/x.do>新业务</a></div>')\""
				+ " style=cursor:default>权限管理</a> &nbsp", user(r).getMenuStr());
	}

	@Test
	public void changePassword() throws Exception {
		// The first attempt reuses the setUp request with a wrong old password; the page still
		// forwards to maintain and puts the failure text into the msg attribute.
		r.setParameter("passwd_old", "bad");
		r.setParameter("passwd_1", "x");
		assertEquals("maintain", run("/passwd", null, r));
		assertTrue(((String) r.getAttribute("msg")).contains("旧密码不正确"));
		r = next(r);
		r.setParameter("passwd_old", "admin");
		r.setParameter("passwd_1", "new1");
		run("/passwd", null, r);
		assertTrue(((String) r.getAttribute("msg")).contains("修改成功"));
		// After the change only the new password logs in; the old one gets the login forward.
		assertEquals("main", run("/login", null, loginReq("admin", "new1")));
		assertEquals("login", run("/login", null, loginReq("admin", "admin")));

		// The id holds a single quote, doubled only for this SQL literal, to check a password
		// change for such an id.
		TestDb.exec("INSERT INTO FRAME.QXGL_YH(YHID, PASSWORD, ACTIVE) VALUES('o''neil', 'YWRtaW4=', 'Y')");
		TestDb.exec("INSERT INTO FRAME.QXGL_YHJS(YHID, JSID) VALUES('o''neil', 'admin')");
		r = as("o'neil", "admin");
		r.setParameter("passwd_old", "admin");
		r.setParameter("passwd_1", "new1");
		run("/passwd", null, r);
		assertTrue(((String) r.getAttribute("msg")).contains("修改成功"));
	}

	@Test
	public void logout() throws Exception {
		// The session is taken before logout, so the test can still check that it is invalid
		// afterwards and that neither LoginFilter map holds its id or admin.
		MockHttpSession s = (MockHttpSession) r.getSession();
		assertEquals("login", run("/logout", null, r));
		assertTrue(s.isInvalid());
		assertFalse(LoginFilter.get_sessionMap().containsKey(s.getId()));
		assertFalse(LoginFilter.get_onlineMap().containsKey("admin"));
	}

	@Test
	public void sysAndOnlineCount() throws Exception {
		// Clearing the map and logging in twice leaves two admin sessions. Back-dating one by ten
		// minutes makes the five-minute active count 1 against a total of 2, giving 1:2.
		LoginFilter.get_sessionMap().clear();
		r = as("admin", "admin");
		as("admin", "admin");
		assertEquals("view", run("/sys", null, r));
		LoginFilter.get_sessionMap().put(r.getSession().getId(), new Date(System.currentTimeMillis() - 600000));
		assertEquals("1:2", loginAction.getClusterOnlineUserCount(5));
	}
}
