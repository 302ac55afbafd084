/*
 * Robolectric tests of the store list screen. Before each test a local store server starts and a
 * session token is set for a test user. The first test waits for a first page of seven titles and
 * scrolls to load two more. It also waits for a cover, sorts by author and publisher, and opens
 * the web store. It then logs out through the user-name popup, after which the library's store
 * button leads to login. The second test uses a user whose list fails to load and expects a
 * failure toast and an empty list.
 */
package vn.com.welvorio.reader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import storeserver.StoreServer;
import vn.com.welvorio.reader.LVAndroidApplication;
import vn.com.welvorio.reader.TestSupport;
import vn.com.welvorio.reader.bookstore.model.BookInfo;
import vn.com.welvorio.reader.bookstore.server.SessionToken;
import vn.com.welvorio.reader.pack014.R;

@RunWith(RobolectricTestRunner.class)
public class BookStoreActivityTest {
	@Before
	public void logIn() throws Exception {
		StoreServer.startForApp();
		// Setting the token directly skips the login form; the store screen then lists this user's
		// books.
		LVAndroidApplication.getInstance().setTokenLogin(new SessionToken("reader"));
	}

	@Test
	public void listsPagesSortsAndLogsOut() throws Exception {
		final BookStoreActivity store = Robolectric.buildActivity(BookStoreActivity.class).setup().visible().get();
		final ListView list = (ListView) store.findViewById(R.id.list_book_store);
		waitForTitles(list, "Autumn Leaves", "Blue River", "Cloud Garden", "Dawn Market", "Evening Bells",
				"Forest Path", "Golden Rice");
		// the last row shown loads the next page
		list.setSelection(6);
		// Position 6 is the seventh and last row of the first page; selecting it makes the screen
		// fetch the next page, which adds two titles at the end.
		waitForTitles(list, "Autumn Leaves", "Blue River", "Cloud Garden", "Dawn Market", "Evening Bells",
				"Forest Path", "Golden Rice", "Harbor Lights", "Island Song");
		// Covers arrive off the main thread; a BitmapDrawable 40 pixels high on the last row shows
		// the server's image was decoded and set.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ImageView cover = (ImageView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.image_cover);
				return cover.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) cover.getDrawable()).getBitmap().getHeight() == 40;
			}
		});

		// Changing the sort reloads the list, so again seven titles come back, in the order the
		// server gives for authors.
		store.findViewById(R.id.btn_author).performClick();
		waitForTitles(list, "Cloud Garden", "Forest Path", "Harbor Lights", "Island Song", "Evening Bells",
				"Golden Rice", "Autumn Leaves");
		store.findViewById(R.id.btn_publisher).performClick();
		waitForTitles(list, "Dawn Market", "Golden Rice", "Blue River", "Forest Path", "Evening Bells",
				"Island Song", "Autumn Leaves");
		// The chosen sort button stays in the selected state.
		assertTrue(store.findViewById(R.id.btn_publisher).isSelected());

		store.findViewById(R.id.btn_webstore).performClick();
		Intent web = shadowOf(store).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://bookstore.example", web.getDataString());

		// Tapping the user name opens a popup whose first row logs out: the token is cleared, and
		// the store screen finishes and starts the library.
		store.findViewById(R.id.user_name).performClick();
		LinearLayout popup = (LinearLayout) shadowOf(store.getApplication()).getLatestPopupWindow().getContentView();
		popup.getChildAt(0).performClick();
		assertNull(LVAndroidApplication.getInstance().getTokenLogin());
		assertTrue(store.isFinishing());
		Intent back = shadowOf(store).getNextStartedActivity();
		assertEquals(LibraryActivity.class.getName(), back.getComponent().getClassName());
		LibraryActivityTest.holdImport(); // the import has no part here
		LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class, back).setup().get();
		// With no token the store button goes to login instead of the store.
		library.findViewById(R.id.btn_store).performClick();
		assertEquals(AuthenticateActivity.class.getName(),
				shadowOf(library).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPageWithABookItCantReadIsReportedAsFailed() throws Exception {
		// one of this user's books has no page count in the store's answer
		LVAndroidApplication.getInstance().setTokenLogin(new SessionToken("collector"));
		// A single unreadable book fails the whole page: the toast appears and the list stays
		// empty, not showing the other books.
		BookStoreActivity store = Robolectric.buildActivity(BookStoreActivity.class).setup().visible().get();
		AuthenticateActivityTest.waitForToast("Loading data failed.");
		assertEquals(0, ((ListView) store.findViewById(R.id.list_book_store)).getAdapter().getCount());
	}

	/**
	 * Polls until the adapter holds exactly these titles in this order. The count check first
	 * keeps the loop from reading past a shorter list, and a page still loading just makes the
	 * check run again.
	 */
	private static void waitForTitles(final ListView list, final String... titles) throws Exception {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListAdapter adapter = list.getAdapter();
				if (adapter.getCount() != titles.length) {
					return false;
				}
				for (int i = 0; i < titles.length; i++) {
					if (!titles[i].equals(((BookInfo) adapter.getItem(i)).getTitle())) {
						return false;
					}
				}
				return true;
			}
		});
	}
}
