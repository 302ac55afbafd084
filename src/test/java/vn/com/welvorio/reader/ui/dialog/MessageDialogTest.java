/*
 * Shows a message through the static MessageDialog.ShowMessage, then picks up the dialog
 * Robolectric saw last. It checks the dialog's title and text_msg body, and that its btn_cancel
 * button hides it.
 */
package vn.com.welvorio.reader.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import vn.com.welvorio.reader.pack014.R;

@RunWith(RobolectricTestRunner.class)
public class MessageDialogTest {
	@Test
	public void showsTitleAndTextAndItsButtonHidesIt() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MessageDialog.ShowMessage(activity, "Notice", "The book was added");
		// The test holds no reference from ShowMessage; it fetches the latest dialog Robolectric
		// recorded.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Notice", shadowOf(dialog).getTitle().toString());
		assertEquals("The book was added", ((TextView) dialog.findViewById(R.id.text_msg)).getText().toString());
		dialog.findViewById(R.id.btn_cancel).performClick();
		assertFalse(dialog.isShowing());
	}
}
