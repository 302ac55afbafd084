/*
 * Holds every BookDB row as a list sorted by name, with lookups by ID and by file path. It also
 * keeps a most-recent-first list of read books, capped at MAX_RECENT_SIZE and mirrored in
 * RecentDB. Each changing method writes to the database and then updates the in-memory structures.
 * Removing a book also takes it out of the recent list and out of RecentDB.
 */
package vn.com.welvorio.reader.library.modelmanager;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import vn.com.welvorio.foundation.filesystem.LVFileFactory;
import vn.com.welvorio.reader.library.LibraryDatabase;
import vn.com.welvorio.reader.library.model.Book;
import vn.com.welvorio.reader.utils.DatabaseUtils;

/**
 * Subclass of BaseManager class.
 * Management objects of Book type: loading data from database, storing/adding Book objects into data structures, removing Book objects from data structures, etc.
 */
public final class BookManager extends BaseManager<Book> {
	public static final int MAX_RECENT_SIZE = 10;
	private ArrayList<Book> mBooks;
	/**
	 * Index 0 holds the most recently read book; loadData rebuilds this order by reading RecentDB
	 * by descending Recent_ID.
	 */
	private ArrayList<Book> mRecents;
	private HashMap<Integer, Book> mBookIDMap;
	/**
	 * Keyed by file path, so get(String) here expects a path, not a book name.
	 */
	private HashMap<String, Book> mBookPathMap;

	public BookManager() {
		bookDatabase = LibraryDatabase.instance();
		mBooks = new ArrayList<Book>();
		mRecents = new ArrayList<Book>();
		mBookIDMap = new HashMap<Integer, Book>();
		mBookPathMap = new HashMap<String, Book>();
	}

	@Override
	public void loadData() {
		// get all books available from database
		String sql = "SELECT Book_ID, Book_Name, File_Path, Description, Language, Published_Time, Rating FROM BookDB";
		Cursor cursor = bookDatabase.querySQL(sql);
		if (cursor.moveToFirst()) do {
			Book book = new Book();
			book.setID(cursor.getInt(0));
			book.setName(cursor.getString(1));
			book.setFile(LVFileFactory.instance().createFile(cursor.getString(2)));
			book.setDescription(cursor.getString(3));
			book.setLanguage(cursor.getString(4));
			book.setPublishedTime(cursor.getString(5));
			book.rate(cursor.getInt(6));
			mBooks.add(book);
			mBookIDMap.put(book.getID(), book);
			mBookPathMap.put(book.getFilePath(), book);
		} while (cursor.moveToNext());
		cursor.close();

		// get the book list of the books recently read
		int[] bookInRecentIds = bookDatabase.getIntArrayValue("SELECT Book_ID FROM RecentDB ORDER BY Recent_ID DESC");
		if (bookInRecentIds != null) {
			for (int recentId : bookInRecentIds) {
				// Each ID is looked up in mBookIDMap, which the book query above has just filled,
				// so this step must run after that loop.
				mRecents.add(get(recentId));
			}
		}
        Collections.sort(mBooks, mNameSorter);
	}

	@Override
	public Book get(String filePath) {
		return mBookPathMap.get(filePath);
	}

	@Override
	public Book get(int id) {
		return mBookIDMap.get(id);
	}

	@Override
	public ArrayList<Book> getAll() {
		return mBooks;
	}

	@Override
	public void add(Book book) {
		addToDatabase(book);
		mBooks.add(book);
		mBookIDMap.put(book.getID(), book);
		mBookPathMap.put(book.getFilePath(), book);
		Collections.sort(mBooks, mNameSorter);
	}

	@Override
	public void remove(Book book) {
		removeFromDatabase(book);
		mBookIDMap.remove(book.getID());
		mBookPathMap.remove(book.getFilePath());
		mBooks.remove(book);
		// Also drops the book from the recent list; removeFromDatabase has already deleted its
		// RecentDB rows.
		mRecents.remove(book);

	}

	@Override
	protected void addToDatabase(Book book) {
		String sql = DatabaseUtils
				.format("INSERT INTO BookDB (Book_Name, File_Path, Description, Language, Published_Time) VALUES ('%s', '%s', '%s', '%s', '%s')",
						book.getName(), book.getFilePath(),
						book.getDescription(), book.getLanguage(),
						book.getPublishedTime());
		bookDatabase.excuteSQL(sql);
		// The new ID is read as MAX(Book_ID) after the insert, and add keys both maps with it.
		// Rating is not part of this insert; rateBook writes it.
		book.setID(getMaxID());
	}

	@Override
	protected void removeFromDatabase(Book book) {
		String sql = String.format("DELETE FROM BookDB WHERE Book_ID = %d",
				book.getID());
		bookDatabase.excuteSQL(sql);
		// The recent list is read back from RecentDB, so a removed book's rows go too.
		bookDatabase.getWritableDatabase().execSQL("DELETE FROM RecentDB WHERE Book_ID = ?",
				new Object[] { book.getID() });
	}

	@Override
	protected int getMaxID() {
		return bookDatabase.getIntValue("SELECT MAX(Book_ID) FROM BookDB");
	}

	public ArrayList<Book> getRecents() {
		return mRecents;
	}

	public void addToRecent(Book book) {
		// a book read again moves to the front instead of being listed twice
		if (mRecents.remove(book)) {
			// Deletes every RecentDB row for this book, so the insert below leaves it exactly one
			// row.
			bookDatabase.getWritableDatabase().execSQL("DELETE FROM RecentDB WHERE Book_ID = ?",
					new Object[] { book.getID() });
		}
		// the list keeps MAX_RECENT_SIZE books with the one added below
		if (mRecents.size() >= MAX_RECENT_SIZE) {
			// Index MAX_RECENT_SIZE - 1 is the oldest entry. Example: with 10 books listed and a
			// new one not among them, the book at index 9 is dropped and its rows deleted, leaving
			// 9. The insert at index 0 then brings the list back to 10. A book already listed was
			// removed above, so the list holds 9 and nothing is evicted.
			Book _book = mRecents.get(MAX_RECENT_SIZE - 1);
			mRecents.remove(_book);
			String sql = DatabaseUtils.format(
					"DELETE FROM RecentDB WHERE Book_ID = %d", _book.getID());
			bookDatabase.excuteSQL(sql);
		}
		mRecents.add(0, book); // add at the begin of the list
		String sql = DatabaseUtils.format(
				"INSERT INTO RecentDB (Book_ID) VALUES (%d)", book.getID());
		bookDatabase.excuteSQL(sql);
	}

	public void rateBook(Book book, int rate) {
		String sql = DatabaseUtils
				.format("UPDATE BookDB SET Rating = %d WHERE Book_ID = %d",
						rate, book.getID());
		// The stored row changes first and the cached Book second, so both hold the same rating
		// when the call returns.
		bookDatabase.excuteSQL(sql);
		book.rate(rate);
	}
}
