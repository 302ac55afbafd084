/*
 * Checks the ZLibrary available once the reader activity is set up: version names, screen size and
 * DPI from the display metrics, default language codes, and asset files reached by relative paths.
 */
package vn.com.welvorio.reader.fbadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.InputStream;
import java.util.Collection;
import java.util.Locale;

import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.core.library.ZLibrary;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vn.com.welvorio.reader.ui.activity.ReaderActivity;

@RunWith(RobolectricTestRunner.class)
public class LVAndroidLibraryTest {
	@Test
	public void answersVersionDisplayLanguagesAndAssetFiles() throws Exception {
		ReaderActivity activity = Robolectric.buildActivity(ReaderActivity.class).setup().get();
		ZLibrary library = ZLibrary.Instance();
		assertEquals("1.0 (1)", library.getFullVersionName());
		assertEquals("1.0", library.getVersionName());
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		assertEquals(metrics.widthPixels, library.getPixelWidth());
		assertEquals(metrics.heightPixels, library.getPixelHeight());
		// The DPI is 160 times the density, cut to an int. For example, a density of 1.5 gives
		// 240.
		assertEquals((int) (160 * metrics.density), library.getDisplayDPI());

		TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// With the SIM country set to by, the codes include ru and multi as well as the locale's
		// language.
		shadowOf(phone).setSimCountryIso("by");
		Collection<String> codes = library.defaultLanguageCodes();
		assertTrue(codes.contains(Locale.getDefault().getLanguage()));
		assertTrue(codes.contains("ru"));
		assertTrue(codes.contains("multi"));

		ZLFile book = ZLFile.createFileByPath("books/sample.epub");
		assertTrue(book.exists());
		assertFalse(book.isDirectory());
		InputStream in = book.getInputStream();
		// Counts the bytes one read at a time so the total can be compared with size().
		long read = 0;
		while (in.read() >= 0) {
			read++;
		}
		in.close();
		assertEquals(read, book.size());
		// The parent of the relative asset path is the folder books, which is a directory and
		// lists sample.epub first.
		ZLFile books = book.getParent();
		assertEquals("books", books.getPath());
		assertTrue(books.isDirectory());
		assertEquals("books/sample.epub", books.children().get(0).getPath());
		assertFalse(ZLFile.createFileByPath("books/none.epub").exists());
	}
}
