/*
 * Steps one form through menu maintenance on ywcd.do: list, filter, add, edit, update, move up and
 * delete. Display orders are checked by reading XSSX back from the table.
 */
package peltarel.frame.action;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import peltarel.frame.form.qxgl.YwcdActionForm;

/** Menus (ywcd.do). */
public class YwcdTest extends Pages {

	private int query(YwcdActionForm f, String cdmc, String fjdid) throws Exception {
		f.setCx_cdmc(cdmc);
		f.setCx_fjdid(fjdid);
		go("/ywcd", f, "ACTION_QUERY");
		return f.getResultList().size();
	}

	/**
	 * Reads XSSX for one menu row; the id goes into the SQL as a bare number literal.
	 */
	private static String xssx(String cdid) throws Exception {
		return one("SELECT XSSX FROM FRAME.QXGL_YWCD WHERE CDID = " + cdid);
	}

	@Test
	public void menus() throws Exception {
		YwcdActionForm f = new YwcdActionForm();
		assertEquals("maintain", run("/ywcd", f, r));
		assertEquals(12, f.getResultList().size());
		assertEquals(4, query(f, "代码", ""));
		assertEquals(4, query(f, "", "102"));
		f.setCdmc("用户角色");
		f.setFjdid("102");
		f.setYwid("5");
		f.setXssx("");
		go("/ywcd", f, "ACTION_ADD");
		assertEquals("添加菜单配置“用户角色”成功！", f.getMsg());
		// The new menu gets id 1000, and with a blank order it is placed at 5 under parent 102.
		assertEquals("1000", f.getBj_cdid());
		assertEquals("5", xssx("1000"));
		f.setCdmc("");
		go("/ywcd", f, "ACTION_EDIT");
		assertEquals("用户角色/102/5", f.getCdmc() + "/" + f.getFjdid() + "/" + f.getYwid());
		f.setCdmc("角色授予");
		go("/ywcd", f, "ACTION_UPDATE");
		assertEquals("角色授予", one("SELECT CDMC FROM FRAME.QXGL_YWCD WHERE CDID = 1000"));
		// Moving 1000 up leaves it at order 4 and puts menu 124 at 5.
		go("/ywcd", f, "ACTION_INDEX_UP");
		assertEquals("4/5", xssx("1000") + "/" + xssx("124"));
		f.setBj_cdid("121");
		go("/ywcd", f, "ACTION_INDEX_UP");
		assertEquals("1", xssx("121"));
		f.setBj_cdid("1000");
		go("/ywcd", f, "ACTION_DELETE");
		assertEquals("0", one("SELECT COUNT(*) FROM FRAME.QXGL_YWCD WHERE CDID = 1000"));
	}
}
