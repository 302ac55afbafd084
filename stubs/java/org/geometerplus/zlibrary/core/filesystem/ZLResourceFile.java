// Stands in for FBReader's ZLResourceFile: a ZLFile among the app's own resources (assets).
package org.geometerplus.zlibrary.core.filesystem;

public abstract class ZLResourceFile extends ZLFile {
	private final String myPath;

	protected ZLResourceFile(String path) {
		myPath = path;
	}

	@Override
	public String getPath() {
		return myPath;
	}
}
