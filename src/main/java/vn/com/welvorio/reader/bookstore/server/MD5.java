/*
 * Wraps an MD5 MessageDigest to hash a whole byte array in one call.
 */
package vn.com.welvorio.reader.bookstore.server;

import java.security.MessageDigest;

public class MD5 {
	MessageDigest m_MD;

	public MD5() {
		try {
			// If the algorithm is unavailable, the trace is printed and m_MD stays null.
			m_MD = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public byte[] digest(byte[] pData) {
		return m_MD.digest(pData);
	}

}
