/*
 * Serves bookstore queries by handing them to an HTTP-backed service on background threads.
 * getOwnBooks builds a new service and a new thread on each call, so separate calls share no state
 * and their callbacks may arrive in any order.
 */
package vn.com.welvorio.reader.bookstore.controller.impl;

import java.util.Hashtable;
import java.util.List;

import vn.com.welvorio.foundation.async.AsyncCallback;
import vn.com.welvorio.reader.bookstore.controller.BookStoreController;
import vn.com.welvorio.reader.bookstore.model.BookInfo;
import vn.com.welvorio.reader.bookstore.server.BookStoreService;
import vn.com.welvorio.reader.bookstore.server.http.BookStoreHttpService;
import vn.com.welvorio.reader.exception.ParsingResponseException;

public class BookStoreControllerImpl implements BookStoreController {

	@Override
	public void getTopics(final Hashtable<String, String> searhParams, final AsyncCallback<?> callback) {
	}
	
	@Override
	public void getBooks(final Hashtable<String, String> searhParams, final int curPage,
			final int pageSize, final AsyncCallback<?> callback) {
	}

	@Override
	public void getOwnBooks(final String username, final int curPage, final int pageSize, final int sortField, final String sortType,
			final AsyncCallback<List<BookInfo>> callback) {
		// The service object is local to this call and is captured by the thread below.
		final BookStoreService bookService = new BookStoreHttpService();
		new Thread() {
			@Override
			public void run() {
				super.run();
				// The paging and sort arguments are passed through to the service as they are,
				// with no range checks here.
				List<BookInfo> bookInfo = bookService.getOwnBooks(username, curPage, pageSize, sortField, sortType);
				// The list from the service goes to onSuccess unchanged, on the worker thread; no list
				// is the service's failure.
				if (bookInfo == null) {
					callback.onFailure(new ParsingResponseException());
				} else {
					callback.onSuccess(bookInfo);
				}
			}
		}.start();
	}

}
