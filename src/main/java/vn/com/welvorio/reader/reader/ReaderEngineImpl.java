/*
 * Adapts FBReaderApp to ReaderEngine. openFile resolves a file to a Book, and openBook loads it
 * under a wait dialog through openBookInternal. openBookInternal swaps the text model and then
 * posts a completion message. The Handler relays that message to the LoadingListener on the thread
 * that built the engine.
 */
package vn.com.welvorio.reader.reader;

import android.os.Handler;
import android.os.Message;

import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.bookmodel.BookReadingException;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.library.Book;
import org.geometerplus.fbreader.library.Bookmark;
import org.geometerplus.zlibrary.core.dialogs.ZLDialogManager;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.text.hyphenation.ZLTextHyphenator;

public class ReaderEngineImpl extends FBReaderApp implements ReaderEngine {

	private static final int CODE_LOADING_COMPLETE		=	1;
	
	private LoadingListener		_loadingListener;
	
	public ReaderEngineImpl(String weakActivityClassName)	{  }
	
	/**
	 * A Handler built with no Looper binds to the constructing thread's looper, so
	 * onCompleteLoading runs there, not on the loading code.
	 */
	private Handler		_handler	=	new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CODE_LOADING_COMPLETE:
				if (_loadingListener != null)
					_loadingListener.onCompleteLoading((Book)msg.obj);
				break;
			}
		}
	};
	
	/*
	 * (non-Javadoc)
	 * @see vn.com.welvorio.reader.reader.ReaderEngine#openBook(org.geometerplus.fbreader.library.Book, org.geometerplus.fbreader.library.Bookmark)
	 */
	public void	openBook(final Book book, final Bookmark bookmark)
	{		
		// Skip reopening the already loaded book when no bookmark is given
		if ((book == null) || (Model != null)
				&& (bookmark == null & book.File.getPath().equals(Model.Book.File.getPath()))
				)
			return;
		
		// The listener hears once per load, with the book, or with null when reading fails.
		ZLDialogManager.Instance().wait("loadingBook", new Runnable() {
			public void run() {
				try {
					openBookInternal(book, bookmark);
				} catch (BookReadingException e) {
					e.printStackTrace();
					// the listener learns that loading has ended, with no book
					_handler.sendMessage(_handler.obtainMessage(CODE_LOADING_COMPLETE, null));
				}
			}
		});
	}
	/*
	 * (non-Javadoc)
	 * @see vn.com.welvorio.reader.reader.ReaderEngine#getPageCount()
	 */
	public int getPageCount() {		
		// Reports no pages, so BookRenderView draws only its white background with this engine.
		return 0;
	}
	/*
	 * (non-Javadoc)
	 * @see vn.com.welvorio.reader.reader.ReaderEngine#getPage(int)
	 */
	public DocumentPage getPage(int page) {		
		return null;
	}
	/*
	 * (non-Javadoc)
	 * @see vn.com.welvorio.reader.reader.ReaderEngine#getBook()
	 */
	public Book getBook() {		
		return (Model != null) ? Model.Book : null;
	}
	/*
	 * (non-Javadoc)
	 * @see vn.com.welvorio.reader.reader.ReaderEngine#setPageSize(float, float)
	 */
	public void setPageSize(float width, float height) {		
	}
	
	public void openFile(ZLFile file) {
		final Book book = createBookForFile(file);
		if (book != null) {
			openBook(book, null);
		}
	}
	//--------------------------------
	private Book createBookForFile(ZLFile file) {
		if (file == null) {
			return null;
		}

		Book book = Book.getByFile(file);
		if (book != null) {
			book.insertIntoBookList();
			return book;
		}

		// Fall back to the first entry of an archive that yields a book
		if (file.isArchive()) {
			// Falls back to the first archive entry that yields a book; if none does, the result
			// is null.
			for (ZLFile entry : file.children()) {

				book = Book.getByFile(entry);
				if (book != null) {
					book.insertIntoBookList();
					return book;
				}
			}
		}
		return null;
	}
	
	void openBookInternal(Book book, Bookmark bookmark) throws BookReadingException {
		if (book != null) {
			onViewChanged();			
			// The old book's reading position is saved before its model is dropped, while
			// BookTextView still shows it.
			if (Model != null)
				Model.Book.storePosition(BookTextView.getStartCursor());
			
			BookTextView.setModel(null);			
			FootnoteView.setModel(null);
			clearTextCaches();
			Model = null;
			
			// The old model is released and collection is requested before the new model is built,
			// so both need not stay in memory at once.
			System.gc();
			
			Model = BookModel.createModel(book);
			
			if (Model != null) {
				ZLTextHyphenator.Instance().load(book.getLanguage());				
				BookTextView.setModel(Model.getTextModel());
				// Restores the book's stored position; a bookmark, if given, then moves the view
				// on from there.
				BookTextView.gotoPosition(book.getStoredPosition());				
				if (bookmark == null) {
					setView(BookTextView);
				}
				else {
					gotoBookmark(bookmark);
				}
			}
		}
		
		// Posted even when book is null, so the listener always learns that loading ended.
		_handler.sendMessage(_handler.obtainMessage(CODE_LOADING_COMPLETE, book));
		getViewWidget().repaint();
	}

	public void setLoadingListener(LoadingListener listener) {
		_loadingListener	=	listener;		
	}
}
