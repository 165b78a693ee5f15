package peltarel.frame.action;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.junit.Before;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import peltarel.frame.TestDb;
import peltarel.frame.form.BaseForm;
import peltarel.frame.sso.UserData;
import peltarel.frame.util.ResourceManager;

/** Runs a page as struts-config.xml maps it (action class and named forwards), in a session loginAction opened. */
public abstract class Pages {

	/** The current request; a session of admin after setUp. */
	protected MockHttpServletRequest r;

	@Before
	public void resetAndLogin() throws Exception {
		TestDb.reset();
		r = as("admin", "admin");
	}

	/** Submits the form with action to path, in a new request of the session. */
	protected String go(String path, BaseForm f, String action) throws Exception {
		f.setAction(action);
		r = next(r);
		return run(path, f, r);
	}

	/** Runs the action mapped to path; answers the forward's name. */
	public static String run(String path, ActionForm form, HttpServletRequest req) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		NodeList list = dbf.newDocumentBuilder().parse(new File("src/main/webapp/WEB-INF/struts-config.xml"))
				.getElementsByTagName("action");
		for (int i = 0; i < list.getLength(); i++) {
			Element a = (Element) list.item(i);
			if (!a.getAttribute("path").equals(path)) continue;
			ActionMapping m = new ActionMapping();
			NodeList fw = a.getElementsByTagName("forward");
			for (int j = 0; j < fw.getLength(); j++) {
				Element e = (Element) fw.item(j);
				m.addForwardConfig(new ActionForward(e.getAttribute("name"), e.getAttribute("path"), false));
			}
			Action action = (Action) Class.forName(a.getAttribute("type")).newInstance();
			return action.execute(m, form, req, new MockHttpServletResponse()).getName();
		}
		throw new IllegalArgumentException(path);
	}

	public static MockHttpServletRequest loginReq(String yhid, String yhmm) {
		MockHttpServletRequest r = new MockHttpServletRequest();
		r.setParameter("yhid", yhid);
		r.setParameter("yhmm", yhmm);
		return r;
	}

	/** Logs in through login.do; answers a new request in that session. */
	public static MockHttpServletRequest as(String yhid, String yhmm) throws Exception {
		MockHttpServletRequest r = loginReq(yhid, yhmm);
		assertEquals("main", run("/login", null, r));
		return next(r);
	}

	/** A new request in the same session. */
	public static MockHttpServletRequest next(HttpServletRequest r) {
		MockHttpServletRequest n = new MockHttpServletRequest();
		n.setSession(r.getSession());
		return n;
	}

	public static UserData user(HttpServletRequest r) {
		return (UserData) r.getSession().getAttribute("FRAME_USER_DATA");
	}

	/** First column of the first row, as text. */
	public static String one(String sql) throws Exception {
		Connection c = ResourceManager.getConnection();
		try {
			ResultSet rs = c.createStatement().executeQuery(sql);
			return rs.next() ? rs.getString(1) : null;
		} finally {
			c.close();
		}
	}
}
