/*
 * Builds test fixtures: a minimal EPUB 2 archive in memory (which can also be written to disk),
 * the external books folder, and a poll loop that runs the main looper until a condition holds.
 * epub feeds both writeEpub and tests that read the bytes directly. waitFor lets tests wait on
 * work the app runs in the background.
 */
package vn.com.welvorio.reader;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Helpers of the tests: small EPUBs, the books folder, and waiting on the main looper. */
public final class TestSupport {
	private TestSupport() {
	}

	/** External storage welvorio/books, where the library imports books from. */
	public static File booksDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), "welvorio/books");
		// mkdirs returns false when the folder already exists, and that result is ignored, so the
		// call can be repeated.
		dir.mkdirs();
		return dir;
	}

	/** A small EPUB 2 with a title, an author, a publisher, a genre, a date and a cover. */
	public static byte[] epub(String title, String author, String publisher, String genre, String date)
			throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		byte[] mimetype = "application/epub+zip".getBytes("UTF-8");
		ZipEntry entry = new ZipEntry("mimetype");
		// The mimetype entry comes first and uncompressed, as EPUB requires. A STORED entry needs
		// its size and CRC set before putNextEntry, or ZipOutputStream throws.
		entry.setMethod(ZipEntry.STORED);
		entry.setSize(mimetype.length);
		CRC32 crc = new CRC32();
		crc.update(mimetype);
		entry.setCrc(crc.getValue());
		zip.putNextEntry(entry);
		zip.write(mimetype);
		// The container names OEBPS/content.opf as the package, which holds the metadata below.
		put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\""
				+ " xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
				+ "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
				+ "</rootfiles></container>");
		// The arguments go into the XML unescaped, so they should hold no markup characters. The
		// title doubles as the identifier, and the cover meta points to the manifest item for
		// cover.png.
		put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\">"
				+ "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:opf=\"http://www.idpf.org/2007/opf\">"
				+ "<dc:title>" + title + "</dc:title><dc:creator opf:role=\"aut\">" + author + "</dc:creator>"
				+ "<dc:publisher>" + publisher + "</dc:publisher><dc:subject>" + genre + "</dc:subject>"
				+ "<dc:date>" + date + "</dc:date><dc:language>en</dc:language><dc:identifier id=\"id\">" + title
				+ "</dc:identifier><meta name=\"cover\" content=\"cover\"/></metadata>"
				+ "<manifest><item id=\"cover\" href=\"cover.png\" media-type=\"image/png\"/>"
				+ "<item id=\"c1\" href=\"c1.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
				+ "<spine><itemref idref=\"c1\"/></spine></package>");
		put(zip, "OEBPS/c1.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><p>" + title
				+ "</p></body></html>");
		// The cover is a 30 by 40 solid blue PNG, stored with the default deflate method.
		Bitmap cover = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
		cover.eraseColor(Color.BLUE);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		cover.compress(Bitmap.CompressFormat.PNG, 100, png);
		zip.putNextEntry(new ZipEntry("OEBPS/cover.png"));
		zip.write(png.toByteArray());
		// Closing writes the central directory, so the bytes form a valid zip only after this
		// call.
		zip.close();
		return out.toByteArray();
	}

	private static void put(ZipOutputStream zip, String name, String text) throws IOException {
		// putNextEntry closes the previous entry, so no closeEntry is needed between entries.
		zip.putNextEntry(new ZipEntry(name));
		zip.write(text.getBytes("UTF-8"));
	}

	public static File writeEpub(File dir, String fileName, String title, String author) throws IOException {
		File file = new File(dir, fileName);
		FileOutputStream out = new FileOutputStream(file);
		// The publisher and genre are built from the title. For example, the title First Book
		// gives the genre Genre of First Book, which LibraryTest searches for.
		out.write(epub(title, author, "Publisher of " + title, "Genre of " + title, "2001-02-03"));
		out.close();
		return file;
	}

	/** Runs the main looper until the condition holds; worker threads and AsyncTasks go on meanwhile. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives up after 20 seconds. Each round runs the due main-looper tasks, checks the
		// condition, then sleeps 20 ms so other threads can move on.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting");
	}
}
