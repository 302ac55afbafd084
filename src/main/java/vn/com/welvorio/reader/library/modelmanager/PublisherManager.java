/*
 * Keeps an in-memory cache of publishers read from PublisherDB, held as a list sorted by the base
 * class's name comparator and as maps by ID and by name. Lookups read only the cache, so loadData
 * must run before they return anything. add and remove write to the database first and then update
 * all three structures so they stay in step.
 */
package vn.com.welvorio.reader.library.modelmanager;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import vn.com.welvorio.reader.library.LibraryDatabase;
import vn.com.welvorio.reader.library.model.Publisher;
import vn.com.welvorio.reader.utils.DatabaseUtils;

public final class PublisherManager extends BaseManager<Publisher> {

	/**
	 * Re-sorted by name after every load and add; getAll returns this same list object.
	 */
	private ArrayList<Publisher> mPublishers;
	private HashMap<Integer, Publisher> mPublisherIdMap;
	/**
	 * Keyed by name, so a second publisher with the same name replaces the first here while both
	 * stay in the list.
	 */
	private HashMap<String, Publisher> mPublisherNameMap;

	public PublisherManager() {
		bookDatabase = LibraryDatabase.instance();

		mPublishers = new ArrayList<>();
		mPublisherIdMap = new HashMap<>();
		mPublisherNameMap = new HashMap<>();
	}

	@Override
	public void loadData() {
		String query = "SELECT Publisher_ID, Publisher_Name FROM PublisherDB";

		Cursor cursor = bookDatabase.querySQL(query);
		if (cursor.moveToFirst()) {
			do {
				// Column 1 is the name and column 0 the ID, matching the SELECT order.
				Publisher pub = new Publisher(cursor.getString(1), cursor.getInt(0));

				// Update publisher manager data
				mPublishers.add(pub);

				mPublisherIdMap.put(pub.getID(), pub);
				mPublisherNameMap.put(pub.getName(), pub);
			} while (cursor.moveToNext());
			cursor.close();
		} else
			cursor.close();

		// Sort the list
		Collections.sort(mPublishers, mNameSorter);
	}

	@Override
	public Publisher get(String name) {
		return mPublisherNameMap.get(name);
	}

	@Override
	public Publisher get(int id) {
		return mPublisherIdMap.get(id);
	}

	@Override
	public ArrayList<Publisher> getAll() {
		return mPublishers;
	}

	@Override
	public void add(Publisher pub) {
		// Runs first because it assigns the ID that the ID map is keyed by.
		addToDatabase(pub);

		mPublishers.add(pub);
		mPublisherIdMap.put(pub.getID(), pub);
		mPublisherNameMap.put(pub.getName(), pub);

		Collections.sort(mPublishers, mNameSorter);
	}

	@Override
	public void remove(Publisher pub) {
		removeFromDatabase(pub);

		mPublisherIdMap.remove(pub.getID());
		mPublisherNameMap.remove(pub.getName());
		mPublishers.remove(pub);
	}

	@Override
	protected void addToDatabase(Publisher pub) {
		String query = "INSERT INTO PublisherDB (Publisher_Name) VALUES ("
				+ android.database.DatabaseUtils.sqlEscapeString(pub.getName()) + ")";
		bookDatabase.excuteSQL(query);

		// Takes the new row's ID to be the largest Publisher_ID in the table once the insert has
		// run.
		pub.setID(getMaxID());
	}

	@Override
	protected void removeFromDatabase(Publisher pub) {
		String query = "DELETE FROM PublisherDB WHERE Publisher_ID = %d";
		query = DatabaseUtils.format(query, pub.getID());
		bookDatabase.excuteSQL(query);
	}

	@Override
	protected int getMaxID() {
		String query = "SELECT MAX(Publisher_ID) FROM PublisherDB";

		return bookDatabase.getIntValue(query);
	}

}
