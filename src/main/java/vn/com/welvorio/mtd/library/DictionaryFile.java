/*
 * Abstract base for a dictionary data file, holding its metadata, file name and path. It also
 * chooses a concrete loader from the file extension. obtains passes ".db" files to DbFile and
 * returns null for ".zip" and for any other extension. Subclasses fill the protected fields and
 * provide openDb.
 */
package vn.com.welvorio.mtd.library;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.Dictionary;

public abstract class DictionaryFile {

	public static enum FileType
	{
		DB,
		ZIP
	};

	/**
	 * Holds the fields read from a dictionary's info record; Title maps a language code to that
	 * language's title.
	 */
	public static class DictionaryInfo {
		public final String Id;
		public final Dictionary<String, String>Title;
		public final String Alt;
		public final String Src;
		public final String Dst;
		public final int Count;
		
		public DictionaryInfo(String id, Dictionary<String, String> title,
				String alt, String src, String dst, int count) {
			super();
			Id = id;
			Title = title;
			Alt = alt;
			Src = src;
			Dst = dst;
			Count = count;
		}
	}
	
	protected DictionaryInfo mInfo;
	protected String mFileName;
	protected String mPath;

	 
	/**
	 * Library's filename filter accepts only files ending with a dot followed by one of these
	 * extensions.
	 */
	public static String[] FileExts = new String[] {"db", "zip"};
	
	/**
	 * Example: "Words.DB" has its last dot at 5, so the result is "db". A name with no dot gives
	 * "".
	 */
	public static String getExt(String path) {
		int pos = path.lastIndexOf('.');
		return (pos == -1 ? "" : path.substring(pos + 1).toLowerCase());
	}

	/**
	 * The comparisons are case-insensitive because getExt lowercases the extension.
	 */
	public static DictionaryFile obtains(File file) {
		DictionaryFile df = null;
		if (file == null) {
			return null;
		} else if (getExt(file.getName()).equals("zip")) {
			// Zip archives are not handled
		} else if (getExt(file.getName()).equals("db")) {
			df = DbFile.obtains(file);
		}
		return df;
	}
	
	public String getTitle(String langCode) {
		// Returns null when the title has no entry for that language code.
		return getDictionaryInfo().Title.get(langCode);
	}
	public DictionaryInfo getDictionaryInfo() {
		return mInfo;
	}
	
	public String getFileName() {
		return mFileName;
	}
	public String getPath() {
		return mPath;
	}

	public abstract SQLiteDatabase openDb();
}
