/*
 * Covers user maintenance on yh.do and role grants on yhjs.do. Each page is driven with one form
 * object across fresh requests of the admin session, and the test checks forwards, messages,
 * result lists and rows read back with one. Stored PASSWORD values are compared with fixed encoded
 * texts rather than the typed passwords. For the grant checks, the request switches to another
 * logged-in account and then back to admin.
 */
package peltarel.frame.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import peltarel.frame.TestDb;
import peltarel.frame.form.qxgl.YhActionForm;
import peltarel.frame.form.qxgl.YhjsActionForm;
import peltarel.frame.vo.qxgl_yh;
import peltarel.frame.vo.qxgl_yhjs;

/** Users (yh.do) and a user's roles (yhjs.do). */
public class UserTest extends Pages {

	/**
	 * Fills the four query fields, runs ACTION_QUERY and answers the size of the result list.
	 */
	private int query(YhActionForm f, String id, String name, String bm, String gzjs) throws Exception {
		f.setCx_yhid(id);
		f.setCx_yhmc(name);
		f.setCx_bm(bm);
		f.setCx_gzjs(gzjs);
		go("/yh", f, "ACTION_QUERY");
		return f.getResultList().size();
	}

	@Test
	public void users() throws Exception {
		YhActionForm f = new YhActionForm();
		assertEquals("maintain", run("/yh", f, r));
		// After reset the list holds only admin.
		assertEquals(1, f.getResultList().size());
		f.setYhid("u1");
		f.setName("张三");
		f.setPassword("p1");
		f.setDep("02");
		f.setWork("02");
		go("/yh", f, "ACTION_ADD");
		assertEquals("添加用户 u1（张三）成功！", f.getMsg());
		// The row does not hold p1 as typed but an encoded text, and p2 later gives a different
		// one.
		assertEquals("cDE=", one("SELECT PASSWORD FROM FRAME.QXGL_YH WHERE YHID = 'u1'"));
		assertEquals(1, query(f, "u", "", "", ""));
		// The stored department code 02 is shown in the list by its name.
		assertEquals("技术部", ((qxgl_yh) f.getResultList().get(0)).getDep());
		assertEquals(1, query(f, "", "张", "", ""));
		// u1 has department 02, so the one row matching 01 is admin.
		assertEquals(1, query(f, "", "", "01", ""));
		assertEquals(1, query(f, "", "", "", "02"));
		assertEquals(2, query(f, "", "", "", ""));
		f.setBj_yhid("u1");
		go("/yh", f, "ACTION_EDIT");
		assertEquals("张三", f.getName());
		// Edit reloads the user but leaves the password field blank.
		assertEquals("", f.getPassword());
		f.setName("张四");
		go("/yh", f, "ACTION_UPDATE");
		// a blank password keeps the old one
		assertEquals("张四/cDE=", one("SELECT NAME || '/' || PASSWORD FROM FRAME.QXGL_YH WHERE YHID = 'u1'"));
		// A non-blank password on update replaces the stored value.
		f.setPassword("p2");
		go("/yh", f, "ACTION_UPDATE");
		assertEquals("cDI=", one("SELECT PASSWORD FROM FRAME.QXGL_YH WHERE YHID = 'u1'"));
		f.setBj_yhmc("张四");
		// ACTION_NEXT hands a YhjsActionForm for u1, already set to ACTION_QUERY, to the next page
		// through TRANSFER_FORM.
		assertEquals("setup", go("/yh", f, "ACTION_NEXT"));
		YhjsActionForm n = (YhjsActionForm) r.getAttribute("TRANSFER_FORM");
		assertEquals("u1/ACTION_QUERY", n.getYhid() + "/" + n.getAction());
		// Yhid is blanked before the delete and u1 is still removed, so the delete does not depend
		// on Yhid.
		f.setYhid("");
		go("/yh", f, "ACTION_DELETE");
		assertEquals("0", one("SELECT COUNT(*) FROM FRAME.QXGL_YH WHERE YHID = 'u1'"));
	}

