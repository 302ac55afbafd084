// Stands in for FBReader's ZLDialogManager: runs the reader's long tasks.
package org.geometerplus.zlibrary.core.dialogs;

import org.geometerplus.zlibrary.ui.android.dialogs.ZLAndroidDialogManager;

public abstract class ZLDialogManager {
	private static ZLDialogManager ourInstance;

	public static ZLDialogManager Instance() {
		if (ourInstance == null) {
			ourInstance = new ZLAndroidDialogManager();
		}
		return ourInstance;
	}

	/**
	 * Runs the action at once, on the calling thread; the stand-in shows no waiting message.
	 */
	public void wait(String key, Runnable action) {
		action.run();
	}
}
