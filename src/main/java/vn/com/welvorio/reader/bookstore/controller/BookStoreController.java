package vn.com.welvorio.reader.bookstore.controller;

import java.util.Hashtable;
import java.util.List;

import vn.com.welvorio.foundation.async.AsyncCallback;
import vn.com.welvorio.reader.bookstore.model.BookInfo;

/**
 * Contract for bookstore queries that report their results through callbacks; search criteria come
 * as string key-value pairs, and paging uses a current page and page size.
 */
public interface BookStoreController {

	public void getTopics(Hashtable<String, String> searhParams, AsyncCallback<?> callback);
	
	public void getBooks(Hashtable<String, String> searhParams, int curPage,
			int pageSize, AsyncCallback<?> callback);
	
	public void getOwnBooks(String username, int curPage, int pageSize, int sortField, String sortType, AsyncCallback<List<BookInfo>> callback);
	
}
