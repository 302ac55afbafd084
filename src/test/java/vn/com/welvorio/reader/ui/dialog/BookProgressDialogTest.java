/*
 * Exercises BookProgressDialog. A task count of zero is refused with InvalidParameterException;
 * then eight tasks are stepped through, and the cancel button runs the registered Runnable and
 * closes the dialog.
 */
package vn.com.welvorio.reader.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.security.InvalidParameterException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vn.com.welvorio.reader.pack014.R;

@RunWith(RobolectricTestRunner.class)
public class BookProgressDialogTest {
	@Test
	public void stepsThroughTheTasksAndCancels() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BookProgressDialog dialog = new BookProgressDialog(activity);
		try {
			dialog.setTaskCount(0);
			fail();
		} catch (InvalidParameterException e) {
		}
		dialog.setTaskCount(8);
		dialog.show();
		for (int i = 0; i < 4; i++) {
			dialog.nextTask("books/book" + i + ".epub");
		}
		// Four nextTask calls count three tasks done, with the fourth in progress. Three of 8
		// reads as "37% (3/8)", with 37.5 cut down to 37, while the bar holds 375, the same
		// fraction on a thousand-step scale. The message shows the latest path.
		assertEquals("37% (3/8)", ((TextView) dialog.findViewById(R.id.text_progress_value)).getText().toString());
		assertEquals(375, ((ProgressBar) dialog.findViewById(R.id.progress_bar)).getProgress());
		assertEquals("books/book3.epub", ((TextView) dialog.findViewById(R.id.text_progress_msg)).getText().toString());

		// A one-element array lets the anonymous Runnable set a flag that the test can read
		// afterwards.
		final boolean[] cancelled = new boolean[1];
		dialog.setCancelTask(new Runnable() {
			@Override
			public void run() {
				cancelled[0] = true;
			}
		});
		dialog.findViewById(R.id.btn_cancel).performClick();
		assertTrue(cancelled[0]);
		assertFalse(dialog.isShowing());
	}
}
