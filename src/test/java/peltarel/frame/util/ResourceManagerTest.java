/*
 * Tests ResourceManager's settings and the values built from them: trimmed lookups, loading under
 * concurrent first calls, connections, the URL list that skips the login check, and cluster nodes.
 * Keys are set straight in the loaded Properties through Settings and put back with
 * Settings.restore in finally, because that Properties is static and shared by every test.
 */
package peltarel.frame.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import peltarel.frame.sso.Settings;

public class ResourceManagerTest {

	// job 26
	@Test
	public void settingsTrimmedMissingEmpty() throws Exception {
		// setProperty returns the earlier value or null, and restore uses it to put the key back
		// or remove it.
		Object old = Settings.settings().setProperty("X_TEST", "  v ");
		try {
			assertEquals("v", ResourceManager.getTokenByName("X_TEST"));
		} finally {
			Settings.restore("X_TEST", old);
		}
		// Once the key is removed, the lookup gives an empty string rather than null.
		assertEquals("", ResourceManager.getTokenByName("X_TEST"));
	}

	// callers at the same time while the file is first read all get its settings
	@Test
	public void settingsReadByConcurrentCallers() throws Exception {
		// config holds the loaded Properties; setting it to null makes the next lookup load the
		// settings again.
		Field f = ResourceManager.class.getDeclaredField("config");
		f.setAccessible(true);
		Object loaded = f.get(null);
		AtomicInteger empty = new AtomicInteger();
		try {
			// A hundred rounds raise the chance that threads meet at the loading step, and the
			// latch releases all four together.
			for (int n = 0; n < 100; n++) {
				f.set(null, null);
				CountDownLatch go = new CountDownLatch(1);
				Thread[] ts = new Thread[4];
				for (int i = 0; i < ts.length; i++) {
					ts[i] = new Thread(() -> {
						try {
							go.await();
						} catch (InterruptedException e) {
						}
						// An empty WEB_ROOT means a thread looked up the key before loading had
						// finished.
						if (ResourceManager.getTokenByName("WEB_ROOT").isEmpty()) empty.incrementAndGet();
					});
					ts[i].start();
				}
				go.countDown();
				for (Thread t : ts) t.join();
			}
		} finally {
			// The original object is put back, so later tests see the same settings.
			f.set(null, loaded);
		}
		assertEquals(0, empty.get());
	}

	@Test
	public void connections() throws Exception {
		Connection con = ResourceManager.getConnection();
		try {
			assertTrue(con.isValid(1));
		} finally {
			con.close();
		}
		// a connection registers no further driver
		int drivers = Collections.list(DriverManager.getDrivers()).size();
		ResourceManager.getConnection().close();
		assertEquals(drivers, Collections.list(DriverManager.getDrivers()).size());
		try {
			// The EX1 connection must fail with a message ending in EX1.
			ResourceManager.getConnectionEx1().close();
			fail();
		} catch (FrameException e) {
			assertTrue(e.getMessage().endsWith("EX1"));
		}
	}

	@Test
	public void urlNoCheck() throws Exception {
		// In the default list each entry is prefixed with the context path given.
		assertEquals(Arrays.asList("/frame/login.do", "/frame/ClusterRemoteServlet"), ResourceManager.getURLNoCheck("/frame"));
		// Entries are trimmed and empty ones dropped, so ' /a.do; ;/b.do ' gives /a.do and /b.do.
		Object old = Settings.settings().setProperty("URL_NO_CHECK", " /a.do; ;/b.do ");
		try {
			assertEquals(Arrays.asList("/frame/a.do", "/frame/b.do"), ResourceManager.getURLNoCheck("/frame"));
		} finally {
			Settings.restore("URL_NO_CHECK", old);
		}
	}

	@Test
	public void clusterNodes() throws Exception {
		String a = "http://127.0.0.1:1/frame", b = "http://127.0.0.1:2/frame";
		Object oldCluster = Settings.settings().setProperty("FRAME_CLUSTER", a + "; ;" + b);
		// With FRAME_LOCAL empty the node list is empty, even though FRAME_CLUSTER names two
		// nodes.
		Object oldLocal = Settings.settings().setProperty("FRAME_LOCAL", "");
		try {
			assertEquals(Collections.emptyList(), ResourceManager.getClusterNodes(true));
			Settings.settings().setProperty("FRAME_LOCAL", a);
			// true keeps the local node; false drops the entry equal to FRAME_LOCAL, so only b
			// remains.
			assertEquals(Arrays.asList(a, b), ResourceManager.getClusterNodes(true));
			assertEquals(Arrays.asList(b), ResourceManager.getClusterNodes(false));
		} finally {
			Settings.restore("FRAME_CLUSTER", oldCluster);
			Settings.restore("FRAME_LOCAL", oldLocal);
		}
	}
}
