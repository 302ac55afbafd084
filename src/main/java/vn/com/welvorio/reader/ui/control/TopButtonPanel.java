/*
 * Creates the top panel and listens for clicks on its home, search, contents and bookmarks
 * buttons. Each click is turned into a named reader action. Only these four buttons get this
 * listener, and onClick ignores any other id.
 */
package vn.com.welvorio.reader.ui.control;

import android.view.View;
import android.widget.RelativeLayout;

import org.geometerplus.android.fbreader.ControlButtonPanel;
import org.geometerplus.fbreader.fbreader.FBReaderApp;

import vn.com.welvorio.reader.pack014.R;
import vn.com.welvorio.reader.ui.activity.ReaderActivity;

public class TopButtonPanel extends ControlButtonPanel implements View.OnClickListener {
    public TopButtonPanel(final FBReaderApp fbreader) {
        super(fbreader);
    }

    @Override
    public void createControlPanel(final ReaderActivity activity, RelativeLayout root) {
        // Passing true gives the top panel the full width of root.
        final TopPanel topBtnPanel = new TopPanel(activity, root, true);

        topBtnPanel.getButtonHome().setOnClickListener(this);
        topBtnPanel.getButtonSearch().setOnClickListener(this);
        topBtnPanel.getButtonTOC().setOnClickListener(this);
        topBtnPanel.getButtonBookmarks().setOnClickListener(this);
        // Assigned only after all four buttons have this listener, so the stored panel is fully
        // wired.
        _controlPanel = topBtnPanel;

    }

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(final View v) {		
        // Maps ids to the actions "goHome", "bookmarks", "toc" and "search".
        switch(v.getId())
        {
        case R.id.button_home:
            Reader.runAction("goHome");
            break;
        case R.id.button_bookmarks:
        	Reader.runAction("bookmarks");
            break;
        case R.id.button_toc:
        	Reader.runAction("toc");
            break;
        case R.id.button_search:
        	Reader.runAction("search");
            break;
        }		
	}
}
