// Stands in for FBReader's ZLViewWidget: the widget that shows the reader's view.
package org.geometerplus.zlibrary.core.view;

public interface ZLViewWidget {
	void reset();
	void repaint();
}
