/*
 * A panel from the top_panel layout that attaches itself to the top of a RelativeLayout, centered
 * horizontally. Getters return its home, search, contents and bookmarks views by id.
 */
package vn.com.welvorio.reader.ui.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import vn.com.welvorio.reader.pack014.R;

public class TopPanel extends ControlPanel {
    public TopPanel(Context context, RelativeLayout root, boolean isvertical) {
        super(context, R.layout.top_panel);


		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				isvertical ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Both branches give ALIGN_PARENT_TOP, so the panel sits at the top either way and
		// isvertical only changes its width.
		params.addRule(isvertical ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        root.addView(this, params);
    }



    /**
     * Each getter looks the view up by id on every call and returns null if the layout lacks it.
     */
    public View getButtonHome() {
        return findViewById(R.id.button_home);
    }

    public View getButtonSearch() {
        return findViewById(R.id.button_search);
    }

    public View getButtonTOC() {
        return findViewById(R.id.button_toc);
    }

    public View getButtonBookmarks() {
        return findViewById(R.id.button_bookmarks);
    }
}
