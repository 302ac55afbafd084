// Stands in for FBReader's ZLApplication: the reader application, which runs actions by id and
// keeps its window.
package org.geometerplus.zlibrary.core.application;

import java.util.HashMap;

import org.geometerplus.zlibrary.core.view.ZLViewWidget;
import org.geometerplus.zlibrary.text.view.ZLTextView;

public abstract class ZLApplication {
	private static ZLApplication ourInstance;

	public static ZLApplication Instance() {
		return ourInstance;
	}

	private ZLApplicationWindow myWindow;
	private final HashMap<String,Runnable> myIdToActionMap = new HashMap<String,Runnable>();

	protected ZLApplication() {
		ourInstance = this;
	}

	final void setWindow(ZLApplicationWindow window) {
		myWindow = window;
	}

	public final ZLViewWidget getViewWidget() {
		return (myWindow != null) ? myWindow.getViewWidget() : null;
	}

	// The stand-in shows no view, so it keeps none.
	public final void setView(ZLTextView view) {
	}

	public final void onViewChanged() {
		if (myWindow != null) {
			myWindow.refresh();
		}
	}

	public final void addAction(String actionId, Runnable action) {
		myIdToActionMap.put(actionId, action);
	}

	/**
	 * Runs the action added under this id; an id without one does nothing.
	 */
	public final void runAction(String actionId) {
		final Runnable action = myIdToActionMap.get(actionId);
		if (action != null) {
			action.run();
		}
	}

	public boolean isActionVisible(String actionId) {
		return true;
	}

	public boolean isActionEnabled(String actionId) {
		return true;
	}
}
