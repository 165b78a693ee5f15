package peltarel.frame.sso;

import java.lang.reflect.Field;
import java.util.Properties;

import peltarel.frame.util.ResourceManager;

/**
 * Test help: the settings ResourceManager has loaded, to set keys in a test.
 */
public class Settings {

	/** ResourceManager's private Properties (restore the keys a test sets with restore). */
	public static Properties settings() throws Exception {
		ResourceManager.getTokenByName("WEB_ROOT");
		Field f = ResourceManager.class.getDeclaredField("config");
		f.setAccessible(true);
		return (Properties) f.get(null);
	}

	public static void restore(String key, Object old) throws Exception {
		if (old == null) settings().remove(key);
		else settings().put(key, old);
	}
}
