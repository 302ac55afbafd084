/*
 * Checks which book paths the reader treats as zipped FB2. For a name ending in fb2.zip, in any
 * letter case, the shown text adds a line with the extension and two MIME types, while a plain zip
 * or an EPUB shows the bare path.
 */
package org.geometerplus.fbreader.filetype;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import org.geometerplus.android.fbreader.FBReader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vn.com.welvorio.reader.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class FileTypeFB2ZipTest {
	private static String shown(String path) {
		// Opens the path through an ACTION_VIEW intent's BookPath extra, then reads the first view
		// of the content frame as text.
		FBReader reader = Robolectric.buildActivity(FBReader.class, new Intent(Intent.ACTION_VIEW)
				.putExtra("BookPath", path)).setup().get();
		return ((TextView) ((ViewGroup) reader.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
	}

	@Test
	public void theReaderShowsAnFb2ZipBookWithItsTypesAndNoOther() throws Exception {
		String fb2 = new File(TestSupport.booksDir(), "tale.fb2.zip").getPath();
		assertEquals(fb2 + "\nfb2.zip: application/fb2+zip (application/zip)", shown(fb2));
		assertEquals("books/Tale.FB2.ZIP\nfb2.zip: application/fb2+zip (application/zip)", shown("books/Tale.FB2.ZIP"));
		assertEquals("books/tale.zip", shown("books/tale.zip"));
		assertEquals("books/sample.epub", shown("books/sample.epub"));
	}
}
