/*
 * Exercises LoginFilter against a reset test database. init loads the code cache. doFilter sends
 * pages to the login page unless the session is logged in. It refreshes the static session and
 * online maps behind the online counts, and it selects the data permission of the page's business.
 * The last test starts Jetty on the real webapp and drives it over HTTP with the session cookie,
 * to cover Struts forwards between pages.
 */
package peltarel.frame.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Date;
import java.util.Scanner;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import peltarel.frame.TestDb;
import peltarel.frame.action.Pages;

public class LoginFilterTest {

	/**
	 * JUnit 4 makes a new test instance for each test method, so no filter instance carries over
	 * between tests; only the static maps do.
	 */
	private LoginFilter filter = new LoginFilter();

	@Before
	public void setUp() throws Exception {
		TestDb.reset();
	}

	/**
	 * Splits /frame/yh.do the way the container would, into context /frame and servlet path
	 * /yh.do. The mock does not derive these two values from the URI.
	 */
	private static MockHttpServletRequest page(String servletPath) {
		MockHttpServletRequest r = new MockHttpServletRequest("GET", "/frame" + servletPath);
		r.setContextPath("/frame");
		r.setServletPath(servletPath);
		return r;
	}

	@Test
	public void initLoadsCodeCache() throws Exception {
		// The row is inserted before init, so the lookup below can find code 04 only if init reads
		// the table.
		TestDb.exec("INSERT INTO FRAME.XTWH_DM(SN, DM, DMMC, LX, SYZ) VALUES(99, '04', '新部门', 'FRAME_BMDM', 'Y')");
		filter.init(new MockFilterConfig());
		assertEquals("新部门", CacheManager.getCodeName("FRAME_BMDM", "04"));
	}

	@Test
	public void pagesNeedLoginExceptLoginPage() throws Exception {
		MockHttpServletResponse resp = new MockHttpServletResponse();
		MockFilterChain chain = new MockFilterChain();
		filter.doFilter(page("/yh.do"), resp, chain);
		// Without a login the response redirects to the login page under the context path. The
		// chain is never called, so chain.getRequest() stays null.
		assertEquals("/frame/login.do", resp.getRedirectedUrl());
		assertNull(chain.getRequest());

		chain = new MockFilterChain();
		// The login page itself passes through without a session.
		filter.doFilter(page("/login.do"), new MockHttpServletResponse(), chain);
		assertNotNull(chain.getRequest());
	}

