/*
 * A search bar built from the control_panel layout that attaches itself to the bottom of a
 * RelativeLayout, centered horizontally. It exposes its next, previous and close views by id so a
 * controller can attach handlers.
 */
package vn.com.welvorio.reader.ui.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import vn.com.welvorio.reader.pack014.R;

public class SearchPanel extends ControlPanel {
    public SearchPanel(Context context, RelativeLayout root, boolean isvertical) {
        super(context, R.layout.control_panel);
       	// A width that matches the parent is used only when isvertical is true; the height always
       	// wraps its content.
       	final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(isvertical ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        
        root.addView(this, params);
    }

    /**
     * Returns a plain View found by id on each call, or null if the layout has no such id.
     */
    public View getButtonNext() {
        return findViewById(R.id.text_search_next);
    }

    public View getButtonPrevious() {
        return findViewById(R.id.text_search_previous);
    }

    public View getButtonClose() {
        return findViewById(R.id.text_search_close);
    }

}
