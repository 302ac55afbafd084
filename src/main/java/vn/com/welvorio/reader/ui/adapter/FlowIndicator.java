/*
 * Extends the switch callback with a ViewFlow setter and a scroll callback taking h, v, oldh and
 * oldv.
 */
package vn.com.welvorio.reader.ui.adapter;

public abstract interface FlowIndicator extends ViewSwitchListener
{
	public abstract void setViewFlow(ViewFlow view);

	public abstract void onScrolled(int h, int v, int oldh, int oldv);

}
