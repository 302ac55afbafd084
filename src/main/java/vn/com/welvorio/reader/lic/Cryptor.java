package vn.com.welvorio.reader.lic;

/**
 * Keyed transform of License.checkLicense: each char of the text XORed with the key's chars in
 * turn.
 */
public class Cryptor {

	public String transformString(String key, String s) {
		char[] out = new char[s.length()];
		for (int i = 0; i < out.length; i++) {
			out[i] = (char) (s.charAt(i) ^ key.charAt(i % key.length()));
		}
		return new String(out);
	}

	/**
	 * The transformed chars as two hex digits each.
	 */
	public String transformStringToHex(String key, String s) {
		String t = transformString(key, s);
		StringBuilder hex = new StringBuilder(t.length() * 2);
		for (int i = 0; i < t.length(); i++) {
			hex.append(String.format("%02x", (int) t.charAt(i)));
		}
		return hex.toString();
	}
}
