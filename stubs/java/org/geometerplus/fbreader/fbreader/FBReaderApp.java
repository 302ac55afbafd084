// Stands in for FBReader's FBReaderApp: the reader application with its book model, text views and
// colour profile. Its "day" and "night" actions switch the colour profile.
package org.geometerplus.fbreader.fbreader;

import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.library.Bookmark;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.core.options.ZLStringOption;
import org.geometerplus.zlibrary.text.view.ZLTextView;

public class FBReaderApp extends ZLApplication {
	public static final String COLOR_PROFILE_DAY = "defaultLight";
	public static final String COLOR_PROFILE_NIGHT = "defaultDark";

	public final ZLStringOption ColorProfileOption =
		new ZLStringOption("Options", "ColorProfile", COLOR_PROFILE_DAY);

	public final ZLTextView BookTextView = new ZLTextView();
	public final ZLTextView FootnoteView = new ZLTextView();
	public BookModel Model;

	public FBReaderApp() {
		addAction("day", new Runnable() {
			public void run() {
				ColorProfileOption.setValue(COLOR_PROFILE_DAY);
			}
		});
		addAction("night", new Runnable() {
			public void run() {
				ColorProfileOption.setValue(COLOR_PROFILE_NIGHT);
			}
		});
	}

	public ZLTextView getTextView() {
		return BookTextView;
	}

	// The stand-in keeps no text caches.
	public void clearTextCaches() {
	}

	public void gotoBookmark(Bookmark bookmark) {
		setView(BookTextView);
	}
}
