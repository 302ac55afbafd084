/*
 * Sends one HTTP request per call to a fixed host and path and wraps the result in a
 * ServiceResponse. GET puts the URL-encoded parameters in the query. POST either lets a
 * RequestBuilder build the whole request or sends the parameters as a form body. A 200 reply
 * yields the content stream, unzipped when the server reports gzip; other statuses and any
 * exception yield a null stream with a result code.
 */
package vn.com.welvorio.reader.bookstore.server.http;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpServiceHelper {
	private String _host;
	private String _path;
	
	public HttpServiceHelper(String host, String path) {
		_host = host.trim().toLowerCase();
		if (_host.startsWith("http://")) {
			_host = _host.substring("http://".length());
		}
		_path = path;
	}
	
	/**
	 * Shorthand for a GET with no builder.
	 */
	public ServiceResponse request(Vector<NameValuePair> params) {
		return request(params, true, null);
	}
	
	public ServiceResponse request(Vector<NameValuePair> params, boolean isGet, RequestBuilder builder) {
		ServiceResponse Response;
		try {
			URI uri;
			HttpUriRequest request;
			String strParams = null;
			if (params != null) {
				strParams = URLEncodedUtils.format(params, "UTF-8");
			}
			// For a GET, the builder argument is not used.
			if (isGet) {
				uri = URIUtils.createURI("http", _host, -1, _path, strParams, null);
				request = new HttpGet(uri);
			} else {
				uri = URIUtils.createURI("http", _host, -1, _path, null, null);
				if (builder != null) {
					// When a builder is given, it creates the whole request from the parameters.
					request = builder.createRequest(params);
				} else {
					HttpPost post = new HttpPost(uri);
					// the encoded parameters are the form body of the post
					if (params != null) {
						post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					}
					request = post;
				}
			}		
			// A new client is made for each call, so requests share no connection state.
			HttpClient httpClient = new DefaultHttpClient();
			
			HttpResponse httpResponse = httpClient.execute(request);
			if (httpResponse == null) {
				Response = new ServiceResponse(null, HttpResultCode.NetworkError);
				return  Response;
			} 
			
			switch (httpResponse.getStatusLine().getStatusCode()) {
			case HttpStatus.SC_OK:				
				Header headerEncoding = httpResponse.getEntity().getContentEncoding();
				String contentEncoding = null;
				if (headerEncoding != null) {
					contentEncoding = headerEncoding.getValue();
				} 
				
				InputStream in;				
				// The encoding is compared after trimming and ignoring case, so " GZIP" also
				// selects the gzip stream.
				if (contentEncoding != null && contentEncoding.trim().equalsIgnoreCase("gzip")) {
					in = new GZIPInputStream(httpResponse.getEntity().getContent());
				} else {
					in = new BufferedInputStream(httpResponse.getEntity().getContent());
				}
				
				// The stream is handed over unread; the caller owns reading it.
				Response = new ServiceResponse(in);
				
				return Response;
			case HttpStatus.SC_NOT_FOUND:				
				Response = new ServiceResponse(null, HttpResultCode.Failed);
				return Response;
			case HttpStatus.SC_INTERNAL_SERVER_ERROR:
				Response = new ServiceResponse(null, HttpResultCode.ServerError);
				return Response;
			// Any other status, such as 401 or 503, counts as NetworkError.
			default:
				Response = new ServiceResponse(null, HttpResultCode.NetworkError);
				return Response;
			}
		} catch (Exception e) {			
			// Any exception, such as an unknown host or a refused connection, becomes NetworkError
			// after its trace is printed.
			e.printStackTrace();
			Response = new ServiceResponse(null, HttpResultCode.NetworkError);
		}
		return Response;
	}

}
