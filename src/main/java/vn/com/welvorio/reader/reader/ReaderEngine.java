/*
 * Contract between the reader views and a book engine: page size in, pages and the current Book
 * out. Opening a book reports through LoadingListener.
 */
package vn.com.welvorio.reader.reader;

import org.geometerplus.fbreader.library.Book;
import org.geometerplus.fbreader.library.Bookmark;

public interface ReaderEngine {
	
	public static interface LoadingListener
	{
		public void onCompleteLoading(Book book);
	}
	
	public void	setPageSize(float width, float height);
	
	public int	getPageCount();
	public DocumentPage getPage(int page);
	
	public Book	getBook();
	
	public void	openBook(Book book, Bookmark bookmark);
	
	public void	setLoadingListener(LoadingListener listener);
}
