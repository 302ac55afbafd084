/*
 * Wraps one SQLite database file for the library, version 3, behind a static instance that
 * initialize creates and release closes and clears. onCreate builds the whole schema on first
 * creation: books, recents, authors, publishers, genres, collections, the book-link tables,
 * bookmarks, notes and downloads. openDatabase must be called before any query helper, because
 * they all use the handle it stores. The helpers run raw SQL strings and turn the results into a
 * success flag, a single int or an int array.
 */
package vn.com.welvorio.reader.library;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LibraryDatabase extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "WelvoRioReader.db";
	private static LibraryDatabase mInstance;
	private SQLiteDatabase mDatabase;
	
	public static LibraryDatabase instance(){
		return mInstance;
	}
	
	public static LibraryDatabase initialize(Context context){
		mInstance = new LibraryDatabase(context);
		return mInstance;
	}
	
	public static void release(){
		mInstance.closeDatabase();
		mInstance = null;
	}

	public LibraryDatabase(Context context) {
		// Passing a null cursor factory gives the default cursors; raising the version number
		// makes SQLiteOpenHelper call onUpgrade on existing files.
		super(context, DATABASE_NAME, null, 3);
	}
	
	public LibraryDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase _db){
		String sql;
		
		sql = "CREATE TABLE IF NOT EXISTS BookDB (" +
				"Book_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"Book_Name TEXT NOT NULL, " +
				"File_Path TEXT NOT NULL UNIQUE, " +
				"Description TEXT, " +
				"Language TEXT, " +
				"Published_Time TEXT, " +
				"Rating INTEGER DEFAULT 0" +
				")";
		_db.execSQL(sql);
		sql = "CREATE INDEX Book_Index ON BookDB (Book_ID)";
		_db.execSQL(sql);

		sql = "CREATE TABLE IF NOT EXISTS RecentDB ("
				+ "Recent_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "Book_ID INTEGER NOT NULL, "
				+ "FOREIGN KEY(Book_ID) REFERENCES BookDB(Book_ID)"
				+ ")";
		_db.execSQL(sql);
		
		sql = "CREATE TABLE IF NOT EXISTS AuthorDB ("
				+ "Author_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "Author_Name TEXT NOT NULL UNIQUE"
				+ ")";
		_db.execSQL(sql);
		sql = "CREATE INDEX Author_Index ON AuthorDB (Author_ID)";
		_db.execSQL(sql);
		
		sql = "CREATE TABLE IF NOT EXISTS BookAuthorDB ("
				+ "Book_ID INTEGER NOT NULL, "
				+ "Author_ID INTEGER NOT NULL, "
				+ "FOREIGN KEY(Book_ID) REFERENCES BookDB(Book_ID), "
				+ "FOREIGN KEY(Author_ID) REFERENCES AuthorDB(Author_ID), "
				+ "PRIMARY KEY (Book_ID, Author_ID)"
				+ ")";
		_db.execSQL(sql);

		sql = "CREATE TABLE IF NOT EXISTS PublisherDB (" +
				"Publisher_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"Publisher_Name TEXT NOT NULL UNIQUE" +
				")";
		_db.execSQL(sql);
		sql = "CREATE INDEX Publisher_Index ON PublisherDB (Publisher_ID)";
		_db.execSQL(sql);
		
		sql = "CREATE TABLE IF NOT EXISTS BookPublisherDB (" +
				"Book_ID INTEGER NOT NULL, " +
				"Publisher_ID INTEGER NOT NULL," +
				"FOREIGN KEY(Book_ID) REFERENCES BookDB(Book_ID), " + 
				"FOREIGN KEY(Publisher_ID) REFERENCES PublisherDB(Publisher_ID), " + 
				"PRIMARY KEY (Book_ID, Publisher_ID)" +
				")";
		_db.execSQL(sql);
		
		sql = "CREATE TABLE IF NOT EXISTS GenreDB (" +
				"Genre_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"Genre_Name TEXT NOT NULL UNIQUE" +
				")";
		_db.execSQL(sql);
		sql = "CREATE INDEX Genre_Index ON GenreDB (Genre_ID)";
		_db.execSQL(sql);
		
		sql = "CREATE TABLE IF NOT EXISTS BookGenreDB (" +
				"Book_ID INTEGER NOT NULL, " +
				"Genre_ID INTEGER NOT NULL, " +
				"FOREIGN KEY(Book_ID) REFERENCES BookDB(Book_ID), " + 
				"FOREIGN KEY(Genre_ID) REFERENCES GenreDB(Genre_ID), " + 
				"PRIMARY KEY (Book_ID, Genre_ID)" +
				")";
		_db.execSQL(sql);

		sql = "CREATE TABLE IF NOT EXISTS CollectionDB (" +
				"Collection_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"Collection_Name TEXT NOT NULL UNIQUE" +
				")";
		_db.execSQL(sql);
		sql = "CREATE INDEX Collection_Index ON CollectionDB (Collection_ID)";
		_db.execSQL(sql);
		
		sql = "CREATE TABLE IF NOT EXISTS BookCollectionDB (" +
				"Book_ID INTEGER NOT NULL, " +
				"Collection_ID INTEGER NOT NULL, " +
				"FOREIGN KEY(Book_ID) REFERENCES BookDB(Book_ID), " + 
				"FOREIGN KEY(Collection_ID) REFERENCES CollectionDB(Collection_ID) " + 
				"PRIMARY KEY (Book_ID, Collection_ID)" +
				")";
		_db.execSQL(sql);
		
		sql = "CREATE TABLE IF NOT EXISTS BookmarkDBPDF (" +
				"Bookmark_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"Book_ID INTEGER NOT NULL, " +
				"Chuong_Index TEXT NOT NULL, " +
				"Paragraph_Index TEXT NOT NULL, " +
				"Word_Index INTEGER NOT NULL, " +
				"Is_Last_Read INTEGER DEFAULT 0, " +
				"FOREIGN KEY(Book_ID) REFERENCES BookDB(Book_ID)" +
				")";
		_db.execSQL(sql);
		
		sql = "CREATE TABLE IF NOT EXISTS BookmarkDB (" +
				"Bookmark_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"Book_ID INTEGER NOT NULL, " +
				"File_Index INTEGER NOT NULL, " +
				"Paragraph_Index INTEGER NOT NULL, " +
				"Word_Index INTEGER NOT NULL, " +
				"Is_Last_Read INTEGER DEFAULT 0, " +
				"FOREIGN KEY(Book_ID) REFERENCES BookDB(Book_ID)" +
				")";
		_db.execSQL(sql);

		sql = "CREATE TABLE IF NOT EXISTS NoteDB (" +
				"Note_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"Book_ID INTEGER NOT NULL, " +
				"Start_File_Index INTEGER NOT NULL, " +
				"Start_Paragraph_Index INTEGER NOT NULL, " +
				"Start_Word_Index INTEGER NOT NULL, " +
				"End_File_Index INTEGER NOT NULL, " +
				"End_Paragraph_Index INTEGER NOT NULL, " +
				"End_Word_Index INTEGER NOT NULL, " +
				"Is_HighLight INTEGER NOT NULL, " +
				"Note_Content TEXT, " +
				"FOREIGN KEY(Book_ID) REFERENCES BookDB(Book_ID)" +
				")";
		_db.execSQL(sql);
				
		sql = "CREATE TABLE IF NOT EXISTS DownloadDB (" + 
				"Download_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"Store_ID INTEGER NOT NULL, " +
				"Book_ID INTEGER NOT NULL, " +
				"FOREIGN KEY(Book_ID) REFERENCES BookDB(Book_ID)" +
				")";
		_db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase _db, int _oldV, int _newV){
	}
	
	public synchronized void openDatabase() {
		// Opens the database, creating it through onCreate on first use, and keeps the handle that
		// every query helper uses.
		mDatabase = this.getWritableDatabase();
		
		String sql;
		// IF NOT EXISTS makes this safe on every open, and any database file whose schema lacks
		// the BookmarkDBPDF table gains it here.
		sql = "CREATE TABLE IF NOT EXISTS BookmarkDBPDF (" +
				"Bookmark_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"Book_ID INTEGER NOT NULL, " +
				"Chuong_Index TEXT NOT NULL, " +
				"Paragraph_Index TEXT NOT NULL, " +
				"Word_Index INTEGER NOT NULL, " +
				"Is_Last_Read INTEGER DEFAULT 0, " +
				"FOREIGN KEY(Book_ID) REFERENCES BookDB(Book_ID)" +
				")";
		mDatabase.execSQL(sql);
	}

	public synchronized void closeDatabase(){
		mDatabase.close();
	}

	/**
	 * Every exception is caught and reported only as false, so the caller gets no error detail.
	 */
	public boolean excuteSQL(String _sql){
		try{
			mDatabase.execSQL(_sql);
			return true;
		}
		catch(Exception _e){
			return false;
		}
	}
	
	public Cursor querySQL(String _sql){
		return mDatabase.rawQuery(_sql, null);
	}
	
	public int getIntValue(String _sql){
		// longForQuery reads the first column of the first row, and the cast keeps only the low 32
		// bits of that long.
		return (int)DatabaseUtils.longForQuery(mDatabase, _sql, null);
	}
	
	/**
	 * Reads column 0 of every row in order, e.g. three rows with ids 4, 7 and 9 give [4, 7, 9]; no
	 * rows gives null, not an empty array.
	 */
	public int[] getIntArrayValue(String _sql){
		Cursor cursor = querySQL(_sql);
		if(cursor.moveToFirst()){
			int[] result = new int[cursor.getCount()];
			for(int i=0;i<result.length;i++){
				result[i] = cursor.getInt(0);
				cursor.moveToNext();
			}
			// The cursor is closed on both paths before returning, since the array already holds a
			// copy of the values.
			cursor.close();
			return result;
		}
		cursor.close();
		return null;
	}
}
