package vn.com.welvorio.reader.ui.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The cover flow of the library screen: a Gallery of book covers, built from activity_library.
 */
public class BookCoverFlow extends Gallery {

	public BookCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
