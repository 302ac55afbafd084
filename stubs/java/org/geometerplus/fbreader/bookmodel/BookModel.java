// Stands in for FBReader's BookModel: the model of an opened book.
package org.geometerplus.fbreader.bookmodel;

import org.geometerplus.fbreader.library.Book;
import org.geometerplus.zlibrary.text.model.ZLTextModel;

public final class BookModel {
	public final Book Book;
	private final ZLTextModel myTextModel = new ZLTextModel();

	/**
	 * The stand-in reads nothing of the book, so it fails on no book.
	 */
	public static BookModel createModel(Book book) throws BookReadingException {
		return new BookModel(book);
	}

	private BookModel(Book book) {
		Book = book;
	}

	public ZLTextModel getTextModel() {
		return myTextModel;
	}
}
