package vn.com.welvorio.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The book grid of the library screen, built from activity_library.
 */
public class ShelvesView extends GridView {

	public ShelvesView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
