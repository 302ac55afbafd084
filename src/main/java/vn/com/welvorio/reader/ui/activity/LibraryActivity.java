/*
 * Shows the user's book library in one of several display modes and starts reading, store, sorting
 * and collection actions from it. onCreate binds the views and listeners, picks the grid mode and
 * calls loadData, which loads the library on a worker thread and then, back on the UI thread,
 * draws the current mode and imports books from the app assets and external storage. mCurrentView
 * is the shared state: changeView sets it, refreshContent hides every view and shows only the one
 * that mode selects with a new adapter, and the sort, long-click and data-change listeners read it
 * to find the adapter to act on. Tapping a book opens it in a reader chosen by screen size and by
 * whether a prepared file sits next to it.
 */
package vn.com.welvorio.reader.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

import org.geometerplus.android.fbreader.FBReader;

import vn.com.welvorio.foundation.async.MessageRunnable;
import vn.com.welvorio.reader.LVAndroidApplication;
import vn.com.welvorio.reader.bookstore.popupmenu.ActionItem;
import vn.com.welvorio.reader.bookstore.popupmenu.QuickAction;
import vn.com.welvorio.reader.bookstore.server.SessionToken;
import vn.com.welvorio.reader.library.Library;
import vn.com.welvorio.reader.library.OnDataChangeListener;
import vn.com.welvorio.reader.library.model.Book;
import vn.com.welvorio.reader.library.model.sorter.NameSorter;
import vn.com.welvorio.reader.library.model.sorter.PublishedTimeSorter;
import vn.com.welvorio.reader.library.model.sorter.RatingSorter;
import vn.com.welvorio.reader.library.model.sorter.RecentlyAddedSorter;
import vn.com.welvorio.reader.library.model.sorter.RecentlyReadSorter;
import vn.com.welvorio.reader.pack014.R;
import vn.com.welvorio.reader.ui.adapter.BookBaseAdapter;
import vn.com.welvorio.reader.ui.adapter.BookGalleryAdapter;
import vn.com.welvorio.reader.ui.adapter.BookGridAdapter;
import vn.com.welvorio.reader.ui.adapter.BookListAdapter;
import vn.com.welvorio.reader.ui.adapter.KeeperAdapter;
import vn.com.welvorio.reader.ui.control.BookCoverFlow;
import vn.com.welvorio.reader.ui.dialog.BookInfoDialog;
import vn.com.welvorio.reader.ui.dialog.BookProgressDialog;
import vn.com.welvorio.reader.ui.dialog.DialogUtil;
import vn.com.welvorio.reader.ui.dialog.InputDialog;
import vn.com.welvorio.reader.view.ShelvesView;

public class LibraryActivity extends Activity {

	/**
	 * Display modes for the whole book set; refreshContent and onDataChange treat MODE_LIST the
	 * same as MODE_LIST_BOOK.
	 */
	private static final int MODE_LIST = 1;
	private static final int MODE_GRID = 2;
	private static final int MODE_GALLERY = 3;

	/**
	 * Modes chosen from the type popup and the Collections menu item; author, publisher, genre and
	 * collection all use the expandable mKeeperList and differ only in the adapter and data
	 * refreshContent gives it.
	 */
	private static final int MODE_LIST_BOOK = 11;
	private static final int MODE_LIST_AUTHOR = 12;
	private static final int MODE_LIST_PUBLISHER = 13;
	private static final int MODE_LIST_GENRE = 14;
	private static final int MODE_LIST_COLLECTION = 15;
	
	/**
	 * Intent extra keys sent to ReaderActivity along with the book path.
	 */
	public static String BOOK_ID = "book_id";
	public static String NAME_BOOK = "name_book";
	public static String AUTHOR_BOOK = "author_book";
	
	private ListView mBookList;
	private GridView mBookGrid;
	private LinearLayout mGalleryLayout;
	private BookCoverFlow mBookGallery;
	private ExpandableListView mKeeperList;

	private ImageButton mBtnShelf;
	private ImageButton mBtnType;
	private ImageButton mBtnStore;
	private Spinner mViewSpinner;
	private Spinner mSortSpinner;

