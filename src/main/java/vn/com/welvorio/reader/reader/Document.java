/*
 * An abstract document source. setDocument stores the source text and then calls doParsing, so
 * subclasses parse from _documentSrc. Pages are kept in _pages.
 */
package vn.com.welvorio.reader.reader;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

public abstract class Document {

	protected	String				_documentSrc;
	protected	List<DocumentPage>		_pages	=	new ArrayList<DocumentPage>();
	
	public abstract void	doPaging(float pageWidth, float pageHeight);
	
	protected abstract void	doParsing();
	protected abstract void	doRendering(Canvas canvas, int pageNumber);
	
	public void	setDocument(String document)
	{
		this._documentSrc	=	document;	
		doParsing();
	}
	
	public int	getPageCount()	{	return _pages.size();	}
	public DocumentPage getPageAt(int index)
	{
		// Indexes outside 0 to getPageCount()-1 throw from List.get.
		return _pages.get(index);
	}
	
	public String	getDocumentSrc()	{	return _documentSrc;	}
}
