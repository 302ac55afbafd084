/*
 * Builds a SOAP envelope as text. The method name and namespace set through the setters become the
 * body's single child element, and each added property becomes a child element of it holding the
 * escaped value. getEntity assembles the UTF-8 text/xml entity, and getXmlText reads that entity
 * back as a string.
 */
package vn.com.welvorio.reader.bookstore.server.http.soap;

import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class SOAPEnvelope
{
	/**
	 * Namespace XML SOAP
	 */
	private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";

	/**
	 * Namespace XMLSchema
	 */
	private static final String XSD = "http://www.w3.org/2001/XMLSchema";

	/**
	 * Namespace XMLSchemaInstance
	 */
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	private String m_MethodName;
	private String m_Namespace;
	/**
	 * HashMap iteration decides the order of the parameter elements, so it need not match the
	 * order in which properties were added; adding a key again replaces its value.
	 */
	private Map<String, String> m_Properties = new HashMap<String, String>();

	/**
	 * @return the m_Namespace
	 */
	public String getNamespace()
	{
		return m_Namespace;
	}

	/**
	 * @param namespace
	 *            the m_Namespace to set
	 */
	public void setNamespace(String namespace)
	{
		m_Namespace = namespace;
	}

	public String getMethodName()
	{
		return m_MethodName;
	}

	public void setMethodName(String methodName)
	{
		m_MethodName = methodName;
	}

	public void addProperty(String key, String value)
	{
		m_Properties.put(key, value);
	}

	public String getXmlText()
	{
		String text = "";
		try
		{
			// Returns "" if building or reading the entity fails, including when getEntity
			// returned null.
			text = EntityUtils.toString(getEntity());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return text;
	}

	protected StringEntity getEntity()
	{
		StringBuffer sbODocument = new StringBuffer(
				"<?xml version='1.0' encoding='UTF-8'?>");
		sbODocument.append("<soap:Envelope xmlns:soap='").append(SOAP)
				.append("' ");
		sbODocument.append("xmlns:xsi='").append(XSI).append("' ");
		sbODocument.append("xmlns:xsd='").append(XSD).append("'>");
		sbODocument.append("<soap:Body>");
		// Method name and namespace must be set first, because StringBuffer writes a null as the
		// text "null".
		sbODocument.append("<").append(getMethodName()).append(" xmlns='")
				.append(getNamespace()).append("'>");
		Set<String> keys = m_Properties.keySet();
		for (String pName : keys)
		{
			// Each property becomes <name>value</name>, e.g. userid=a<b gives
			// <userid>a&lt;b</userid>; a null value is written as "null".
			sbODocument.append("<").append(pName).append(">")
					.append(escapeXml(m_Properties.get(pName))).append("</").append(pName)
					.append(">");
		}
		
		sbODocument.append("</").append(getMethodName()).append(">");

		sbODocument.append("</soap:Body></soap:Envelope>");

		// Stays null, and null is returned, if the entity cannot be created.
		StringEntity oEntity = null;
		try
		{
			oEntity = new StringEntity(sbODocument.toString(), "UTF-8");
			oEntity.setContentType("text/xml");
		}
		catch (UnsupportedCharsetException e)
		{
			e.printStackTrace();
		}
		return oEntity;
	}

	/**
	 * Escapes markup characters so a value cannot alter the envelope; null stays null.
	 */
	static String escapeXml(String value)
	{
		if (value == null)
		{
			return null;
		}
		// & is replaced first so the ampersands added for &lt; and &gt; are not escaped again;
		// e.g. "a<b&c" becomes "a&lt;b&amp;c".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
