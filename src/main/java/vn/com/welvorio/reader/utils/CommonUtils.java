package vn.com.welvorio.reader.utils;

import vn.com.welvorio.reader.LVAndroidApplication;
import vn.com.welvorio.reader.lic.License;

public class CommonUtils {

	/**
	 * The device code of License.getImei() for the application's context.
	 */
	public static String getIMEI() {
		return new License(LVAndroidApplication.getInstance().getContext()).getImei();
	}

	/**
	 * Two lower-case hex digits per byte.
	 */
	public static String toHexStr(byte[] data) {
		StringBuilder hex = new StringBuilder(data.length * 2);
		for (byte b : data) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
