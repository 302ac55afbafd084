/*
 * A LinearLayout subclass that only passes its context to the parent constructor.
 */
package vn.com.welvorio.reader.ui.control;

import android.content.Context;
import android.widget.LinearLayout;

public class CustomView extends LinearLayout{

	public CustomView(Context context) {
		super(context);
	}
}
