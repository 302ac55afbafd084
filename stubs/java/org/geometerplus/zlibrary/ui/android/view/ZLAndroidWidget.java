// Stands in for FBReader's ZLAndroidWidget: the reader's page view. It draws nothing of a book.
package org.geometerplus.zlibrary.ui.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.geometerplus.zlibrary.core.view.ZLViewWidget;

public class ZLAndroidWidget extends View implements ZLViewWidget {
	public ZLAndroidWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Nothing is cached here.
	public void reset() {
	}

	public void repaint() {
		invalidate();
	}
}
