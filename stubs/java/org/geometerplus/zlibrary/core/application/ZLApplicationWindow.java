// Stands in for FBReader's ZLApplicationWindow: the window of a ZLApplication, which the app
// implements (LVAndroidApplicationWindow).
package org.geometerplus.zlibrary.core.application;

import org.geometerplus.zlibrary.core.view.ZLViewWidget;

public abstract class ZLApplicationWindow {
	private final ZLApplication myApplication;

	protected ZLApplicationWindow(ZLApplication application) {
		myApplication = application;
		application.setWindow(this);
	}

	public ZLApplication getApplication() {
		return myApplication;
	}

	protected abstract ZLViewWidget getViewWidget();
	protected abstract void setTitle(String title);
	protected abstract void runWithMessage(String key, Runnable action, Runnable postAction);
	public abstract void rotate();
	public abstract boolean canRotate();
	protected abstract void processException(Exception exception);
	public abstract void close();
	protected abstract void refresh();
	protected abstract int getBatteryLevel();
}
