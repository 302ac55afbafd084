package vn.com.welvorio.reader.bookstore.server;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

import vn.com.welvorio.reader.bookstore.server.http.soap.InfoBookParams;
import vn.com.welvorio.reader.utils.CommonUtils;

/**
 * Values that every store request carries: the one-time value, the password hash and the
 * signature.
 */
public class ServerUtils {
	private static final String OTV_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
	private static final SecureRandom mRandom = new SecureRandom();

	/**
	 * A fresh random value of length letters and digits; it is signed as ASCII and sent in the
	 * request.
	 */
	public static String generateOtv(int length) {
		StringBuilder otv = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			otv.append(OTV_CHARS.charAt(mRandom.nextInt(OTV_CHARS.length())));
		}
		return otv.toString();
	}

	/**
	 * Hex of the MD5 of the text's UTF-8 bytes.
	 */
	public static String MD5HashCode(String text) {
		try {
			return CommonUtils.toHexStr(new MD5().digest(text.getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String createSignature(String secretKey, String funcName, String otv, String otvEx) {
		return InfoBookParams.createSignature(secretKey, funcName, otv, otvEx);
	}
}
