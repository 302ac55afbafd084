/*
 * Robolectric tests of the library screen and its Library model. holdImport swaps the AsyncTask
 * executor for one that only collects tasks. runImport waits for the import task, runs it on a
 * separate thread, joins it and idles the main looper so its results reach the views; start chains
 * these around building the screen. restart releases and reopens the database and initializes the
 * Library again, to check what lasts across launches. The tests cover importing EPUB, encrypted
 * LVB and the bundled sample without duplicates, cancelling the import, switching views, browsing
 * groups, sorting, opening the reader, and rating, collecting and removing a book.
 */
package vn.com.welvorio.reader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import org.geometerplus.android.fbreader.FBReader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import vn.com.welvorio.reader.TestSupport;
import vn.com.welvorio.reader.library.Library;
import vn.com.welvorio.reader.library.LibraryDatabase;
import vn.com.welvorio.reader.library.LibraryHelper;
import vn.com.welvorio.reader.library.model.Book;
import vn.com.welvorio.reader.library.modelmanager.BookManager;
import vn.com.welvorio.reader.pack014.R;
import vn.com.welvorio.reader.ui.dialog.BookCollectionDialog;
import vn.com.welvorio.reader.ui.dialog.BookInfoDialog;
import vn.com.welvorio.reader.ui.dialog.BookProgressDialog;
import vn.com.welvorio.reader.ui.dialog.InputDialog;
import vn.com.welvorio.reader.ui.dialog.RatingDialog;
import vn.com.welvorio.reader.utils.CryptoUtil;

@RunWith(RobolectricTestRunner.class)
public class LibraryActivityTest {

