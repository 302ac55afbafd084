/*
 * Loads dictionary metadata from a SQLite file: obtains opens the file, reads the first row of its
 * info table into a DictionaryInfo, and returns a DbFile that keeps only that metadata, the file
 * name and the path. The title column is split into per-language titles by looking for language
 * tags. The cursor and connection used for this probe are closed before obtains returns, and
 * openDb later opens a new connection from the stored path.
 */
package vn.com.welvorio.mtd.library;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.Dictionary;
import java.util.Hashtable;

import vn.com.welvorio.mtd.engine.AppConfig;

class DbFile extends DictionaryFile {

	private DbFile() {
		super();
	}

	/**
	 * Returns null when the info table has no rows or SQLite throws an SQLException, so callers
	 * must treat null as "not a usable dictionary".
	 */
	public static DictionaryFile obtains(File file) {
		SQLiteDatabase db = null;
		Cursor c = null;
		DbFile df = null;
		try {
			db  = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	        if (db != null) {
	        	c = db.rawQuery("SELECT * FROM info", null);
				// Only the first row is read, and any further rows are ignored.
				if (c.moveToFirst()) {
					String Id = c.getString(c.getColumnIndex("id"));
					String title_text = c.getString(c.getColumnIndex("title"));
					Dictionary<String, String> Title = parseTitle(title_text);
					String Alt = c.getString(c.getColumnIndex("alt"));
					String Src = c.getString(c.getColumnIndex("src"));
					String Dst = c.getString(c.getColumnIndex("dst"));
					int Count = c.getInt(c.getColumnIndex("count"));
					
					DictionaryInfo di =  new DictionaryInfo(Id, Title, Alt, Src, Dst, Count);
					df = new DbFile();
					df.mInfo = di;
					df.mFileName = file.getName();
					df.mPath = file.getPath();
	        	} else {
	        		wrongFormat(file);
	        	}
	        }
		} catch (SQLException ex2) {
			wrongFormat(file);
		} finally {
			// The finally block runs on success and on failure, so no cursor or connection from
			// this probe stays open.
			if (c != null && !c.isClosed()) {
				c.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return df;
	}
	
	/**
	 * Example: langcode "en" and src "<en>Dict</en>" give i=0 and j=8, so the result is
	 * substring(4, 8), which is "Dict". The result is null if either tag is absent.
	 */
	private static String getTitle(String langcode, String src) {
		String s = null;
		String tagSt = "<" + langcode + ">";
		String tagEn = "</" + langcode + ">";
		
		int i = src.indexOf(tagSt);
		if (i >= 0) {
			int j = src.indexOf(tagEn);
			if (j >= 0)
				s = src.substring(i + tagSt.length(), j);		
		}
		
		return s;
	}

	/**
	 * Only languages whose tags are found get an entry, so a title with no tags yields an empty
	 * map.
	 */
	private static Dictionary<String, String> parseTitle(String src)
	{
		Dictionary<String, String> dict = new Hashtable<String, String>();
		
		String[] langs = AppConfig.getLanguageAvailables();
		
		/* Multi-language in title */
		for (String lang : langs)
		{
			String title = getTitle(lang, src);
			if (title != null)
				dict.put(lang, title);
		}
			
		return dict;
	}
	private static void wrongFormat(File file) {
	}

	@Override
	public SQLiteDatabase openDb() {
		// Each call opens a new connection, and the caller is left to close it.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(getPath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		return db;
	}

}
