package vn.com.welvorio.reader.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Shows one adapter view at a time, at full size. The views of up to setSideBuffer() positions on
 * each side of the current one are kept built and laid out beside it (view i at i widths from the
 * left), so they come into sight while a finger drags. A horizontal swipe of more than a quarter
 * of the width moves to the next or previous view; a shorter one springs back.
 */
public class ViewFlow extends AdapterView<Adapter> {
	private Adapter mAdapter;
	private int mSideBuffer = 2;
	private int mCurrentIndex;
	private int mFirstIndex;
	private FlowIndicator mIndicator;
	private float mDownX;
	private float mLastX;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * How many views are kept built on each side of the current one.
	 */
	public void setSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		setSelection(0);
	}

	/**
	 * The indicator learns of this view here, then of every switch and scroll.
	 */
	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		mIndicator.setViewFlow(this);
	}

	@Override
	public View getSelectedView() {
		return getChildAt(mCurrentIndex - mFirstIndex);
	}

	@Override
	public void setSelection(int position) {
		mCurrentIndex = position;
		fillViews();
		if (mIndicator != null) {
			mIndicator.onSwitched(getSelectedView(), mCurrentIndex);
		}
	}

	/**
	 * Builds the views from mCurrentIndex - mSideBuffer to mCurrentIndex + mSideBuffer again and
	 * scrolls to the current one.
	 */
	private void fillViews() {
		removeAllViewsInLayout();
		mFirstIndex = Math.max(0, mCurrentIndex - mSideBuffer);
		int last = Math.min(mAdapter.getCount() - 1, mCurrentIndex + mSideBuffer);
		for (int i = mFirstIndex; i <= last; i++) {
			View child = mAdapter.getView(i, null, this);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = generateDefaultLayoutParams();
			}
			addViewInLayout(child, -1, params, true);
		}
		layoutChildren();
		scrollTo(mCurrentIndex * getWidth(), 0);
		invalidate();
	}

	private void layoutChildren() {
		int width = getWidth();
		int height = getHeight();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			int left = (mFirstIndex + i) * width;
			child.layout(left, 0, left + width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (mAdapter == null) {
			return;
		}
		// The views are built again at a new size, since an adapter may size its content to this
		// view (TipActivity's scales its images to it).
		if (changed) {
			fillViews();
		} else {
			layoutChildren();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mAdapter == null || getChildCount() == 0) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mLastX = mDownX;
			break;
		case MotionEvent.ACTION_MOVE:
			scrollBy((int) (mLastX - ev.getX()), 0);
			mLastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			// A swipe to the left shows the next view, one to the right the previous.
			float distance = ev.getX() - mDownX;
			if (distance < -getWidth() / 4 && mCurrentIndex < mAdapter.getCount() - 1) {
				setSelection(mCurrentIndex + 1);
			} else if (distance > getWidth() / 4 && mCurrentIndex > 0) {
				setSelection(mCurrentIndex - 1);
			} else {
				scrollTo(mCurrentIndex * getWidth(), 0);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			scrollTo(mCurrentIndex * getWidth(), 0);
			break;
		}
		return true;
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			mIndicator.onScrolled(h, v, oldh, oldv);
		}
	}
}
