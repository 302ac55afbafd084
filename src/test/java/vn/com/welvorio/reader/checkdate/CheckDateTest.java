/*
 * Covers the date marker that CheckDate writes into top-level folders of external storage, and the
 * pass_sony dialog on the library screen, which cannot be dismissed.
 */
package vn.com.welvorio.reader.checkdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import vn.com.welvorio.reader.pack014.R;
import vn.com.welvorio.reader.ui.activity.LibraryActivity;
import vn.com.welvorio.reader.ui.activity.LibraryActivityTest;

@RunWith(RobolectricTestRunner.class)
public class CheckDateTest {
	@Test
	public void writesTheDateMarkerIntoEachFolderOnce() throws Exception {
		File root = Environment.getExternalStorageDirectory();
		File music = new File(root, "Music");
		File books = new File(root, "welvorio");
		music.mkdirs();
		books.mkdirs();
		CheckDate check = new CheckDate(RuntimeEnvironment.getApplication());
		// encrypt and decrypt round-trip, and CheckPassSony is false while no marker exists.
		assertEquals("1234567890", check.decrypt(check.encrypt("1234567890")));
		assertFalse(check.CheckPassSony());

		assertTrue(check.WriteInfoDateLicense());
		File marker = new File(music, CheckDate.FileName);
		// The marker in Music decrypts to a positive number, and the same file appears in the
		// welvorio folder.
		assertTrue(Long.valueOf(check.decrypt(FileIO.getFileContents(marker))) > 0L);
		assertTrue(new File(books, CheckDate.FileName).exists());
		assertTrue(check.CheckPassSony());

		File later = new File(root, "Later");
		later.mkdirs();
		// A second write 5 ms later leaves the existing marker unchanged, and it puts no marker
		// into a folder created after the first write.
		String written = FileIO.getFileContents(marker);
		Thread.sleep(5);
		assertTrue(check.WriteInfoDateLicense());
		assertEquals(written, FileIO.getFileContents(marker));
		assertFalse(new File(later, CheckDate.FileName).exists());
	}

	@Test
	public void passSonyMessageCannotBeDismissedAndItsButtonFinishes() {
		LibraryActivityTest.holdImport(); // the import has no part here
		LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
		library.showPassSony();
		// The dialog's message is pass_sony and it cannot be cancelled. Its positive button
		// finishes the activity once the looper has run the click.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(library.getString(R.string.pass_sony),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(library.isFinishing());
	}
}