	@Test
	public void userRoles() throws Exception {
		TestDb.exec("INSERT INTO FRAME.QXGL_YH(YHID, NAME, PASSWORD, ACTIVE) VALUES('u1', '张三', 'cDE=', 'Y')");
		YhActionForm y = new YhActionForm();
		y.setCx_yhid("");
		y.setCx_yhmc("");
		y.setCx_bm("");
		y.setCx_gzjs("");
		y.setBj_yhid("u1");
		y.setBj_yhmc("张三");
		assertEquals("setup", go("/yh", y, "ACTION_NEXT"));
		assertEquals("maintain", run("/yhjs", new YhjsActionForm(), r));
		// The filled form comes from the yhjsActionForm request attribute: u1 has no roles yet,
		// and the role choice list holds two entries.
		YhjsActionForm f = (YhjsActionForm) r.getAttribute("yhjsActionForm");
		assertEquals(0, f.getResultList().size());
		assertEquals(2, f.getJsList().size());
		f.setJsid("admin");
		go("/yhjs", f, "ACTION_ADD");
		assertEquals("用户“张三”新角色授予成功！", f.getMsg());
		assertEquals("系统管理员", ((qxgl_yhjs) f.getResultList().get(0)).getJsmc());
		// Granting the same role a second time gives a message instead of a second row.
		go("/yhjs", f, "ACTION_ADD");
		assertTrue(f.getMsg().contains("已经授予该角色"));
		f.setBj_jsid("admin");
		go("/yhjs", f, "ACTION_DELETE");
		assertEquals("0", one("SELECT COUNT(*) FROM FRAME.QXGL_YHJS WHERE YHID = 'u1'"));
		// the sample account may grant only the role its list shows
		TestDb.exec("INSERT INTO FRAME.QXGL_YH(YHID, PASSWORD, ACTIVE) VALUES('sample_user', 'YWRtaW4=', 'Y')");
		TestDb.exec("INSERT INTO FRAME.QXGL_YHJS(YHID, JSID) VALUES('sample_user', 'admin')");
		// The admin request is kept so the test can return to the admin session after acting as
		// sample_user.
		MockHttpServletRequest admin = r;
		r = as("sample_user", "admin");
		f.setJsid("admin");
		// The same form, still for u1, is submitted from sample_user's session; the grant is
		// refused and no row is written.
		go("/yhjs", f, "ACTION_ADD");
		assertEquals("您无权授予该角色！", f.getMsg());
		assertEquals("0", one("SELECT COUNT(*) FROM FRAME.QXGL_YHJS WHERE YHID = 'u1'"));
		r = admin;
		// Back in the admin session, return forwards to return, and the next yh.do run restores
		// the user form with u1's name.
		assertEquals("return", go("/yhjs", f, "ACTION_RETURN"));
		assertEquals("maintain", run("/yh", new YhActionForm(), r));
		assertEquals("张三", ((YhActionForm) r.getAttribute("yhActionForm")).getName());
	}

	@Test
	public void reservedRoleHidden() throws Exception {
		// admin gets Reserved as a second role, and the session's page size is set to 1.
		TestDb.exec("INSERT INTO FRAME.QXGL_JS(JSID, NAME) VALUES('Reserved', 'Reserved')");
		TestDb.exec("INSERT INTO FRAME.QXGL_YHJS(YHID, JSID) VALUES('admin', 'Reserved')");
		user(r).setPageSize(1);
		YhjsActionForm f = new YhjsActionForm();
		f.setYhid("admin");
		go("/yhjs", f, "ACTION_QUERY");
		// With a page size of 1, a single page means the Reserved grant is left out of the count,
		// and the one row shown is admin.
		assertEquals("1", f.getPages());
		assertEquals("admin", ((qxgl_yhjs) f.getResultList().get(0)).getJsid());
	}
}
