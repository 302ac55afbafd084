// Stands in for FBReader's ControlButtonPanel: a panel of reader buttons over the reader's page,
// handing what they do to its reader.
package org.geometerplus.android.fbreader;

import android.widget.RelativeLayout;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

import vn.com.welvorio.reader.ui.activity.ReaderActivity;
import vn.com.welvorio.reader.ui.control.ControlPanel;

public abstract class ControlButtonPanel {
	public final FBReaderApp Reader;
	public ControlPanel _controlPanel;

	protected ControlButtonPanel(FBReaderApp fbreader) {
		Reader = fbreader;
	}

	public abstract void createControlPanel(ReaderActivity activity, RelativeLayout root);

	// Called when the panel is shown.
	public void onShow() {
	}

	// Called when the reader's state has changed.
	public void updateStates() {
	}
}
