/*
 * Shows two tabs inside an ActivityGroup, each with a tabs_bg indicator labelled by text on a
 * btn_title background. The "epub" tab hosts FBReader opened on the BookPath extra this activity
 * received, and the "pdf" tab hosts AboutActivity. The epub tab is added first, so
 * setCurrentTab(0) opens on it.
 */
package vn.com.welvorio.reader.ui.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import org.geometerplus.android.fbreader.FBReader;

import vn.com.welvorio.reader.pack014.R;

@SuppressWarnings("deprecation")
public class ReaderWelvoRioActivity extends ActivityGroup {
	private TabHost tabHost;
	private ImageView change;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lacvietreader);
		tabHost = (TabHost) findViewById(R.id.tabhost_welvorio);
		// The local activity manager must be set up before adding tabs whose content is an Intent,
		// because those tabs start activities inside this group.
		tabHost.setup(getLocalActivityManager());
		// Giao diện cho các tab
		View tabspdf = LayoutInflater.from(ReaderWelvoRioActivity.this)
				.inflate(R.layout.tabs_bg, null);
		((TextView) tabspdf.findViewById(R.id.tabsText)).setText("pdf");
		ImageView iview = ((ImageView) tabspdf.findViewById(R.id.iview));
		iview.setBackgroundResource(R.drawable.btn_title);
		View tabsepub = LayoutInflater.from(ReaderWelvoRioActivity.this)
				.inflate(R.layout.tabs_bg, null);
		((TextView) tabsepub.findViewById(R.id.tabsText)).setText("epub");
		ImageView iviewepub = ((ImageView) tabsepub.findViewById(R.id.iview));
		iviewepub.setBackgroundResource(R.drawable.btn_title);

		// Tạo intent bắt đầu Activity để hiển thị tab này
		Intent intent = new Intent().setClass(this, FBReader.class)
				.setAction(Intent.ACTION_VIEW)
				.putExtra("BookPath", getIntent().getStringExtra("BookPath"))
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		TabHost.TabSpec spec = tabHost.newTabSpec("epub").setIndicator(tabsepub)
				.setContent(intent);
		tabHost.addTab(spec);

		// Tạo intent bắt đầu Activity để hiển thị tab này
		intent = new Intent().setClass(this, AboutActivity.class);
		spec = tabHost.newTabSpec("pdf").setIndicator(tabspdf)
				.setContent(intent);
		tabHost.addTab(spec);
		tabHost.setCurrentTab(0);

	}

}
