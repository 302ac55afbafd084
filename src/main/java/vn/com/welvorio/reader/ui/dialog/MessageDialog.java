/*
 * Shows a titled message in a full-width dialog that its single button closes; ShowMessage builds
 * and shows one in a single call.
 */
package vn.com.welvorio.reader.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import vn.com.welvorio.reader.pack014.R;

public class MessageDialog extends Dialog {

	/**
	 * Each call makes a new dialog, so several messages can be open at once.
	 */
	public static void ShowMessage(Context context, String title, String msg){
		MessageDialog dialog = new MessageDialog(context,title);
		dialog.ShowDialog(msg);
	}
	
	public MessageDialog(Context context,String title) {
		super(context);

		setContentView(R.layout.dialog_message);
		setTitle(title);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		((Button) findViewById(R.id.btn_cancel)).setOnClickListener(mCancelClickListener);
	}
	
	/**
	 * The text is set before show(), so the message is already in place when the window appears.
	 */
	public void ShowDialog(String msg){
		((TextView) findViewById(R.id.text_msg)).setText(msg);
		show();
	}
	
	private View.OnClickListener mCancelClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// dismiss() detaches the dialog's window; a later show() on the same instance reappears
			// with its text.
			dismiss();
		}
	};
}
