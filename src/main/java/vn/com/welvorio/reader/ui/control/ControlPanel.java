package vn.com.welvorio.reader.ui.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * Base of the reader's panels: it inflates the given layout into itself, and the subclasses look
 * their buttons up by id and add the panel to the reader's root.
 */
public class ControlPanel extends LinearLayout {

	public ControlPanel(Context context, int layoutId) {
		super(context);
		LayoutInflater.from(context).inflate(layoutId, this, true);
	}
}
