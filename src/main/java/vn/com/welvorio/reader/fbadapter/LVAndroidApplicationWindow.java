/*
 * Adapts the reader's application window to Android. The view widget, closing and rotation go to
 * the LVAndroidLibrary singleton, and the battery level comes from setter calls. Menu items added
 * through addMenuItem are kept in a map from item to action id. One shared click listener looks up
 * the clicked item in that map and runs its action, and refresh shows only items whose action is
 * both visible and enabled. The title, message and exception hooks are left empty.
 */
package vn.com.welvorio.reader.fbadapter;

import android.view.Menu;
import android.view.MenuItem;

import java.util.HashMap;
import java.util.Map;

import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.core.application.ZLApplicationWindow;
import org.geometerplus.zlibrary.core.resources.ZLResource;
import org.geometerplus.zlibrary.core.view.ZLViewWidget;

import vn.com.welvorio.reader.LVAndroidApplication;

public class LVAndroidApplicationWindow extends ZLApplicationWindow {
	public LVAndroidApplicationWindow(ZLApplication application) {
		super(application);
	}

	@Override
	protected ZLViewWidget getViewWidget() {
		return ((LVAndroidLibrary) LVAndroidLibrary.Instance()).getWidget();
	}


	@Override
	protected void setTitle(String title) {

	}

	@Override
	protected void runWithMessage(String key, Runnable action, Runnable postAction) {
	}

	@Override
	public void rotate() {
		((LVAndroidLibrary) LVAndroidLibrary.Instance()).rotateScreen();
	}

	@Override
	public boolean canRotate() {
		// Manual rotation is offered only while the application's automatic orientation option is
		// off.
		return !LVAndroidApplication.getInstance().AutoOrientationOption.getValue();
	}

	@Override
	protected void processException(Exception exception) {
	}

	@Override
	public void close() {
		((LVAndroidLibrary) LVAndroidLibrary.Instance()).finish();
	}

	@Override
	protected void refresh() {
		// An item whose action is visible but disabled is hidden, not greyed out.
		for (Map.Entry<MenuItem, String> entry : myMenuItemMap.entrySet()) {
			final String actionId = entry.getValue();
			ZLApplication application = getApplication();
			entry.getKey().setVisible(
					application.isActionVisible(actionId) &&
							application.isActionEnabled(actionId));
		}
	}

	/**
	 * Keys are the MenuItem objects returned by Menu.add, so the listener finds the action id from
	 * the clicked item itself.
	 */
	private final HashMap<MenuItem,String> myMenuItemMap= new HashMap<MenuItem,String>();
	private final MenuItem.OnMenuItemClickListener myMenuListener = new MenuItem.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			getApplication().runAction(myMenuItemMap.get(item));
			return true;
		}
	};

	/**
	 * The title is looked up by action id under the "menu" resource. An item must be registered
	 * here before refresh or a click can find its action.
	 */
	public void addMenuItem(Menu menu, String actionId, Integer iconId) {
		final ZLResource resource = ZLResource.resource("menu");
		final MenuItem menuItem = menu.add(resource.getResource(actionId).getValue());
		if (iconId != null) {
			menuItem.setIcon(iconId);
		}
		menuItem.setOnMenuItemClickListener(myMenuListener);
		myMenuItemMap.put(menuItem, actionId);
	}

	@Override
	protected int getBatteryLevel() {
		return myBatteryLevel;
	}

	/**
	 * Holds the last percent passed to setBatteryLevel and is 0 until the first call.
	 */
	private int myBatteryLevel;
	public void setBatteryLevel(int percent) {
		myBatteryLevel = percent;
	}
}
