// Stands in for FBReader's ZLResource: named strings, read here from ZLResource.properties.
package org.geometerplus.zlibrary.core.resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class ZLResource {
	private static Properties ourValues;

	private final String myKey;

	public static ZLResource resource(String key) {
		return new ZLResource(key);
	}

	private ZLResource(String key) {
		myKey = key;
	}

	public ZLResource getResource(String key) {
		return new ZLResource(myKey + "." + key);
	}

	/**
	 * The value kept for this key; the key itself when the file holds none.
	 */
	public String getValue() {
		return values().getProperty(myKey, myKey);
	}

	/**
	 * The file keeps one value per key, whatever the count.
	 */
	public String getValue(int condition) {
		return getValue();
	}

	private static synchronized Properties values() {
		if (ourValues == null) {
			ourValues = new Properties();
			try {
				final InputStream stream = ZLResource.class.getResourceAsStream("ZLResource.properties");
				ourValues.load(stream);
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ourValues;
	}
}
