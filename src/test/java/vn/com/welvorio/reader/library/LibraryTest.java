package vn.com.welvorio.reader.library;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.com.welvorio.reader.TestSupport;
import vn.com.welvorio.reader.library.model.Book;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	@Test
	public void searchesByNameAuthorAndGenre() throws Exception {
		final Library library = Library.instance();
		library.getAddBookTask().execute(
				TestSupport.writeEpub(TestSupport.booksDir(), "a.epub", "First Book", "Ann Author").getPath(),
				TestSupport.writeEpub(TestSupport.booksDir(), "b.epub", "Second Novel", "Bob Writer").getPath());
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return library.getBooks().size() == 2;
			}
		});

		assertEquals("[First Book]", names(library.searchBook("First")));
		assertEquals("[]", names(library.searchBook("Bob Writer")));
		assertEquals("[Second Novel]", names(library.searchBooks("Novel")));
		assertEquals("[Second Novel]", names(library.searchBooks("Bob Writer")));
		assertEquals("[First Book]", names(library.searchBooks("Genre of First")));
	}

	private static String names(ArrayList<Book> books) {
		ArrayList<String> names = new ArrayList<String>();
		for (Book book : books) {
			names.add(book.getName());
		}
		return names.toString();
	}
}
