// Stands in for FBReader's MimeType: the MIME types a file type names.
package org.geometerplus.zlibrary.core.util;

import java.util.Collections;
import java.util.List;

public final class MimeType {
	public static final MimeType APP_FB2_ZIP = new MimeType("application/fb2+zip");
	public static final MimeType APP_ZIP = new MimeType("application/zip");
	public static final MimeType NULL = new MimeType("");

	public static final List<MimeType> TYPES_FB2_ZIP = Collections.singletonList(APP_FB2_ZIP);

	private final String myName;

	private MimeType(String name) {
		myName = name;
	}

	@Override
	public String toString() {
		return myName;
	}
}
