/*
 * Supplies the reader core with Android services: resource files served from the app's assets,
 * version strings, time formatting, display size and density, and preferred language codes. It
 * serves one ReaderActivity at a time. setActivity must come before widget or display queries,
 * whose cached results it clears. The inner AndroidAssetsFile maps asset paths onto the core's
 * file model and uses the outer context for every asset lookup.
 */
package vn.com.welvorio.reader.fbadapter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetFileDescriptor;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.core.filesystem.ZLResourceFile;
import org.geometerplus.zlibrary.core.library.ZLibrary;
import org.geometerplus.zlibrary.ui.android.dialogs.ZLAndroidDialogManager;
import org.geometerplus.zlibrary.ui.android.view.ZLAndroidWidget;

import vn.com.welvorio.reader.pack014.R;
import vn.com.welvorio.reader.ui.activity.ReaderActivity;

public class LVAndroidLibrary extends ZLibrary {
	private ReaderActivity _activity;
	private Context myContext;

	public LVAndroidLibrary(Context context) {
		myContext = context;
	}
	/**
	 * Also points the shared dialog manager at the same activity, so dialogs, the widget and the
	 * metrics all follow the current activity.
	 */
	public void setActivity(ReaderActivity activity) {
		_activity = activity;
		// the new activity's display is measured again
		myMetrics = null;
		((ZLAndroidDialogManager)ZLAndroidDialogManager.Instance()).setActivity(activity);
		myWidget = null;
	}

	public void rotateScreen() {
		
	}

	public void finish() {
		if (_activity != null && !_activity.isFinishing()) {
			_activity.finish();
		}
	}

	private ZLAndroidWidget myWidget;
	/**
	 * Looks up the main view once per activity and caches it. Calling this before setActivity
	 * fails on the null activity.
	 */
	public ZLAndroidWidget getWidget() {
		if (myWidget == null) {
			myWidget = (ZLAndroidWidget)_activity.findViewById(R.id.main_view);
		}
		return myWidget;
	}

	@Override
	public ZLResourceFile createResourceFile(String path) {
		return new AndroidAssetsFile(path);
	}

	@Override
	public ZLResourceFile createResourceFile(ZLResourceFile parent, String child) {
		return new AndroidAssetsFile((AndroidAssetsFile)parent, child);
	}

