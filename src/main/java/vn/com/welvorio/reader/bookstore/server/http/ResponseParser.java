/*
 * Base for parsers that turn a ServiceResponse into a typed result: subclasses read _response in
 * parse and can use createXMLString to cut the escaped XML payload out of the SOAP text.
 */
package vn.com.welvorio.reader.bookstore.server.http;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import vn.com.welvorio.reader.exception.ParsingResponseException;

public abstract class ResponseParser<ResultType>
{
	protected ServiceResponse _response;
	
	public ResponseParser(ServiceResponse response)
	{
		_response = response;
	}
	
	/**
	 * Reads the whole stream and keeps the text between the first opening and the last closing
	 * ExecuteFuncResult tag, turning &lt; and &gt; back into angle brackets. If either marker is
	 * missing or reading fails, including running out of memory, it returns "".
	 */
	protected String createXMLString(InputStream inputStream) throws IOException
	{
		String xml = "";

		try
		{
			String entityString = IOUtils.toString(inputStream);
			int start = entityString.indexOf("<ExecuteFuncResult>");
			int end = entityString.lastIndexOf("</ExecuteFuncResult>");
			if (start != -1 && end != -1)
			{
				xml = entityString.substring(start
						+ "<ExecuteFuncResult>".length(), end);
				xml = xml.replace("&lt;", "<").replace("&gt;", ">");
			}
		}
		catch (Exception e)
		{
			Log.e("createXMLString", e.toString());
		}
		catch (OutOfMemoryError e)
		{
			e.printStackTrace();
		}
		return xml;
	}
	
	public abstract ResultType parse() throws ParsingResponseException;
}
