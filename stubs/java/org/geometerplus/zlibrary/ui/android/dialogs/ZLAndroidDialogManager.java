// Stands in for FBReader's ZLAndroidDialogManager: the dialog manager of the reader's activity.
package org.geometerplus.zlibrary.ui.android.dialogs;

import android.app.Activity;

import org.geometerplus.zlibrary.core.dialogs.ZLDialogManager;

public final class ZLAndroidDialogManager extends ZLDialogManager {
	// The stand-in shows no dialogs, so it needs no activity.
	public void setActivity(Activity activity) {
	}
}
