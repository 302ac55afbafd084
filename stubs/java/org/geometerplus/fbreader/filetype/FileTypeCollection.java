// Stands in for FBReader's FileTypeCollection: the file types the reader knows. Here that is the
// project's own FileTypeFB2Zip only.
package org.geometerplus.fbreader.filetype;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.zlibrary.core.filesystem.ZLFile;

public final class FileTypeCollection {
	public static final FileTypeCollection Instance = new FileTypeCollection();

	private final List<FileType> myTypes = new ArrayList<FileType>();

	private FileTypeCollection() {
		myTypes.add(new FileTypeFB2Zip());
	}

	/**
	 * The first type that accepts the file; null when none does.
	 */
	public FileType typeForFile(ZLFile file) {
		for (FileType type : myTypes) {
			if (type.acceptsFile(file)) {
				return type;
			}
		}
		return null;
	}
}
