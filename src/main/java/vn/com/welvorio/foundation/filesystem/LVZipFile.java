package vn.com.welvorio.foundation.filesystem;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * An archived file (.epub, .lvb) over the file that holds it. Entries are read through the
 * wrapped file's stream, which is where .lvb and asset files are decrypted.
 */
public class LVZipFile extends LVFile {

	private LVFile mFile;

	/**
	 * Keeps the wrapped file's path and flags, also when the file has since gone; only reading an
	 * entry fails then. Opens nothing, so it does not throw itself.
	 */
	public LVZipFile(LVFile file) throws IOException {
		super(file.getPath());
		mFile = file;
		mIsArchived = file.isArchived();
		mIsEncrypted = file.isEncrypted();
		mIsExisted = file.isExisted();
	}

	public InputStream getInputStream() {
		return mFile.getInputStream();
	}

	public long getSize() {
		return mFile.getSize();
	}

	/**
	 * The content of one entry, read into memory. ZipFile needs a file on disk, so the archive is
	 * copied to a temporary file, which is removed again before this returns.
	 */
	public InputStream getInputStream(String entryName) throws IOException {
		// EpubInfoPlugin passes paths read from the book's XML, which are null when absent.
		if (entryName == null) {
			throw new IOException("No entry name for " + mPath);
		}
		InputStream in = mFile.getInputStream();
		if (in == null) {
			throw new IOException("Cannot read " + mPath);
		}

		File copy = File.createTempFile("lvzip", ".zip");
		try {
			// Closes the wrapped file's stream.
			FileUtils.copyInputStreamToFile(in, copy);
			ZipFile zip = new ZipFile(copy);
			try {
				LVZipEntry entry = LVZipEntry.createFromZipFile(zip, entryName);
				InputStream entryIn = entry.isExisted() ? entry.getInputStream() : null;
				if (entryIn == null) {
					throw new IOException("Cannot read " + entryName + " in " + mPath);
				}
				return new ByteArrayInputStream(IOUtils.toByteArray(entryIn));
			} finally {
				zip.close();
			}
		} finally {
			copy.delete();
		}
	}
}
