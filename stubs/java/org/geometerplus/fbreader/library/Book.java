// Stands in for FBReader's Book: a book file of the reader and its reading position.
package org.geometerplus.fbreader.library;

import org.geometerplus.zlibrary.core.filesystem.ZLFile;

public class Book {
	public final ZLFile File;
	private int myStoredPosition = 1;

	/**
	 * A book for each file that exists; null for any other.
	 */
	public static Book getByFile(ZLFile file) {
		return file.exists() ? new Book(file) : null;
	}

	private Book(ZLFile file) {
		File = file;
	}

	// The stand-in keeps no book list.
	public void insertIntoBookList() {
	}

	public void storePosition(int position) {
		myStoredPosition = position;
	}

	public int getStoredPosition() {
		return myStoredPosition;
	}

	// The stand-in reads no book metadata.
	public String getLanguage() {
		return null;
	}
}
