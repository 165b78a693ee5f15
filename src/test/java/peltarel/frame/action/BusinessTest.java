/*
 * Tests the business pages on the seeded data: listing and filtering businesses, editing, adding,
 * updating and deleting one, and moving to its interaction and data-permission pages and back.
 * Each step drives yw.do, ywjh.do or ywsj.do with a form and an action name. It then checks the
 * form, its message, the form forwarded to the next page, or a database value read with one.
 */
package peltarel.frame.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import peltarel.frame.form.qxgl.YwActionForm;
import peltarel.frame.form.qxgl.YwjhActionForm;
import peltarel.frame.form.qxgl.YwsjActionForm;

/** Businesses (yw.do), their interactions (ywjh.do) and data permissions (ywsj.do). */
public class BusinessTest extends Pages {

	/**
	 * Sets both filters, runs the query and returns how many rows matched; name "用户" with url "js"
	 * matched 1.
	 */
	private int query(YwActionForm f, String mc, String url) throws Exception {
		f.setCx_mc(mc);
		f.setCx_url(url);
		go("/yw", f, "ACTION_QUERY");
		return f.getResultList().size();
	}

	@Test
	public void businesses() throws Exception {
		YwActionForm f = new YwActionForm();
		assertEquals("maintain", run("/yw", f, r));
		// The seed holds 13 businesses.
		assertEquals(13, f.getResultList().size());
		// Name and url filters each match part of the value and narrow the list together: 2 by
		// name, 2 by url, 1 with both.
		assertEquals(2, query(f, "用户", ""));
		assertEquals(2, query(f, "", "yh"));
		assertEquals(1, query(f, "用户", "js"));
		f.setBj_ywid("4");
		go("/yw", f, "ACTION_EDIT");
		assertEquals("用户", f.getName());
		assertTrue(f.getCzqx().contains("NORMAL") && f.getCzqx().contains("MAINTAIN"));
		assertEquals("本部门", f.getSjqx());
		f.setName("测试");
		f.setUrl("/t.do");
		go("/yw", f, "ACTION_ADD");
		assertEquals("添加业务配置“测试”成功！", f.getMsg());
		// The new business got id 1000 and the form now carries it, so the following update,
		// forwards and delete act on it.
		assertEquals("1000", f.getBj_ywid());
		f.setName("测试2");
		go("/yw", f, "ACTION_UPDATE");
		assertEquals("测试2", one("SELECT NAME FROM FRAME.QXGL_YW WHERE YWID = 1000"));
		assertEquals("oper", go("/yw", f, "ACTION_OPER"));
		// The oper and data forwards pass the next page a form holding the business id through the
		// TRANSFER_FORM request attribute.
		assertEquals("1000", ((YwjhActionForm) r.getAttribute("TRANSFER_FORM")).getYwid());
		assertEquals("data", go("/yw", f, "ACTION_DATA"));
		assertEquals("1000", ((YwsjActionForm) r.getAttribute("TRANSFER_FORM")).getYwid());
		go("/yw", f, "ACTION_DELETE");
		assertEquals("0", one("SELECT COUNT(*) FROM FRAME.QXGL_YW WHERE YWID = 1000"));
		// a business goes with its interactions, data permissions and grants
		f.setBj_ywid("4");
		go("/yw", f, "ACTION_DELETE");
		// The three counts are summed in one query, so a leftover row in any of the tables fails
		// the check.
		assertEquals("0", one("SELECT (SELECT COUNT(*) FROM FRAME.QXGL_YWJHLX WHERE YWID = 4) + (SELECT COUNT(*) FROM FRAME.QXGL_YWSJQX WHERE YWID = 4)"
				+ " + (SELECT COUNT(*) FROM FRAME.QXGL_JSYW WHERE YWID = 4) FROM DUAL"));
	}

