/*
 * Declares the step that turns name-value pairs into an HTTP request; LVRequestBuilder implements
 * it with a SOAP call.
 */
package vn.com.welvorio.reader.bookstore.server.http;

import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpUriRequest;

public abstract class RequestBuilder
{
	public abstract HttpUriRequest createRequest(Vector<NameValuePair> params);
}
