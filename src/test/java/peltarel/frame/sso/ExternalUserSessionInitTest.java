/*
 * Checks that ExternalUserSessionInit builds the session's UserData for an outside sign-in from
 * the checker's result map, and that it throws FrameException when the map has no ExternalUser
 * key. Each test starts from TestDb.reset(), so the seeded role admin and its menu are present.
 */
package peltarel.frame.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import peltarel.frame.TestDb;
import peltarel.frame.action.Pages;
import peltarel.frame.util.FrameException;

public class ExternalUserSessionInitTest {

	@Before
	public void setUp() throws Exception {
		TestDb.reset();
	}

	// job 24
	@Test
	public void outsideUserGetsSessionAndMenu() throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest();
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("ExternalUser", "ext");
		result.put("jsid", "admin");
		// The first two arguments come back as getSsoYhid and getYhid. The map's ExternalUser
		// value is kept in the user map, and jsid admin gives a menu holding the code type page.
		ExternalUserSessionInit.getInstance().initUserSessionData("sso1", "ext1", req, result);
		UserData d = Pages.user(req);
		assertEquals("sso1", d.getSsoYhid());
		assertEquals("ext1", d.getYhid());
		assertEquals("ext", d.getUserMap().get("ExternalUser"));
		assertTrue(d.getMenuStr(), d.getMenuStr().contains("<a href=/frame/dmlx.do>代码类型</a>"));

		result.remove("ExternalUser");
		try {
			// A fresh request is used, so the session made by the first call plays no part in the
			// failure.
			ExternalUserSessionInit.getInstance().initUserSessionData("sso1", "ext1", new MockHttpServletRequest(), result);
			fail();
		} catch (FrameException e) {
		}
	}
}
