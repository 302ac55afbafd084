/*
 * Runs the store flow against a StoreServer started for the app. With a session token set and the
 * phone-state permission granted, BookStoreActivity loads its list, and BookStoreInfoDialog starts
 * DownloadBookService for the entry at index 1. Once that service stops itself, a second dialog
 * for the same book offers Read and opens ReaderActivity on the downloaded .lvb file. Each dialog
 * is shown with the book and the IMEI from License.
 */
package vn.com.welvorio.reader.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import storeserver.StoreServer;
import vn.com.welvorio.reader.LVAndroidApplication;
import vn.com.welvorio.reader.TestSupport;
import vn.com.welvorio.reader.bookstore.Configs;
import vn.com.welvorio.reader.bookstore.model.BookInfo;
import vn.com.welvorio.reader.bookstore.server.SessionToken;
import vn.com.welvorio.reader.bookstore.server.http.DownloadBookService;
import vn.com.welvorio.reader.lic.License;
import vn.com.welvorio.reader.pack014.R;
import vn.com.welvorio.reader.ui.activity.BookStoreActivity;
import vn.com.welvorio.reader.ui.activity.ReaderActivity;

@RunWith(RobolectricTestRunner.class)
public class BookStoreInfoDialogTest {
	@Test
	public void downloadsAndReadsTheFilesOfTheStoreDownload() throws Exception {
		StoreServer.startForApp();
		LVAndroidApplication.getInstance().setTokenLogin(new SessionToken("reader"));
		// getImei below runs under this permission, which the platform requires for reading the
		// device identity.
		shadowOf(LVAndroidApplication.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		BookStoreActivity store = Robolectric.buildActivity(BookStoreActivity.class).setup().get();
		final ListView list = (ListView) store.findViewById(R.id.list_book_store);
		// The list fills after the activity is set up, so the test waits for at least two rows and
		// then takes the one at index 1.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() > 1;
			}
		});
		BookInfo book = (BookInfo) list.getAdapter().getItem(1);
		String imei = new License(store).getImei();

		BookStoreInfoDialog dialog = new BookStoreInfoDialog(store);
		dialog.show(book, imei);
		assertEquals("Title: Blue River", ((TextView) dialog.findViewById(R.id.title_book_store)).getText().toString());
		dialog.findViewById(R.id.download_book_store_button).performClick();
		// Robolectric records startService without running the service, so the test builds the
		// service, calls onStartCommand itself and waits until it has called stopSelf.
		Intent start = shadowOf(store).getNextStartedService();
		assertEquals(DownloadBookService.class.getName(), start.getComponent().getClassName());
		final DownloadBookService service = Robolectric.buildService(DownloadBookService.class, start).create().get();
		service.onStartCommand(start, 0, 1);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(service).isStoppedBySelf();
			}
		});
		final File lvb = new File(Configs.BOOKSTORE_DOWNLOAD_DIR, "1002_Blue River.lvb");

		// A fresh dialog for the same book now labels its download button Read. Clicking it passes
		// the .lvb path from the store download folder to ReaderActivity in BookPath.
		BookStoreInfoDialog again = new BookStoreInfoDialog(store);
		again.show(book, imei);
		Button read = (Button) again.findViewById(R.id.download_book_store_button);
		assertEquals("Read", read.getText().toString());
		read.performClick();
		Intent reader = shadowOf(store).getNextStartedActivity();
		assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals(lvb.getPath(), reader.getStringExtra("BookPath"));
	}
}
