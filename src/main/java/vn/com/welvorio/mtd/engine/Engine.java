/*
 * Wraps one open dictionary database at a time and answers lookups against it. openDictionary
 * closes any previous database, then opens the given DictionaryFile and takes its word count. Most
 * lookups first check isReady, so calling them before opening, or after closeDb or closeEngine,
 * returns an empty result instead of querying. Word searches use the helper table to find a
 * starting word_id, fetch up to 20 dictionary rows from there, and pick the match with a Collator.
 * getItemById decrypts a row's data blob and parses it into a WordItem.
 */
package vn.com.welvorio.mtd.engine;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.InvalidParameterException;
import java.text.Collator;

import vn.com.welvorio.mtd.library.DictionaryFile;
import vn.com.welvorio.mtd.model.BadDataException;
import vn.com.welvorio.mtd.model.DetailsParser;
import vn.com.welvorio.mtd.model.WordItem;

/**
 * @class Engine
 * @description Engine for dictionary
 * 
 */
public class Engine {

	private static String DEBUG_TAG = "[Engine]";

	private static final int HISTORY_VERSION = 1;
	private static final int FAVORITE_VERSION = 1;
	
	private DictionaryFile mFile;

	/**
	 * Taken from the dictionary info on open and zero after reset; getNearestId returns it as a
	 * position past the last word when no lower bound is found.
	 */
	private int mWordCount;

	private SQLiteDatabase mDb;

	/**
	 * Closes the database but leaves mDb pointing at the closed handle, which isReady then reports
	 * as not ready.
	 */
	private void reset() {
		if (mDb != null && mDb.isOpen()) {
			mDb.close();
		}
		mFile = null;
		mWordCount = 0;
	}


	/**
	 * --------------------------------------------------------------------------------------
	 * DICTIONARY SETTING
	 * --------------------------------------------------------------------------------------
	 */

