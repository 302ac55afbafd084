/*
 * A SurfaceView draws one page from a ReaderEngine. When the surface is created it hands the frame
 * size to the engine, then locks the canvas, draws once and posts it. Each draw clears to white
 * and renders page 0 only while the engine reports pages.
 */
package vn.com.welvorio.reader.reader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class BookRenderView extends SurfaceView implements SurfaceHolder.Callback{
	private TextPaint _paint	=	new TextPaint();
	private ReaderEngine	_engine;
	private int	_height, _width;
	
	public BookRenderView(Context context, ReaderEngine engine) {
		this(context, null, engine);
	}

	public BookRenderView(Context context, AttributeSet attrs, ReaderEngine engine) {
		this(context, attrs, 0, engine);
	}

	public BookRenderView(Context context, AttributeSet attrs, int defStyle, ReaderEngine engine) {
		super(context, attrs, defStyle);
		_paint.setAntiAlias(true);
		_paint.setTypeface(Typeface.DEFAULT);
		_engine	=	engine;	
		getHolder().addCallback(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		// The page-count check keeps getPage from being called on an empty engine.
		if (_engine != null && _engine.getPageCount() > 0) {
			_engine.getPage(0).render(canvas, _paint);
		}
		super.onDraw(canvas);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Rect	surfaceFrame	=	holder.getSurfaceFrame();		
		_width	=	surfaceFrame.width();
		_height	=	surfaceFrame.height();
		
		// The engine is used without a null check here, so a view built with a null engine cannot
		// get through surface creation.
		_engine.setPageSize(_width, _height);
		Canvas	c	=	this.getHolder().lockCanvas();
		onDraw(c);
		this.getHolder().unlockCanvasAndPost(c);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
