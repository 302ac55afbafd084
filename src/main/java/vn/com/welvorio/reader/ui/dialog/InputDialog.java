/*
 * Wraps a text-entry layout in a full-width dialog. Callers attach OK and cancel handlers, open it
 * with optional starting text, and read the entered text back.
 */
package vn.com.welvorio.reader.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;

import vn.com.welvorio.reader.pack014.R;

public class InputDialog extends Dialog {
	public InputDialog(Context context) {
		super(context);

		setContentView(R.layout.dialog_input);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}
	
	public void ShowDialog(){
		// The no-argument form clears any text left from an earlier showing.
		this.ShowDialog("");
	}
	public void ShowDialog(String text){
		((EditText) this.findViewById(R.id.edit_input)).setText(text);
		show();
	}
	
	/**
	 * Returns the field's text at the moment of the call, which is what the OK handler sees.
	 */
	public String GetInputText(){
		return ((EditText) this.findViewById(R.id.edit_input)).getText().toString();
	}
	
	public void SetOKListener(View.OnClickListener listener){
		((Button) this.findViewById(R.id.btn_input_OK)).setOnClickListener(listener);
	}
	
	public void SetCancelListener(View.OnClickListener listener){
		((Button) this.findViewById(R.id.btn_input_cancel)).setOnClickListener(listener);
	}
	
}
