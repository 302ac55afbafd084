/*
 * Small UI helpers around a Context: a toast whose duration a boolean picks, and a titled confirm
 * dialog with a yes button from the app's strings and the platform's no.
 */
package vn.com.welvorio.reader.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import vn.com.welvorio.reader.pack014.R;

public class DialogUtil {

	public static void showToast(Context context, String message, boolean isShort) {
		Toast.makeText(context, message, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
	}

	/**
	 * Yes runs onYes; no only closes the dialog.
	 */
	public static void showConfirm(Context context, String title, String message,
			DialogInterface.OnClickListener onYes) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(R.string.yes, onYes)
				.setNegativeButton(android.R.string.no, null)
				.show();
	}
}
