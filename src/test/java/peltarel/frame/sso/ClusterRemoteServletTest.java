package peltarel.frame.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Base64;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;

import peltarel.frame.TestDb;
import peltarel.frame.action.Pages;
import peltarel.frame.action.login.loginAction;

/**
 * The servlet under test posts its ticket broadcasts to a second node: a ClusterRemoteServlet in Jetty on
 * 127.0.0.1 (same JVM, so it stores into the same SsoTicketManager). ITAM/ITIM is the stand-in process.
 */
public class ClusterRemoteServletTest {

	/**
	 * Shared by all tests: the embedded node, the child process, the node's base URL and the
	 * child's port.
	 */
	private static Server jetty;
	private static Process itam;
	private static String node;
	private static int itamPort;

	private ClusterRemoteServlet servlet;
	/**
	 * setUp gives this manager a new empty map for each test, so tickets never carry over between
	 * tests.
	 */
	private SsoTicketManager mgr = SsoTicketManager.getInstance();

	@BeforeClass
	public static void start() throws Exception {
		TestDb.reset();
		// no other node while the Jetty node's servlet is initialized at start
		TestDb.exec("UPDATE FRAME.XTWH_DM SET SX1 = NULL WHERE LX = 'FRAME_SSO_INT' AND DM = 'Server'");
		CacheManager.cacheData();
		// Port 0 lets Jetty pick a free port, which is read back from the connector to build node.
		jetty = new Server(new InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler ctx = new ServletContextHandler();
		ctx.setContextPath("/frame");
		// setInitOrder(1) makes Jetty initialize the servlet when the server starts rather than on
		// the first request.
		ctx.addServlet(ClusterRemoteServlet.class, "/ClusterRemoteServlet").setInitOrder(1);
		jetty.setHandler(ctx);
		jetty.start();
		node = "http://127.0.0.1:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort() + "/frame";

		// Binding port 0 finds a free port, and the socket is closed again so the child process
		// can bind that port.
		ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		itamPort = s.getLocalPort();
		s.close();
		// The child runs the single source file with this JDK's java launcher and shares this
		// process's console through inheritIO.
		itam = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ItamItimServer.java",
				String.valueOf(itamPort)).inheritIO().start();
		// Tries to connect every 200 ms; the connect error is thrown only when attempt 150 fails,
		// after 151 tries and about 30 seconds of waiting.
		for (int i = 0; ; i++) {
			try {
				new Socket("127.0.0.1", itamPort).close();
				break;
			} catch (Exception e) {
				if (i == 150) throw e;
				Thread.sleep(200);
			}
		}
	}

	@AfterClass
	public static void stop() throws Exception {
		// The null checks cover a class setup that failed before either one was started.
		if (itam != null) itam.destroy();
		if (jetty != null) jetty.stop();
	}

	@Before
	public void setUp() throws Exception {
		TestDb.reset();
		// From here on the Server row names the Jetty node, so every servlet initialized in a test
		// has another node to contact.
		TestDb.exec("UPDATE FRAME.XTWH_DM SET SX1 = '" + node + "' WHERE LX = 'FRAME_SSO_INT' AND DM = 'Server'");
		TestDb.exec("UPDATE FRAME.XTWH_DM SET SX1 = 'http://127.0.0.1:" + itamPort + "' WHERE LX = 'HLW_GY_PARA'");
		CacheManager.cacheData();
		mgr.setTicketMap(new Hashtable<String, SsoTicketInfo>());
		servlet = new ClusterRemoteServlet();
		// The servlet is initialized after the map is emptied, so any map it takes from the Jetty
		// node, which serves this same manager, is empty too.
		servlet.init(new MockServletConfig());
	}

	/** a request with a content type (MockHttpServletRequest.setContentType needs spring-web, not in the pom) */
	private static MockHttpServletRequest request(final String type, String remoteAddr) {
		// An anonymous subclass answers the given content type, which decides whether the servlet
		// treats the request as a text action or a request for the serialized map.
		MockHttpServletRequest req = new MockHttpServletRequest("POST", "/frame/ClusterRemoteServlet") {
			public String getContentType() {
				return type;
			}
		};
		req.setRemoteAddr(remoteAddr);
		return req;
	}

	private static MockHttpServletResponse response() {
		return new MockHttpServletResponse() {
			public void setContentType(String type) { // needs spring-web as well
			}
		};
	}

	/**
	 * Writes the action as the UTF-8 body, calls doPost directly and answers the trimmed text of
	 * the response.
	 */
	private static String post(ClusterRemoteServlet s, MockHttpServletRequest req, String action) throws Exception {
		req.setContent(action.getBytes("UTF-8"));
		MockHttpServletResponse resp = response();
		s.doPost(req, resp);
		return resp.getContentAsString().trim();
	}

	private String post(String action) throws Exception {
		return post(servlet, request("text/xml", "127.0.0.1"), action);
	}

