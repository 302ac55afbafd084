/*
 * Provides the bookstore service over HTTP: getOwnBooks sends the user's paging and sort settings
 * in a request built for own books and parses the reply with BookReponseParser. getBooks and
 * getTopics return null for any arguments.
 */
package vn.com.welvorio.reader.bookstore.server.http;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import vn.com.welvorio.foundation.async.AsyncCallback;
import vn.com.welvorio.reader.bookstore.model.BookInfo;
import vn.com.welvorio.reader.bookstore.model.Topic;
import vn.com.welvorio.reader.bookstore.server.BookStoreService;
import vn.com.welvorio.reader.bookstore.server.http.soap.LVRequestBuilder;
import vn.com.welvorio.reader.bookstore.server.http.soap.LVRequestCode;
import vn.com.welvorio.reader.exception.ParsingResponseException;

public class BookStoreHttpService
	implements BookStoreService
{
	@Override
	public BookInfo[] getBooks(Hashtable<String, String> params, int offset, int limit, AsyncCallback<?> callback)
	{
		return null;
	}

	@Override
	public Topic[] getTopics(Hashtable<String, String> params, AsyncCallback<?> callback)
	{
		return null;
	}

	/* (non-Javadoc)
	 * @see vn.com.welvorio.reader.bookstore.server.BookStoreService#getOwnBooks(java.lang.String, int, int, int, java.lang.String)
	 */
	@Override
	public List<BookInfo> getOwnBooks(String user, int offset, int limit, int sortField, String sortType)
	{
		HttpServiceHelper helper = new HttpServiceHelper("www.bookstore.example", "/books");	
		Vector<NameValuePair> params = new Vector<NameValuePair>();
		params.add(new BasicNameValuePair("userid", user));
		// offset and limit go out as poststart and numofrow, and the sort field as its decimal
		// string; for example, offset 20 and limit 10 send poststart=20 and numofrow=10.
		params.add(new BasicNameValuePair("poststart", String.valueOf(offset)));
		params.add(new BasicNameValuePair("numofrow", String.valueOf(limit)));
		params.add(new BasicNameValuePair("sortfield", String.valueOf(sortField)));
		params.add(new BasicNameValuePair("sorttype", sortType));
		ServiceResponse resp = helper.request(params, false, new LVRequestBuilder(LVRequestCode.OwnBooks));
		BookReponseParser parser = new BookReponseParser(resp);
		// Stays null if parsing throws, so callers get null rather than an exception and must
		// check for it.
		List<BookInfo> bookInfo = null;
		try 
		{
			bookInfo = parser.parse();	
		}
		catch (ParsingResponseException e)
		{
			e.printStackTrace();
		}
		
		return bookInfo;
	}
}
