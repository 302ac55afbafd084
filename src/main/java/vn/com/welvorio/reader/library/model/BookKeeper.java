/*
 * Shared base for authors, collections, genres and publishers: a named object with an id that owns
 * a mutable list of books, exposes it directly and renders it as a stacked cover thumbnail.
 */
package vn.com.welvorio.reader.library.model;

import android.graphics.Bitmap;

import java.util.ArrayList;

import vn.com.welvorio.reader.library.LibraryHelper;

public abstract class BookKeeper extends BaseObject {
	protected ArrayList<Book> mBooks;

	public BookKeeper() {
		super();

		mBooks = new ArrayList<Book>();
	}

	public BookKeeper(String name) {
		this();

		mName = name;
	}

	public BookKeeper(String name, int ID) {
		this(name);

		mId = ID;
	}

	public Bitmap getBookCovers() {
		return LibraryHelper.createThumb(this);
	}

	/**
	 * No duplicate check here, so the same book can be listed twice.
	 */
	public void addBook(Book book) {
		mBooks.add(book);
	}

	public void addBooks(ArrayList<Book> books) {
		mBooks.addAll(books);
	}

	public void removerBook(Book book) {
		mBooks.remove(book);
	}

	public ArrayList<Book> getBooks() {
		return mBooks;
	}
}