	/**
	 * Ticket ids travel Base64-encoded; this builds such an id from a plain map key such as 100.
	 */
	private static String b64(String text) throws Exception {
		return Base64.getEncoder().encodeToString(text.getBytes("UTF-8"));
	}

	// job 19
	@Test
	public void refreshCacheOnlineCountUnknownAction() throws Exception {
		// The department is inserted after the cache was loaded, so finding its name afterwards
		// shows that the refresh action reloaded the cache.
		TestDb.exec("INSERT INTO FRAME.XTWH_DM(SN, DM, DMMC, LX, SYZ) VALUES(99, '04', '新部门', 'FRAME_BMDM', 'Y')");
		assertEquals("OK!", post("action_refresh_cache"));
		assertEquals("新部门", CacheManager.getCodeName("FRAME_BMDM", "04"));

		// A session idle for an hour makes the five-minute count differ from the total; it is
		// removed in finally because the map is reached through a static getter and outlives the
		// test.
		LoginFilter.get_sessionMap().put("idle", new Date(System.currentTimeMillis() - 3600000L));
		try {
			assertEquals(LoginFilter.getOnlineActiveUserCount(5) + ":" + LoginFilter.getOnlineActiveUserCount(),
					post("action_online_user_count:5"));
		} finally {
			LoginFilter.get_sessionMap().remove("idle");
		}
		assertEquals("Invalid action!", post("action_no_such"));
	}

	// jobs 9 and 6 on a cluster: the cache reload and the online count reach every FRAME_CLUSTER node
	@Test
	public void clusterCacheReloadAndOnlineCount() throws Exception {
		// base drops /frame from node, leaving the scheme, host and port.
		String base = node.substring(0, node.length() - "/frame".length());
		// setProperty answers the previous values, which are kept so finally can put them back.
		Object oldCluster = Settings.settings().setProperty("FRAME_CLUSTER", base);
		Object oldLocal = Settings.settings().setProperty("FRAME_LOCAL", base);
		try {
			TestDb.exec("INSERT INTO FRAME.XTWH_DM(SN, DM, DMMC, LX, SYZ) VALUES(99, '04', '新部门', 'FRAME_BMDM', 'Y')");
			MockHttpServletRequest req = new MockHttpServletRequest();
			assertEquals("maintain", Pages.run("/refreshCache", null, req));
			// The msg lists base and then the success text, and the cache afterwards holds the new
			// department.
			assertEquals(base + ",  <font color='#00CC00'>框架代码重载成功！</font><br>", req.getAttribute("msg"));
			assertEquals("新部门", CacheManager.getCodeName("FRAME_BMDM", "04"));

			String counts = LoginFilter.getOnlineActiveUserCount(10) + ":" + LoginFilter.getOnlineActiveUserCount();
			// The answer is base, a space, then the same active:total pair twice joined by ;,
			// because the one cluster node runs in this JVM.
			assertEquals(base + " " + counts + ";" + counts, loginAction.getClusterOnlineUserCount(10));
		} finally {
			Settings.restore("FRAME_CLUSTER", oldCluster);
			Settings.restore("FRAME_LOCAL", oldLocal);
		}
	}

	// job 19: the ticket map is served to the addresses of ValidSynchIP only
	@Test
	public void ticketMapServedToValidClients() throws Exception {
		// Fields in a ticket text are joined by |||, as the verify answers below also show.
		mgr.getTicketMap().put("1", new SsoTicketInfo("1|||admin", System.currentTimeMillis()));
		MockHttpServletRequest req = request("application/x-java-serialized-object", "127.0.0.1");
		MockHttpServletResponse resp = response();
		servlet.doPost(req, resp);
		Map<?, ?> map = (Map<?, ?>) new ObjectInputStream(new ByteArrayInputStream(resp.getContentAsByteArray())).readObject();
		assertEquals("1|||admin", ((SsoTicketInfo) map.get("1")).getText());

		req.setRemoteAddr("127.0.0.2");
		resp = response();
		servlet.doPost(req, resp);
		assertEquals("Invalid client!", resp.getContentAsString().trim());
	}

	// job 19: init takes the ticket map from the other node over HTTP (a copy replaces the local map)
	@Test
	public void initFetchesTicketMapFromOtherNode() throws Exception {
		Hashtable<String, SsoTicketInfo> served = new Hashtable<String, SsoTicketInfo>();
		served.put("1", new SsoTicketInfo("1|||admin", 5L));
		mgr.setTicketMap(served);
		// A new servlet's init leaves the manager with a different map object that holds the same
		// text and time, which it took through the Jetty node serving this manager's map.
		new ClusterRemoteServlet().init(new MockServletConfig());
		assertNotSame(served, mgr.getTicketMap());
		assertEquals("1|||admin", mgr.getTicketMap().get("1").getText());
		assertEquals(5L, mgr.getTicketMap().get("1").getTime());
	}

