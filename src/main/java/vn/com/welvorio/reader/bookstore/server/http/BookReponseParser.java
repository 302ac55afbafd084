/*
 * Turns a book-list response into BookInfo objects gathered in one shared list. parse reads each
 * field as its own value list from the response XML and zips the lists by position.
 * processXMLString walks a DOM instead, builds one BookInfo per Table element and records the row
 * and total counts. Both paths append to the same bookList, which parse and getBookInfos return,
 * so repeated calls on one instance keep adding entries.
 */
package vn.com.welvorio.reader.bookstore.server.http;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import vn.com.welvorio.foundation.xml.LVXmlReader;
import vn.com.welvorio.reader.bookstore.model.BookInfo;
import vn.com.welvorio.reader.exception.ParsingResponseException;

public class BookReponseParser extends ResponseParser<List<BookInfo>> {
	/**
	 * Never cleared, and handed out by reference rather than copied.
	 */
	private List<BookInfo> bookList = new LinkedList<BookInfo>();
	/**
	 * returnCount and totalCount are set only by processXMLString and stay 0 if only parse runs.
	 */
	private int returnCount;
	private int totalCount;

	public BookReponseParser(ServiceResponse response) {
		super(response);
	}

	@Override
	public List<BookInfo> parse() throws ParsingResponseException {
		try {
			LVXmlReader xmlReader = new LVXmlReader();
			String xmlStr = createXMLString(_response.getContent());
			xmlReader.read(xmlStr);
			ArrayList<String> listAuthor = xmlReader.readValues("//author");
			ArrayList<String> listDocid = xmlReader.readValues("//docid");
			ArrayList<String> listDocSize = xmlReader.readValues("//docsize");
			ArrayList<String> listDocFile = xmlReader.readValues("//docfile");
			ArrayList<String> listDocType = xmlReader.readValues("//doctypeid");
			ArrayList<String> listTitle = xmlReader.readValues("//title");
			ArrayList<String> listCanbeDownload = xmlReader.readValues("//canbedownload");
			ArrayList<String> listCover = xmlReader.readValues("//coverurl");
			ArrayList<String> listDownload = xmlReader.readValues("//downloaded");
			ArrayList<String> createdate = xmlReader.readValues("//createdate");
			ArrayList<String> numpage = xmlReader.readValues("//numpage");

			// The author list sets the record count. Every other list must have at least as many
			// entries, or get throws IndexOutOfBoundsException, which the catch below turns into
			// ParsingResponseException; for example, three authors but two titles fails the whole
			// call.
			for (int i = 0; i < listAuthor.size(); i++)
			{
				BookInfo book = new BookInfo();
				book.setAuthor(listAuthor.get(i));
				book.setDocFile(listDocFile.get(i));
				book.setDocId(listDocid.get(i));
				// A missing or non-numeric size, download count or page count throws
				// NumberFormatException here and ends the parse the same way.
				book.setDocSize(Long.valueOf(listDocSize.get(i)));
				book.setTitle(listTitle.get(i));
				book.setDoctypeId(listDocType.get(i));
				book.setCoverUrl(listCover.get(i));
				// Only the exact text 1 marks a book as downloadable; 0, true or blank all give
				// false.
				book.setCanDownload(listCanbeDownload.get(i).equals("1"));
				book.setDownloaded(Integer.valueOf(listDownload.get(i)));
				book.setCreatedate(createdate.get(i));
				book.setNumpage(Integer.valueOf(numpage.get(i)));
				bookList.add(book);
			}

		} catch (IOException e) {
			e.printStackTrace();
			throw new ParsingResponseException();
		} catch (Exception e) {
			// a record that can't be read fails the whole page, not a part of it
			e.printStackTrace();
			throw new ParsingResponseException();
		}

		return bookList;
	}

	protected void processXMLString(String xml) throws Exception{
		// instance DocumentBuilder
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Do not resolve DTDs or external entities from the response
		try {
			// A parser that does not know this feature throws, and the empty catch lets setup go
			// on without it.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
		}
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		// Use String reader
		Document dom = builder.parse(new InputSource(new StringReader(xml)));

		Element root = dom.getDocumentElement();
		// These read the first numofrow and total elements anywhere under the root. If either is
		// missing or empty, getValue throws and the exception leaves processXMLString.
		returnCount = Integer.valueOf(getValue(root, "numofrow"));
		totalCount = Integer.valueOf(getValue(root, "total"));

		// Get items
		NodeList items = root.getElementsByTagName("Table");

		// Read each book
		for (int i = 0; i < items.getLength(); i++) {
			// get a book
			Node item = items.item(i);
			BookInfo info = new BookInfo();
			// get detail field of book
			NodeList fields = item.getChildNodes();

				for (int j=0; j<fields.getLength(); j++) {
					Node field =fields.item(j);
					// author and createdate match only in exact lowercase, while the other names
					// ignore case. Child nodes with any other name, including whitespace text
					// nodes, are skipped.
					if (field.getNodeName().equals("author"))
						info.setAuthor(getValue(field));
					else if (field.getNodeName().equalsIgnoreCase("docid"))
						info.setDocId(getValue(field));
					else if (field.getNodeName().equalsIgnoreCase("docsize"))
						info.setDocSize(Long.valueOf(getValue(field)));
					else if (field.getNodeName().equalsIgnoreCase("docfile"))
						info.setDocFile(getValue(field));
					else if (field.getNodeName().equalsIgnoreCase("doctypeid"))
						info.setDoctypeId(getValue(field));
					else if (field.getNodeName().equalsIgnoreCase("title"))
						info.setTitle(getValue(field));
					else if (field.getNodeName().equalsIgnoreCase("coverurl"))
						info.setCoverUrl(getValue(field));
					else if(field.getNodeName().equalsIgnoreCase("canbedownload"))
						info.setCanDownload(getValue(field).equals("1"));
					else if (field.getNodeName().equalsIgnoreCase("downloaded"))
						info.setDownloaded(Integer.valueOf(getValue(field)));
					else if (field.getNodeName().equals("createdate"))
						info.setCreatedate(getValue(field));
					else if (field.getNodeName().equalsIgnoreCase("numpage"))
						info.setNumpage(Integer.valueOf(getValue(field)));
				}
			bookList.add(info);
		}
	}

	private String getValue(Element parent, String tag) // get value by tag
	{
		NodeList items = parent.getElementsByTagName(tag);
		return items.item(0).getChildNodes().item(0).getNodeValue();
	}

	private String getValue(Node node) // get value by nodevalue
	{
		String result = "";
		try {
			// An element with no children yields an empty string instead of an exception, which a
			// numeric setter above then rejects with NumberFormatException.
			result = node.getChildNodes().item(0).getNodeValue();
		} catch (Exception e) {
		}
		return result;
	}

	public List<BookInfo> getBookInfos()
	{
		return bookList;
	}

	public int getReturnCount() {
		return returnCount;
	}

	public int getTotalCount() {
		return totalCount;
	}
}
