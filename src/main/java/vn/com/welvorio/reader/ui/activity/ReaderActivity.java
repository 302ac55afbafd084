package vn.com.welvorio.reader.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;

import org.geometerplus.fbreader.library.Book;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.core.library.ZLibrary;

import vn.com.welvorio.reader.fbadapter.LVAndroidApplicationWindow;
import vn.com.welvorio.reader.fbadapter.LVAndroidLibrary;
import vn.com.welvorio.reader.pack014.R;
import vn.com.welvorio.reader.reader.ReaderEngine;
import vn.com.welvorio.reader.reader.ReaderEngineImpl;
import vn.com.welvorio.reader.ui.control.MenuButtonPanel;
import vn.com.welvorio.reader.ui.control.SearchPanel;
import vn.com.welvorio.reader.ui.control.TopButtonPanel;
import vn.com.welvorio.reader.ui.dialog.InputDialog;

/**
 * The reader screen: opens the "BookPath" file through ReaderEngineImpl, with the top and menu
 * button panels over the page and the reader actions in the options menu. It registers the actions
 * of this app's own parts: back to the library, about, go to page and the search panel.
 */
public class ReaderActivity extends Activity {
	/**
	 * The actions that the panels run, listed in the options menu.
	 */
	private static final String[] MENU_ACTIONS = {
		"goHome", "search", "toc", "bookmarks", "goToPage", "day", "night", "preferences", "about"
	};

	private ReaderEngineImpl mReader;
	private LVAndroidApplicationWindow mWindow;
	private MenuButtonPanel mMenuPanel;
	private SearchPanel mSearchPanel;

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		setContentView(R.layout.activity_reader);
		final RelativeLayout root = (RelativeLayout) findViewById(R.id.reader_root);

		((LVAndroidLibrary) ZLibrary.Instance()).setActivity(this);
		mReader = new ReaderEngineImpl(ReaderActivity.class.getName());
		mWindow = new LVAndroidApplicationWindow(mReader);

		new TopButtonPanel(mReader).createControlPanel(this, root);
		mMenuPanel = new MenuButtonPanel(mReader);
		mMenuPanel.createControlPanel(this, root);
		mMenuPanel.onShow();

		// The actions of this app's own parts; toc, bookmarks and preferences are the renderer's.
		mReader.addAction("goHome", new Runnable() {
			public void run() {
				mWindow.close();
			}
		});
		mReader.addAction("about", new Runnable() {
			public void run() {
				startActivity(new Intent(ReaderActivity.this, AboutActivity.class));
			}
		});
		mReader.addAction("goToPage", new Runnable() {
			public void run() {
				final InputDialog dialog = new InputDialog(ReaderActivity.this);
				dialog.setTitle(R.string.panel_goto);
				dialog.SetCancelListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.SetOKListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						try {
							final int page = Integer.parseInt(dialog.GetInputText().trim());
							// the pages that the slider reaches
							if (page >= 1 && page <= mReader.getTextView().computePageNumber()) {
								mMenuPanel.gotoPage(page);
								mMenuPanel.updateStates();
							}
						} catch (NumberFormatException e) {
						}
					}
				});
				dialog.ShowDialog();
			}
		});
		mReader.addAction("search", new Runnable() {
			public void run() {
				if (mSearchPanel == null) {
					mSearchPanel = new SearchPanel(ReaderActivity.this, root, true);
					mSearchPanel.getButtonClose().setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							root.removeView(mSearchPanel);
							mSearchPanel = null;
						}
					});
				}
			}
		});

		mReader.setLoadingListener(new ReaderEngine.LoadingListener() {
			public void onCompleteLoading(Book book) {
				mMenuPanel.updateStates();
			}
		});
		final String path = getIntent().getStringExtra("BookPath");
		if (path != null) {
			mReader.openFile(ZLFile.createFileByPath(path));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		for (String actionId : MENU_ACTIONS) {
			mWindow.addMenuItem(menu, actionId, null);
		}
		return true;
	}
}
