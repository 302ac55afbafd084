/*
 * Fixes the bookstore download directory under external storage and creates it, with any missing
 * parents, when the class is first used.
 */
package vn.com.welvorio.reader.bookstore;

import android.os.Environment;

import java.io.File;

public class Configs {
	public static final String BOOKSTORE_DOWNLOAD_DIR;

	static {
		BOOKSTORE_DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getPath() + "/welvorio/books";
		File welvorioDir = new File(BOOKSTORE_DOWNLOAD_DIR);
		if (!welvorioDir.exists() || !welvorioDir.isDirectory()) {
			welvorioDir.mkdirs();
		}
	}
}
