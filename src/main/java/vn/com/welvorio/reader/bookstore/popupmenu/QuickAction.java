package vn.com.welvorio.reader.bookstore.popupmenu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A popup shown under its anchor view, listing each ActionItem's icon and title. A tap on a row
 * runs that item's listener; the popup stays open until dismiss() or a tap outside it.
 */
public class QuickAction {
	private View mAnchor;
	private PopupWindow mWindow;
	private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();

	public QuickAction(View anchor) {
		mAnchor = anchor;
		mWindow = new PopupWindow(anchor.getContext());
		mWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindow.setFocusable(true);
		mWindow.setOutsideTouchable(true);
	}

	public void addActionItem(ActionItem action) {
		mActionItems.add(action);
	}

	/**
	 * Builds one row per item, in the order they were added, and shows the list under the anchor.
	 */
	public void show() {
		Context context = mAnchor.getContext();
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		for (ActionItem item : mActionItems) {
			TextView row = new TextView(context);
			row.setText(item.getTitle());
			row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
			row.setCompoundDrawablePadding(padding);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(padding, padding, padding, padding);
			row.setOnClickListener(item.getListener());
			list.addView(row);
		}
		mWindow.setContentView(list);
		mWindow.showAsDropDown(mAnchor);
	}

	public void dismiss() {
		mWindow.dismiss();
	}
}
