/*
 * Robolectric tests of the book detail and download screen. Before each test the store server
 * runs, a session token is set and the phone-state permission is granted. open sorts the store
 * list and taps a row to build the detail screen. tapDownload waits for the Download button, taps
 * it and returns the service intent the screen asked for; each test then builds and starts a
 * DownloadBookService from that intent by hand. The tests cover a full download, a download the
 * server refuses, and one whose served data falls short of the announced size, after which a retry
 * succeeds. Files are checked by name prefix in the download folder.
 */
package vn.com.welvorio.reader.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.geometerplus.android.fbreader.FBReader;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import storeserver.StoreServer;
import vn.com.welvorio.reader.LVAndroidApplication;
import vn.com.welvorio.reader.TestSupport;
import vn.com.welvorio.reader.bookstore.Configs;
import vn.com.welvorio.reader.bookstore.model.BookInfo;
import vn.com.welvorio.reader.bookstore.server.SessionToken;
import vn.com.welvorio.reader.bookstore.server.http.BookStoreHttpService;
import vn.com.welvorio.reader.bookstore.server.http.DownloadBookService;
import vn.com.welvorio.reader.library.Library;
import vn.com.welvorio.reader.library.model.Book;
import vn.com.welvorio.reader.pack014.R;

@RunWith(RobolectricTestRunner.class)
public class DownloadBookTest {
	@Before
	public void logIn() throws Exception {
		StoreServer.startForApp();
		LVAndroidApplication.getInstance().setTokenLogin(new SessionToken("reader"));
		// Granted up front, so phone-state reads during the download run as on a device where the
		// user allowed them.
		shadowOf(LVAndroidApplication.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	@Test
	public void downloadsTheTappedBookReadsAndImportsIt() throws Exception {
		// Row 0 in the default order is Autumn Leaves; the BookInfo the list passed in gives the
		// document size used below.
		final DownloadBook screen = open(R.id.btn_book, 0);
		BookInfo book = (BookInfo) screen.getIntent().getParcelableExtra("BookInfo");
		assertEquals("Autumn Leaves", info(screen, R.id.book_title));
		assertEquals("Lan Vo", info(screen, R.id.book_authors));
		assertEquals("1001", info(screen, R.id.book_id));
		assertEquals("2012-05-02", info(screen, R.id.book_create));
		final Button download = (Button) screen.findViewById(R.id.book_download_ok);
		// Download waits for the PDF's size, which the file size then counts too
		waitForEnabled(download);
		// Read by reflection because the screen keeps the fetched PDF size in a private field.
		long total = book.getlDocSize() + (Long) ReflectionHelpers.getField(screen, "sizePDF");
		// Two decimals of kilobytes: for example 10240 + 2048 bytes gives 12288 / 1024 = 12.00 KB.
		// The status line below shows this same text on both sides of the slash.
		final String size = String.format("%.2f KB", total / 1024f);
		assertEquals(size, info(screen, R.id.book_file_size));
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ImageView cover = (ImageView) screen.findViewById(R.id.book_cover);
				return cover.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) cover.getDrawable()).getBitmap().getHeight() == 40;
			}
		});

		// The tap only asks for the service; Robolectric doesn't run it, so it is built from that
		// intent here and given start id 1.
		Intent start = tapDownload(screen);
		ServiceController<DownloadBookService> service = Robolectric.buildService(DownloadBookService.class, start)
				.create().startCommand(0, 1);
		// The button switches to Downloading… as soon as the service has started.
		assertEquals("Downloading…", download.getText().toString());
		// a second start of the same book while it downloads is refused, and the first goes on
		service.withIntent(start).startCommand(0, 2);
		// isStoppedBySelf stays false after start id 2, so the refused duplicate didn't end the
		// first download.
		assertFalse(shadowOf(service.get()).isStoppedBySelf());
		// Read on the button marks a finished download; the percent and status texts are checked
		// only after it.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "Read".equals(download.getText().toString());
			}
		});
		assertEquals("100%", text(screen, R.id.book_download_percent));
		assertEquals(size + "/" + size, text(screen, R.id.book_download_status));
		final DownloadBookService stopped = service.get();
		// The service stops itself after the download, so this is polled rather than asserted at
		// once.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(stopped).isStoppedBySelf();
			}
		});
		// The server must have recorded the download: the first book of the user's own list,
		// fetched with these arguments, reports downloaded() as 1.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return new BookStoreHttpService().getOwnBooks("reader", 1, 1, 3, "ASC").get(0).downloaded() == 1;
			}
		});
		// Each book gives two files, named with its id and title, one .lvb and one .lvf; files()
		// sorts them so the order is fixed.
		assertArrayEquals(new String[] { "1001_Autumn Leaves.lvb", "1001_Autumn Leaves.lvf" }, files("1001_"));
		NotificationManager notifications = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
		// The completion notification uses the book id, 1001, as its notification id.
		assertEquals("Download Complete", shadowOf(notifications).getNotification(1001).tickerText.toString());

		// Once downloaded, the same button opens FBReader on the .lvb file and finishes the
		// screen.
		download.performClick();
		Intent reader = shadowOf(screen).getNextStartedActivity();
		assertEquals(FBReader.class.getName(), reader.getComponent().getClassName());
		final File lvb = new File(Configs.BOOKSTORE_DOWNLOAD_DIR, "1001_Autumn Leaves.lvb");
		assertEquals(lvb.getPath(), reader.getStringExtra("BookPath"));
		assertTrue(screen.isFinishing());

		// Imports the downloaded .lvb through the library's add-book task, then waits until a book
		// with that path is listed under the title Autumn Leaves.
		Library.instance().getAddBookTask().execute(lvb.getPath());
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Book imported : Library.instance().getBooks()) {
					if (imported.getFilePath().equals(lvb.getPath())) {
						return "Autumn Leaves".equals(imported.getName());
					}
				}
				return false;
			}
		});
	}

	@Test
	public void aRefusedDownloadFailsAndLeavesNoFile() throws Exception {
		// The third row by author is Harbor Lights, id 1008, whose download the server refuses.
		DownloadBook screen = open(R.id.btn_author, 2);
		assertEquals("Harbor Lights", info(screen, R.id.book_title));
		Robolectric.buildService(DownloadBookService.class, tapDownload(screen)).create().startCommand(0, 1);
		AuthenticateActivityTest.waitForToast("Download failed.");
		// After the failure the button reads Download again, and no file is left under the book's
		// prefix.
		assertEquals("Download", ((Button) screen.findViewById(R.id.book_download_ok)).getText().toString());
		assertArrayEquals(new String[0], files("1008_"));
	}

	@Test
	public void aDownloadWhoseBlocksEndEarlyFailsAndTheBookDownloadsAgain() throws Exception {
		DownloadBook screen = open(R.id.btn_author, 0);
		assertEquals("Cloud Garden", info(screen, R.id.book_title));
		Intent start = tapDownload(screen);
		// The size the screen handed to the service. Adding 2048 to it makes the service expect
		// more bytes than the server sends.
		long size = start.getLongExtra(DownloadBookService.BOOK_SIZE, 0);
		// the store's list gave a size that the served book falls short of
		ServiceController<DownloadBookService> service = Robolectric.buildService(DownloadBookService.class,
				new Intent(start).putExtra(DownloadBookService.BOOK_SIZE, size + 2048)).create().startCommand(0, 1);
		// A short read counts as a failure, and the partial files are gone, so the prefix matches
		// nothing.
		AuthenticateActivityTest.waitForToast("Download failed.");
		assertArrayEquals(new String[0], files("1003_"));

		// The same service instance is started again with the original size; the earlier failure
		// must not block a new download of the same book.
		service.withIntent(start).startCommand(0, 2);
		final NotificationManager notifications = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
		// Polls for notification 1003, since the download finishes off the main thread.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "Download Complete".equals(shadowOf(notifications).getNotification(1003).tickerText.toString());
			}
		});
		assertArrayEquals(new String[] { "1003_Cloud Garden.lvb", "1003_Cloud Garden.lvf" }, files("1003_"));
	}

	/** The store list sorted by the given button, and the book of that row tapped. */
	private static DownloadBook open(int sortButton, final int row) throws Exception {
		// visible() attaches the window, so the list lays out child views, which getChildAt and
		// performItemClick need.
		BookStoreActivity store = Robolectric.buildActivity(BookStoreActivity.class).setup().visible().get();
		store.findViewById(sortButton).performClick();
		final ListView list = (ListView) store.findViewById(R.id.list_book_store);
		// Waits until the wanted row is laid out; clicking earlier would find no child view.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() > row;
			}
		});
		// The row index also serves as the item id; the tap makes the store start the detail
		// screen, which is then built from that intent.
		list.performItemClick(list.getChildAt(row), row, row);
		Intent next = shadowOf(store).getNextStartedActivity();
		return Robolectric.buildActivity(DownloadBook.class, next).setup().get();
	}

	/** Taps Download once it is enabled; gives the start of the service that the tap asks for. */
	private static Intent tapDownload(DownloadBook screen) throws Exception {
		Button download = (Button) screen.findViewById(R.id.book_download_ok);
		waitForEnabled(download);
		download.performClick();
		// The tap only records the service start on the shadow; the caller must build and start
		// the service itself.
		Intent start = shadowOf(screen).getNextStartedService();
		assertEquals(DownloadBookService.class.getName(), start.getComponent().getClassName());
		return start;
	}

	private static void waitForEnabled(final Button button) throws Exception {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return button.isEnabled();
			}
		});
	}

	/** The files of the download folder whose names start so, sorted. */
	private static String[] files(final String start) {
		// The download folder must exist: File.list gives null otherwise.
		String[] files = new File(Configs.BOOKSTORE_DOWNLOAD_DIR).list(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.startsWith(start);
			}
		});
		// File.list promises no order, and the assertions compare arrays in order.
		Arrays.sort(files);
		return files;
	}

	private static String info(DownloadBook screen, int id) {
		// Each info row is a layout included under the given id, and its value sits in the
		// book_info_value child.
		return ((TextView) screen.findViewById(id).findViewById(R.id.book_info_value)).getText().toString();
	}

	private static String text(DownloadBook screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
