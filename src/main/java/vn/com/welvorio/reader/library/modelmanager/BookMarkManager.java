/*
 * Loads bookmarks from BookmarkDBPDF into a list, with lookups by ID and by name. It can also
 * fetch one book's bookmarks as a separate list without touching that state. Rows are read by
 * column name, because the queries select every column. add and remove write to the table first
 * and then update the list and both maps.
 */
package vn.com.welvorio.reader.library.modelmanager;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import vn.com.welvorio.reader.library.LibraryDatabase;
import vn.com.welvorio.reader.library.model.Bookmark;
import vn.com.welvorio.reader.utils.DatabaseUtils;

/**
 * Subclass of BaseManager class.
 * Management objects of Bookmark type: loading data from database, storing/adding Bookmark objects into data structures, removing Bookmark objects from data structures, etc.
 */
public final class BookMarkManager extends BaseManager<Bookmark> {
	private ArrayList<Bookmark> mBookmarks;
	private HashMap<Integer, Bookmark> mBookmarkIdMap;
	private HashMap<String, Bookmark> mBookmarkNameMap;

	public BookMarkManager() {
		bookDatabase=LibraryDatabase.instance();
		mBookmarks = new ArrayList<Bookmark>();
		mBookmarkIdMap = new HashMap<Integer, Bookmark>();
		mBookmarkNameMap = new HashMap<String, Bookmark>();
	}

	/**
	 * Builds a new list on each call and leaves mBookmarks and the maps unchanged; a book with no
	 * rows gives an empty list, not null.
	 */
	public ArrayList<Bookmark> loadBookMarkByBookId(int bookid){
		Cursor cursor=bookDatabase.querySQL("SELECT * FROM BookmarkDBPDF where Book_ID="+bookid);
		ArrayList<Bookmark> bookMarks=new ArrayList<Bookmark>();
		if(cursor.moveToFirst())
		{
			do
			{
				// Each column is found by name through getColumnIndex, since SELECT * does not fix
				// the column positions.
				Bookmark bm=new Bookmark(
						cursor.getInt(cursor.getColumnIndex("Book_ID")),					
						cursor.getString(cursor.getColumnIndex("Chuong_Index")),	
						cursor.getString(cursor.getColumnIndex("Paragraph_Index")),
						cursor.getInt(cursor.getColumnIndex("Word_Index")),	
						cursor.getInt(cursor.getColumnIndex("Bookmark_ID"))
						); 				
				bookMarks.add(bm);			
			}
			while(cursor.moveToNext());
			cursor.close();
		}
		else
			cursor.close();
		return bookMarks;
	}
	
	@Override
	public void loadData() {
		Cursor cursor=bookDatabase.querySQL("SELECT * FROM BookmarkDBPDF");
		if(cursor.moveToFirst())
		{
			do
			{
				Bookmark bookMark=new Bookmark(
						cursor.getInt(cursor.getColumnIndex("Book_ID")),					
						cursor.getString(cursor.getColumnIndex("Chuong_Index")),	
						cursor.getString(cursor.getColumnIndex("Paragraph_Index")),
						cursor.getInt(cursor.getColumnIndex("Word_Index")),	
						cursor.getInt(cursor.getColumnIndex("Bookmark_ID"))
						); 
				// Copies the Bookmark_ID read from the row into the ID that getID returns, so the
				// ID map below is keyed by the table's ID. Unlike add, loading does not sort, so
				// the list stays in query order.
				bookMark.setID(bookMark.mBookMarkId);
				mBookmarks.add(bookMark);
				mBookmarkIdMap.put(bookMark.getID(), bookMark);
				// Bookmarks with equal names share one key, and the last row read replaces the
				// earlier entry.
				mBookmarkNameMap.put(bookMark.getName(), bookMark);
			}
			while(cursor.moveToNext());
			cursor.close();
		}
		else
			cursor.close();
	}

	@Override
	public Bookmark get(int id) {
		return mBookmarkIdMap.get(id);
	}

	@Override
	public Bookmark get(String name) {
		return mBookmarkNameMap.get(name);
	}

	@Override
	public ArrayList<Bookmark> getAll() {
		return mBookmarks;
	}

	@Override
	public void add(Bookmark bookmark) {
		addToDatabase(bookmark);
		mBookmarks.add(bookmark);
		mBookmarkIdMap.put(bookmark.getID(), bookmark);
		mBookmarkNameMap.put(bookmark.getName(), bookmark);
		// Sorts the whole list by name on each add; after loadData the list is not in name order
		// until this first runs.
		Collections.sort(mBookmarks, mNameSorter);
	}

	@Override
	public void remove(Bookmark bookmark) {
		removeFromDatabase(bookmark);
		mBookmarks.remove(bookmark);
		mBookmarkIdMap.remove(bookmark.getID());
		mBookmarkNameMap.remove(bookmark.getName());
	}

	@Override
	protected void addToDatabase(Bookmark bookmark) {
		String sql = String
				.format("INSERT INTO BookmarkDBPDF (Book_ID, Chuong_Index, Paragraph_Index, Word_Index, Is_Last_Read) VALUES (%d, '%s', '%s', %d, %d)",
				bookmark.mParent.getID(), bookmark.mChuong_Index, bookmark.mParagraph_Index, bookmark.mWordIndex, bookmark.isLastRead ? 1 : 0);
		bookDatabase.excuteSQL(sql);
		// Takes MAX(Bookmark_ID) after the insert as the new bookmark's ID; add keys the maps with
		// it right after this returns.
		bookmark.setID(getMaxID());
	}

	@Override
	protected void removeFromDatabase(Bookmark bookmark) {
		String sql = DatabaseUtils.format("DELETE FROM BookmarkDBPDF WHERE Bookmark_ID = %d", bookmark.getID());
		// Runs before the in-memory removal, while getID still names the row to delete.
		bookDatabase.excuteSQL(sql);
	}

	@Override
	protected int getMaxID() {
		return bookDatabase.getIntValue("SELECT MAX(Bookmark_ID) FROM BookmarkDBPDF");
	}
}
