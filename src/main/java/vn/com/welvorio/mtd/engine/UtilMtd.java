package vn.com.welvorio.mtd.engine;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import vn.com.welvorio.reader.utils.CryptoUtil;
import vn.com.welvorio.reader.utils.VieUtil;

public class UtilMtd {

	/**
	 * The text without its Vietnamese tone marks.
	 */
	public static String rawString(String s) {
		return VieUtil.RemoveAccent(s);
	}

	/**
	 * True for a CJK ideograph.
	 */
	public static boolean ischinese(char c) {
		Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
		return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS;
	}

	/**
	 * The entry data decrypted as the bundled content is; null when it can't be decrypted.
	 */
	public static byte[] decrypt(byte[] data) {
		InputStream in = CryptoUtil.deCryptFileInResource(new ByteArrayInputStream(data));
		if (in == null) {
			return null;
		}
		try {
			return IOUtils.toByteArray(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			IOUtils.closeQuietly(in);
		}
	}
}
