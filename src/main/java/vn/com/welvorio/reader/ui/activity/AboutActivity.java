/*
 * Shows the about screen: the app name from resources and the full version name reported by the
 * running ZLibrary instance.
 */
package vn.com.welvorio.reader.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import org.geometerplus.zlibrary.core.library.ZLibrary;

import vn.com.welvorio.reader.pack014.R;

/**
 * The second tab of ReaderWelvoRioActivity: the app's name and version.
 */
public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, since the findViewById calls below look up its views.
		setContentView(R.layout.activity_about);
		((TextView) findViewById(R.id.about_name)).setText(R.string.app_name);
		((TextView) findViewById(R.id.about_version)).setText(ZLibrary.Instance().getFullVersionName());
	}
}
