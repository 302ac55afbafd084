/*
 * Callback interface carrying a flag for whether the data set changed.
 */
package vn.com.welvorio.reader.library;

public interface OnDataChangeListener {
	public void onDataChange(boolean isDataSetChanged);
}
