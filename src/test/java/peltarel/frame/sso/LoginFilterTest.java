package peltarel.frame.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import peltarel.frame.TestDb;
import peltarel.frame.action.Pages;

public class LoginFilterTest {

	private LoginFilter filter = new LoginFilter();

	@Before
	public void setUp() throws Exception {
		TestDb.reset();
	}

	private static MockHttpServletRequest page(String servletPath) {
		MockHttpServletRequest r = new MockHttpServletRequest("GET", "/frame" + servletPath);
		r.setContextPath("/frame");
		r.setServletPath(servletPath);
		return r;
	}

	@Test
	public void initLoadsCodeCache() throws Exception {
		TestDb.exec("INSERT INTO FRAME.XTWH_DM(SN, DM, DMMC, LX, SYZ) VALUES(99, '04', '新部门', 'FRAME_BMDM', 'Y')");
		filter.init(new MockFilterConfig());
		assertEquals("新部门", CacheManager.getCodeName("FRAME_BMDM", "04"));
	}

	@Test
	public void pagesNeedLoginExceptLoginPage() throws Exception {
		MockHttpServletResponse resp = new MockHttpServletResponse();
		MockFilterChain chain = new MockFilterChain();
		filter.doFilter(page("/yh.do"), resp, chain);
		assertEquals("/frame/login.do", resp.getRedirectedUrl());
		assertNull(chain.getRequest());

		chain = new MockFilterChain();
		filter.doFilter(page("/login.do"), new MockHttpServletResponse(), chain);
		assertNotNull(chain.getRequest());
	}

	@Test
	public void loggedInSessionPassesAndCountsOnline() throws Exception {
		MockHttpServletRequest login = Pages.as("admin", "admin");
		String id = login.getSession().getId();
		long now = System.currentTimeMillis();
		LoginFilter.get_sessionMap().remove(id);
		LoginFilter.get_sessionMap().put("idle", new Date(now - 3600000L));
		LoginFilter.get_onlineMap().put("admin", new Date(0));
		int active = LoginFilter.getOnlineActiveUserCount(5), all = LoginFilter.getOnlineActiveUserCount();
		try {
			MockHttpServletRequest r = page("/yh.do");
			r.setSession(login.getSession());
			MockFilterChain chain = new MockFilterChain();
			filter.doFilter(r, new MockHttpServletResponse(), chain);

			assertNotNull(chain.getRequest());
			assertTrue(LoginFilter.get_sessionMap().get(id).getTime() >= now);
			assertTrue(LoginFilter.get_onlineMap().get("admin").getTime() >= now);
			assertEquals(active + 1, LoginFilter.getOnlineActiveUserCount(5));
			assertEquals(all + 1, LoginFilter.getOnlineActiveUserCount());
			// the idle session counts as online but not as active in the last 5 minutes
			assertTrue(LoginFilter.getOnlineActiveUserCount(5) < LoginFilter.getOnlineActiveUserCount());
		} finally {
			LoginFilter.get_sessionMap().remove("idle");
		}
	}

	@Test
	public void pageGetsItsBusinessDataPermission() throws Exception {
		TestDb.exec("UPDATE FRAME.QXGL_JSYW SET SJQXMC = '本部门' WHERE JSID = 'admin' AND YWID = 4 AND ACTION = 'NORMAL'");
		MockHttpServletRequest login = Pages.as("admin", "admin");
		UserData data = Pages.user(login);
		for (String path : new String[] { "/yh.do", "/js.do" }) {
			MockHttpServletRequest r = page(path);
			r.setSession(login.getSession());
			filter.doFilter(r, new MockHttpServletResponse(), new MockFilterChain());
			assertEquals(path.equals("/yh.do") ? "WHERE A = 1 AND DEP = '01'" : "WHERE A = 1", data.makeupSjqx("NORMAL", "WHERE A = 1"));
		}
	}
}
