package vn.com.welvorio.reader.ui.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of circles under a ViewFlow, one per adapter item; the current item's circle is filled
 * and the others are outlined.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
	private ViewFlow mViewFlow;
	private int mCurrentIndex;
	private float mRadius;
	private Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 4 * getResources().getDisplayMetrics().density;
		mPaintInactive.setStyle(Paint.Style.STROKE);
		mPaintInactive.setColor(Color.GRAY);
		mPaintActive.setStyle(Paint.Style.FILL);
		mPaintActive.setColor(Color.WHITE);
	}

	/**
	 * The color (not a resource id) of the current item's circle.
	 */
	public void setFillColor(int color) {
		mPaintActive.setColor(color);
		invalidate();
	}

	public void setViewFlow(ViewFlow view) {
		mViewFlow = view;
		requestLayout();
		invalidate();
	}

	public void onSwitched(View view, int position) {
		mCurrentIndex = position;
		invalidate();
	}

	/**
	 * The filled circle moves only when the view flow switches.
	 */
	public void onScrolled(int h, int v, int oldh, int oldv) {
	}

	private int getCount() {
		if (mViewFlow == null || mViewFlow.getAdapter() == null) {
			return 0;
		}
		return mViewFlow.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Circle centres are two diameters apart.
		int count = getCount();
		float row = count > 0 ? (count * 4 - 2) * mRadius : 0;
		int width = getPaddingLeft() + getPaddingRight() + (int) Math.ceil(row);
		int height = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(2 * mRadius);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		float row = (count * 4 - 2) * mRadius;
		float x = getPaddingLeft()
				+ (getWidth() - getPaddingLeft() - getPaddingRight() - row) / 2 + mRadius;
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(x + i * 4 * mRadius, y, mRadius,
					i == mCurrentIndex ? mPaintActive : mPaintInactive);
		}
	}
}
