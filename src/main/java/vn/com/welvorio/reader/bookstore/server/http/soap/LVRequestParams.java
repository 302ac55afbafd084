/*
 * Base for the signed parameter sets: subclasses fill the map through addParams in their
 * constructors and name their service function in getFuncName.
 */
package vn.com.welvorio.reader.bookstore.server.http.soap;

import java.util.HashMap;
import java.util.Map;

public abstract class LVRequestParams
{
	private Map<String, String> m_Params = new HashMap<String, String>();
	
	protected void addParams(String key, String value)
	{
		m_Params.put(key, value);
	}
	
	/**
	 * Returns the map itself, so changes a caller makes show up here.
	 */
	public final Map<String, String> getParams()
	{
		return m_Params;
	}
	
	public abstract String getFuncName();
}
