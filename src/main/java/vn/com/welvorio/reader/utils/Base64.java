package vn.com.welvorio.reader.utils;

/**
 * Base64 through the platform's android.util.Base64.
 */
public class Base64 {

	/**
	 * One line, no line breaks, so the value can go into a request as it is.
	 */
	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	/**
	 * Accepts text with or without line breaks; throws IllegalArgumentException on bad input.
	 */
	public static byte[] decode(String text) {
		return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
	}
}
