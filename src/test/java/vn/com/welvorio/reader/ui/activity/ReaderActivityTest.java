/*
 * Drives ReaderActivity under Robolectric on an EPUB written by TestSupport and checks the
 * ReaderEngineImpl that ZLApplication.Instance() returns once the activity exists. The first test
 * follows the page numbers set on the engine's text view into the position label and slider, then
 * through slider drags, the panel buttons, the go-to dialog and every options menu item. The
 * second test checks which open calls rebuild the book model, and that leaving a book stores its
 * page.
 */
package vn.com.welvorio.reader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import java.io.File;

import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.library.Book;
import org.geometerplus.fbreader.library.Bookmark;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import vn.com.welvorio.reader.TestSupport;
import vn.com.welvorio.reader.pack014.R;
import vn.com.welvorio.reader.reader.ReaderEngineImpl;
import vn.com.welvorio.reader.ui.dialog.InputDialog;

@RunWith(RobolectricTestRunner.class)
public class ReaderActivityTest {
	/**
	 * Builds, without creating, a reader for the file: its path goes in the BookPath extra, and
	 * title "A", id 1 and author "Ann" go in the LibraryActivity keys.
	 */
	private static ActivityController<ReaderActivity> reader(File book) {
		return Robolectric.buildActivity(ReaderActivity.class, new Intent(Intent.ACTION_VIEW)
				.putExtra("BookPath", book.getPath()).putExtra(LibraryActivity.NAME_BOOK, "A")
				.putExtra(LibraryActivity.BOOK_ID, 1).putExtra(LibraryActivity.AUTHOR_BOOK, "Ann"));
	}

	/**
	 * Sends down, move and up at one x, with one timestamp and at half the slider's height, so the
	 * SeekBar ends the gesture at x; width - 1 reaches the last step and 0 the first.
	 */
	private static void drag(SeekBar slider, float x) {
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			slider.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, slider.getHeight() / 2f, 0));
		}
	}

	@Test
	public void opensTheBookAndHandsButtonsSliderAndMenuToTheReader() throws Exception {
		File book = TestSupport.writeEpub(TestSupport.booksDir(), "a.epub", "A", "Ann");
		ActivityController<ReaderActivity> controller = reader(book).create();
		final ReaderEngineImpl engine = (ReaderEngineImpl) ZLApplication.Instance();
		assertEquals(book.getPath(), engine.Model.Book.File.getPath());
		// Creating the activity has already opened the file and asked for the main view to be
		// redrawn.
		assertTrue(shadowOf((View) controller.get().findViewById(R.id.main_view)).wasInvalidated());
		// The stand-in lays out no pages: say what a renderer would have, before the loading listener hears.
		engine.BookTextView.setPageNumber(10);
		engine.BookTextView.gotoPage(3);
		ReaderActivity activity = controller.start().resume().visible().get();
		SeekBar slider = (SeekBar) activity.findViewById(R.id.book_position_slider);
		TextView position = (TextView) activity.findViewById(R.id.book_position_text);
		// The label reads current / total, and the slider counts from zero: 10 pages give a max of
		// 9, and page 3 gives progress 2.
		assertEquals("3 / 10", position.getText().toString());
		assertEquals(9, slider.getMax());
		assertEquals(2, slider.getProgress());

		drag(slider, slider.getWidth() - 1);
		// Letting go at the right end moves the engine to the last page, and letting go at 0 moves
		// it back to page 1.
		assertEquals(10, engine.getTextView().computeCurrentPage());
		assertEquals("10 / 10", position.getText().toString());
		drag(slider, 0);
		assertEquals(1, engine.getTextView().computeCurrentPage());

		// The panels' buttons run the actions that the screen registers.
		activity.findViewById(R.id.button_search).performClick();
		activity.findViewById(R.id.text_search_close).performClick();
		assertNull(activity.findViewById(R.id.text_search_close));
		activity.findViewById(R.id.button_goto).performClick();
		InputDialog input = (InputDialog) ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.edit_input)).setText("7");
		input.findViewById(R.id.btn_input_OK).performClick();
		assertFalse(input.isShowing());
		// Entering 7 and pressing OK closes the dialog, moves to page 7, and sets the label to "7
		// / 10" and the slider to 6.
		assertEquals(7, engine.getTextView().computeCurrentPage());
		assertEquals("7 / 10", position.getText().toString());
		assertEquals(6, slider.getProgress());
		activity.findViewById(R.id.button_about).performClick();
		// About starts AboutActivity, home finishes the reader, and each press of the profile
		// button flips the colour profile between defaultDark and defaultLight.
		assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.button_home).performClick();
		assertTrue(activity.isFinishing());
		activity.findViewById(R.id.button_profile).performClick();
		assertEquals("defaultDark", engine.ColorProfileOption.getValue());
		activity.findViewById(R.id.button_profile).performClick();
		assertEquals("defaultLight", engine.ColorProfileOption.getValue());

		// The options menu: a pick runs the item as the panels do.
		Menu menu = shadowOf(activity).getOptionsMenu();
		assertEquals(9, menu.size());
		assertEquals("Night", menu.getItem(6).getTitle().toString());
		// Running all nine items in order reopens the search panel, leaves a go-to InputDialog
		// showing, starts AboutActivity again, and turns the profile to dark after the two panel
		// presses left it light.
		for (int i = 0; i < menu.size(); i++) {
			((MenuBuilder) menu).performItemAction(menu.getItem(i), 0);
		}
		assertNotNull(activity.findViewById(R.id.text_search_close));
		assertTrue(ShadowDialog.getLatestDialog() instanceof InputDialog && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("defaultDark", engine.ColorProfileOption.getValue());
	}

	@Test
	public void getBookIsTheOpenBookAndTheSameBookIsNotReloaded() throws Exception {
		File first = TestSupport.writeEpub(TestSupport.booksDir(), "a.epub", "A", "Ann");
		File second = TestSupport.writeEpub(TestSupport.booksDir(), "b.epub", "B", "Bob");
		reader(first).setup();
		ReaderEngineImpl engine = (ReaderEngineImpl) ZLApplication.Instance();
		Book book = engine.getBook();
		assertEquals(first.getPath(), book.File.getPath());

		BookModel model = engine.Model;
		// Reopening the file that is already open keeps the same BookModel, whereas openBook with
		// the current Book and a new Bookmark builds a new model while getBook still returns that
		// Book.
		engine.openFile(ZLFile.createFileByPath(first.getPath()));
		assertSame(model, engine.Model);
		engine.openBook(book, new Bookmark());
		assertNotSame(model, engine.Model);
		assertSame(book, engine.getBook());

		// Page 4 is reached on the first book just before the second file opens, and afterwards
		// the first Book reports 4 as its stored position.
		engine.getTextView().gotoPage(4);
		engine.openFile(ZLFile.createFileByPath(second.getPath()));
		assertEquals(second.getPath(), engine.getBook().File.getPath());
		assertEquals(4, book.getStoredPosition());
	}
}
