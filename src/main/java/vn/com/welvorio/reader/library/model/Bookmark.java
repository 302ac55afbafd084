package vn.com.welvorio.reader.library.model;

import vn.com.welvorio.reader.library.LibraryDatabase;

public class Bookmark extends BaseObject {
	/**
	 * Separate from BaseObject's mId. It is set only by addMeToDatabase, which also makes it the
	 * mBookMarkId.
	 */
	public int mID;
	public Book mParent;
	public String mChuong_Index;
	public String mParagraph_Index;
	public int mWordIndex;
	public int mBookId;
	public int mBookMarkId;
	public boolean isLastRead;

	public Bookmark(int book_ID, String chapterIndex, String paragraphIndex,
			int wordIndex, int bookMarkId) {
		mChuong_Index = chapterIndex;
		mParagraph_Index = paragraphIndex;
		mWordIndex = wordIndex;
		mBookId = book_ID;
		mBookMarkId = bookMarkId;
	}

	public final String getChuong_Index() {
		return mChuong_Index;
	}

	public final String getParagraphIndex() {
		return mParagraph_Index;
	}

	public final int getWordIndex() {
		return mWordIndex;
	}

	public void addMeToDatabase() {
		// Text fields are quote-escaped, and numbers go in through %d.
		LibraryDatabase.instance().excuteSQL(
				String.format(
						"INSERT INTO BookmarkDBPDF (Book_ID, Chuong_Index, Paragraph_Index, Word_Index, Is_Last_Read) VALUES (%d, '%s', '%s', %d, %d)",
						mBookId, escapeSql(mChuong_Index),
						escapeSql(mParagraph_Index), mWordIndex,
						isLastRead ? 1 : 0));

		// Assumes the largest Bookmark_ID is the row just inserted. This only holds if no other
		// insert into BookmarkDBPDF runs in between.
		mBookMarkId = mID = getMaxID();
	}

	public void removeMeFromDatabase() {
		// Deletes by mBookMarkId: the row read from the database, or the one addMeToDatabase inserted.
		LibraryDatabase
				.instance()
				.excuteSQL(
						"DELETE FROM BookmarkDBPDF WHERE Bookmark_ID = "
								+ mBookMarkId);
	}

	// Doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	private static int getMaxID() {
		return LibraryDatabase.instance().getIntValue(
				"SELECT MAX(Bookmark_ID) FROM BookmarkDBPDF");
	}
}
