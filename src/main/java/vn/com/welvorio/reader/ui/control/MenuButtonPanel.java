/*
 * Builds the bottom reading menu and ties it to the reader. Its buttons and page slider are
 * connected to reader actions and page jumps. The slider and its "page / total" label are kept in
 * step with the text view's current page. createControlPanel must run first to set _controlPanel;
 * until then onShow and updateStates skip the refresh.
 */
package vn.com.welvorio.reader.ui.control;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.geometerplus.android.fbreader.ControlButtonPanel;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.text.view.ZLTextView;

import vn.com.welvorio.reader.pack014.R;
import vn.com.welvorio.reader.ui.activity.ReaderActivity;

public class MenuButtonPanel extends ControlButtonPanel implements View.OnClickListener {
    
	public MenuButtonPanel(final FBReaderApp fbreader) {
        super(fbreader);
    }

    @Override
    public void createControlPanel(ReaderActivity activity, RelativeLayout root) {
    	
        // Passing true makes the menu span the full width of root, pinned to the bottom.
        final MenuPanel menuPanel = new MenuPanel(activity, root, true);

        // setup bottom buttons
        menuPanel.getButtonGoto().setOnClickListener(this);
        menuPanel.getButtonSwitchProfile().setOnClickListener(this);
        menuPanel.getButtonSettings().setOnClickListener(this);
        menuPanel.getButtonAbout().setOnClickListener(this);
        // setup slider
        final SeekBar slider = menuPanel.getSlider();
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // The slider is zero-based and pages are one-based. With max 9 and progress 0, the
            // label shows "1 / 10" and the reader goes to page 1. The fromUser check means that
            // setProgress calls from setupNavigation only update the bar and never trigger a page
            // jump.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    final int page = progress + 1;
                    final int pagesNumber = seekBar.getMax() + 1;
                    menuPanel.getBookPositionText().setText(makeProgressText(page, pagesNumber));
                    gotoPage(page);
                }
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Stored only after all listeners are set. From here on, onShow and updateStates can
        // refresh the slider.
        _controlPanel = menuPanel;

    }

    /**
     * Page 1 goes through gotoHome and any other page through gotoPage. The view widget is then
     * reset and repainted so the new position is drawn.
     */
    public void gotoPage(int page) {
        final ZLTextView textView = Reader.getTextView();
        if (page == 1) {
            textView.gotoHome();
        } else {
            textView.gotoPage(page);
        }
        Reader.getViewWidget().reset();
        Reader.getViewWidget().repaint();
    }

    
    
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View view) {		
        // Each known button id runs a named reader action. Other ids do nothing.
        switch (view.getId()) {
            case R.id.button_goto:
                Reader.runAction("goToPage");
                break;
            case R.id.button_profile:    
            	// Toggles the color profile: "defaultLight" switches to "night", and any other
            	// value, including null, switches to "day".
            	if("defaultLight".equals(Reader.ColorProfileOption.getValue())){
            		Reader.runAction("night");
            	}else{
            		Reader.runAction("day");
            	}            	
                break;
            case R.id.button_settings:    
            	Reader.runAction("preferences");         
                break;
            case R.id.button_about:    
            	Reader.runAction("about");;
                break;                
		}	
	}

    public void onShow() {
        super.onShow();
        if (_controlPanel != null) {
            setupNavigation(_controlPanel);
        }
    }

    @Override
    public void updateStates() {
        super.updateStates();
        if (_controlPanel != null) {
            setupNavigation(_controlPanel);
        }
    }

    /**
     * Looks up the slider and label by id in the given panel, so that panel's layout must contain
     * both. Values are written only when the slider's max or progress differ from the text view.
     * For page 3 of 10 that means max 9, progress 2 and the label "3 / 10".
     */
    private void setupNavigation( final ControlPanel pannel) {
        final SeekBar slider = (SeekBar) pannel.findViewById(R.id.book_position_slider);
        final TextView text = (TextView) pannel.findViewById(R.id.book_position_text);

        final ZLTextView textView = Reader.getTextView();

        final int page = textView.computeCurrentPage();
        final int pagesNumber = textView.computePageNumber();
        if ((slider.getMax() != pagesNumber - 1) || (slider.getProgress() != page - 1)) {
            slider.setMax(pagesNumber - 1);
            slider.setProgress(page - 1);
            text.setText(makeProgressText(page, pagesNumber));
        }
    }

    /**
     * Formats the label as "page / total", for example 3 and 10 give "3 / 10".
     */
    private static String makeProgressText(final int page, final int pagesNumber) {
        return new StringBuilder()
            .append(page)
            .append(" / ")
            .append(pagesNumber)
            .toString();
    }

}
