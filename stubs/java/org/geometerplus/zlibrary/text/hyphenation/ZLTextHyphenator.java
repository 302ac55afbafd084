// Stands in for FBReader's ZLTextHyphenator. The stand-in renders no text, so it hyphenates nothing.
package org.geometerplus.zlibrary.text.hyphenation;

public final class ZLTextHyphenator {
	private static ZLTextHyphenator ourInstance;

	public static ZLTextHyphenator Instance() {
		if (ourInstance == null) {
			ourInstance = new ZLTextHyphenator();
		}
		return ourInstance;
	}

	public void load(String language) {
	}
}
