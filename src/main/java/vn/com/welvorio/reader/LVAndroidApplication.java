/*
 * Starts the app's shared services once per process in onCreate and keeps a static handle to the
 * application, plus the store's login token in memory only, so the token is lost when the process
 * ends.
 */
package vn.com.welvorio.reader;

import android.app.Application;
import android.content.Context;

import org.geometerplus.zlibrary.core.options.ZLBooleanOption;

import vn.com.welvorio.foundation.filesystem.LVFileFactory;
import vn.com.welvorio.reader.bookstore.server.SessionToken;
import vn.com.welvorio.reader.fbadapter.LVAndroidLibrary;
import vn.com.welvorio.reader.library.Library;
import vn.com.welvorio.reader.library.LibraryDatabase;
import vn.com.welvorio.reader.library.LibraryHelper;

/**
 * The application: starts the resources, the file factory, the library database and the reader
 * library, and keeps the store's login token in memory.
 */
public class LVAndroidApplication extends Application {
	private static LVAndroidApplication mInstance;
	private SessionToken mTokenLogin;

	public final ZLBooleanOption AutoOrientationOption = new ZLBooleanOption("LookNFeel", "AutoOrientation", false);

	public static LVAndroidApplication getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the initializers below, so getInstance() returns this object from here on,
		// also while they run.
		mInstance = this;
		ResourceManager.initialize(this);
		LVFileFactory.initialize(this);
		LibraryDatabase.initialize(this).openDatabase();
		LibraryHelper.initialize();
		Library.initialize();
		// The new object is not kept here; ReaderActivity reaches an LVAndroidLibrary through
		// ZLibrary.Instance() instead.
		new LVAndroidLibrary(this);
	}

	public Context getContext() {
		return getApplicationContext();
	}

	public SessionToken getTokenLogin() {
		return mTokenLogin;
	}

	public void setTokenLogin(SessionToken tokenLogin) {
		mTokenLogin = tokenLogin;
	}
}
