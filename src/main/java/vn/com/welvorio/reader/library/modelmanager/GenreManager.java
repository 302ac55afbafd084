/*
 * Mirrors GenreDB in memory as a list sorted by name, with maps from ID and from name to the same
 * Genre objects. Each add or remove writes to the table before updating the list and maps. getAll
 * exposes the list itself rather than a copy.
 */
package vn.com.welvorio.reader.library.modelmanager;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import vn.com.welvorio.reader.library.LibraryDatabase;
import vn.com.welvorio.reader.library.model.Genre;
import vn.com.welvorio.reader.utils.DatabaseUtils;

/**
 * Subclass of BaseManager class.
 * Management objects of Genre type: loading data from database, storing/adding Genre objects into data structures, removing Genre objects from data structures, etc.
 */
public final class GenreManager extends BaseManager<Genre> {
	private ArrayList<Genre> mGenres ;
	private HashMap<Integer, Genre> mGenreIdMap;
	/**
	 * Genres with equal names map to a single entry, the last one put.
	 */
	private HashMap<String, Genre> mGenreNameMap;

	public GenreManager() {
		bookDatabase = LibraryDatabase.instance();
		mGenres = new ArrayList<Genre>();
		mGenreIdMap = new HashMap<Integer, Genre>();
		mGenreNameMap = new HashMap<String, Genre>();
	}

	@Override
	public void loadData() {
		String sql = "SELECT Genre_ID, Genre_Name FROM GenreDB";
		Cursor cursor = bookDatabase.querySQL(sql);
		// With no rows the loop body never runs, and the cursor is still closed below.
		if (cursor.moveToFirst()) do {
			Genre genre = new Genre(cursor.getString(1), cursor.getInt(0));
			mGenres.add(genre);
			mGenreIdMap.put(genre.getID(), genre);
			mGenreNameMap.put(genre.getName(), genre);
		} while (cursor.moveToNext());
		cursor.close();
        Collections.sort(mGenres, mNameSorter);
	}

	@Override
	public Genre get(String name) {
		return mGenreNameMap.get(name);
	}

	@Override
	public Genre get(int id) {
		return mGenreIdMap.get(id);
	}

	@Override
	public ArrayList<Genre> getAll() {
		return mGenres;
	}

	@Override
	public void add(Genre genre) {
		// Has to precede the map updates, since the Genre's ID is set inside addToDatabase.
		addToDatabase(genre);
		mGenres.add(genre);
		mGenreIdMap.put(genre.getID(), genre);
		mGenreNameMap.put(genre.getName(), genre);
		Collections.sort(mGenres, mNameSorter);
	}

	@Override
	public void remove(Genre genre) {
		removeFromDatabase(genre);
		mGenreIdMap.remove(genre.getID());
		mGenreNameMap.remove(genre.getName());
		// Removal keeps the remaining order, so unlike add there is no re-sort.
		mGenres.remove(genre);
	}

	@Override
	protected void addToDatabase(Genre genre) {
		String sql = DatabaseUtils.format(
				"INSERT INTO GenreDB (Genre_Name) VALUES ('%s')",
				genre.getName());
		bookDatabase.excuteSQL(sql);
		// The largest Genre_ID after the insert becomes this genre's ID.
		genre.setID(getMaxID());
	}

	@Override
	protected void removeFromDatabase(Genre genre) {
		String sql = DatabaseUtils.format(
				"DELETE FROM GenreDB WHERE Genre_ID = %d", genre.getID());
		bookDatabase.excuteSQL(sql);
	}

	@Override
	protected int getMaxID() {
		return bookDatabase.getIntValue("SELECT MAX(Genre_ID) FROM GenreDB");
	}
	
}
