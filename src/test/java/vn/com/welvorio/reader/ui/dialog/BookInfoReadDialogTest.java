/*
 * Adds an EPUB to the Library, then shows BookInfoReadDialog for the stored book. It checks that
 * the read button starts ReaderActivity on that file and closes the dialog.
 */
package vn.com.welvorio.reader.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vn.com.welvorio.reader.TestSupport;
import vn.com.welvorio.reader.library.Library;
import vn.com.welvorio.reader.library.model.Book;
import vn.com.welvorio.reader.pack014.R;
import vn.com.welvorio.reader.ui.activity.ReaderActivity;

@RunWith(RobolectricTestRunner.class)
public class BookInfoReadDialogTest {
	@Test
	public void showsTheBookAndReadsItThroughTheReader() throws Exception {
		File file = TestSupport.writeEpub(TestSupport.booksDir(), "read.epub", "Read Me", "Ann Author");
		// The test polls until the library holds exactly one book, rather than reading it right
		// after execute, and only then takes index 0.
		Library.instance().getAddBookTask().execute(file.getPath());
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Library.instance().getBooks().size() == 1;
			}
		});
		Book book = Library.instance().getBooks().get(0);

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BookInfoReadDialog dialog = new BookInfoReadDialog(activity);
		// The dialog is shown by library id, not by the Book object, and fills in the title and an
		// author line that starts with "Authors:" and a line break.
		dialog.show(book.getID());
		assertEquals("Read Me", ((TextView) dialog.findViewById(R.id.text_name)).getText().toString());
		assertEquals("Authors:\nAnn Author", ((TextView) dialog.findViewById(R.id.text_author)).getText().toString());

		dialog.findViewById(R.id.btn_read).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ReaderActivity.class.getName(), intent.getComponent().getClassName());
		// The file path travels in the BookPath extra, the same key ReaderActivityTest uses to
		// open a book.
		assertEquals(file.getPath(), intent.getStringExtra("BookPath"));
		assertFalse(dialog.isShowing());
	}
}
