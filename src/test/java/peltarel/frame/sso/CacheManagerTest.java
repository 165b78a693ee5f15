/*
 * Adds code rows once for the class, one of them not in use, then reloads CacheManager's cache.
 * The tests check the lookups it answers by code type: single names, joined names, sorted code
 * lists, label/value beans, defaults, the string form, and sub-codes keyed by a parent code.
 */
package peltarel.frame.sso;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.apache.struts.util.LabelValueBean;
import org.junit.BeforeClass;
import org.junit.Test;

import peltarel.frame.TestDb;
import peltarel.frame.vo.xtwh_dm;

public class CacheManagerTest {

	/**
	 * Runs once before all tests, so every test reads the same cache built from these rows.
	 */
	@BeforeClass
	public static void load() throws Exception {
		TestDb.reset();
		// Three ZZ_SUB sub-codes under parents 01 and 02, plus a department 09 with SYZ N.
		TestDb.exec("INSERT INTO FRAME.XTWH_DM(SN, DM, DMMC, LX, SYZ, SJDM) VALUES(90, '0101', '秘书科', 'ZZ_SUB', 'Y', '01')");
		TestDb.exec("INSERT INTO FRAME.XTWH_DM(SN, DM, DMMC, LX, SYZ, SJDM) VALUES(91, '0102', '档案科', 'ZZ_SUB', 'Y', '01')");
		TestDb.exec("INSERT INTO FRAME.XTWH_DM(SN, DM, DMMC, LX, SYZ, SJDM) VALUES(92, '0201', '开发科', 'ZZ_SUB', 'Y', '02')");
		TestDb.exec("INSERT INTO FRAME.XTWH_DM(SN, DM, DMMC, LX, SYZ) VALUES(93, '09', '停用部门', 'FRAME_BMDM', 'N')");
		CacheManager.cacheData();
	}

	/**
	 * Joins the codes of a list with spaces so the order can be compared as one string.
	 */
	private static String codes(List<xtwh_dm> list) {
		StringBuilder sb = new StringBuilder();
		for (xtwh_dm vo : list) sb.append(vo.getDm()).append(' ');
		return sb.toString().trim();
	}

	// job 22
	@Test
	public void codeLookups() {
		assertEquals("技术部", CacheManager.getCodeName("FRAME_BMDM", "02"));
		// Codes joined by | come back as names joined by 、 in the order given.
		assertEquals("办公室、技术部", CacheManager.getCodeNames("FRAME_BMDM", "01|02"));
		// sorted by name: 业务部 < 办公室 < 技术部; 09 is not in use (SYZ N)
		assertEquals("03 01 02", codes(CacheManager.getCodeList("FRAME_BMDM")));
		LabelValueBean bean = CacheManager.getCodeBeanList("FRAME_BMDM").get(0);
		assertEquals("业务部/03", bean.getLabel() + "/" + bean.getValue());
		bean = CacheManager.getCodeLabelList("FRAME_BMDM").get(0);
		// The label list swaps the roles: the code is the label and the name is the value.
		assertEquals("03/业务部", bean.getLabel() + "/" + bean.getValue());
		assertEquals("2", CacheManager.getDefaultCode("FRAME_JSJB"));
		// The string form holds two texts ending in |, codes then names; getYhNames ends each
		// found name with 、, and the unknown x adds nothing.
		assertEquals(Arrays.asList("2|1|", "业务级|系统级|"), CacheManager.getCodeListString("FRAME_JSJB"));
		assertEquals("系统管理员、", CacheManager.getYhNames("admin|x"));
	}

	@Test
	public void subCodes() {
		// The sub-codes of 01 come back as 0102 before 0101, and asking for 0101 under parent 02
		// gives an empty string.
		assertEquals("0102 0101", codes(CacheManager.getSubCodeList("ZZ_SUB", "01")));
		List<LabelValueBean> beans = CacheManager.getSubCodeBeanList("ZZ_SUB", "01");
		assertEquals(2, beans.size());
		assertEquals("档案科/0102", beans.get(0).getLabel() + "/" + beans.get(0).getValue());
		assertEquals("秘书科", CacheManager.getSubCodeName("ZZ_SUB", "01", "0101"));
		assertEquals("", CacheManager.getSubCodeName("ZZ_SUB", "02", "0101"));
	}

	// cacheData: one list per run of a type, the last run stored too
	@Test
	public void cacheDataGroupsTypes() {
		assertEquals("NORMAL MAINTAIN", codes(CacheManager.getCodeList("FRAME_JHLX")));
		// The full ZZ_SUB list holds all three codes regardless of parent.
		assertEquals("0201 0102 0101", codes(CacheManager.getCodeList("ZZ_SUB")));
		assertEquals(3, CacheManager.getCodeBeanList("ZZ_SUB").size());
	}
}