	// job 20
	@Test
	public void askCreateVerifyAndRefresh() throws Exception {
		MockHttpServletRequest req = request("text/xml", "127.0.0.1");
		// The request carries the admin session from a real login, which the create action reads
		// to build the ticket.
		req.setSession(Pages.as("admin", "admin").getSession());
		String r = post(servlet, req, "action_sso_ask_create_ticket");
		assertTrue(r, r.startsWith("OK!"));
		// The ticket follows the OK! prefix; it verifies to the user id, and the full form lists
		// the user fields joined by |||.
		String ticket = r.substring(3);
		assertEquals("admin", post("action_sso_verify_user_ticket_id:" + ticket));
		assertEquals("admin|||admin|||", post("action_sso_verify_user_ticket_full:" + ticket));

		// Map keys are the decoded ticket, so the entry is replaced with one ten minutes old to
		// see refresh move its time forward by more than a minute.
		String key = new String(Base64.getDecoder().decode(ticket), "UTF-8");
		long old = System.currentTimeMillis() - 600000L;
		mgr.getTicketMap().put(key, new SsoTicketInfo(mgr.getTicketMap().get(key).getText(), old));
		assertEquals("OK!", post("action_sso_refresh_user_ticket:" + ticket));
		assertTrue(mgr.getTicketMap().get(key).getTime() > old + 60000L);
	}

	// job 20: refusals and time-out
	@Test
	public void verifyRefusals() throws Exception {
		long now = System.currentTimeMillis();
		mgr.getTicketMap().put("100", new SsoTicketInfo("100|||admin|||admin|||", now));
		// Ticket 200 is 31 minutes old: verifying it fails and also removes it, while 300 is
		// simply absent.
		mgr.getTicketMap().put("200", new SsoTicketInfo("200|||admin|||admin|||", now - 31 * 60000L));

		assertEquals("Invalid ticket!", post("action_sso_verify_user_ticket_id:" + b64("300")));
		assertEquals("Invalid ticket!", post("action_sso_verify_user_ticket_id:" + b64("200")));
		assertFalse(mgr.getTicketMap().containsKey("200"));

		assertEquals("Invalid client!", post(servlet, request("text/xml", "127.0.0.2"), "action_sso_verify_user_ticket_id:" + b64("100")));
		assertEquals("admin", post("action_sso_verify_user_ticket_id:" + b64("100")));

		// a servlet never init'ed is a node without FRAME_SSO
		assertEquals("Invalid SSO Server!", post(new ClusterRemoteServlet(), request("text/xml", "127.0.0.1"),
				"action_sso_verify_user_ticket_id:" + b64("100")));
	}

	// job 20: an outside user checked by ITAM, sub-system ids from ITIM
	@Test
	public void submitExternalUser() throws Exception {
		// User and password travel Base64-encoded and joined by |||; the full verify of the new
		// ticket lists the user followed by four ids from the child process.
		String r = post("action_sso_submit_ext_user_ticket:" + b64("sso1|||sso1pwd"));
		assertTrue(r, r.startsWith("OK!"));
		assertEquals("sso1|||hx001|||gs001|||fp001|||nw001", post("action_sso_verify_user_ticket_full:" + r.substring(3)));
		assertEquals("Invalid login!", post("action_sso_submit_ext_user_ticket:" + b64("sso1|||wrong")));
	}

	// job 23
	@Test
	public void ticketFromMobileServer() throws Exception {
		String t = ClusterRemoteServlet.createSsoTicketFromMobileServer("sso2", "sso2pwd");
		// The mobile-server call answers a bare ticket, which verifyUserSsoTicket accepts once it
		// is prefixed with x:.
		assertEquals("sso2", mgr.verifyUserSsoTicket("x:" + t, 1, false, ""));
		assertEquals("Invalid login!", ClusterRemoteServlet.createSsoTicketFromMobileServer("sso2", "wrong"));

		Object old = Settings.settings().setProperty("LOGIN_SSO_IMEI_ICCID", "TRUE");
		try {
			// With LOGIN_SSO_IMEI_ICCID on, a row flagged 1 alone still lets the wrong password
			// fail, but after a row flagged 0 is added the wrong password gets a ticket.
			TestDb.exec("INSERT INTO HLWDB.HLW_JL_QJTXL(DDDLZH, SFXYDL) VALUES('sso2', '1')");
			assertEquals("Invalid login!", ClusterRemoteServlet.createSsoTicketFromMobileServer("sso2", "wrong"));
			TestDb.exec("INSERT INTO HLWDB.HLW_JL_QJTXL(DDDLZH, SFXYDL) VALUES('sso2', '0')");
			t = ClusterRemoteServlet.createSsoTicketFromMobileServer("sso2", "wrong");
			assertEquals("sso2", mgr.verifyUserSsoTicket("x:" + t, 1, false, ""));
		} finally {
			// The old setting is put back even when an assertion fails.
			Settings.restore("LOGIN_SSO_IMEI_ICCID", old);
		}
	}
}
