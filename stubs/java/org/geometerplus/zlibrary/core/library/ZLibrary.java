// Stands in for FBReader's ZLibrary: the platform library that the app subclasses (LVAndroidLibrary).
package org.geometerplus.zlibrary.core.library;

import java.util.Collection;

import org.geometerplus.zlibrary.core.filesystem.ZLResourceFile;

public abstract class ZLibrary {
	private static ZLibrary ourImplementation;

	public static ZLibrary Instance() {
		return ourImplementation;
	}

	protected ZLibrary() {
		ourImplementation = this;
	}

	public abstract ZLResourceFile createResourceFile(String path);
	public abstract ZLResourceFile createResourceFile(ZLResourceFile parent, String child);

	public abstract String getFullVersionName();
	public abstract String getVersionName();
	public abstract String getCurrentTimeString();

	public abstract void setScreenBrightness(int level);
	public abstract int getScreenBrightness();

	public abstract int getDisplayDPI();
	public abstract int getPixelWidth();
	public abstract int getPixelHeight();

	public abstract Collection<String> defaultLanguageCodes();
	public abstract boolean supportsAllOrientations();
}
