/*
 * Pairs a response body stream with an HttpResultCode; the one-argument constructor assumes
 * Success, and isSuccess is true only for that code.
 */
package vn.com.welvorio.reader.bookstore.server.http;

import java.io.InputStream;

public class ServiceResponse
{
	private HttpResultCode _code;
	
	private InputStream _content;
	
	public ServiceResponse(InputStream content, HttpResultCode code)
	{
		_code = code;
		_content = content;
	}
	
	public ServiceResponse(InputStream content)
	{
		this(content, HttpResultCode.Success);
	}
	
	public boolean isSuccess()
	{
		return _code == HttpResultCode.Success;
	}
	
	public HttpResultCode getCode()
	{
		return _code;
	}
	
	public InputStream getContent()
	{
		return _content;
	}
}
