// Stand-in for the book store's SOAP web service (soap.Configs.URL, the "ExecuteFunc" service that
// can't be had here): SignIn, PaidBook, DownloadBook, BriefBookInfo and UpdateDldedStatus, answered
// from the small data folder beside it (users.txt, books.txt, bought.txt, covers/), and the covers.
package storeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import vn.com.welvorio.reader.bookstore.server.ServerUtils;
import vn.com.welvorio.reader.bookstore.server.http.soap.Configs;

public class StoreServer {
	/** The system property that soap.Configs.URL reads. */
	public static final String URL_PROPERTY = "welvorio.store.url";
	/** How many bytes of a block go DES-encrypted. */
	private static final int HEAD_SIZE = 1024;

	/**
	 * The one server that startForApp builds and hands out; the public constructor can still build
	 * others beside it.
	 */
	private static StoreServer sShared;

	private final HttpServer mServer;
	private final File mDataDir;
	/**
	 * Rows of users.txt keyed by their first field, the user id: id, password, then a status that
	 * signIn and downloadBook read ("active", "locked" or "nopermission").
	 */
	private final Map<String, String[]> mUsers = new HashMap<String, String[]>();
	/**
	 * Rows of books.txt keyed by book id: id, title, author, page count, then "1" when the book
	 * may be downloaded.
	 */
	private final Map<String, String[]> mBooks = new HashMap<String, String[]>();
	/**
	 * Rows of bought.txt, one per purchase: user id, book id, then the purchase date that paidBook
	 * sends as createdate and can sort on.
	 */
	private final List<String[]> mBought = new ArrayList<String[]>();
	/**
	 * The EPUB and PDF bytes of each book, built once in the constructor and then served from
	 * memory.
	 */
	private final Map<String, byte[]> mEpubs = new HashMap<String, byte[]>();
	private final Map<String, byte[]> mPdfs = new HashMap<String, byte[]>();
	/**
	 * Keys "userid|docid" added by UpdateDldedStatus and read by paidBook; they live only in
	 * memory, so a new server starts with none. Access locks the set itself.
	 */
	private final Set<String> mDownloaded = new HashSet<String>();

	/**
	 * The server of stubs/server/data, started once, with URL_PROPERTY pointing at it; its
	 * address.
	 */
	public static synchronized String startForApp() throws IOException {
		// Only the first call builds the server and sets the property; later calls return the same
		// address.
		if (sShared == null) {
			sShared = new StoreServer(new File("stubs/server/data"));
			System.setProperty(URL_PROPERTY, sShared.getAddress() + "/VeBookDlderService.asmx");
		}
		return sShared.getAddress();
	}

	/**
	 * All three data files are read and every book's files are built before the server listens, so
	 * a missing file or cover makes construction throw IOException and no server starts.
	 */
	public StoreServer(File dataDir) throws IOException {
		mDataDir = dataDir;
		for (String[] user : read("users.txt")) {
			mUsers.put(user[0], user);
		}
		for (String[] book : read("books.txt")) {
			mBooks.put(book[0], book);
			// epub reads covers/<id>.png from disk, so each book row needs its cover file.
			mEpubs.put(book[0], epub(book));
			mPdfs.put(book[0], pdf(book));
		}
		mBought.addAll(read("bought.txt"));
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every path goes to serve, which tells cover requests from SOAP calls by the path alone.
		mServer.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		mServer.start();
	}