	/**
	 * One of the MODE_ constants; set to MODE_GRID in onCreate and changed afterwards only through
	 * changeView.
	 */
	private int mCurrentView;
	private Library mBookLibrary;
	/**
	 * Rebuilt on each tap of the type button, so the action item handlers dismiss the popup shown
	 * last; it is null until that first tap.
	 */
	private QuickAction mQuickAction;
	private ActionItem mBookItem;
	private ActionItem mAuthorItem;
	private ActionItem mGenreItem;
	private ActionItem mPulisherItem;

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		
		setContentView(R.layout.activity_library);
		mBtnType = (ImageButton) findViewById(R.id.btn_type_sort);
		mBtnStore = (ImageButton) findViewById(R.id.btn_store);
		mBtnShelf = (ImageButton) findViewById(R.id.btn_home);

		mViewSpinner = (Spinner) findViewById(R.id.spinner_list);
		mSortSpinner = (Spinner) findViewById(R.id.spinner_sort_by);

		mGalleryLayout = (LinearLayout) findViewById(R.id.layout_gallery);
		mBookList = (ListView) findViewById(R.id.list_library);
		mKeeperList = (ExpandableListView) findViewById(R.id.expandable_keeper);
		// Null indicators remove the default expand arrows from both groups and children.
		mKeeperList.setChildIndicator(null);
		mKeeperList.setGroupIndicator(null);
		
		// The grid in the layout is a ShelvesView; it is handled here only through GridView
		// methods.
		mBookGrid = (ShelvesView) findViewById(R.id.grid_book);
		mBookGallery = (BookCoverFlow) findViewById(R.id.coverflow_book);

		// The type and home buttons share onViewItemClick, which tells them apart by view id.
		mBtnType.setOnClickListener(onViewItemClick);
		// The type button starts on the book icon, matching the book action item.
		mBtnType.setBackgroundDrawable(
				getResources().getDrawable(R.drawable.book_pressed));
		mBtnStore.setOnClickListener(onViewStoreClick);
		mBtnShelf.setOnClickListener(onViewItemClick);
		
		// Only the sort spinner gets a listener; the view spinner is shown and hidden by
		// refreshContent but its selection is not read in this class.
		mSortSpinner.setOnItemSelectedListener(onSortItemClick);
		
		mBookList.setOnItemClickListener(onBookClickListener);
		mBookList.setOnItemLongClickListener(onBookLongClickListener);
		mKeeperList.setOnChildClickListener(onChildClickListener);

		mBookGallery.setOnItemClickListener(onBookClickListener);
		mBookGallery.setOnItemLongClickListener(onBookLongClickListener);
		mBookGallery.setOnItemSelectedListener(onGalleryBookSelectListener);

		mBookGrid.setOnItemClickListener(onBookClickListener);
		mBookGrid.setOnItemLongClickListener(onBookLongClickListener);
		
		// Set directly rather than through changeView, so nothing is drawn before the library has
		// loaded; loadData draws this mode afterwards.
		mCurrentView = MODE_GRID;
		mBtnShelf.setSelected(true);
		
		// The items must exist before the type button is tapped, because onViewItemClick adds them
		// to each new QuickAction.
		createQuickActionItems();
		