	/**
	 * Open dictionary
	 * 
	 * @param dictionary
	 */
	public synchronized boolean openDictionary(DictionaryFile dictionary) {
		boolean ret = false;
		// Reset comes first, so the previous database is closed even when the new dictionary is
		// null or fails to open.
		reset();
		if (dictionary != null) {
			mFile = dictionary;
			mDb = mFile.openDb();
			// If openDb returns null, mFile stays set but mWordCount remains 0 and false is
			// returned.
			if (mDb != null) {
				mWordCount = mFile.getDictionaryInfo().Count;
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Get file
	 * 
	 * @return
	 */
	public DictionaryFile getDictionaryFile() {
		return mFile;
	}

	/**
	 * --------------------------------------------------------------------------------------
	 * SEARCH SUPPORT
	 * --------------------------------------------------------------------------------------
	 */

	/**
	 * Get word by id
	 * 
	 * @param id
	 * @return
	 */
	public String getEntryById(int id) {
		// The empty string is the result when not ready, when no row has this word_id, or when the
		// query throws.
		String s = "";

		if (!isReady()) {
			return s;
		}

		try {
			String sqlGetWordById = "SELECT word FROM dictionary WHERE word_id="
					+ id;
			Cursor c = mDb.rawQuery(sqlGetWordById, null);

			if (c.moveToFirst()) {
				s = c.getString(c.getColumnIndex("word"));
			}

			c.close();
		} catch (SQLiteException e) {
			e.printStackTrace();
		}

		return s;
	}

	/**
	 * Get lower bound of searched word
	 * 
	 * @param word
	 * @return
	 */
	private int getLowerBound(String word) {
		int lwrbnd_id = -1;

		// -1 means there is no starting point: a blank word, an empty dictionary, or no matching
		// helper row.
		if (word == null || word.trim().equals("") || mWordCount == 0) {
			return lwrbnd_id;
		}
		String s;

		try {
			s = word.trim(); // EN: remove spaces VI: loại bỏ dấu cách
			String sqlGetLowerBound;
			String bound;
			// Non-Chinese words take the first helper row returned whose upper_bound is at or
			// above the lowercased raw form; Chinese words need an exact match on their first
			// character only.
			if (!UtilMtd.ischinese(s.charAt(0))) {
				String raw_word = UtilMtd.rawString(s).toLowerCase();
				sqlGetLowerBound = "SELECT lower_bound_id FROM helper"
						+ " WHERE upper_bound>=? "
						+ "COLLATE BINARY LIMIT(1)";
				bound = raw_word;
			} else {
				sqlGetLowerBound = "SELECT lower_bound_id FROM helper"
						+ " WHERE upper_bound=?"
						+ " COLLATE BINARY LIMIT(1)";
				bound = String.valueOf(s.charAt(0));
			}

			Cursor c = mDb.rawQuery(sqlGetLowerBound, new String[] { bound });

			if (c.moveToFirst()) {
				lwrbnd_id = c.getInt(c.getColumnIndex("lower_bound_id"));
			}
			c.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}


		return lwrbnd_id;

	}

	private int findCorrectId(Cursor cu, String s1, int[] ret) {
		int id = -1;
		// Compares with the default locale's collation rules.
		Collator usCollator = Collator.getInstance();
		int colIdx = cu.getColumnIndex("word");
		// Try from the strictest comparison down to a looser one
		for (int strength = Collator.IDENTICAL; strength >= Collator.SECONDARY; --strength) {
			usCollator.setStrength(strength);

			// Each pass rewinds the cursor; an empty cursor returns -1 without touching ret.
			if (!cu.moveToFirst()) {
				return -1;
			}
			// The first row's id is kept in ret[0] as a fallback for callers that want the nearest
			// candidate when no pass matches.
			ret[0] = cu.getInt(cu.getColumnIndex("word_id"));
			do {
				String s2 = cu.getString(colIdx);
				if (usCollator.compare(s1, s2) == 0) {
					id = cu.getInt(cu.getColumnIndex("word_id"));
					ret[0] = id;
					return id;
				}
			} while (cu.moveToNext());
		}

		return id;
	}

	public int getNearestId(String word) {

		if (word == null) {
			throw new InvalidParameterException();
		}

		int id = 0;
		// closeDb keeps the word count, so a closed database is checked for itself
		if (word.trim().equals("") || mWordCount == 0 || !isReady()) {
			return id;
		}

		// The raw lowercased form is compared in binary order against raw_word, while the collator
		// later compares the original text against the word column.
		String raw_word = UtilMtd.rawString(word).toLowerCase();
		int lowerbound = getLowerBound(word);
		if (lowerbound == -1) {
			// No helper row means the word sorts after every bound, so the word count is returned
			// as a position past the end.
			id = mWordCount;
			return id;
		}
		String sqlGetNearestId = "SELECT word_id, word FROM dictionary"
				+ " WHERE word_id>=" + lowerbound + " AND raw_word >= ?"
				+ " COLLATE BINARY LIMIT(20)";
		Cursor c = mDb.rawQuery(sqlGetNearestId, new String[] { raw_word });
		int[] ret = new int[1];

		id = findCorrectId(c, word, ret);
		// With no collator match the first candidate is used; if the query returned no rows ret[0]
		// is still 0, so 0 is returned.
		if (id == -1) {
			id = ret[0];
		}

		c.close();

		return id;
	}

	/**
	 * Lấy id của từ cần tìm
	 * 
	 * @param word
	 * @return
	 */
	public int getIdOfWord(String word) {

		if (word == null) {
			throw new InvalidParameterException();
		}

		int id = 0;
		// closeDb keeps the word count, so a closed database is checked for itself
		if (word.trim().equals("") || mWordCount == 0 || !isReady()) {
			return id;
		}

		String raw_word = UtilMtd.rawString(word).toLowerCase();
		int lowerbound = getLowerBound(word);
		if (lowerbound == -1) {
			// Unlike getNearestId, a missing lower bound and a missing collator match both give
			// -1, while blank input still gives 0.
			id = -1;
			return id;
		}
		String sqlGetNearestId = "SELECT word_id, word FROM dictionary"
				+ " WHERE word_id>=" + lowerbound + " AND raw_word >= ?"
				+ " COLLATE BINARY LIMIT(20)";

		// Chinese words need an exact raw_word match rather than the first entry at or after it.
		if (UtilMtd.ischinese(word.charAt(0))) {
			sqlGetNearestId = "SELECT word_id, word FROM dictionary"
					+ " WHERE word_id>=" + lowerbound + " AND raw_word = ?"
					+ " COLLATE BINARY LIMIT(20)";
		}

		Cursor c = mDb.rawQuery(sqlGetNearestId, new String[] { raw_word });
		int[] ret = new int[1];

		id = findCorrectId(c, word, ret);

		c.close();
		return id;
	}

	/**
	 * --------------------------------------------------------------------------------------
	 * DETAILS PARSE SUPPORT
	 * --------------------------------------------------------------------------------------
	 */

	public WordItem getItemById(int id) {
		if (!isReady()) {
			return null;
		}

		// The parser is obtained through instance() and used as parse then getWordEntry, so the
		// entry read is the one produced by this parse call.
		DetailsParser parser = DetailsParser.instance();
		WordItem item = null;
		try {
			String sqlGetDataById = "SELECT data FROM dictionary"
					+ " WHERE word_id=" + id;

			Cursor c = mDb.rawQuery(sqlGetDataById, null);
			if (c.moveToFirst()) {
				byte[] buf = c.getBlob(c.getColumnIndex("data"));

				// The decrypted bytes are decoded with the platform default charset.
				String tmp = new String(UtilMtd.decrypt(buf));

				parser.parse(tmp);
				item = parser.getWordEntry();
				// getEntryById runs a second query to fill in the headword, since this query
				// selects only the data column.
				item.setWord(getEntryById(id));
				item.setWordId(id);
				item.setDictionary(getDictionaryFile().getPath());

			}

			c.close();
		} catch (SQLiteException e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			Log.e(DEBUG_TAG, sw.toString());
		} catch (BadDataException ex) {
			StringWriter sw = new StringWriter();
			ex.printStackTrace(new PrintWriter(sw));
			Log.e(DEBUG_TAG, sw.toString());
		}

		// Null when not ready, when no row has this id, or when either caught exception occurs.
		return item;
	}

	public int getWordCount() {
		return mWordCount;
	}

	/**
	 * Close function
	 */
	public void closeEngine() {
		if (mDb != null && mDb.isOpen()) {
			Log.i(DEBUG_TAG, "Close engine.");
			mDb.close();
			// mDb is set to null before reset runs, so reset finds nothing left to close and only
			// clears mFile and mWordCount.
			mDb = null;
		}
		reset();
	}
	
	public void closeDb() {
		// Only the database is closed; mFile and mWordCount keep their values, and the lookups
		// check isReady.
		if (mDb != null && mDb.isOpen()) {			
			mDb.close();			
		}		
	}

	public boolean isDbOpen() {
		return (mDb != null && mDb.isOpen());
	}

	/**
	 * Same test as isDbOpen; openDictionary does not call it, but getEntryById, getNearestId,
	 * getIdOfWord and getItemById each do before querying.
	 */
	public boolean isReady() {
		return (mDb != null && mDb.isOpen());
	}

	@Override
	protected void finalize() throws Throwable {
		// Releases the database if the Engine is collected while still open.
		closeEngine();
		super.finalize();
	}
}