	/**
	 * Example: versionName "2.1" with versionCode 14 gives "2.1 (14)". A failed package lookup
	 * gives an empty string.
	 */
	@Override
	public String getFullVersionName() {
		try {
			final PackageInfo info = myContext.getPackageManager().getPackageInfo(myContext.getPackageName(), 0);
			return info.versionName + " (" + info.versionCode + ")";
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public String getVersionName() {
		try {
			return myContext.getPackageManager().getPackageInfo(myContext.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public String getCurrentTimeString() {
		return DateFormat.getTimeFormat(myContext.getApplicationContext()).format(new Date());
	}

	@Override
	public void setScreenBrightness(int level) {
	}

	@Override
	public int getScreenBrightness() {
		return 0;
	}

	/**
	 * Derives DPI from the density scale, so a density of 1.5 gives 160 × 1.5 = 240. Returns 0
	 * with no activity, and measures afresh on each call instead of using myMetrics.
	 */
	@Override
	public int getDisplayDPI() {
		if (_activity == null) {
			return 0;
		}
		DisplayMetrics metrics = new DisplayMetrics();
		_activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return (int) (DisplayMetrics.DENSITY_DEFAULT * metrics.density);
	}

	/**
	 * Width and height share the myMetrics cache, so both reflect the display as first measured
	 * after the last setActivity. Without an activity both return 0 and nothing is cached.
	 */
	@Override
	public int getPixelWidth() {
		if (myMetrics == null) {
			if (_activity == null) {
				return 0;
			}
			myMetrics = new DisplayMetrics();
			_activity.getWindowManager().getDefaultDisplay().getMetrics(myMetrics);
		}
		return myMetrics.widthPixels;
	}

	@Override
	public int getPixelHeight() {
		if (myMetrics == null) {
			if (_activity == null) {
				return 0;
			}
			myMetrics = new DisplayMetrics();
			_activity.getWindowManager().getDefaultDisplay().getMetrics(myMetrics);
		}
		return myMetrics.heightPixels;
	}
	private DisplayMetrics myMetrics;

	/**
	 * Collects, sorted and without duplicates, the default locale's language, every available
	 * locale language whose country matches the SIM or network country, and the fixed code
	 * "multi". Example: SIM country "ua" adds the languages of locales with country UA, plus "ru".
	 */
	@Override
	public Collection<String> defaultLanguageCodes() {
		final TreeSet<String> codes = new TreeSet<String>();
		codes.add(Locale.getDefault().getLanguage());
		TelephonyManager telephonyManager =
			(TelephonyManager) myContext.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			final String simCountry = telephonyManager.getSimCountryIso().toLowerCase();
			final String networkCountry = telephonyManager.getNetworkCountryIso().toLowerCase();
			for (Locale locale : Locale.getAvailableLocales()) {
				final String country = locale.getCountry().toLowerCase();
				if ((country != null) && (country.length() > 0) &&
					((country.equals(simCountry)) || (country.equals(networkCountry)))
				) {
					codes.add(locale.getLanguage());
				}
			}
			if ("ru".equals(simCountry) || "ru".equals(networkCountry)) {
				codes.add("ru");
			} else if ("by".equals(simCountry) || "by".equals(networkCountry)) {
				codes.add("ru");
			} else if ("ua".equals(simCountry) || "ua".equals(networkCountry)) {
				codes.add("ru");
			}
		}
		codes.add("multi");
		return codes;
	}

	/**
	 * Probes by reflection for the reverse-portrait constant, which newer platform levels define.
	 * A missing field means only the older orientations are reported as supported.
	 */
	@Override
	public boolean supportsAllOrientations() {
		try {
			if (ActivityInfo.class.getField("SCREEN_ORIENTATION_REVERSE_PORTRAIT") != null) {
				return true;
			}
		} catch (NoSuchFieldException e) {
		}
		return false;
	}

	/**
	 * Asset-backed file whose path is relative to the assets root; the empty path is the root and
	 * has no parent.
	 */
	private final class AndroidAssetsFile extends ZLResourceFile {
		private final AndroidAssetsFile myParent;

		/**
		 * Builds the whole parent chain eagerly: "a/b/c" creates the parent "a/b", then "a", then
		 * "", where the chain stops.
		 */
		AndroidAssetsFile(String path) {
			super(path);
			if (path.length() == 0) {
				myParent = null;
			} else {
				final int index = path.lastIndexOf('/');
				myParent = new AndroidAssetsFile((index >= 0) ? path.substring(0, path.lastIndexOf('/')) : "");
			}
		}

		AndroidAssetsFile(AndroidAssetsFile parent, String name) {
			// Joins with '/' except under the root, so the root's child "x" gets the path "x", not
			// "/x".
			super(parent.getPath().length() != 0 ? (parent.getPath() + '/' + name) : name);
			myParent = parent;
		}

		/**
		 * A listing error and an empty listing both give an empty list, so an empty folder and a
		 * missing one look the same here.
		 */
		@Override
		protected List<ZLFile> directoryEntries() {
			final String[] names;
			try {
				names = myContext.getAssets().list(getPath());
			} catch (IOException e) {
				return Collections.emptyList();
			}
			if (names == null || names.length == 0) {
				return Collections.emptyList();
			}
			final ArrayList<ZLFile> entries = new ArrayList<ZLFile>(names.length);
			for (String n : names) {
				entries.add(new AndroidAssetsFile(this, n));
			}
			return entries;
		}

		/**
		 * Any path that can't be opened as a stream counts as a directory, including one that
		 * doesn't exist.
		 */
		@Override
		public boolean isDirectory() {
			try {
				InputStream stream = myContext.getAssets().open(getPath());
				if (stream != null) {
					stream.close();
					return false;
				}
			} catch (IOException e) {
			}
			
			return true;
		}

		/**
		 * A path exists if it opens as a file or lists at least one entry, so an empty asset
		 * folder reports false.
		 */
		@Override
		public boolean exists() {
			try {
				InputStream stream = myContext.getAssets().open(getPath());
				if (stream != null) {
					stream.close();
					return true;
				}
			} catch (IOException e) {
			}

			try {
			String[] names = myContext.getAssets().list(getPath());
			return (names != null) && (names.length != 0);
			} catch (IOException e) {
			}
			return false;
		}

		/**
		 * openFd throws for compressed assets, so those report size 0, as missing ones do.
		 */
		@Override
		public long size() {
			try {
				final AssetFileDescriptor fd = myContext.getAssets().openFd(getPath());
				if (fd == null) {
					return 0;
				}
				final long length = fd.getLength();
				fd.close();
				return length;
			} catch (IOException e) {
				return 0;
			}
		}

		@Override
		public InputStream getInputStream() throws IOException {
			return myContext.getAssets().open(getPath());
		}

		@Override
		public ZLFile getParent() {
			return myParent;
		}
	}
}
