// Stands in for FBReader's ZLFile: a file the reader opens, on disk or among the app's assets.
package org.geometerplus.zlibrary.core.filesystem;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

import org.geometerplus.zlibrary.core.library.ZLibrary;

public abstract class ZLFile {
	/**
	 * An absolute path names a file on disk; any other path names an asset file of the
	 * ZLibrary instance.
	 */
	public static ZLFile createFileByPath(String path) {
		if (path.startsWith("/")) {
			return new ZLPhysicalFile(path);
		}
		return ZLibrary.Instance().createResourceFile(path);
	}

	public abstract String getPath();
	public abstract boolean exists();
	public abstract boolean isDirectory();
	public abstract long size();
	public abstract InputStream getInputStream() throws IOException;
	public abstract ZLFile getParent();

	public String getShortName() {
		final String path = getPath();
		return path.substring(path.lastIndexOf('/') + 1);
	}

	// The stand-in opens no archives.
	public boolean isArchive() {
		return false;
	}

	protected List<ZLFile> directoryEntries() {
		return Collections.emptyList();
	}

	public final List<ZLFile> children() {
		return directoryEntries();
	}
}
