// Stands in for FBReader's FileType: a kind of book file and the MIME types it gives.
package org.geometerplus.fbreader.filetype;

import java.util.List;

import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.core.util.MimeType;

public abstract class FileType {
	public final String Id;

	protected FileType(String id) {
		Id = id;
	}

	public abstract boolean acceptsFile(ZLFile file);
	public abstract List<MimeType> mimeTypes();
	public abstract MimeType mimeType(ZLFile file);
	public abstract MimeType simplifiedMimeType(ZLFile file);
}