	/** Goes on from business 4 in yw.do with action; answers the next page's form. */
	private Object onFrom4(String action, String path, String formName) throws Exception {
		YwActionForm y = new YwActionForm();
		// The filters, id and name are set as the yw.do page would post them before moving on.
		y.setCx_mc("");
		y.setCx_url("");
		y.setBj_ywid("4");
		y.setBj_ywmc("用户");
		go("/yw", y, action);
		// The next path runs with no form of its own; the form it leaves on the request under
		// formName is returned.
		assertEquals("maintain", run(path, null, r));
		return r.getAttribute(formName);
	}

	/** The return forward's form opens business 4 in yw.do. */
	private void backTo4() throws Exception {
		assertEquals("maintain", run("/yw", null, r));
		assertEquals("用户", ((YwActionForm) r.getAttribute("ywActionForm")).getName());
	}

	@Test
	public void interactions() throws Exception {
		YwjhActionForm f = (YwjhActionForm) onFrom4("ACTION_OPER", "/ywjh", "ywjhActionForm");
		// Business 4 starts with two interactions.
		assertEquals(2, f.getResultList().size());
		f.setTxt_action("EXPORT");
		go("/ywjh", f, "ACTION_ADD");
		assertEquals("添加交互类型 EXPORT 成功！", f.getMsg());
		assertEquals(3, f.getResultList().size());
		// Added without a comment, the interaction stores its action name as COMMENTS.
		assertEquals("EXPORT", one("SELECT COMMENTS FROM FRAME.QXGL_YWJHLX WHERE YWID = 4 AND ACTION = 'EXPORT'"));
		f.setBj_action("NORMAL");
		go("/ywjh", f, "ACTION_EDIT");
		assertEquals("NORMAL/查询", f.getTxt_action() + "/" + f.getComments());
		f.setComments("查看");
		go("/ywjh", f, "ACTION_UPDATE");
		assertEquals("查看", one("SELECT COMMENTS FROM FRAME.QXGL_YWJHLX WHERE YWID = 4 AND ACTION = 'NORMAL'"));
		// The delete takes its action from txt_action, not from bj_action.
		f.setTxt_action("EXPORT");
		go("/ywjh", f, "ACTION_DELETE");
		assertEquals("0", one("SELECT COUNT(*) FROM FRAME.QXGL_YWJHLX WHERE ACTION = 'EXPORT'"));
		assertEquals("return", go("/ywjh", f, "ACTION_RETURN"));
		backTo4();
	}

	@Test
	public void dataPermissions() throws Exception {
		YwsjActionForm f = (YwsjActionForm) onFrom4("ACTION_DATA", "/ywsj", "ywsjActionForm");
		// Business 4 starts with one data permission, 本部门.
		assertEquals(1, f.getResultList().size());
		f.setSjqxmc("本人");
		f.setSql_text("YHID = '$yhid$'");
		// Spaces around the business id are accepted.
		f.setYwid(" 4 ");
		go("/ywsj", f, "ACTION_ADD");
		assertEquals("添加数据权限 本人 成功！", f.getMsg());
		// An id too large for an int is refused with a message instead of an error.
		f.setYwid("99999999999");
		go("/ywsj", f, "ACTION_UPDATE");
		assertEquals("无效的业务编号！", f.getMsg());
		f.setYwid("4");
		// The refused update left the list as it was after the add.
		assertEquals(2, f.getResultList().size());
		f.setBj_sjqxmc("本部门");
		go("/ywsj", f, "ACTION_EDIT");
		assertEquals("DEP = '$bmid$'", f.getSql_text());
		f.setSql_text("DEP LIKE '$bmid$%'");
		go("/ywsj", f, "ACTION_UPDATE");
		assertEquals("DEP LIKE '$bmid$%'", one("SELECT SQL_TEXT FROM FRAME.QXGL_YWSJQX WHERE SJQXMC = '本部门'"));
		f.setSjqxmc("本人");
		// The delete takes the permission name from sjqxmc.
		go("/ywsj", f, "ACTION_DELETE");
		assertEquals("0", one("SELECT COUNT(*) FROM FRAME.QXGL_YWSJQX WHERE SJQXMC = '本人'"));
		assertEquals("return", go("/ywsj", f, "ACTION_RETURN"));
		backTo4();
	}
}
