/*
 * Builds an HTTP POST whose body is a SOAP envelope for one remote method. getRequest sets
 * HTTP/1.1, a UTF-8 content charset and a user agent, then takes the entity from the envelope that
 * getEnvelope assembles. The caller's name/value pairs are packed into a small XML params
 * document, which travels as one envelope property next to the function name.
 */
package vn.com.welvorio.reader.bookstore.server.http.soap;

import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.params.CoreProtocolPNames;

public class SOAPObject {
	private String m_Namespace;
	private String m_MethodName;
	private static final String FUNCTION_NAME_PARAM = "strFunctionName";
	private static final String XML_PARAM = "strXmlParam";
	
	public  SOAPObject(String namespace,String methodname) {
		m_Namespace = namespace;
		m_MethodName = methodname;
	}
	
	public HttpPost getRequest(String url, LVRequestParams params) {
		HttpPost request = new HttpPost(url);
		request.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
				HttpVersion.HTTP_1_1);
		request.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET,
				"UTF-8");
		request.getParams().setParameter(CoreProtocolPNames.USER_AGENT, "Acme Reader Android");
		request.setEntity(getEnvelope(params).getEntity());
		return request;
	}

	/**
	 * Parameter names become element names without escaping, and only the values go through
	 * escapeXml. For example {id: "a<b"} gives <params><id>a&lt;b</id></params> after the
	 * declaration. Elements follow the map's key iteration order.
	 */
	private SOAPEnvelope getEnvelope(LVRequestParams params) {
		SOAPEnvelope mEnvelope = new SOAPEnvelope();
		String xmlParams = "<?xml version='1.0' encoding='UTF-8'?>";
		xmlParams += "<params>";
		for (String name : params.getParams().keySet()) {
			xmlParams += "<" + name + ">" + SOAPEnvelope.escapeXml(params.getParams().get(name)) + "</"
					+ name + ">";
		}
		xmlParams += "</params>";
		
		mEnvelope.setMethodName(m_MethodName);
		mEnvelope.setNamespace(m_Namespace);
		// The envelope escapes the document, so the server reads it back as the parameter's text
		mEnvelope.addProperty(XML_PARAM, xmlParams);
		
		mEnvelope.addProperty(FUNCTION_NAME_PARAM, params.getFuncName());
		return mEnvelope;
	}

}
