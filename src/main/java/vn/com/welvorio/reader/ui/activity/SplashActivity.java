/*
 * Starts LibraryActivity and finishes at once, so going back from the library does not return
 * here.
 */
package vn.com.welvorio.reader.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: opens the library and finishes.
 */
public class SplashActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, LibraryActivity.class));
		finish();
	}
}
