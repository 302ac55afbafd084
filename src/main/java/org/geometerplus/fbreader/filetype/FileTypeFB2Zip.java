/*
 * Recognises FB2 books packed in zip by file-name suffix and reports their MIME types; mimeType
 * and simplifiedMimeType return MimeType.NULL for any file that acceptsFile rejects.
 */
package org.geometerplus.fbreader.filetype;

import java.util.List;

import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.core.util.MimeType;

class FileTypeFB2Zip extends FileType {
	FileTypeFB2Zip() {
		super("fb2.zip");
	}

	@Override
	public boolean acceptsFile(ZLFile file) {
		// Lowercasing first makes the match case-insensitive, so Book.FB2.ZIP is accepted.
		return file.getShortName().toLowerCase().endsWith(".fb2.zip");
	}

	@Override
	public List<MimeType> mimeTypes() {
		return MimeType.TYPES_FB2_ZIP;
	}

	@Override
	public MimeType mimeType(ZLFile file) {
		return acceptsFile(file) ? MimeType.APP_FB2_ZIP : MimeType.NULL;
	}

	@Override
	public MimeType simplifiedMimeType(ZLFile file) {
		return acceptsFile(file) ? MimeType.APP_ZIP : MimeType.NULL;
	}
}
