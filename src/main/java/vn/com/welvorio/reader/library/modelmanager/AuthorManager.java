/*
 * Keeps the AuthorDB rows in memory as a list sorted by name, with lookup maps by ID and by name,
 * and writes each add or remove to the table. add and remove change the table first and then the
 * list and both maps, so all of them match. getAll hands out the live list, so callers see later
 * changes.
 */
package vn.com.welvorio.reader.library.modelmanager;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import vn.com.welvorio.reader.library.LibraryDatabase;
import vn.com.welvorio.reader.library.model.Author;
import vn.com.welvorio.reader.utils.DatabaseUtils;

/**
 * Subclass of BaseManager class.
 * Management objects of Author type: loading data from database, storing/adding Author objects into data structures, removing Author objects from data structures, etc.
 */
public final class AuthorManager extends BaseManager<Author> {
	/**
	 * Re-sorted by mNameSorter after loadData and after each add; remove keeps the remaining
	 * order, so it does not sort.
	 */
	private ArrayList<Author> mAuthors;
	private HashMap<Integer, Author> mAuthorIdMap;
	/**
	 * Authors with equal names share one key, and the last one put replaces the earlier entry.
	 */
	private HashMap<String, Author> mAuthorNameMap;

	public AuthorManager() {
		bookDatabase = LibraryDatabase.instance();
		mAuthors = new ArrayList<Author>();
		mAuthorIdMap = new HashMap<Integer, Author>();
		mAuthorNameMap = new HashMap<String, Author>();
	}

	@Override
	public void loadData() {
		String sql = "SELECT Author_ID, Author_Name FROM AuthorDB";
		Cursor cursor = bookDatabase.querySQL(sql);
		// With an empty table, moveToFirst returns false, so the loop is skipped and only the
		// close runs.
		if (cursor.moveToFirst()) do {
			Author author = new Author(cursor.getString(1), cursor.getInt(0));
			mAuthors.add(author);
			mAuthorIdMap.put(author.getID(), author);
			mAuthorNameMap.put(author.getName(), author);
		} while (cursor.moveToNext());
		cursor.close();
		Collections.sort(mAuthors, mNameSorter);
	}

	@Override
	public Author get(int id) {
		return mAuthorIdMap.get(id);
	}

	@Override
	public Author get(String name) {
		return mAuthorNameMap.get(name);
	}

	@Override
	public ArrayList<Author> getAll() {
		return mAuthors;
	}

	@Override
	public void add(Author author) {
		// Must come before the maps are filled, because addToDatabase sets the ID that
		// mAuthorIdMap is keyed by.
		addToDatabase(author);
		mAuthors.add(author);
		mAuthorIdMap.put(author.getID(), author);
		mAuthorNameMap.put(author.getName(), author);
		Collections.sort(mAuthors, mNameSorter);
	}

	@Override
	public void remove(Author author) {
		removeFromDatabase(author);
		mAuthors.remove(author);
		mAuthorIdMap.remove(author.getID());
		mAuthorNameMap.remove(author.getName());
	}

	@Override
	protected void addToDatabase(Author author) {
		String sql = DatabaseUtils.format(
				"INSERT INTO AuthorDB (Author_Name) VALUES ('%s')",
				author.getName());
		bookDatabase.excuteSQL(sql);
		// Reads MAX(Author_ID) right after the insert and uses it as the new author's ID.
		author.setID(getMaxID());
	}

	@Override
	protected void removeFromDatabase(Author author) {
		String sql = DatabaseUtils.format(
				"DELETE FROM AuthorDB WHERE Author_ID = %d", author.getID());
		bookDatabase.excuteSQL(sql);
	}

	@Override
	protected int getMaxID() {
		return bookDatabase
				.getIntValue("SELECT MAX(Author_ID) FROM AuthorDB");
	}
}
