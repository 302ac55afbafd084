/*
 * Drives the tips dialog, which pages through PNG screen captures from the external ScreenCapture
 * folder. With no captures it shows no pages; with three it shows one per page in a ViewFlow with
 * a circle indicator. Swipes are made from touch events, and the current page is read back from
 * the circles the indicator draws on a recording canvas.
 */
package vn.com.welvorio.reader.tip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;

import vn.com.welvorio.reader.pack014.R;
import vn.com.welvorio.reader.ui.adapter.CircleFlowIndicator;
import vn.com.welvorio.reader.ui.adapter.ViewFlow;

/**
 * Legacy graphics mode is what lets ShadowCanvas record the circles and paints drawn in
 * filledCircle.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class TipActivityTest {
	@Test
	public void pagesThroughTheScreenCapturesWithASwipeAndOkOrCancelCloses() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// No ScreenCapture folder exists yet, so the dialog has no pages and cancel closes it.
		TipActivity empty = new TipActivity(activity);
		empty.show();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ((ViewFlow) empty.findViewById(R.id.tip_viewflow)).getChildCount());
		empty.findViewById(R.id.cancel_button).performClick();
		assertFalse(empty.isShowing());

		File dir = new File(Environment.getExternalStorageDirectory(), "ScreenCapture");
		dir.mkdirs();
		// Three solid red 40 by 30 captures, tip0 to tip2, give three pages.
		for (int i = 0; i < 3; i++) {
			Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.RED);
			FileOutputStream out = new FileOutputStream(new File(dir, "tip" + i + ".png"));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		TipActivity tip = new TipActivity(activity);
		tip.show();
		shadowOf(Looper.getMainLooper()).idle();
		ViewFlow flow = (ViewFlow) tip.findViewById(R.id.tip_viewflow);
		CircleFlowIndicator indic = (CircleFlowIndicator) tip.findViewById(R.id.tip_viewflow_indic);
		// The first page holds an image, and the indicator fills circle 0.
		assertNotNull(((ImageView) flow.getSelectedView().findViewById(R.id.item_tip_image)).getDrawable());
		assertEquals(0, filledCircle(indic));

		// A long drag to the left shows the next page, a short one springs back, one to the right goes back.
		swipe(flow, 0.9f, 0.1f);
		// A drag across 80 percent of the width moves one page, so scrollX equals the width.
		assertEquals(flow.getWidth(), flow.getScrollX());
		assertEquals(1, filledCircle(indic));
		// A drag of only 10 percent leaves the flow on page 1.
		swipe(flow, 0.5f, 0.4f);
		assertEquals(flow.getWidth(), flow.getScrollX());
		assertEquals(1, filledCircle(indic));
		swipe(flow, 0.1f, 0.9f);
		assertEquals(0, flow.getScrollX());
		assertEquals(0, filledCircle(indic));
		tip.findViewById(R.id.ok_button).performClick();
		assertFalse(tip.isShowing());
	}

	/** Drags a finger across the view, from and to fractions of its width. */
	private static void swipe(ViewFlow flow, float from, float to) {
		// All events share one down time. The move comes 50 ms after the down and the up another
		// 50 ms later, all at mid-height. Idling the looper runs what the gesture posted before
		// the caller checks.
		long time = SystemClock.uptimeMillis();
		float y = flow.getHeight() / 2f;
		int width = flow.getWidth();
		flow.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from * width, y, 0));
		flow.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, to * width, y, 0));
		flow.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, to * width, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Which circle the indicator draws filled, in the tips' green. */
	private static int filledCircle(CircleFlowIndicator indic) {
		// Draws the indicator onto a bitmap canvas of its own size so that the shadow records each
		// circle.
		Canvas canvas = new Canvas(Bitmap.createBitmap(indic.getWidth(), indic.getHeight(), Bitmap.Config.ARGB_8888));
		indic.draw(canvas);
		ShadowCanvas shadow = Shadow.extract(canvas);
		int filled = -1;
		// The filled circle must be in the tips' green. Its index in draw order is the page, and
		// the result stays -1 if no circle is filled.
		for (int i = 0; i < shadow.getCirclePaintHistoryCount(); i++) {
			Paint paint = shadow.getDrawnCircle(i).paint;
			if (paint.getStyle() == Paint.Style.FILL) {
				assertEquals(indic.getResources().getColor(R.color.text_color_green), paint.getColor());
				filled = i;
			}
		}
		// Exactly three circles are drawn, one per capture.
		assertEquals(3, shadow.getCirclePaintHistoryCount());
		return filled;
	}
}
