/*
 * Holds one process-wide Resources handle so code without a Context can reach app resources;
 * initialize must run before instance, which returns null until then, and each later initialize
 * call replaces the held instance.
 */
package vn.com.welvorio.reader;

import android.content.Context;
import android.content.res.Resources;

public class ResourceManager {
	public static final String ID_BOOK_PACKAGE = "014";
	public static final String LVB_FILE = ".lvb";
	public static final String EPUB_FILE = ".epub";
	private static ResourceManager mInstance;
	private Resources mResource;

	public static ResourceManager instance() {
		return mInstance;
	}

	public static void initialize(Context pContext) {
		mInstance = new ResourceManager(pContext);
	}

	private ResourceManager(Context pContext) {
		mResource = pContext.getResources();
	}

	public Resources getResource() {
		return mResource;
	}
}
