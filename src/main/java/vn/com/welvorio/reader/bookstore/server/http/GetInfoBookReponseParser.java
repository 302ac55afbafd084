/*
 * Turns a book-info response into a BookInfo. parse reads the response content into an XML string
 * through createXMLString, and processXMLString parses it with a DOM builder that refuses DOCTYPE
 * declarations. The text of the first bookid and booksize elements then fills the doc id and size.
 * Any failure on the way reaches the caller as a ParsingResponseException.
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

import vn.com.welvorio.reader.bookstore.model.BookInfo;
import vn.com.welvorio.reader.exception.ParsingResponseException;

public class GetInfoBookReponseParser extends ResponseParser<BookInfo> {

    /**
     * Tag names are matched anywhere below the root element, not only among its direct children.
     */
    private static final String BookId = "bookid";
    private static final String BookName = "bookname";
    private static final String Author = "author";
    private static final String Pages = "pages";
    private static final String BookSize = "booksize";
    private static final String FileAttach = "fileattach";
    private static final String CreateDate = "createdate";
    private static final String UpdateDate = "updatedate";
    private static final String Coverurl = "coverurl";
    private static final String Coversize = "coversize";

	public GetInfoBookReponseParser(ServiceResponse resp) {
		super(resp);
	}
	
	@Override
	public BookInfo parse() throws ParsingResponseException {
		// Both catch branches print the trace and throw a ParsingResponseException without the
		// original cause, so the caller learns only that parsing failed.
		try {
			String xmlStr= createXMLString(_response.getContent());
			return processXMLString(xmlStr);
		} catch (IOException e) {
			e.printStackTrace();
			throw new ParsingResponseException();
		} catch (Exception e) {
			e.printStackTrace();
			throw new ParsingResponseException();
		}
	}
	
	protected BookInfo processXMLString(String xml) throws Exception {
		 DocumentBuilderFactory docBuilderFactory;
         DocumentBuilder docBuilder;
         Document doc;        
         BookInfo bookInfo;
         
         try{
             docBuilderFactory = DocumentBuilderFactory.newInstance();
             // Refuse DOCTYPE declarations to keep external entities out
             try {
                 // If the parser does not support this feature, the fallback only turns off the
                 // expansion of entity references.
                 docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
             } catch (ParserConfigurationException e) {
                 docBuilderFactory.setExpandEntityReferences(false);
             }
             docBuilder = docBuilderFactory.newDocumentBuilder();
             InputSource inptSrc = new InputSource(new StringReader(xml));
             doc = docBuilder.parse(inptSrc);         
             Element rootElement = doc.getDocumentElement();
             
             NodeList bookid = rootElement.getElementsByTagName(BookId);
             NodeList bookname = rootElement.getElementsByTagName( BookName);
             NodeList author = rootElement.getElementsByTagName(Author);
             NodeList pages= rootElement.getElementsByTagName(Pages);
             NodeList booksize = rootElement.getElementsByTagName(BookSize);
             NodeList fileattach  = rootElement.getElementsByTagName(FileAttach);
             NodeList createdate  = rootElement.getElementsByTagName(CreateDate);
             NodeList updatedate = rootElement.getElementsByTagName(UpdateDate);
             NodeList coverurl = rootElement.getElementsByTagName(Coverurl);
             NodeList coversize = rootElement.getElementsByTagName(Coversize);
             
             
             bookInfo = new BookInfo();
           
             // Only the first match is used, and its value is the first child node's value. A
             // present but empty element has no child, so the NullPointerException that follows
             // reaches the caller as a ParsingResponseException. A missing element leaves the
             // field unset.
             if(bookid.getLength()>0){
            	 bookInfo.setDocId(bookid.item(0).getChildNodes().item(0).getNodeValue());
             }            
             if(booksize.getLength()>0){
            	 // booksize must be a decimal long: for example, "2048" gives 2048. Any other text
            	 // throws NumberFormatException, which is wrapped the same way.
            	 bookInfo.setDocSize(Long.parseLong(booksize.item(0).getChildNodes().item(0).getNodeValue()));
             }
             
             
         }catch (Exception e) {
        	 // Rethrown unchanged; parse does the wrapping.
        	 throw e;
         }
         
         return bookInfo;
	}
}
