/*
 * Contract for the server calls behind the bookstore: topic and book searches return arrays, and
 * owned books come back as a list for one page, given sort field and order.
 */
package vn.com.welvorio.reader.bookstore.server;

import java.util.Hashtable;
import java.util.List;

import vn.com.welvorio.foundation.async.AsyncCallback;
import vn.com.welvorio.reader.bookstore.model.BookInfo;
import vn.com.welvorio.reader.bookstore.model.Topic;

public interface BookStoreService {
	
	Topic[] getTopics(Hashtable<String, String> searhParams, AsyncCallback<?> callback);
	
	BookInfo[] getBooks(Hashtable<String, String> searhParams, int curPage,
			int pageSize, AsyncCallback<?> callback);
	
	List<BookInfo> getOwnBooks(String username, int curPage, int pageSize, int sortField, String sortType);

}
