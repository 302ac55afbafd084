package vn.com.welvorio.foundation.xml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentFactory;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

import vn.com.welvorio.reader.utils.VieUtil;

/**
 * @class LVXmlReader
 * @description Dùng để đọc file xml
 */
public class LVXmlReader {
	private Document mDoc;

	/**
	 * Đọc từ inputstream
	 * 
	 * @param is
	 */
	public void read(InputStream is) throws DocumentException {
		SAXReader saxReader = new SAXReader();
		// Both external-entity features are turned off before the first read; a parser that lacks
		// a feature just skips it.
		disableExternalEntities(saxReader);
		mDoc = saxReader.read(is);
	}

	/**
	 * Đọc từ chuỗi xml
	 * 
	 * @param xml
	 */
	public void read(String xml) throws DocumentException {
		SAXReader saxReader = new SAXReader();
		disableExternalEntities(saxReader);
		// getBytes uses the platform default charset, so the parser reads the bytes in that
		// encoding.
		mDoc = saxReader.read(new ByteArrayInputStream(xml.getBytes()));
	}

	/**
	 * Không cho phép nạp các thực thể ngoài (XXE)
	 */
	private static void disableExternalEntities(SAXReader saxReader) {
		try {
			saxReader.setFeature(
					"http://xml.org/sax/features/external-general-entities",
					false);
		} catch (SAXException e) {
			// feature not supported by the underlying parser
		}
		try {
			saxReader.setFeature(
					"http://xml.org/sax/features/external-parameter-entities",
					false);
		} catch (SAXException e) {
			// feature not supported by the underlying parser
		}
	}

	/**
	 * Set name space cho xml
	 * 
	 * @param nsTable
	 *            bảng các namespace.
	 */
	public void setNamespace(Map<String, String> nsTable) {
		DocumentFactory df = DocumentFactory.getInstance();

		// This sets the namespaces on the shared dom4j factory, so they apply to every reader
		// using it, not only this one.
		df.setXPathNamespaceURIs(nsTable);
	}

	/**
	 * 
	 * @param xPathExpression
	 * @return
	 */
	public String readValue(String xPathExpression) {
		mDoc.selectSingleNode(xPathExpression);
		Node node = mDoc.selectSingleNode(xPathExpression);
		if (node == null)
			return null;

		// Returns null when no node matches; otherwise the text goes through
		// VieUtil.ConvertFrom1258 and is trimmed.
		return VieUtil.ConvertFrom1258(node.getText()).trim();
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<String> readValues(String xPathExpression) {
		// No match gives an empty list, never null.
		List<Node> nodes = mDoc.selectNodes(xPathExpression);
		
		ArrayList<String> values = new ArrayList<String>();
		for (int i = 0; i < nodes.size(); i++) {
			Node node = nodes.get(i);
			values.add(VieUtil.ConvertFrom1258(node.getText()).trim());
		}
		return values;
	}

}
