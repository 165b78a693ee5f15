/*
 * Tests the code-type page (dmlx.do), the code page (dm.do) and refreshCache.do on the seeded
 * data. It covers add, query, view, edit, update, delete and paging, shows that a row inserted
 * straight into the table is seen only after a cache refresh, and switches this node's debug flag
 * through its FRAME_DEBUG code. Each step drives a page with a form and an action name, then
 * checks the form, its message or a database value.
 */
package peltarel.frame.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import peltarel.frame.TestDb;
import peltarel.frame.form.dmwh.DmActionForm;
import peltarel.frame.form.dmwh.DmlxActionForm;
import peltarel.frame.sso.CacheManager;
import peltarel.frame.util.ResourceManager;
import peltarel.frame.vo.xtwh_dm;
import peltarel.frame.vo.xtwh_dmlx;

/** Code pages: dmlx.do, dm.do, refreshCache.do. */
public class CodeTest extends Pages {

	@Test
	public void codeTypes() throws Exception {
		DmlxActionForm f = new DmlxActionForm();
		assertEquals("maintain", run("/dmlx", f, r));
		// The seed holds 7 code types.
		assertEquals(7, f.getResultList().size());
		f.setLx("T_X");
		f.setLxmc("测试");
		f.setSx1mc("数");
		f.setSx1lx("NUMBER");
		go("/dmlx", f, "ACTION_ADD");
		assertEquals("添加代码类型 T_X（测试）成功！", f.getMsg());
		// The type filter "T_" matches only the type just added.
		f.setCx_lx("T_");
		go("/dmlx", f, "ACTION_QUERY");
		assertEquals(1, f.getResultList().size());
		f.setBj_lx("T_X");
		go("/dmlx", f, "ACTION_VIEW");
		// View shows the display label of the attribute type, while edit below shows the stored
		// value NUMBER.
		assertEquals("数字", f.getSx1lx());
		go("/dmlx", f, "ACTION_EDIT");
		assertEquals("测试/NUMBER", f.getLxmc() + "/" + f.getSx1lx());
		f.setLxmc("测试2");
		go("/dmlx", f, "ACTION_UPDATE");
		assertEquals("测试2", one("SELECT LXMC FROM FRAME.XTWH_DMLX WHERE LX = 'T_X'"));
		go("/dmlx", f, "ACTION_DELETE");
		assertEquals("0", one("SELECT COUNT(*) FROM FRAME.XTWH_DMLX WHERE LX = 'T_X'"));
		// With page size 3 the 7 types give 3 pages; page 3 holds the single remaining type,
		// HLW_GY_PARA.
		user(r).setPageSize(3);
		f.setCx_lx("");
		f.setPage("3");
		go("/dmlx", f, "ACTION_QUERY");
		assertEquals("3", f.getPages());
		assertEquals(1, f.getResultList().size());
		assertEquals("HLW_GY_PARA", ((xtwh_dmlx) f.getResultList().get(0)).getLx());
	}

	private int query(DmActionForm f, String dm, String dmmc, String sjdm) throws Exception {
		f.setCx_dm(dm);
		f.setCx_dmmc(dmmc);
		f.setCx_sjdm(sjdm);
		go("/dm", f, "ACTION_QUERY");
		return f.getResultList().size();
	}

	@Test
	public void codes() throws Exception {
		DmActionForm f = new DmActionForm();
		assertEquals("maintain", run("/dm", f, r));
		f.setCx_lx("FRAME_BMDM");
		// FRAME_BMDM is seeded with 3 codes.
		assertEquals(3, query(f, "", "", ""));
		f.setDm("0101");
		f.setDmmc("综合科");
		f.setSjdm("01");
		f.setSyz("Y");
		go("/dm", f, "ACTION_ADD");
		assertEquals("添加代码 0101（综合科）成功！", f.getMsg());
		// The code filter "01" matches both 01 and the new 0101.
		assertEquals(2, query(f, "01", "", ""));
		assertEquals(1, query(f, "", "技术", ""));
		// The parent-code filter finds only the new child of 01.
		assertEquals(1, query(f, "", "", "01"));
		assertEquals("0101", ((xtwh_dm) f.getResultList().get(0)).getDm());
		f.setBj_dm("0101");
		f.setBj_sjdm("01");
		go("/dm", f, "ACTION_VIEW");
		assertEquals("综合科", f.getDmmc());
		// Edit reloads the name from the database, replacing the blank.
		f.setDmmc("");
		go("/dm", f, "ACTION_EDIT");
		assertEquals("综合科", f.getDmmc());
		f.setDmmc("综合处");
		go("/dm", f, "ACTION_UPDATE");
		assertEquals("综合处", one("SELECT DMMC FROM FRAME.XTWH_DM WHERE DM = '0101'"));
		go("/dm", f, "ACTION_DELETE");
		assertEquals("0", one("SELECT COUNT(*) FROM FRAME.XTWH_DM WHERE DM = '0101'"));
		// After the delete the 3 codes fill 2 pages of 2, and page 2 starts with "03".
		user(r).setPageSize(2);
		f.setPage("2");
		query(f, "", "", "");
		assertEquals("2", f.getPages());
		assertEquals("03", ((xtwh_dm) f.getResultList().get(0)).getDm());
	}

	@Test
	public void refreshCache() throws Exception {
		// The row bypasses the pages, so the cache does not know code 04 until it is refreshed.
		TestDb.exec("INSERT INTO FRAME.XTWH_DM(SN, DM, DMMC, LX, SYZ) VALUES(99, '04', '财务部', 'FRAME_BMDM', 'Y')");
		assertEquals("", CacheManager.getCodeName("FRAME_BMDM", "04"));
		assertEquals("maintain", run("/refreshCache", null, r));
		assertTrue(((String) r.getAttribute("msg")).contains("框架代码重载成功"));
		assertEquals("财务部", CacheManager.getCodeName("FRAME_BMDM", "04"));
	}

	@Test
	public void debugSwitchOfThisNode() throws Exception {
		// Debug is off in the seed.
		assertFalse(ResourceManager.isDebug());
		DmActionForm f = new DmActionForm();
		f.setCx_lx("FRAME_DEBUG");
		assertEquals(1, query(f, "", "", ""));
		// The FRAME_DEBUG code is keyed by this node's address and has an empty parent.
		f.setBj_dm("http://127.0.0.1:8080");
		f.setBj_sjdm("");
		go("/dm", f, "ACTION_EDIT");
		// Setting its first attribute to Y and refreshing the cache turns debug on.
		f.setSx1("Y");
		go("/dm", f, "ACTION_UPDATE");
		assertEquals("更新代码 http://127.0.0.1:8080（本机）成功！", f.getMsg());
		run("/refreshCache", null, r);
		try {
			assertTrue(ResourceManager.isDebug());
		} finally {
			// The reset in finally restores the seed and caches, so debug is off for later tests
			// even if the check fails.
			TestDb.reset();
		}
	}
}
