/*
 * Checks that ReaderWelvoRioActivity builds a tab host whose "epub" tab is selected first,
 * alongside a "pdf" tab, each labelled through the tabsText view of its indicator. The tabs'
 * activities are not started for it, so the test builds each tab's Intent by hand. The epub tab
 * opens FBReader with the same BookPath, and the tab at index 1 opens AboutActivity showing the
 * app name and version.
 */
package vn.com.welvorio.reader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.geometerplus.android.fbreader.FBReader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;

import vn.com.welvorio.reader.pack014.R;

@RunWith(RobolectricTestRunner.class)
public class ReaderWelvoRioActivityTest {
	@Test
	public void showsTheBookTabAndTheAboutTab() {
		ReaderWelvoRioActivity activity = Robolectric.buildActivity(ReaderWelvoRioActivity.class,
				new Intent().putExtra("BookPath", "books/sample.epub")).setup().get();
		TabHost tabs = (TabHost) activity.findViewById(R.id.tabhost_welvorio);
		ShadowTabHost shadow = shadowOf(tabs);
		assertEquals("epub", tabs.getCurrentTabTag());
		assertEquals("epub", label(shadow.getSpecByTag("epub")));
		assertEquals("pdf", label(shadow.getSpecByTag("pdf")));

		// Robolectric's TabHost keeps each tab's Intent without starting it: start it as the tab would.
		Intent book = shadowOf(shadow.getSpecByTag("epub")).getContentAsIntent();
		assertEquals(FBReader.class.getName(), book.getComponent().getClassName());
		Activity reader = Robolectric.buildActivity(FBReader.class, book).setup().get();
		// The FBReader built from the tab's Intent shows the path it was given as the text of its
		// content view's first child.
		assertEquals("books/sample.epub",
				((TextView) ((ViewGroup) reader.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());

		tabs.setCurrentTab(1);
		Intent info = shadowOf(shadow.getCurrentTabSpec()).getContentAsIntent();
		Activity about = Robolectric.buildActivity(AboutActivity.class, info).setup().get();
		assertEquals("Welvorio Reader", ((TextView) about.findViewById(R.id.about_name)).getText().toString());
		assertEquals("1.0 (1)", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
	}

	/**
	 * Reads a tab's label from the tabsText view inside the indicator view the spec was given.
	 */
	private static String label(TabHost.TabSpec spec) {
		return ((TextView) shadowOf(spec).getIndicatorAsView().findViewById(R.id.tabsText)).getText().toString();
	}
}
