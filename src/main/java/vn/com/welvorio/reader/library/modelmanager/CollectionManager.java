/*
 * Mirrors the CollectionDB table in memory as a name-sorted list with lookups by ID and by name.
 * loadData fills all three from one query. add and remove change the table first and then the
 * in-memory structures. getAll returns the live list, so edits made through it change the
 * manager's own state.
 */
package vn.com.welvorio.reader.library.modelmanager;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import vn.com.welvorio.reader.library.LibraryDatabase;
import vn.com.welvorio.reader.library.model.BookCollection;
import vn.com.welvorio.reader.utils.DatabaseUtils;

/**
 * Subclass of BaseManager class.
 * Management objects of BookCollection type: loading data from database, storing/adding BookCollection objects into data structures, removing BookCollection objects from data structures, etc.
 */
public final class CollectionManager extends BaseManager<BookCollection> {
	private ArrayList<BookCollection> mCollections;
	private HashMap<Integer, BookCollection> mCollectionIdMap;
	/**
	 * Collections with equal names share one key, and the last one put replaces the earlier entry.
	 */
	private HashMap<String, BookCollection> mCollectionNameMap;

	public CollectionManager() {
		bookDatabase = LibraryDatabase.instance();
		mCollections = new ArrayList<BookCollection>();
		mCollectionIdMap = new HashMap<Integer, BookCollection>();
		mCollectionNameMap = new HashMap<String, BookCollection>();
	}

	@Override
	public void loadData() {
		String sql = "SELECT Collection_ID, Collection_Name FROM CollectionDB";
		Cursor cursor = bookDatabase.querySQL(sql);
		// An empty table makes moveToFirst false, so no collection is built and only the close
		// runs.
		if (cursor.moveToFirst()) do {
			BookCollection collection = new BookCollection(cursor.getString(1), cursor.getInt(0));
			mCollections.add(collection);
			mCollectionIdMap.put(collection.getID(), collection);
			mCollectionNameMap.put(collection.getName(), collection);
		} while (cursor.moveToNext());
		cursor.close();
        Collections.sort(mCollections, mNameSorter);
	}

	@Override
	public BookCollection get(String name) {
		return mCollectionNameMap.get(name);
	}

	@Override
	public BookCollection get(int id) {
		return mCollectionIdMap.get(id);
	}

	@Override
	public ArrayList<BookCollection> getAll() {
		return mCollections;
	}

	@Override
	public void add(BookCollection collection) {
		// Runs first because addToDatabase assigns the ID that mCollectionIdMap is keyed by.
		addToDatabase(collection);
		mCollections.add(collection);
		mCollectionIdMap.put(collection.getID(), collection);
		mCollectionNameMap.put(collection.getName(), collection);
		// Re-sorts the whole list by name after each addition, so getAll stays in name order.
		Collections.sort(mCollections, mNameSorter);
	}

	@Override
	public void remove(BookCollection collection) {
		removeFromDatabase(collection);
		mCollectionIdMap.remove(collection.getID());
		mCollectionNameMap.remove(collection.getName());
		// Removing an element keeps the others in order, so no sort is needed here.
		mCollections.remove(collection);
	}

	@Override
	protected void addToDatabase(BookCollection collection) {
		String sql = DatabaseUtils.format("INSERT INTO CollectionDB (Collection_Name) VALUES ('%s')", collection.getName());
		bookDatabase.excuteSQL(sql);
		// Uses MAX(Collection_ID) read right after the insert as the new collection's ID.
		collection.setID(getMaxID());
	}

	@Override
	protected void removeFromDatabase(BookCollection collection) {
		String sql = DatabaseUtils.format("DELETE FROM CollectionDB WHERE Collection_ID = %d", collection.getID());
		bookDatabase.excuteSQL(sql);
	}

	@Override
	protected int getMaxID() {
		return bookDatabase.getIntValue("SELECT MAX(Collection_ID) FROM CollectionDB");
	}
	
}
