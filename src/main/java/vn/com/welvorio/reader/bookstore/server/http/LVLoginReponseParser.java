/*
 * Turns a login service response into an AuthenticationCode. parse extracts the XML payload with
 * createXMLString, processXMLString stores the returncode and unsuccesslogin values in fields, and
 * determineAutheticationCode maps returnCode to a result. The fields stay -1 when a tag is absent,
 * and they are what the getters report after parse. Any failure while reading or parsing surfaces
 * as ParsingResponseException.
 */
package vn.com.welvorio.reader.bookstore.server.http;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import vn.com.welvorio.reader.exception.ParsingResponseException;

public class LVLoginReponseParser extends ResponseParser<AuthenticationCode>
{
	private static final String ReturnCodeTag = "returncode";
	private static final String UnsuccessLoginTag = "unsuccesslogin";
	
	private int returnCode = -1;
	private int unsuccessLogin = -1;
	
	public LVLoginReponseParser(ServiceResponse resp)
	{
		super(resp);
	}
	
	@Override
	public AuthenticationCode parse() throws ParsingResponseException
	{
		try
		{
			// createXMLString gives "" when the result markers are missing, and parsing empty text
			// throws, so that case also ends in ParsingResponseException.
			String xmlStr = createXMLString(_response.getContent());
			processXMLString(xmlStr);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw new ParsingResponseException();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new ParsingResponseException();
		}
		return determineAutheticationCode();
	}
	
	protected AuthenticationCode determineAutheticationCode()
	{
		AuthenticationCode code;
		// Codes 3 and 4, -1 and any other unlisted value give Fail.
		switch (returnCode)
		{
			case 0:
				{
				code = AuthenticationCode.Success;
				}
				break;
			case 1:
			{
				code = AuthenticationCode.NonePermissionUser;
			}
			break;
			case 2:
			{
				code = AuthenticationCode.InvalidUserOrPassword;
			}
			break;
			case 5:
			{
				code = AuthenticationCode.LockedUser;
			}
			break;
			default:
			{
				code = AuthenticationCode.Fail;
			}
			break;
		}
		return code;
	}
	
	protected void processXMLString(String xml) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try
		{
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		}
		catch (ParserConfigurationException e)
		{
			// Parser cannot refuse DTDs; entity expansion is turned off below
		}
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();

		Document dom = builder.parse(new InputSource(new StringReader(xml)));
		Element root = dom.getDocumentElement();
		
		// Only descendants of the root are searched, so the payload needs a wrapping element; e.g.
		// <r><returncode>2</returncode></r> sets returnCode to 2, giving InvalidUserOrPassword.
		NodeList items = root.getElementsByTagName(UnsuccessLoginTag);
		if (items.getLength() > 0)
		{
			// Uses the first child of the first match. An empty tag throws NullPointerException
			// and non-numeric text throws NumberFormatException, and parse turns both into
			// ParsingResponseException.
			unsuccessLogin = Integer.parseInt(items.item(0).getChildNodes().item(0).getNodeValue());
		}
		items = root.getElementsByTagName(ReturnCodeTag);
		if (items.getLength() > 0)
		{
			returnCode = Integer.parseInt(items.item(0).getChildNodes().item(0).getNodeValue());
		}
	}

	public int getReturnCode()
	{
		return returnCode;
	}

	public int getUnsuccessLogin()
	{
		return unsuccessLogin;
	}
}
