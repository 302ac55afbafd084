/*
 * Shows InputDialog seeded with "old text", replaces the text and presses OK. It checks that the
 * listener given to SetOKListener reads the typed text through GetInputText.
 */
package vn.com.welvorio.reader.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vn.com.welvorio.reader.pack014.R;

@RunWith(RobolectricTestRunner.class)
public class InputDialogTest {
	@Test
	public void okListenerGetsTheTypedText() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final InputDialog dialog = new InputDialog(activity);
		final String[] typed = new String[1];
		// The listener both captures the text and dismisses the dialog, and the last assertion
		// checks that the dialog is hidden.
		dialog.SetOKListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				typed[0] = dialog.GetInputText();
				dialog.dismiss();
			}
		});
		dialog.ShowDialog("old text");
		((EditText) dialog.findViewById(R.id.edit_input)).setText("Favourites");
		dialog.findViewById(R.id.btn_input_OK).performClick();
		assertEquals("Favourites", typed[0]);
		assertFalse(dialog.isShowing());
	}
}
