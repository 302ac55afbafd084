/*
 * Single-method callback that receives a switched-to view and its position.
 */
package vn.com.welvorio.reader.ui.adapter;

import android.view.View;

public interface ViewSwitchListener
{
	public void onSwitched(View view, int position);
	
}
