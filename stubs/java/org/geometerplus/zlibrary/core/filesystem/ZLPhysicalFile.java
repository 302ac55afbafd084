// Stands in for FBReader's ZLPhysicalFile: a ZLFile on disk.
package org.geometerplus.zlibrary.core.filesystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ZLPhysicalFile extends ZLFile {
	private final File myFile;

	ZLPhysicalFile(String path) {
		myFile = new File(path);
	}

	@Override
	public String getPath() {
		return myFile.getPath();
	}

	@Override
	public boolean exists() {
		return myFile.exists();
	}

	@Override
	public boolean isDirectory() {
		return myFile.isDirectory();
	}

	@Override
	public long size() {
		return myFile.length();
	}

	@Override
	public InputStream getInputStream() throws IOException {
		return new FileInputStream(myFile);
	}

	@Override
	public ZLFile getParent() {
		final String parent = myFile.getParent();
		return parent != null ? new ZLPhysicalFile(parent) : null;
	}
}