	/** Holds the import task of the next start, so that it runs when the test says. */
	public static ArrayList<Runnable> holdImport() {
		// From here on, each AsyncTask handed to the executor is added to this list instead of
		// running, until the test runs it.
		final ArrayList<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable command) {
				held.add(command);
			}
		});
		return held;
	}

	/** Waits until the started screen's import begins (its progress dialog shows). */
	static void awaitImport(final ArrayList<Runnable> held) throws Exception {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Exactly one task is expected, the screen's import; any other count keeps this
				// polling.
				return held.size() == 1;
			}
		});
	}

	/** Runs the import to its end on a worker thread. */
	static void runImport(ArrayList<Runnable> held) throws Exception {
		awaitImport(held);
		// The task runs on its own thread, and join waits for its background work; results it
		// posted wait on the main looper until idle() delivers them, so the views are updated
		// before the caller looks.
		Thread thread = new Thread(held.get(0));
		thread.start();
		thread.join();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the library screen and imports its books. */
	static LibraryActivity start() throws Exception {
		ArrayList<Runnable> held = holdImport();
		LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
		runImport(held);
		return activity;
	}

	/** What a new start of the app does with the library: the database opened again and read back. */
	static void restart() {
		// Releases the singleton database so that initialize builds a new one; Library.initialize
		// then reads the model back from it.
		LibraryDatabase.release();
		LibraryDatabase.initialize(RuntimeEnvironment.getApplication()).openDatabase();
		Library.initialize();
	}

	/**
	 * Linear search by title; it gives null when no book has that name, which the tests use to
	 * check a removal.
	 */
	static Book book(String name) {
		for (Book book : Library.instance().getBooks()) {
			if (name.equals(book.getName())) {
				return book;
			}
		}
		return null;
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static ArrayList<String> shownNames(GridView grid) {
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.add(((Book) grid.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	static void write(File file, byte[] data) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
	}

	/**
	 * Clicks every row with that name, not just the first.
	 */
	static void tap(GridView grid, String name) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (name.equals(((Book) grid.getAdapter().getItem(i)).getName())) {
				grid.performItemClick(grid.getChildAt(i), i, grid.getAdapter().getItemId(i));
			}
		}
	}

	/** A long press on the book's cell in the grid; gives the info dialog it opens. */
	static BookInfoDialog longPress(GridView grid, String name) {
		// Only laid-out children are searched, so the book must be on screen; the latest dialog is
		// taken to be the info dialog the long press opened.
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (name.equals(((Book) grid.getAdapter().getItem(i)).getName())) {
				assertTrue(grid.getChildAt(i).performLongClick());
			}
		}
		return (BookInfoDialog) ShadowDialog.getLatestDialog();
	}

	/** Taps the collection row of the info dialog, ticks the given rows of its list and taps OK. */
	static void tickCollections(BookInfoDialog info, int... rows) {
		ListView infoList = (ListView) info.findViewById(R.id.list_info);
		// Row 1 of the info list is the collection row; row 0 is the rating row.
		infoList.performItemClick(null, 1, 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof BookCollectionDialog && dialog.isShowing());
		ListView list = (ListView) dialog.findViewById(R.id.list_boook_collection);
		for (int row : rows) {
			// Each click toggles one collection's tick. In the rating test the second call, with
			// rows 0 and 1, unticks Favourites and ticks Later.
			list.performItemClick(null, row, list.getAdapter().getItemId(row));
		}
		// OK applies the ticks and must close the dialog.
		dialog.findViewById(R.id.btn_ok).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void importsEpubLvbAndAssetBooksOnce() throws Exception {
		File dir = TestSupport.booksDir();
		TestSupport.writeEpub(dir, "first.epub", "First Book", "Ann Author");
		// The .lvb is an EPUB encrypted with AES by CryptoUtil; the import must decrypt it to read
		// the metadata checked below.
		CryptoUtil.encrypt(new File(dir, "bought.lvb"),
				TestSupport.epub("Bought Book", "Bob Writer", "Pub B", "Genre B", "1999-05"), "AES");

		LibraryActivity activity = start();
		// The latest dialog is the import's progress dialog: closed by now, but still holding its
		// last text.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertFalse(progress.isShowing());
		// one step per file; a step shows the files done before it
		assertEquals("66% (2/3)", text(progress.getWindow().getDecorView(), R.id.text_progress_value));
		assertEquals(3, ((GridView) activity.findViewById(R.id.grid_book)).getAdapter().getCount());
		Book bought = book("Bought Book");
		assertEquals("Bob Writer", bought.getAuthorNames());
		assertEquals("Pub B", bought.getPublisher().getName());
		assertEquals("Genre B", bought.getGenreNames());
		assertEquals("1999-05", bought.getPublishedTime());
		assertEquals(new File(dir, "bought.lvb").getPath(), bought.getFilePath());
		// The thumbnail file is named b, then the book's database id, then t.
		assertEquals("b" + bought.getID() + "t", new File(bought.getCoverThumbPath()).getName());
		assertNotNull(bought.getCover());
		assertNotNull(bought.getCoverThumb());
		assertEquals("Ann Author", book("First Book").getAuthorNames());
		// The third book is the bundled sample, kept under its asset path instead of a file in the
		// books folder.
		assertEquals("books/sample.epub", book("Sample Book").getFilePath());

		// A second launch scans the same files; three books in both the model and BookDB show
		// nothing was imported twice.
		restart();
		start();
		assertEquals(3, Library.instance().getBooks().size());
		assertEquals(3, LibraryDatabase.instance().getIntValue("SELECT COUNT(*) FROM BookDB"));
	}

	@Test
	public void cancelStopsTheImportAndRefreshes() throws Exception {
		TestSupport.writeEpub(TestSupport.booksDir(), "first.epub", "First Book", "Ann Author");
		ArrayList<Runnable> held = holdImport();
		LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
		// Waits until the task is held, which means the progress dialog is up, then cancels before
		// the task runs.
		awaitImport(held);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof BookProgressDialog && progress.isShowing());
		progress.findViewById(R.id.btn_cancel).performClick();
		// Here the task runs on the test thread, unlike in runImport; idling the looper then
		// delivers the cancellation and the refresh.
		held.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(progress.isShowing());
		assertEquals(0, Library.instance().getBooks().size());
		// Nothing is added after the cancel, not even the bundled sample book.
		assertEquals(0, ((GridView) activity.findViewById(R.id.grid_book)).getAdapter().getCount());
	}

	@Test
	public void menuSwitchesListGridGalleryAndHomeReturnsToGrid() throws Exception {
		TestSupport.writeEpub(TestSupport.booksDir(), "first.epub", "First Book", "Ann Author");
		LibraryActivity activity = start();
		GridView grid = (GridView) activity.findViewById(R.id.grid_book);

		// Menu item 0 shows the list and item 2 the gallery; each one hides the view shown before
		// it.
		shadowOf(activity).clickMenuItem(0);
		ListView list = (ListView) activity.findViewById(R.id.list_library);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, grid.getVisibility());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("First Book", text(row, R.id.text_book_name));
		assertEquals("Ann Author", text(row, R.id.text_author));

		shadowOf(activity).clickMenuItem(2);
		Gallery gallery = (Gallery) activity.findViewById(R.id.coverflow_book);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_gallery).getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		// The gallery's book name follows its selection through posted callbacks, so the looper is
		// idled before each read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("First Book", text(activity.getWindow().getDecorView(), R.id.book_name));
		// Position 1 is the second book, Sample Book, after First Book.
		gallery.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Sample Book", text(activity.getWindow().getDecorView(), R.id.book_name));
		assertEquals("Sample Author", text(activity.getWindow().getDecorView(), R.id.book_author));

		// Home goes back to the grid and hides the gallery; the grid still has both books.
		activity.findViewById(R.id.btn_home).performClick();
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.layout_gallery).getVisibility());
		assertEquals(2, grid.getAdapter().getCount());
	}

	@Test
	public void typeButtonBrowsesByAuthorPublisherGenreAndBook() throws Exception {
		TestSupport.writeEpub(TestSupport.booksDir(), "first.epub", "First Book", "Ann Author");
		LibraryActivity activity = start();
		View type = activity.findViewById(R.id.btn_type_sort);
		ExpandableListView keeper = (ExpandableListView) activity.findViewById(R.id.expandable_keeper);
		// Popup rows 1, 2 and 3 choose author, publisher and genre, and row 0 is Book; each choice
		// sets the button's picture and fills the expandable list.
		int[] items = { 1, 2, 3 };
		int[] pictures = { R.drawable.author_pressed, R.drawable.publisher_pressed, R.drawable.genre_pressed };
		String[] names = { "Ann Author", "Publisher of First Book", "Fiction" };
		for (int i = 0; i < items.length; i++) {
			type.performClick();
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			ViewGroup rows = (ViewGroup) popup.getContentView();
			assertEquals("Book", ((TextView) rows.getChildAt(0)).getText().toString());
			rows.getChildAt(items[i]).performClick();
			assertFalse(popup.isShowing());
			assertEquals(View.VISIBLE, keeper.getVisibility());
			assertEquals(pictures[i], shadowOf(type.getBackground()).getCreatedFromResId());
			// Two groups, each with one book: one for First Book's author, publisher or genre, and
			// one for the sample's.
			View group = keeper.getExpandableListAdapter().getGroupView(0, false, null, keeper);
			assertEquals(names[i], text(group, R.id.text_name));
			assertEquals("1 book(s)", text(group, R.id.text_book_count));
			assertEquals(2, keeper.getExpandableListAdapter().getGroupCount());
		}
		keeper.expandGroup(0);
		// With group 0 expanded, flat position 1 is that group's first child.
		keeper.performItemClick(null, 1, 0);
		Dialog info = ShadowDialog.getLatestDialog();
		assertTrue(info instanceof BookInfoDialog && info.isShowing());
		assertEquals("Title:\nSample Book", text(info.getWindow().getDecorView(), R.id.text_name));
		info.dismiss();

		// Choosing Book in row 0 leaves the grouped view for the list and restores the book
		// picture.
		type.performClick();
		((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
				.getChildAt(0).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.list_library).getVisibility());
		assertEquals(View.GONE, keeper.getVisibility());
		assertEquals(R.drawable.book_pressed, shadowOf(type.getBackground()).getCreatedFromResId());
	}

	@Test
	public void sortSpinnerOrdersTheShownBooks() throws Exception {
		File dir = TestSupport.booksDir();
		// Three titles and dates built for the sorts below: Đào starts with a non-ASCII letter,
		// and the dates differ in precision.
		write(new File(dir, "a.epub"), TestSupport.epub("Em", "A", "P", "G", "2005-01-02"));
		write(new File(dir, "b.epub"), TestSupport.epub("Đào", "B", "P", "G", "1990"));
		write(new File(dir, "c.epub"), TestSupport.epub("Dừa", "C", "P", "G", "2005-01"));
		// The library loads only after the screen's first layout, as on a slow device: the sort
		// spinner then selects its first entry before any book view has an adapter.
		SQLiteDatabase db = LibraryDatabase.instance().getWritableDatabase();
		// An open transaction keeps the library's load from reaching the database until
		// endTransaction. The idle in between lets the first layout and the spinner's first
		// selection happen with nothing loaded.
		db.beginTransaction();
		ArrayList<Runnable> held = holdImport();
		LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		db.endTransaction();
		runImport(held);
		GridView grid = (GridView) activity.findViewById(R.id.grid_book);
		Spinner sort = (Spinner) activity.findViewById(R.id.spinner_sort_by);
		// Ratings 8 and 3 rank Em above Dừa; Đào and Sample Book stay unrated.
		Library.instance().rateBook(book("Em"), 8);
		Library.instance().rateBook(book("Dừa"), 3);

		// Entry 3 orders by rating, highest first: Em 8, Dừa 3, then the unrated Đào and Sample
		// Book.
		sort.setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("Em", "Dừa", "Đào", "Sample Book"), shownNames(grid));
		// Entry 4 orders by published date ascending: Đào 1990, Dừa 2005-01, Em 2005-01-02, then
		// the sample.
		sort.setSelection(4);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("Đào", "Dừa", "Em", "Sample Book"), shownNames(grid));
		// Entry 0 orders by title with Đ after D, so Dừa comes before Đào, then Em, then Sample
		// Book.
		sort.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("Dừa", "Đào", "Em", "Sample Book"), shownNames(grid));
		// Entry 2 gives strictly increasing adapter item ids down the grid.
		sort.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 1; i < 4; i++) {
			assertTrue(grid.getAdapter().getItemId(i - 1) < grid.getAdapter().getItemId(i));
		}
		// Tapped books are read; the sorter puts them by descending index of the recent list.
		tap(grid, "Em");
		tap(grid, "Đào");
		// Đào, read last, is at index 0 of the recent list and Em at index 1, so descending index
		// gives Em then Đào; unread books follow.
		sort.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("Em", "Đào", "Dừa", "Sample Book"), shownNames(grid));
	}

	@Test
	public void tappingABookOpensTheReaderOrReportsItsMissingFile() throws Exception {
		File file = TestSupport.writeEpub(TestSupport.booksDir(), "first.epub", "First Book", "Ann Author");
		LibraryActivity activity = start();
		GridView grid = (GridView) activity.findViewById(R.id.grid_book);

		// A book with a file opens FBReader on the file path; the sample opens with its asset
		// path.
		tap(grid, "First Book");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(FBReader.class.getName(), intent.getComponent().getClassName());
		assertEquals(file.getPath(), intent.getStringExtra("BookPath"));
		tap(grid, "Sample Book");
		assertEquals("books/sample.epub", shadowOf(activity).getNextStartedActivity().getStringExtra("BookPath"));

		// With the file gone the tap starts nothing and shows an alert; confirming it removes the
		// book from the library and the grid.
		file.delete();
		tap(grid, "First Book");
		assertNull(shadowOf(activity).getNextStartedActivity());
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.file_not_exist), shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(book("First Book"));
		assertEquals(Arrays.asList("Sample Book"), shownNames(grid));
	}

	@Test
	@Config(qualifiers = "w600dp-h900dp")
	public void onALargeScreenALvbBookWithItsLvfOpensReaderActivity() throws Exception {
		File dir = TestSupport.booksDir();
		CryptoUtil.encrypt(new File(dir, "bought.lvb"),
				TestSupport.epub("Bought Book", "Bob Writer", "Pub B", "Genre B", "1999"), "AES");
		write(new File(dir, "bought.lvf"), new byte[] { 1, 2, 3 });
		LibraryActivity activity = start();

		tap((GridView) activity.findViewById(R.id.grid_book), "Bought Book");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ReaderActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(new File(dir, "bought.lvb").getPath(), intent.getStringExtra("BookPath"));
		assertEquals("Bought Book", intent.getStringExtra(LibraryActivity.NAME_BOOK));
		assertEquals(book("Bought Book").getID(), intent.getIntExtra(LibraryActivity.BOOK_ID, -1));
		assertEquals("Bob Writer", intent.getStringExtra(LibraryActivity.AUTHOR_BOOK));
	}

	@Test
	public void bookInfoRatesCollectsReadsAndRemovesAndARestartKeepsIt() throws Exception {
		File file = TestSupport.writeEpub(TestSupport.booksDir(), "first.epub", "First Book", "Ann Author");
		LibraryActivity activity = start();
		// The options menu's "Create a collection" asks for the name.
		Menu menu = shadowOf(activity).getOptionsMenu();
		// Item 4 is Collections and item 3 creates one; performItemAction runs the item as a tap
		// on it would.
		assertEquals("Collections", menu.findItem(4).getTitle().toString());
		((MenuBuilder) menu).performItemAction(menu.findItem(3), 0);
		InputDialog input = (InputDialog) ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.edit_input)).setText("Favourites");
		input.findViewById(R.id.btn_input_OK).performClick();
		assertFalse(input.isShowing());
		// A second collection, created directly, gives the collection dialog two rows.
		Library.instance().createCollection("Later");
		BookInfoDialog info = longPress((GridView) activity.findViewById(R.id.grid_book), "First Book");
		View sheet = info.getWindow().getDecorView();
		assertTrue(info.isShowing());
		assertEquals("Title:\nFirst Book", text(sheet, R.id.text_name));
		assertEquals("Authors:\nAnn Author", text(sheet, R.id.text_author));
		assertEquals(View.VISIBLE, sheet.findViewById(R.id.image_cover).getVisibility());

		ListView rows = (ListView) info.findViewById(R.id.list_info);
		// Row 0 opens the rating dialog.
		rows.performItemClick(null, 0, 0);
		RatingDialog rating = (RatingDialog) ShadowDialog.getLatestDialog();
		((RatingBar) rating.findViewById(R.id.rating_rate)).setRating(3.5f);
		rating.findViewById(R.id.btn_ok).performClick();
		// 3.5 stars are stored as 7, so the rating is kept in half-star units.
		assertEquals(7, book("First Book").getRating());
		ImageView stars = (ImageView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.image_info_value);
		// The row's star image is the very bitmap instance the helper returns for 7.
		assertSame(LibraryHelper.getRatingBitmap(7), ((BitmapDrawable) stars.getDrawable()).getBitmap());

		tickCollections(info, 0);
		assertEquals("Favourites", book("First Book").getCollectionNames());
		assertEquals("Favourites", text(rows.getAdapter().getView(1, null, rows), R.id.text_info_value));

		// Read from the info dialog closes it, opens the reader and puts the book first in the
		// recent list.
		info.findViewById(R.id.btn_read).performClick();
		Intent read = shadowOf(activity).getNextStartedActivity();
		assertEquals(FBReader.class.getName(), read.getComponent().getClassName());
		assertEquals(file.getPath(), read.getStringExtra("BookPath"));
		assertFalse(info.isShowing());
		assertSame(book("First Book"), Library.instance().getRecentBooks().get(0));

		// "Collections" browses the collections; a book in one opens its info.
		((MenuBuilder) menu).performItemAction(menu.findItem(4), 0);
		// Collections shows the expandable list with one group per collection; Favourites is group
		// 0, holding First Book.
		ExpandableListView keeper = (ExpandableListView) activity.findViewById(R.id.expandable_keeper);
		assertEquals(View.VISIBLE, keeper.getVisibility());
		View group = keeper.getExpandableListAdapter().getGroupView(0, false, null, keeper);
		assertEquals("Favourites", text(group, R.id.text_name));
		assertEquals("1 book(s)", text(group, R.id.text_book_count));
		keeper.expandGroup(0);
		keeper.performItemClick(null, 1, 0);
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown instanceof BookInfoDialog && shown.isShowing());
		assertEquals("Title:\nFirst Book", text(shown.getWindow().getDecorView(), R.id.text_name));
		shown.dismiss();

		// After a restart, the rating of 7 and the Favourites membership are read back from the
		// database.
		restart();
		activity = start();
		GridView grid = (GridView) activity.findViewById(R.id.grid_book);
		assertEquals(7, book("First Book").getRating());
		assertEquals("Favourites", book("First Book").getCollectionNames());
		info = longPress(grid, "First Book");
		// Row 0 unticks Favourites and row 1 ticks Later, so only Later remains.
		tickCollections(info, 0, 1);
		assertEquals("Later", book("First Book").getCollectionNames());

		// A confirmed removal also deletes the book's file; the author, publisher and genre left
		// without books are dropped, leaving one of each for the sample.
		info.findViewById(R.id.btn_remove).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(book("First Book"));
		assertFalse(file.exists());
		assertEquals(Arrays.asList("Sample Book"), shownNames(grid));
		assertEquals(1, Library.instance().getAuthors().size());
		assertEquals(1, Library.instance().getPublishers().size());
		assertEquals(1, Library.instance().getGenres().size());

		// A new start reads the recent list back without the removed book: opening books goes on.
		restart();
		grid = (GridView) start().findViewById(R.id.grid_book);
		// Taps the sample MAX_RECENT_SIZE + 1 times, pushing the recent list past its limit after
		// the restart.
		for (int i = 0; i <= BookManager.MAX_RECENT_SIZE; i++) {
			tap(grid, "Sample Book");
		}
		assertNull(book("First Book"));
		// The only author left is the sample's.
		assertEquals("Sample Author", Library.instance().getAuthors().get(0).getName());
		assertEquals(1, Library.instance().getGenres().size());
		// The collection at index 1 holds no books once its only book was removed.
		assertEquals(0, Library.instance().getCollections().get(1).getBooks().size());
	}
}
