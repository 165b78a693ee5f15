/*
 * Runs Tools.replaceAll and HttpTools.checkIpAddrNetworkList on fixed inputs, with no database or
 * server.
 */
package peltarel.frame.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Pure rules: literal replacement, and address lists (no traffic is sent). */
public class RulesTest {

	@Test
	public void replaceAllIsLiteral() {
		// $1 stays literal, unlike in String.replaceAll, where it refers to a group; every
		// occurrence is replaced.
		assertEquals("DEP = 'a$1' AND 'a$1'", Tools.replaceAll("DEP = '$bmid$' AND '$bmid$'", "$bmid$", "a$1"));
		// A null replacement inserts nothing.
		assertEquals("DEP = ''", Tools.replaceAll("DEP = '$bmid$'", "$bmid$", null));
	}

	@Test
	public void ipAddressLists() {
		assertTrue(HttpTools.checkIpAddrNetworkList("127.0.0.1", "127.0.0.1"));
		assertFalse(HttpTools.checkIpAddrNetworkList("127.0.0.10", "127.0.0.1"));
		// /16 keeps the first two bytes, so 10.1.x.x matches and 10.2.x.x does not.
		assertTrue(HttpTools.checkIpAddrNetworkList("10.1.2.3", "10.1.0.0/16"));
		assertFalse(HttpTools.checkIpAddrNetworkList("10.2.2.3", "10.1.0.0/16"));
		// mask not on a byte boundary
		assertTrue(HttpTools.checkIpAddrNetworkList("172.31.255.1", "172.16.0.0/12"));
		assertFalse(HttpTools.checkIpAddrNetworkList("172.32.0.1", "172.16.0.0/12"));
		// Entries are split on ';' with spaces allowed, and one match is enough; an empty list
		// matches nothing.
		assertTrue(HttpTools.checkIpAddrNetworkList("10.1.2.3", "192.168.1.1; 10.1.0.0/16"));
		assertFalse(HttpTools.checkIpAddrNetworkList("127.0.0.1", ""));
	}
}
