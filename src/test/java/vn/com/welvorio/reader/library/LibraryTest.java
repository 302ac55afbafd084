/*
 * Runs the library's book import on real files in the external books folder, waits for it through
 * TestSupport.waitFor, then checks search results and the imported names. It covers two search
 * methods, encrypted lvb books that share one file name in two folders, and an EPUB whose cover
 * page draws its image inside SVG.
 */
package vn.com.welvorio.reader.library;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.com.welvorio.reader.TestSupport;
import vn.com.welvorio.reader.library.model.Book;
import vn.com.welvorio.reader.utils.CryptoUtil;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	@Test
	public void searchesByNameAuthorAndGenre() throws Exception {
		final Library library = Library.instance();
		// The add task takes file paths. The import counts as finished once the books list reaches
		// the expected size.
		library.getAddBookTask().execute(
				TestSupport.writeEpub(TestSupport.booksDir(), "a.epub", "First Book", "Ann Author").getPath(),
				TestSupport.writeEpub(TestSupport.booksDir(), "b.epub", "Second Novel", "Bob Writer").getPath());
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return library.getBooks().size() == 2;
			}
		});

		// searchBook matches only the name, so an author gives nothing, while searchBooks also
		// matches the author and the genre.
		assertEquals("[First Book]", names(library.searchBook("First")));
		assertEquals("[]", names(library.searchBook("Bob Writer")));
		assertEquals("[Second Novel]", names(library.searchBooks("Novel")));
		assertEquals("[Second Novel]", names(library.searchBooks("Bob Writer")));
		assertEquals("[First Book]", names(library.searchBooks("Genre of First")));
	}

	@Test
	public void importsLvbBooksOfOneNameInTwoFoldersAndACoverPageWithoutImg() throws Exception {
		File dir = TestSupport.booksDir();
		File more = new File(dir, "more");
		more.mkdirs();
		// Writes EPUB bytes into lvb files through CryptoUtil.encrypt with AES; both files are
		// named bought.lvb.
		CryptoUtil.encrypt(new File(dir, "bought.lvb"),
				TestSupport.epub("Bought Book", "Bob Writer", "Pub B", "Genre B", "1999"), "AES");
		CryptoUtil.encrypt(new File(more, "bought.lvb"),
				TestSupport.epub("More Book", "Ann Author", "Pub M", "Genre M", "2000"), "AES");
		// the cover page shows its image through SVG
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "svg.epub")));
		// Pairs of entry name and text. The archive has no mimetype entry, the package has no
		// version, and the cover page's SVG image names a cover.png that the zip does not hold.
		String[] entries = { "META-INF/container.xml", "<container xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
				+ "<rootfiles><rootfile full-path=\"OEBPS/content.opf\"/></rootfiles></container>",
				"OEBPS/content.opf", "<package xmlns=\"http://www.idpf.org/2007/opf\"><metadata"
				+ " xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>Svg Cover</dc:title>"
				+ "<meta name=\"cover\" content=\"cover\"/></metadata><manifest><item id=\"cover\" href=\"cover.xhtml\"/>"
				+ "</manifest></package>",
				"OEBPS/cover.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><svg xmlns=\"http://www.w3.org/2000/svg\""
				+ " xmlns:xlink=\"http://www.w3.org/1999/xlink\"><image xlink:href=\"cover.png\"/></svg></body></html>" };
		for (int i = 0; i < entries.length; i += 2) {
			zip.putNextEntry(new ZipEntry(entries[i]));
			zip.write(entries[i + 1].getBytes("UTF-8"));
		}
		zip.close();

		final Library library = Library.instance();
		library.getAddBookTask().execute(new File(dir, "bought.lvb").getPath(), new File(more, "bought.lvb").getPath(),
				new File(dir, "svg.epub").getPath());
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return library.getBooks().size() == 3;
			}
		});
		// The two files with the same name are kept as separate books, listed in the order they
		// were passed.
		assertEquals("[Bought Book, More Book, Svg Cover]", names(library.getBooks()));
	}

	private static String names(ArrayList<Book> books) {
		// ArrayList.toString gives the bracketed, comma-separated form, for example [First Book],
		// and [] for an empty list.
		ArrayList<String> names = new ArrayList<String>();
		for (Book book : books) {
			names.add(book.getName());
		}
		return names.toString();
	}
}