	public String getAddress() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	/**
	 * Each kept line is split on '|' into fields; blank lines and lines starting with '#' are
	 * skipped. String.split drops trailing empty fields, so "u1|pw|" gives two fields, not three.
	 */
	private List<String[]> read(String name) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(new File(mDataDir, name).toPath())) {
			if (line.length() > 0 && !line.startsWith("#")) {
				rows.add(line.split("\\|"));
			}
		}
		return rows;
	}

	private void serve(HttpExchange exchange) throws IOException {
		int status = 200;
		byte[] body;
		String path = exchange.getRequestURI().getPath();
		try {
			// Only the last name of the path is used, so "/covers/x/b1.png" reads covers/b1.png
			// from the data folder.
			if (path.startsWith("/covers/")) {
				body = Files.readAllBytes(new File(mDataDir, "covers/" + new File(path).getName()).toPath());
			} else {
				// Any other path, with any method, is taken as an ExecuteFunc call whose request
				// body is the SOAP envelope.
				body = envelope(execute(exchange.getRequestBody())).getBytes("UTF-8");
			}
		} catch (Exception e) {
			// a SOAP fault, as the service answers what it can't run
			status = 500;
			// Any exception from the cover read or the call, a failed access check included, ends
			// here as a 500 answer whose faultstring is the exception's toString.
			body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<soap:Body><soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + e
					+ "</faultstring></soap:Fault></soap:Body></soap:Envelope>").getBytes("UTF-8");
		}
		// A length above zero makes the answer fixed-length; a body of zero bytes would be sent
		// chunked instead.
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The text of ExecuteFuncResult, with '<' and '>' as the client turns them back. */
	private String envelope(String result) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><ExecuteFuncResponse xmlns=\"" + Configs.NAMESPACE + "\"><ExecuteFuncResult>"
				+ result.replace("<", "&lt;").replace(">", "&gt;")
				+ "</ExecuteFuncResult></ExecuteFuncResponse></soap:Body></soap:Envelope>";
	}

	private String execute(InputStream request) throws Exception {
		// The two parameter elements are found wherever they sit in the envelope; a missing one
		// makes text throw, which serve answers as a fault.
		Element body = parse(new String(readAll(request), "UTF-8"));
		String func = text(body, "strFunctionName");
		String xmlParams = text(body, "strXmlParam");
		Map<String, String> params = new HashMap<String, String>();
		// strXmlParam holds an XML document of its own; each direct child of its root becomes one
		// parameter under its tag name, and a repeated name keeps its last value.
		NodeList nodes = parse(xmlParams).getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			params.put(nodes.item(i).getNodeName(), nodes.item(i).getTextContent());
		}
		// The access code and the signature must both match; the signature is recomputed from the
		// function name and the request's otv value, so a missing parameter compares against null
		// and is refused.
		if (!Configs.ACCESS_CODE.equals(params.get("accesscode"))
				|| !ServerUtils.createSignature(Configs.SECRET_KEY, func, params.get("otv"), Configs.OTV_EX)
						.equals(params.get("signature"))) {
			throw new SecurityException("Invalid access code or signature");
		}
		// A function name matching none of these falls through to the IllegalArgumentException
		// below, also answered as a fault.
		if (Configs.FUNC_NAME_LOGIN.equals(func)) {
			return signIn(params.get("userid"), params.get("password"));
		} else if (Configs.FUNC_NAME_PAID_BOOK.equals(func)) {
			return paidBook(params);
		} else if (Configs.FUNC_NAME_DOWNLOAD_BOOK.equals(func)) {
			return downloadBook(params);
		} else if (Configs.FUNC_NAME_GET_INFO_PDF_BOOK.equals(func)) {
			String docId = params.get("docid");
			// An unknown docid gives no file and throws here; formobile "2" measures the PDF, any
			// other value the EPUB.
			return "<result><bookid>" + docId + "</bookid><booksize>" + file(docId, params.get("formobile")).length
					+ "</booksize></result>";
		} else if (Configs.FUNC_NAME_UPDATE_DOWLOADED_STATUS.equals(func)) {
			synchronized (mDownloaded) {
				// Marking the same user and book twice keeps one key.
				mDownloaded.add(params.get("userid") + "|" + params.get("docid"));
			}
			return "<result><returncode>0</returncode></result>";
		}
		throw new IllegalArgumentException("Unknown function " + func);
	}

	/** 0 ok, 1 no permission, 2 wrong user or password, 5 locked. */
	private String signIn(String user, String passwordHash) {
		String[] row = mUsers.get(user);
		int code;
		// The password parameter must equal ServerUtils.MD5HashCode of the password in users.txt,
		// so the file holds the password itself and the client sends the hashed value. An unknown
		// user and a wrong password both give 2.
		if (row == null || !ServerUtils.MD5HashCode(row[1]).equals(passwordHash)) {
			code = 2;
		} else if ("locked".equals(row[2])) {
			code = 5;
		} else if ("nopermission".equals(row[2])) {
			code = 1;
		} else {
			// Any status other than "locked" or "nopermission" signs in, though downloadBook still
			// requires "active".
			code = 0;
		}
		return "<result><returncode>" + code + "</returncode></result>";
	}

	/** The user's books from posstart (1-based) for numofrow, sorted by sortfield and sorttype. */
	private String paidBook(Map<String, String> params) {
		final String user = params.get("userid");
		List<String[]> rows = new ArrayList<String[]>();
		for (String[] bought : mBought) {
			if (bought[0].equals(user)) {
				rows.add(bought);
			}
		}
		final String field = params.get("sortfield");
		// Any sorttype but "DESC", in any letter case, sorts ascending; the keys compare as plain
		// strings.
		final int sign = "DESC".equalsIgnoreCase(params.get("sorttype")) ? -1 : 1;
		Collections.sort(rows, new Comparator<String[]>() {
			@Override
			public int compare(String[] a, String[] b) {
				return sign * sortKey(a, field).compareTo(sortKey(b, field));
			}
		});
		// posstart is 1-based: e.g. 3 purchases with posstart 3 and numofrow 10 give start 2 and
		// end 3, so one Table, numofrow 1 and total 3.
		int start = Integer.parseInt(params.get("posstart")) - 1;
		int end = Math.min(rows.size(), start + Integer.parseInt(params.get("numofrow")));
		StringBuilder xml = new StringBuilder("<NewDataSet>");
		// A posstart of 0 or less starts the loop at the first row.
		for (int i = Math.max(start, 0); i < end; i++) {
			// A purchase whose book id is not in books.txt gives a null book and throws on the
			// next lines.
			String[] book = mBooks.get(rows.get(i)[1]);
			boolean downloaded;
			synchronized (mDownloaded) {
				downloaded = mDownloaded.contains(user + "|" + book[0]);
			}
			// docfile, doctypeid and docsize always describe the EPUB; coverurl points back at
			// this server's /covers/ path, which serve answers from the data folder.
			xml.append("<Table><docid>").append(book[0]).append("</docid><title>").append(book[1])
					.append("</title><author>").append(book[2]).append("</author><docfile>").append(book[0])
					.append(".epub</docfile><doctypeid>1</doctypeid><docsize>").append(mEpubs.get(book[0]).length)
					.append("</docsize><numpage>").append(book[3]).append("</numpage><canbedownload>").append(book[4])
					.append("</canbedownload><coverurl>").append(getAddress()).append("/covers/").append(book[0])
					.append(".png</coverurl><downloaded>").append(downloaded ? 1 : 0).append("</downloaded><createdate>")
					.append(rows.get(i)[2]).append("</createdate></Table>");
		}
		return xml.append("<numofrow>").append(Math.max(end - start, 0)).append("</numofrow><total>")
				.append(rows.size()).append("</total></NewDataSet>").toString();
	}

	/**
	 * Field "4" sorts by author, "19" by purchase date, and any other value by title.
	 */
	private String sortKey(String[] bought, String field) {
		String[] book = mBooks.get(bought[1]);
		if ("4".equals(field)) {
			return book[2];
		} else if ("19".equals(field)) {
			return bought[2];
		}
		return book[1];
	}

	/**
	 * The block at offset of blocksize bytes of the book's EPUB (formobile 1) or PDF (2), for a user
	 * who bought it and may download it: two bytes little-endian length, the DES/CBC of the block's
	 * head (key and IV the first 8 bytes of downloadcode), the rest as it is; Base64. Refused with
	 * returncode 1 otherwise.
	 */
	private String downloadBook(Map<String, String> params) throws Exception {
		String[] user = mUsers.get(params.get("userid"));
		String docId = params.get("docid");
		boolean bought = false;
		for (String[] row : mBought) {
			// Every purchase is scanned; the |= keeps true once any row matches.
			bought |= row[0].equals(params.get("userid")) && row[1].equals(docId);
		}
		// An unknown user, a status other than "active", a book not bought by this user or not
		// marked "1" all get returncode 1; a bought docid missing from books.txt throws here
		// instead.
		if (user == null || !"active".equals(user[2]) || !bought || !"1".equals(mBooks.get(docId)[4])) {
			return "<result><returncode>1</returncode></result>";
		}
		byte[] file = file(docId, params.get("formobile"));
		// Both numbers are clamped so the block never runs past the end: a 3000-byte file with
		// offset 2048 and blocksize 2048 gives a 952-byte block.
		int offset = Math.min(Integer.parseInt(params.get("offset")), file.length);
		int size = Math.min(Integer.parseInt(params.get("blocksize")), file.length - offset);
		int headSize = Math.min(HEAD_SIZE, size);
		// Key and IV are both the first 8 bytes of downloadcode in UTF-8; a shorter code makes
		// SecretKeySpec throw and the call comes back as a fault.
		byte[] key = params.get("downloadcode").getBytes("UTF-8");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 8, "DES"), new IvParameterSpec(key, 0, 8));
		// PKCS5 padding always adds 1 to 8 bytes, so a full 1024-byte head encrypts to 1032 bytes
		// and a 952-byte head to 960.
		byte[] head = cipher.doFinal(file, offset, headSize);
		ByteArrayOutputStream block = new ByteArrayOutputStream();
		// The low byte of the encrypted length goes first: 1032 is written as 8 then 4.
		block.write(head.length & 0xff);
		block.write(head.length >> 8);
		block.write(head);
		// The rest of the block after the head is copied unencrypted; for a block of 1024 bytes or
		// less it is empty.
		block.write(file, offset + headSize, size - headSize);
		return java.util.Base64.getEncoder().encodeToString(block.toByteArray());
	}

	private byte[] file(String docId, String forMobile) {
		// "2" picks the PDF; any other formobile value, null included, picks the EPUB.
		return "2".equals(forMobile) ? mPdfs.get(docId) : mEpubs.get(docId);
	}

	/** An EPUB 2 of the book: its title, author, cover and one chapter. */
	private byte[] epub(String[] book) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		byte[] mimetype = "application/epub+zip".getBytes("UTF-8");
		// The mimetype entry goes first and uncompressed, as EPUB requires; a STORED entry needs
		// its size and CRC set before putNextEntry, or ZipOutputStream throws.
		ZipEntry entry = new ZipEntry("mimetype");
		entry.setMethod(ZipEntry.STORED);
		entry.setSize(mimetype.length);
		CRC32 crc = new CRC32();
		crc.update(mimetype);
		entry.setCrc(crc.getValue());
		zip.putNextEntry(entry);
		zip.write(mimetype);
		put(zip, "META-INF/container.xml", ("<?xml version=\"1.0\"?><container version=\"1.0\""
				+ " xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile"
				+ " full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>")
				.getBytes("UTF-8"));
		put(zip, "OEBPS/content.opf", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><package"
				+ " xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\"><metadata"
				+ " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:opf=\"http://www.idpf.org/2007/opf\">"
				+ "<dc:title>" + book[1] + "</dc:title><dc:creator opf:role=\"aut\">" + book[2] + "</dc:creator>"
				+ "<dc:language>en</dc:language><dc:identifier id=\"id\">store-" + book[0] + "</dc:identifier>"
				+ "<meta name=\"cover\" content=\"cover\"/></metadata><manifest>"
				+ "<item id=\"cover\" href=\"cover.png\" media-type=\"image/png\"/>"
				+ "<item id=\"c1\" href=\"c1.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
				+ "<spine><itemref idref=\"c1\"/></spine></package>").getBytes("UTF-8"));
		// The only spine item: a page showing the title and author.
		put(zip, "OEBPS/c1.xhtml", ("<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><h1>" + book[1]
				+ "</h1><p>by " + book[2] + "</p></body></html>").getBytes("UTF-8"));
		put(zip, "OEBPS/cover.png", Files.readAllBytes(new File(mDataDir, "covers/" + book[0] + ".png").toPath()));
		// Closing finishes the last open entry and writes the zip directory before the bytes are
		// taken.
		zip.close();
		return out.toByteArray();
	}

	private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
		// putNextEntry also closes the entry before it, so entries stay open here until the next
		// call or close; these use the default DEFLATED method, which needs no size or CRC up
		// front.
		zip.putNextEntry(new ZipEntry(name));
		zip.write(data);
	}

	/** A one-page PDF showing the title. */
	private static byte[] pdf(String[] book) throws IOException {
		// Places the title in 18-point Helvetica at (20, 60) on the 300 by 120 page.
		String text = "BT /F1 18 Tf 20 60 Td (" + book[1] + ") Tj ET";
		// Length counts the characters of text, which match its bytes because ISO-8859-1 writes
		// one byte per character, with '?' for any it cannot map.
		return ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
				+ "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 300 120]/Contents 4 0 R"
				+ "/Resources<</Font<</F1 5 0 R>>>>>>endobj\n4 0 obj<</Length " + text.length() + ">>stream\n" + text
				+ "\nendstream endobj\n5 0 obj<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>endobj\n"
				+ "trailer<</Root 1 0 R>>\n%%EOF\n").getBytes("ISO-8859-1");
	}

	private static Element parse(String xml) throws Exception {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml)));
		return document.getDocumentElement();
	}

	private static String text(Element parent, String tag) {
		// The first element with that tag anywhere below parent; a missing tag gives null here and
		// the next line throws.
		Node node = parent.getElementsByTagName(tag).item(0);
		return node.getTextContent();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		// Reads until the stream reports its end with -1.
		while ((len = in.read(buffer)) > 0) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}
}
