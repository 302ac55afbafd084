/*
 * Robolectric check of the app's first launch. It writes one EPUB into the books folder, builds
 * the splash screen, and checks that the splash starts the library and finishes. It then builds
 * the library from the splash's intent, with the import held by LibraryActivityTest.holdImport and
 * run by runImport, so the grid is read only after the import ends and the main looper has idled.
 */
package vn.com.welvorio.reader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vn.com.welvorio.reader.TestSupport;
import vn.com.welvorio.reader.library.model.Book;
import vn.com.welvorio.reader.pack014.R;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void startsFromSplashIntoTheLibraryAndImportsAnEpub() throws Exception {
		TestSupport.writeEpub(TestSupport.booksDir(), "first.epub", "First Book", "Ann Author");

		// setup() drives the activity through create, start and resume; the shadow records the
		// intent it starts instead of launching it.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LibraryActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// The import runs on a worker thread that ends before the screen lays out again, so that
		// the grid never reads a cover that is still being written.
		ArrayList<Runnable> held = LibraryActivityTest.holdImport();
		LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class, next).setup().get();
		LibraryActivityTest.runImport(held);
		GridView grid = (GridView) library.findViewById(R.id.grid_book);
		// Two entries: the written EPUB plus the bundled Sample Book, which LibraryActivityTest
		// also expects on every import.
		assertEquals(2, grid.getAdapter().getCount());
		boolean shown = false;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Book book = (Book) grid.getAdapter().getItem(i);
			// The grid's order isn't assumed; the OR over all rows passes if any one row has both
			// the title and the file name.
			shown |= "First Book".equals(book.getName()) && book.getFilePath().endsWith("first.epub");
		}
		assertTrue(shown);
	}
}