		// The shared library instance; the listeners below also reach it again through
		// Library.instance().
		mBookLibrary = Library.instance();
		loadData();
	}

	/**
	 * The dialog cannot be cancelled with the back key; its only button closes this activity.
	 */
	public void showPassSony() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.pass_sony)).setCancelable(false)
				.setPositiveButton(getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Builds the four popup entries once; each handler dismisses the popup, swaps the type button
	 * icon and changes the mode. The titles are fixed strings rather than resources.
	 */
	private void createQuickActionItems () {
		
		mBookItem = new ActionItem ();
		mBookItem.setTitle("Book");
		mBookItem.setIcon(getResources().getDrawable(R.drawable.kontak));
		mBookItem.setOnClickListener(onBookActionItemsClick);
		
		mAuthorItem = new ActionItem ();
		mAuthorItem.setTitle("Author");
		mAuthorItem.setIcon(getResources().getDrawable(R.drawable.kontak));
		mAuthorItem.setOnClickListener(onAuthorActionItemsClick);

		mGenreItem = new ActionItem ();
		mGenreItem.setTitle("Genre");
		mGenreItem.setIcon(getResources().getDrawable(R.drawable.kontak));
		mGenreItem.setOnClickListener(onGenreActionItemsClick);
		
		mPulisherItem = new ActionItem ();
		mPulisherItem.setTitle("Pulisher");
		mPulisherItem.setIcon(getResources().getDrawable(R.drawable.kontak));
		mPulisherItem.setOnClickListener(onPulisherActionItemsClick);
	}
	
	// Adds the bundled asset books and the books found on external storage to the library.
	private void importBooks() {
		// Looks in the welvorio/books folder of external storage. If that folder is missing the
		// method returns here, before the assets are listed, so nothing is imported at all.
		File file = new File(Environment.getExternalStorageDirectory().getPath()
				+ File.separatorChar + "welvorio" + File.separatorChar + "books");
		if (!file.exists()) {
			return;
		}
		// endsWith is case-sensitive, so a file named a.EPUB is not picked up.
		File[] files = file.listFiles(new FileFilter() {
			public boolean accept(File pathname) {
				return pathname.getPath().endsWith(".epub")
						|| pathname.getPath().endsWith(".lvb");
			}
		});
		
		int sumOfFile = files.length;
		String[] resFiles;
		AssetManager assets = getAssets();
		// A failure to list the assets is logged and treated as no asset books, leaving only the
		// external files.
		try {
			resFiles = assets.list("books");
		} catch (IOException e) {
			e.printStackTrace();
			resFiles = null;
		}
		int resCount = 0;
		if (resFiles != null) {
			resCount = resFiles.length;
			sumOfFile += resCount;
		}
		// Asset paths fill the front of the array and external paths the rest. With 2 assets and 3
		// files, sumOfFile is 5: indices 0-1 hold "books/..." names and 2-4 hold files[0] to
		// files[2], since i - resCount runs from 0 to 2.
		final String[] filePaths = new String[sumOfFile];
		int i = 0;
		for (; i < resCount; i++) {
			filePaths[i] = "books/" + resFiles[i];
		}
		for (; i < sumOfFile; i++) {
			filePaths[i] = files[i - resCount].getPath();
		}
		// The library's add task drives the progress dialog through three hooks: prepare shows it
		// sized to the path count, report advances it once per message, and complete closes it and
		// redraws the view.
		final Library.AddBookTask task = Library.instance().getAddBookTask();
		final BookProgressDialog dialog = new BookProgressDialog(this);
		dialog.setTitle(getString(R.string.add_book));
		task.setExternalPrepareTask(new MessageRunnable() {
			public void run() {
				// The cancel button stops the task and redraws at once, so books added before
				// cancelling show up.
				dialog.setCancelTask(new Runnable() {
					@Override
					public void run() {
						task.cancel(false);
						refreshContent();
					}
				});
				dialog.setTaskCount(filePaths.length);
				dialog.show();
			}
		});
		task.setExternalReportTask(new MessageRunnable() {
			public void run() {
				dialog.nextTask(getMessage());
			}
		});
		task.setExternalCompleteTask(new MessageRunnable() {
			public void run() {
				dialog.dismiss();
				refreshContent();
			}
		});
		// With no paths the task is never run, so none of the hooks fire and no dialog appears.
		if (filePaths.length > 0) {
			task.execute(filePaths);
		}
	}
	
	/**
	 * Does nothing when the mode is unchanged, so choosing the current view again keeps the
	 * existing adapter.
	 */
	private void changeView(int mode) {
		if (mCurrentView != mode) {
			mCurrentView = mode;
			refreshContent();
		}
	}
	
	/**
	 * Hides every view and both spinners first, then shows only what the current mode needs, with
	 * an adapter built fresh from the library. An unknown mode leaves everything hidden.
	 */
	private void refreshContent() {
		mGalleryLayout.setVisibility(View.GONE);
		mBookGrid.setVisibility(View.GONE);
		mBookList.setVisibility(View.GONE);
		mKeeperList.setVisibility(View.GONE);
		mViewSpinner.setVisibility(View.GONE);
		mSortSpinner.setVisibility(View.GONE);
		
		switch (mCurrentView) {
		
		// The book list is the only book view that also shows the view spinner.
		case MODE_LIST:
		case MODE_LIST_BOOK:
			mBookList.setVisibility(View.VISIBLE);
			mViewSpinner.setVisibility(View.VISIBLE);
			mSortSpinner.setVisibility(View.VISIBLE);
			BookListAdapter adapter = new BookListAdapter(this);
			adapter.setBooks(mBookLibrary.getBooks());
			mBookList.setAdapter(adapter);
			break;
		
		case MODE_GRID:
			mBookGrid.setVisibility(View.VISIBLE);
			mSortSpinner.setVisibility(View.VISIBLE);
			BookGridAdapter grAdapter = new BookGridAdapter(this);
			grAdapter.setBooks(mBookLibrary.getBooks());
			mBookGrid.setAdapter(grAdapter);
			break;
			
		case MODE_GALLERY:
			mGalleryLayout.setVisibility(View.VISIBLE);
			mSortSpinner.setVisibility(View.VISIBLE);
			BookGalleryAdapter gAdapter = new BookGalleryAdapter(this);
			gAdapter.setBooks(mBookLibrary.getBooks());
			mBookGallery.setAdapter(gAdapter);
			break;
			
		// Grouped modes reuse the expandable list; each KeeperAdapter nested adapter takes one
		// library grouping.
		case MODE_LIST_AUTHOR:
			mKeeperList.setVisibility(View.VISIBLE);
			mViewSpinner.setVisibility(View.VISIBLE);
			KeeperAdapter.AuthorAdapter adapter1 = new KeeperAdapter.AuthorAdapter(this);
			adapter1.setContent(mBookLibrary.getAuthors());
			mKeeperList.setAdapter(adapter1);
			break;
			
		case MODE_LIST_PUBLISHER:
			mKeeperList.setVisibility(View.VISIBLE);
			mViewSpinner.setVisibility(View.VISIBLE);
			KeeperAdapter.PublisherAdapter adapter2 = new KeeperAdapter.PublisherAdapter(this);
			adapter2.setContent(mBookLibrary.getPublishers());
			mKeeperList.setAdapter(adapter2);
			break;
			
		case MODE_LIST_GENRE:
			mKeeperList.setVisibility(View.VISIBLE);
			mViewSpinner.setVisibility(View.VISIBLE);
			KeeperAdapter.GenreAdapter adapter3 = new KeeperAdapter.GenreAdapter(this);
			adapter3.setContent(mBookLibrary.getGenres());
			mKeeperList.setAdapter(adapter3);
			break;
			
		case MODE_LIST_COLLECTION:
			mKeeperList.setVisibility(View.VISIBLE);
			mViewSpinner.setVisibility(View.VISIBLE);
			KeeperAdapter.CollectionAdapter adapter4 = new KeeperAdapter.CollectionAdapter(this);
			adapter4.setContent(mBookLibrary.getCollections());
			mKeeperList.setAdapter(adapter4);
			break;
			
		default:
			break;
		
		}
	}
	
	/**
	 * Ids 0 to 2 here are the view choices handled in onOptionsItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 0, 0, "List view");
		menu.add(0, 1, 1, "Grid view");
		menu.add(0, 2, 2, "Gallery view");
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Runs before each menu display, so items 3 and 4 are removed and added again rather than
	 * piling up; removing an id that is not yet present does nothing.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.removeItem(3);
		menu.removeItem(4);
		menu.add(0, 3, 3, "Create a collection");
		menu.add(0, 4, 4, "Collections");
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * OK creates a collection named with the typed text as it stands, confirms with a toast and
	 * asks for an in-place adapter update rather than a full redraw.
	 */
	private void createCollection() {
		final InputDialog dialog = new InputDialog(this);
		dialog.setTitle("Create a collection");
		dialog.SetCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.SetOKListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBookLibrary.createCollection(dialog.GetInputText());
				dialog.dismiss();
				DialogUtil.showToast(LibraryActivity.this, "Collection created",
						true);
				// false makes onDataChange call notifyDataSetChanged on the current mode's adapter
				// instead of rebuilding it.
				onDataChangeListener.onDataChange(false);
			}
		});
		dialog.ShowDialog();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids 0-2 match the items added in onCreateOptionsMenu, 3 and 4 those of onPrepareOptionsMenu.
		switch (item.getItemId()) {
		case 0:
			changeView(MODE_LIST);
			break;
		case 1:
			changeView(MODE_GRID);
			break;
		case 2:
			changeView(MODE_GALLERY);
			break;
		case 3:
			createCollection();
			break;
		case 4:
			changeView(MODE_LIST_COLLECTION);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * The dialog from this ProgressDialog.show overload cannot be cancelled, so it stays up until
	 * the worker's message arrives.
	 */
	private void loadData() {
		final ProgressDialog dialog = ProgressDialog.show(this, null,
				"Loading library...");
		// Created on the UI thread in onCreate, so handleMessage runs there. refreshContent and
		// importBooks() run only after loadLibrary has finished on the worker thread.
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				dialog.dismiss();
				refreshContent();
				importBooks();
			}
		};
		Thread thr = new Thread() {

			public void run() {
				mBookLibrary.loadLibrary();
				// The empty message carries no data; its arrival alone signals that loading has
				// finished.
				handler.sendEmptyMessage(0);
			}
		};
		thr.start();
	}

	/**
	 * Given to the book info dialogs and called after a collection is created. true redraws the
	 * whole view through refreshContent; false keeps the adapter and only notifies it, casting it
	 * to the adapter type set for the current mode.
	 */
	private OnDataChangeListener onDataChangeListener = new OnDataChangeListener() {

		@Override
		public void onDataChange(boolean isDataSetChanged) {
			if (isDataSetChanged)
				refreshContent();
			else {
				switch (mCurrentView) {
				case MODE_LIST:
				case MODE_LIST_BOOK:
					((BaseAdapter) mBookList.getAdapter())
							.notifyDataSetChanged();
					break;
				case MODE_GRID:
					((BaseAdapter) mBookGrid.getAdapter())
							.notifyDataSetChanged();
					break;
				case MODE_GALLERY:
					((BaseAdapter) mBookGallery.getAdapter())
							.notifyDataSetChanged();
					break;
				case MODE_LIST_AUTHOR:
				case MODE_LIST_PUBLISHER:
				case MODE_LIST_GENRE:
				case MODE_LIST_COLLECTION:
					((BaseExpandableListAdapter) mKeeperList
							.getExpandableListAdapter()).notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Without a login token the user goes to AuthenticateActivity first; with one the store opens,
	 * and CLEAR_TOP closes activities above an existing store instance.
	 */
	private View.OnClickListener onViewStoreClick = new View.OnClickListener() {
		
		public void onClick(View view) {
			
			SessionToken tokenLogin = LVAndroidApplication.getInstance().getTokenLogin();
			if(tokenLogin == null) {
				startActivity(new Intent(LibraryActivity.this, AuthenticateActivity.class));
			} else {
				startActivity(new Intent(LibraryActivity.this, BookStoreActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		}
	};
	
	private View.OnClickListener onBookActionItemsClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mQuickAction.dismiss();
			mBtnType.setBackgroundDrawable(
					getResources().getDrawable(R.drawable.book_pressed));
			changeView(MODE_LIST_BOOK);
		}
	};
	
	private View.OnClickListener onAuthorActionItemsClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mQuickAction.dismiss();
			mBtnType.setBackgroundDrawable(
					getResources().getDrawable(R.drawable.author_pressed));
			changeView(MODE_LIST_AUTHOR);
		}
	};

	private View.OnClickListener onGenreActionItemsClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mQuickAction.dismiss();
			mBtnType.setBackgroundDrawable(
					getResources().getDrawable(R.drawable.genre_pressed));
			changeView(MODE_LIST_GENRE);
		}
	};
	
	private View.OnClickListener onPulisherActionItemsClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mQuickAction.dismiss();
			mBtnType.setBackgroundDrawable(
					getResources().getDrawable(R.drawable.publisher_pressed));
			changeView(MODE_LIST_PUBLISHER);
		}
	};
	
	/**
	 * Home returns to the grid mode; the type button builds a new popup anchored at the button
	 * with the items in book, author, publisher, genre order.
	 */
	private View.OnClickListener onViewItemClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {

			case R.id.btn_home:
				changeView(MODE_GRID);
				break;

			case R.id.btn_type_sort:
				mQuickAction = new QuickAction(v);
				mQuickAction.addActionItem(mBookItem);
				mQuickAction.addActionItem(mAuthorItem);
				mQuickAction.addActionItem(mPulisherItem);
				mQuickAction.addActionItem(mGenreItem);
				
				mQuickAction.show();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Sorts the adapter of the current book view by spinner position; grouped modes return without
	 * sorting. Positions 0 to 4 pick the sorters in the order below, and any other position does
	 * nothing.
	 */
	private AdapterView.OnItemSelectedListener onSortItemClick = new AdapterView.OnItemSelectedListener() {

		public void onNothingSelected(AdapterView<?> adapter) {

		}

		public void onItemSelected(AdapterView<?> adapter, View view, int pos,
				long id) {
			BookBaseAdapter bAdapter;
			switch (mCurrentView) {
			case MODE_GRID:
				bAdapter = (BookBaseAdapter) mBookGrid.getAdapter();
				break;
			case MODE_GALLERY:
				bAdapter = (BookBaseAdapter) mBookGallery.getAdapter();
				break;
			case MODE_LIST:
			case MODE_LIST_BOOK:
				bAdapter = (BookBaseAdapter) mBookList.getAdapter();
				break;

			default:
				return;
			}
			// The spinner's first layout selects position 0, which can come before the library
			// has loaded and refreshContent has set an adapter; there is nothing to sort yet.
			if (bAdapter == null) {
				return;
			}
			switch (pos) {
			case 0:
				bAdapter.sort(new NameSorter());
				break;
			case 1:
				bAdapter.sort(new RecentlyReadSorter());
				break;
			case 2:
				bAdapter.sort(new RecentlyAddedSorter());
				break;
			case 3:
				bAdapter.sort(new RatingSorter());
				break;
			case 4:
				bAdapter.sort(new PublishedTimeSorter());
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * The child row id is cast to int and used as the book id for the info dialog; returning true
	 * marks the click as handled.
	 */
	private ExpandableListView.OnChildClickListener onChildClickListener =
			new ExpandableListView.OnChildClickListener() {
		
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			BookInfoDialog dialog = new BookInfoDialog(LibraryActivity.this);
			dialog.setOnDataChangeListener(onDataChangeListener);
			dialog.show((int)id);
			return true;
		}
	};
	
	/**
	 * The row id is taken as the library book id. The shorter display side picks the reader: above
	 * 480 pixels a non-empty .lvf file opens ReaderActivity, otherwise FBReader opens the book
	 * path. For example 800x1280 gives 800 and checks for .lvf, while 480x800 gives 480 and goes
	 * straight to FBReader.
	 */
	private AdapterView.OnItemClickListener onBookClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
			// The tapped book is the most recently read one, for the "recently read" sort.
			Library.instance().addToRecent(Library.instance().getBook((int)id));
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int width = metrics.widthPixels;
			// Using the smaller side makes the choice the same in portrait and landscape.
			if (metrics.widthPixels > metrics.heightPixels) {
				width = metrics.heightPixels;
			}
			// On larger screens a prepared .lvf file next to the book opens in ReaderActivity
			if (width > 480) {
				final Book book = Library.instance().getBook((int)id);

				// Swaps the last three characters of the book path for "lvf", e.g.
				// "/sdcard/welvorio/books/a.lvb" becomes "/sdcard/welvorio/books/a.lvf". An empty
				// .lvf file is treated as absent.
				String filename = book.getFilePath().substring(0, book.getFilePath().length()-3) + "lvf";
				File filepdf =  new File(filename);

				if (filepdf.exists() && filepdf.length() > 0) {

					startActivity(new Intent(getApplicationContext(), ReaderActivity.class)
							.setAction(Intent.ACTION_VIEW)
							.putExtra("BookPath", book.getFilePath())
							.putExtra(NAME_BOOK, book.getName())
							.putExtra(BOOK_ID,book.getID())
							.putExtra(AUTHOR_BOOK, book.getAuthorNames())
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				} else {

					File file = new File(book.getFilePath());

					// Paths that do not start with "/" are asset paths such as "books/x.epub",
					// built in importBooks(). They skip the file check because they do not exist on disk.
					if (file.exists() && file.length() > 0 || !book.getFilePath().startsWith("/")) {				

						// Only the path goes to FBReader; the name, id and author extras are sent
						// to ReaderActivity alone.
						startActivity(new Intent(getApplicationContext(), FBReader.class)
						.setAction(Intent.ACTION_VIEW)
						.putExtra("BookPath", book.getFilePath())
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));					
						
					}else {
						// A missing or empty local file is offered for removal: OK drops the book
						// from the library and redraws.
						AlertDialog.Builder builder = new AlertDialog.Builder(LibraryActivity.this);
						builder.setMessage(R.string.file_not_exist).setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {						                   
							public void onClick(DialogInterface dialog ,int id) {
								Library.instance().removeBook(book);
								refreshContent();
							}
						});

						builder.show();
					}

				}
			} else {
				// Small screens skip the .lvf check and use the same exists-or-asset test as the
				// branch above.
				final Book book = Library.instance().getBook((int)id);
				File file = new File(book.getFilePath());
				if (file.exists() && file.length() > 0 || !book.getFilePath().startsWith("/")) {				
					startActivity(new Intent(getApplicationContext(), FBReader.class)
					.setAction(Intent.ACTION_VIEW)
					.putExtra("BookPath", book.getFilePath())
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));	
				}
				else 
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(LibraryActivity.this);
					builder.setMessage(R.string.file_not_exist).setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {						                   
						public void onClick(DialogInterface dialog ,int id) {
							Library.instance().removeBook(book);
							refreshContent();
						}
					});

					builder.show();
				}
			}
		}
				
		};
		
	/**
	 * Opens the info dialog only in book modes; grouped modes consume the event with no action.
	 * Returning true keeps a normal click from also firing.
	 */
	private AdapterView.OnItemLongClickListener onBookLongClickListener =
			new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapter, View view,
					int position, long id) {

				switch (mCurrentView) {
				case MODE_LIST:
				case MODE_GRID:
				case MODE_GALLERY:
				case MODE_LIST_BOOK:
					
					BookInfoDialog dialog = new BookInfoDialog(LibraryActivity.this);
					dialog.setOnDataChangeListener(onDataChangeListener);
					dialog.show((int)id);
					break;

				default:
					break;
				}
				return true;
			}
			};

	/**
	 * Back finishes the activity directly; the event is still passed on to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} 
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Keeps the title and author labels under the cover flow in step with the centred book; the
	 * adapter item at the position is cast to Book.
	 */
	private AdapterView.OnItemSelectedListener onGalleryBookSelectListener =
			new AdapterView.OnItemSelectedListener() {
				
				@Override
				public void onItemSelected(AdapterView<?> adapter, View view,
						int pos, long id) {
					Book book = (Book) adapter.getItemAtPosition(pos);
					((TextView)(mGalleryLayout.findViewById(R.id.book_name))).setText(book.getName());
					((TextView)(mGalleryLayout.findViewById(R.id.book_author))).setText(book.getAuthorNames());
				}
				
				// Clears both labels when nothing is selected, for example when the library is
				// empty.
				@Override
				public void onNothingSelected(AdapterView<?> adapter) {
					((TextView)(mGalleryLayout.findViewById(R.id.book_name))).setText("");
					((TextView)(mGalleryLayout.findViewById(R.id.book_author))).setText("");
				}
	};
}
