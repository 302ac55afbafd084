/*
 * Stores bookmarks through the Bookmark model and reads them back per book with BookMarkManager.
 * It checks each field, that removal deletes only the chosen row, and that a newly added bookmark
 * is found by the id its insert produced.
 */
package vn.com.welvorio.reader.library.modelmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.com.welvorio.reader.library.model.Bookmark;

@RunWith(RobolectricTestRunner.class)
public class BookMarkManagerTest {
	@Test
	public void keepsABooksPdfBookmarks() {
		// The apostrophe in the chapter index checks that the quote survives the insert and the
		// read intact.
		Bookmark mark = new Bookmark(5, "chapter's 2", "15", 7, 0);
		mark.addMeToDatabase();
		new Bookmark(6, "1", "1", 1, 0).addMeToDatabase();
		assertTrue(mark.mID > 0);

		BookMarkManager manager = new BookMarkManager();
		ArrayList<Bookmark> marks = manager.loadBookMarkByBookId(5);
		assertEquals(1, marks.size());
		Bookmark loaded = marks.get(0);
		assertEquals(5, loaded.mBookId);
		assertEquals("chapter's 2", loaded.getChuong_Index());
		assertEquals("15", loaded.getParagraphIndex());
		assertEquals(7, loaded.getWordIndex());
		assertEquals(mark.mID, loaded.mBookMarkId);

		// Removing book 5's mark leaves book 6's mark in place.
		loaded.removeMeFromDatabase();
		assertEquals(0, manager.loadBookMarkByBookId(5).size());
		assertEquals(1, manager.loadBookMarkByBookId(6).size());

		// one made with a placeholder id goes by the row it inserted
		Bookmark added = new Bookmark(7, "3", "4", 5, 0);
		added.addMeToDatabase();
		// loadData refreshes the manager so that get can find the new row by its id.
		manager.loadData();
		assertEquals(7, manager.get(added.mID).mBookId);
		added.removeMeFromDatabase();
		assertEquals(0, manager.loadBookMarkByBookId(7).size());
		assertEquals(1, manager.loadBookMarkByBookId(6).size());
	}
}
