/*
 * A menu panel built from the menu_panel layout that adds itself to the bottom of a
 * RelativeLayout, centered horizontally. Its getters find the menu's buttons, page slider and
 * position label by id for a controller to wire up.
 */
package vn.com.welvorio.reader.ui.control;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import vn.com.welvorio.reader.pack014.R;

public class MenuPanel extends ControlPanel {
    public MenuPanel(Context context, RelativeLayout root, boolean isvertical) {
        super(context, R.layout.menu_panel);

    	// When isvertical is true the panel fills the parent's width; otherwise it wraps its
    	// content. The height always wraps.
    	final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(isvertical ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        
        // The panel adds itself to root, so callers must not add it again.
        root.addView(this, params);
    }


    /**
     * Each getter searches the view tree again on every call and casts the result. It returns null
     * if the layout lacks that id.
     */
    public Button getButtonGoto() {
        return (Button) findViewById(R.id.button_goto);
    }
    
    public Button getButtonSwitchProfile() {
        return (Button) findViewById(R.id.button_profile);
    }
    
    public Button getButtonSettings() {
        return (Button) findViewById(R.id.button_settings);
    }

    
    public SeekBar getSlider() {
        return (SeekBar) findViewById(R.id.book_position_slider);
    }

    public Button getButtonAbout() {
        return (Button) findViewById(R.id.button_about);
    }
    
    public TextView getBookPositionText() {
        return (TextView) findViewById(R.id.book_position_text);
    }
    
}
