/*
 * Drives the role pages js.do and jsyw.do through the Pages helpers. Each step submits one form
 * object in a fresh request of the admin session that resetAndLogin opens. It then checks the
 * forward name, the form's message or list, or a row read back with one. Because the database is
 * reset before each test, counts such as the single role on first load come from the reset
 * contents.
 */
package peltarel.frame.action;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import peltarel.frame.TestDb;
import peltarel.frame.form.qxgl.JsActionForm;
import peltarel.frame.form.qxgl.JsywActionForm;
import peltarel.frame.vo.qxgl_jsyw;

/** Roles (js.do) and a role's businesses (jsyw.do). */
public class RoleTest extends Pages {

	/**
	 * Sets the three query fields and runs ACTION_QUERY on the same form, then answers the size of
	 * its result list; callers pass empty strings for the fields they leave blank.
	 */
	private int query(JsActionForm f, String js, String mc, String jb) throws Exception {
		f.setCx_js(js);
		f.setCx_mc(mc);
		f.setCx_jb(jb);
		go("/js", f, "ACTION_QUERY");
		return f.getResultList().size();
	}

	@Test
	public void roles() throws Exception {
		JsActionForm f = new JsActionForm();
		// The first run uses the setUp request directly with no action set and expects the
		// maintain forward with only the one role present after reset.
		assertEquals("maintain", run("/js", f, r));
		assertEquals(1, f.getResultList().size());
		f.setJsid("r1");
		f.setName("角色一");
		f.setJsjb("2");
		go("/js", f, "ACTION_ADD");
		assertEquals("添加角色 r1（角色一）成功！", f.getMsg());
		assertEquals(1, query(f, "r", "", ""));
		assertEquals(1, query(f, "", "角色", ""));
		// With r1 added at level 2, filtering on level 1 still gives one row, the admin role, and
		// all blanks give both roles.
		assertEquals(1, query(f, "", "", "1"));
		assertEquals(2, query(f, "", "", ""));
		// ACTION_EDIT loads the role named by Bj_js into the form, so the update writes the loaded
		// level 2 with the new name, read back as NAME/JBDM.
		f.setBj_js("r1");
		go("/js", f, "ACTION_EDIT");
		assertEquals("角色一", f.getName());
		f.setName("角色二");
		go("/js", f, "ACTION_UPDATE");
		assertEquals("角色二/2", one("SELECT NAME || '/' || JBDM FROM FRAME.QXGL_JS WHERE JSID = 'r1'"));
		assertEquals("setup", go("/js", f, "ACTION_NEXT"));
		assertEquals("r1", ((JsywActionForm) r.getAttribute("TRANSFER_FORM")).getJsid());
		// Jsid is blanked before ACTION_DELETE and r1 is still removed, so the delete does not
		// depend on Jsid.
		f.setJsid("");
		go("/js", f, "ACTION_DELETE");
		assertEquals("0", one("SELECT COUNT(*) FROM FRAME.QXGL_JS WHERE JSID = 'r1'"));
	}

	@Test
	public void editShowsOwnLevelAndUpdateKeepsIt() throws Exception {
		JsActionForm f = new JsActionForm();
		f.setCx_js("");
		f.setCx_mc("");
		f.setBj_js("admin");
		go("/js", f, "ACTION_EDIT");
		// The edit must show admin's own level 1, and an update without further changes must leave
		// JBDM at 1.
		assertEquals("1", f.getJsjb());
		go("/js", f, "ACTION_UPDATE");
		assertEquals("1", one("SELECT JBDM FROM FRAME.QXGL_JS WHERE JSID = 'admin'"));
	}

	@Test
	public void roleBusinesses() throws Exception {
		// The role is inserted straight into the table, so only the ACTION_NEXT hand-off from
		// js.do is exercised here.
		TestDb.exec("INSERT INTO FRAME.QXGL_JS(JSID, NAME, JBDM) VALUES('r1', '角色一', '2')");
		JsActionForm j = new JsActionForm();
		j.setCx_js("");
		j.setCx_mc("");
		j.setBj_js("r1");
		j.setBj_jsmc("角色一");
		assertEquals("setup", go("/js", j, "ACTION_NEXT"));
		assertEquals("maintain", run("/jsyw", new JsywActionForm(), r));
		// The filled form is read from the request attribute jsywActionForm, not from the empty
		// form passed to run.
		JsywActionForm f = (JsywActionForm) r.getAttribute("jsywActionForm");
		assertEquals(0, f.getResultList().size());
		f.setYwid("4");
		f.setTxt_action("NORMAL");
		f.setSjqxmc("本部门");
		go("/jsyw", f, "ACTION_ADD");
		assertEquals("为角色角色一添加新交互成功！", f.getMsg());
		assertEquals("用户", ((qxgl_jsyw) f.getResultList().get(0)).getYwmc());
		assertEquals("本部门", one("SELECT SJQXMC FROM FRAME.QXGL_JSYW WHERE JSID = 'r1' AND YWID = 4 AND ACTION = 'NORMAL'"));
		// Sjqxmc is cleared before the edit so the test can see the edit reload it from the stored
		// row; the same edit fills three action choices and two scope choices.
		f.setSjqxmc("");
		f.setBj_ywid("4");
		f.setBj_action("NORMAL");
		go("/jsyw", f, "ACTION_EDIT");
		assertEquals("本部门", f.getSjqxmc());
		assertEquals(3, f.getActionList().size());
		assertEquals(2, f.getSjqxList().size());
		go("/jsyw", f, "ACTION_DELETE");
		assertEquals("0", one("SELECT COUNT(*) FROM FRAME.QXGL_JSYW WHERE JSID = 'r1'"));
		// ACTION_RETURN forwards to return, and the next js.do run in the session restores the
		// role form with the role's name.
		assertEquals("return", go("/jsyw", f, "ACTION_RETURN"));
		assertEquals("maintain", run("/js", new JsActionForm(), r));
		assertEquals("角色一", ((JsActionForm) r.getAttribute("jsActionForm")).getName());
	}
}
