/*
 * A rendered page that keeps a link to its Document and a content rectangle. The rectangle stays
 * null until setContentRect is called.
 */
package vn.com.welvorio.reader.reader;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public abstract class DocumentPage {

	protected Document _document;
	private RectF	_contentRect;
	
	public DocumentPage(Document document)
	{
		_document	=	document;
	}
	
	public abstract void	render(Canvas canvas, Paint paint);				
	
	public void	setContentRect(RectF rect)	{	_contentRect	=	rect;	}
	public RectF	getContentRect()		{	return _contentRect;	}
}
