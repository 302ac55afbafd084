package vn.com.welvorio.reader.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import storeserver.StoreServer;

import vn.com.welvorio.reader.TestSupport;
import vn.com.welvorio.reader.pack014.R;
import vn.com.welvorio.reader.ui.dialog.BookProgressDialog;

/**
 * Starts the app as a device would (README: "Start the app"); not part of the normal test run.
 * -Dbooks=FOLDER names the folder whose books are copied into external storage welvorio/books.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		// the book store stand-in, which soap.Configs.URL now points at
		System.out.println("Book store: " + StoreServer.startForApp());
		File[] books = new File(System.getProperty("books", ".")).listFiles();
		for (File book : books == null ? new File[0] : books) {
			if (book.getName().endsWith(".epub") || book.getName().endsWith(".lvb")) {
				FileUtils.copyFileToDirectory(book, TestSupport.booksDir());
			}
		}

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = shadowOf(splash).getNextStartedActivity();
		final LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class, next).setup().visible().get();
		// The import has ended, a file that is no book skipped, when its progress dialog has closed.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog progress = ShadowDialog.getLatestDialog();
				return progress instanceof BookProgressDialog && !progress.isShowing();
			}
		});
		// The options menu's "List view", as a user would pick it, shows names and authors.
		shadowOf(library).clickMenuItem(0);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) library.findViewById(R.id.list_library)).getAdapter() != null;
			}
		});
		ListView list = (ListView) library.findViewById(R.id.list_library);
		System.out.println("Library: " + list.getAdapter().getCount() + " books");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println("  " + ((TextView) row.findViewById(R.id.text_book_name)).getText() + " -- "
					+ ((TextView) row.findViewById(R.id.text_author)).getText());
		}

		View decor = library.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File out = new File("target/screenshots/library.png");
		out.getParentFile().mkdirs();
		FileOutputStream stream = new FileOutputStream(out);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
		System.out.println("Screenshot: " + out.getAbsolutePath());
	}
}