	@Test
	public void loggedInSessionPassesAndCountsOnline() throws Exception {
		MockHttpServletRequest login = Pages.as("admin", "admin");
		String id = login.getSession().getId();
		long now = System.currentTimeMillis();
		// With this session's entry removed, the filter must add it back, which the +1 checks
		// below rely on.
		LoginFilter.get_sessionMap().remove(id);
		// 'idle' is a made-up session key dated 3600000 ms, one hour, back.
		LoginFilter.get_sessionMap().put("idle", new Date(now - 3600000L));
		// Date(0) lets the later check prove that the filter rewrote admin's last-seen time.
		LoginFilter.get_onlineMap().put("admin", new Date(0));
		// Baselines are taken before the request, so the counts do not depend on entries that
		// other tests left in the static maps.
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
			// The maps are static and outlive the test, so the made-up entry is removed even when
			// an assertion fails.
			LoginFilter.get_sessionMap().remove("idle");
		}
	}

	@Test
	public void pageGetsItsBusinessDataPermission() throws Exception {
		// Gives role admin the rule named in SJQXMC on business 4, the business of /yh.do, for the
		// NORMAL action.
		TestDb.exec("UPDATE FRAME.QXGL_JSYW SET SJQXMC = '本部门' WHERE JSID = 'admin' AND YWID = 4 AND ACTION = 'NORMAL'");
		MockHttpServletRequest login = Pages.as("admin", "admin");
		// data is the session's UserData, the same object the filter updates, so each doFilter
		// changes what the two-argument makeupSjqx returns.
		UserData data = Pages.user(login);
		for (String path : new String[] { "/yh.do", "/js.do" }) {
			MockHttpServletRequest r = page(path);
			r.setSession(login.getSession());
			filter.doFilter(r, new MockHttpServletResponse(), new MockFilterChain());
			// The two-argument makeupSjqx follows the page the filter last saw. /yh.do appends the
			// granted DEP = '01' rule, while /js.do has no rule and leaves the condition as it
			// was.
			assertEquals(path.equals("/yh.do") ? "WHERE (A = 1) AND DEP = '01'" : "WHERE A = 1", data.makeupSjqx("NORMAL", "WHERE A = 1"));
		}
	}

	// Struts forwards (yh.do -> yhjs.do and back) as web.xml joins the filter to them, pages rendered by their JSPs
	@Test
	public void forwardedPageGetsItsOwnDataPermission() throws Exception {
		TestDb.exec("UPDATE FRAME.QXGL_JSYW SET SJQXMC = '本部门' WHERE JSID = 'admin' AND YWID = 4 AND ACTION = 'NORMAL'");
		TestDb.exec("INSERT INTO FRAME.QXGL_YH(YHID, NAME, ACTIVE, DEP) VALUES('fw2', '他部门', 'Y', '02')");
		// Port 0 lets the system pick a free port, which is read back from the connector below.
		Server jetty = new Server(new InetSocketAddress("127.0.0.1", 0));
		Configuration.ClassList.setServerDefault(jetty).addBefore(JettyWebXmlConfiguration.class.getName(),
				AnnotationConfiguration.class.getName()); // runs the JSP engine's initializer
		WebAppContext app = new WebAppContext("src/main/webapp", "/frame");
		app.setAttribute(WebInfConfiguration.CONTAINER_JAR_PATTERN, ".*/struts-taglib-[^/]*\\.jar$"); // its TLDs
		jetty.setHandler(app);
		jetty.start();
		try {
			String frame = "http://127.0.0.1:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort() + "/frame/";
			HttpURLConnection c = post(frame + "login.do", "yhid=admin&yhmm=admin", null);
			// Keeps only the name=value part of the session cookie and drops the attributes after
			// the first ';'.
			String cookie = c.getHeaderField("Set-Cookie").split(";")[0];
			// Empty query fields, appended to both list posts.
			String q = "&cx_yhid=&cx_yhmc=&cx_bm=&cx_gzjs=";
			// ACTION_NEXT on yh.do forwards to yhjs.do. The rendered page must hold the role name
			// and no internal error text.
			String page = text(post(frame + "yh.do", "action=ACTION_NEXT&bj_yhid=admin&bj_yhmc=A&page=1" + q, cookie));
			assertTrue(page, page.contains("系统管理员") && !page.contains("内部错误"));
			// Returning from yhjs.do forwards back to the user list. Under the granted rule the
			// list shows admin but not fw2 of department 02, which shows that the forward applied
			// yh.do's own permission.
			page = text(post(frame + "yhjs.do", "action=ACTION_RETURN&yhid=admin&preViewPage=1" + q, cookie));
			assertTrue(page, page.contains("admin") && !page.contains("fw2"));
			// the login page and its refusals are no action: the filter's redirect stays out of them
			assertTrue(text(post(frame + "logout.do", "", cookie)).contains("用户登录"));
			// A wrong password must render the login page again with its mismatch message and
			// status 200.
			assertTrue(text(post(frame + "login.do", "yhid=admin&yhmm=x", cookie)).contains("不匹配"));
		} finally {
			// Stopped in finally, so a failing assertion does not leave the port and server
			// threads open.
			jetty.stop();
		}
	}

	/**
	 * setDoOutput(true) makes HttpURLConnection send a POST with a form-encoded body by default.
	 * The connection is returned unread, so the caller can read either the headers or the body.
	 */
	private static HttpURLConnection post(String url, String form, String cookie) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		if (cookie != null) c.setRequestProperty("Cookie", cookie);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		return c;
	}

	private static String text(HttpURLConnection c) throws Exception {
		assertEquals(200, c.getResponseCode());
		// The status 200 check runs first; the \A delimiter makes next() return the whole body as
		// one token.
		return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}
}
