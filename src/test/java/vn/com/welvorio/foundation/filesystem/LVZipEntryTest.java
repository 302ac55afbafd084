/*
 * Builds an in-memory EPUB with TestSupport and checks that an entry found by name in a
 * ZipInputStream reports that it exists and yields the chapter bytes, whose paragraph holds the
 * title passed in.
 */
package vn.com.welvorio.foundation.filesystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.com.welvorio.reader.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class LVZipEntryTest {
	@Test
	public void anEntryFoundInAZipStreamReadsItsData() throws Exception {
		ZipInputStream stream = new ZipInputStream(
				new ByteArrayInputStream(TestSupport.epub("Streamed", "Ann Author", "Pub", "Genre", "2001")));
		// The name is the archive path of the chapter that TestSupport.epub writes.
		LVZipEntry entry = LVZipEntry.createFromStream(stream, "OEBPS/c1.xhtml");
		assertTrue(entry.isExisted());
		assertEquals("<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><p>Streamed</p></body></html>",
				IOUtils.toString(entry.getInputStream(), "UTF-8"));
	}
}
