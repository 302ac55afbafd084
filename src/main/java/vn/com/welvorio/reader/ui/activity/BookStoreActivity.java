/*
 * Book store screen: four image-button tabs switch the list between three store views or open the
 * web store, tapping a listed book opens DownloadBook with that book, and tapping the user name
 * pops up a single logout action. Logging out clears the application's session token, closes this
 * screen and opens LibraryActivity.
 */
package vn.com.welvorio.reader.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import vn.com.welvorio.reader.LVAndroidApplication;
import vn.com.welvorio.reader.bookstore.model.BookInfo;
import vn.com.welvorio.reader.bookstore.popupmenu.ActionItem;
import vn.com.welvorio.reader.bookstore.popupmenu.QuickAction;
import vn.com.welvorio.reader.bookstore.server.SessionToken;
import vn.com.welvorio.reader.pack014.R;
import vn.com.welvorio.reader.ui.adapter.BookStoreAdapter;

public class BookStoreActivity extends Activity {
	/**
	 * Built in onCreate and reused by every popup the user-name click creates.
	 */
	ActionItem logoutItem;
	ListView bookStoreList;
	BookStoreAdapter bookAdapter;

	private ImageButton mBtnBook, mBtnAuthor, mBtnPublisher, mBtnWebStore;
	private TextView mUserName;

	private View.OnClickListener onLogoutPopupClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			QuickAction qa = new QuickAction(v);
			qa.addActionItem(logoutItem);
			qa.show();
		}
	};

	private View.OnClickListener onLogoutButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Toast.makeText(BookStoreActivity.this, "logout", Toast.LENGTH_SHORT)
					.show();
			LVAndroidApplication.getInstance().setTokenLogin(null);
			// finish() only schedules this screen's end, so starting LibraryActivity after it
			// still works.
			finish();
			Intent intent = new Intent(BookStoreActivity.this,LibraryActivity.class);
			startActivity(intent);
			// khi logout thì đẩy sang LibraryActivity
		}
	};

	private View.OnClickListener onViewItemClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Only one tab looks selected: all are cleared, then the clicked one is set.
			mBtnBook.setSelected(false);
			mBtnAuthor.setSelected(false);
			mBtnPublisher.setSelected(false);
			mBtnWebStore.setSelected(false);

			// Tabs map to view types passed to loadViewBookStore: book 0, author 1, publisher 2;
			// the web store tab loads nothing and stays highlighted while the browser opens.
			switch (v.getId()) {
			case R.id.btn_book:
				mBtnBook.setSelected(true);
				loadViewBookStore(0);
				break;
			case R.id.btn_author:
				mBtnAuthor.setSelected(true);
				loadViewBookStore(1);
				break;
			case R.id.btn_publisher:
				mBtnPublisher.setSelected(true);
				loadViewBookStore(2);
				break;
			case R.id.btn_webstore:
				mBtnWebStore.setSelected(true);
				Uri uri = Uri.parse("http://bookstore.example");   
				startActivity(new Intent(Intent.ACTION_VIEW, uri)); 
				break;

			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_store);

		// Read once here; when no one is logged in the token is null and the user-name view keeps
		// its layout text, though it still opens the logout popup.
		SessionToken tokenLogin = LVAndroidApplication.getInstance()
				.getTokenLogin();

		mBtnBook = (ImageButton) findViewById(R.id.btn_book);
		mBtnAuthor = (ImageButton) findViewById(R.id.btn_author);
		mBtnPublisher = (ImageButton) findViewById(R.id.btn_publisher);
		mBtnWebStore = (ImageButton) findViewById(R.id.btn_webstore);

		mBtnBook.setOnClickListener(onViewItemClick);
		mBtnAuthor.setOnClickListener(onViewItemClick);
		mBtnPublisher.setOnClickListener(onViewItemClick);
		mBtnWebStore.setOnClickListener(onViewItemClick);

		mUserName = (TextView) findViewById(R.id.user_name);

		// nếu đăng nhập sẽ lấy user name
		if (tokenLogin != null) {
			mUserName.setText(tokenLogin.getUsername());
		}
		mUserName.setOnClickListener(onLogoutPopupClick);

		// khởi tạo logout button .
		logoutItem = new ActionItem();
		logoutItem.setTitle("LogOut");
		logoutItem.setIcon(getResources().getDrawable(R.drawable.kontak));
		logoutItem.setOnClickListener(onLogoutButtonClick);

		mBtnBook.setSelected(true);
		bookStoreList = (ListView) findViewById(R.id.list_book_store);

		bookAdapter = new BookStoreAdapter(this);
		bookStoreList.setAdapter(bookAdapter);
		bookAdapter.startLoadData(0);

		bookStoreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemClicked,
					int pos, long id) {
				// The adapter field is read at click time, so after a tab switch positions refer
				// to the newly loaded list.
				BookInfo book = (BookInfo) bookAdapter.getItem(pos);
				Intent downloadbook = new Intent(BookStoreActivity.this,DownloadBook.class);
				// BookInfo must be Serializable or Parcelable for this putExtra call to compile;
				// the extra's key is BookInfo.
				downloadbook.putExtra("BookInfo", book);
				startActivity(downloadbook);
			}
		});
	}

	/**
	 * Each switch builds and attaches a new adapter and starts its load; the item-click listener
	 * picks it up through the bookAdapter field.
	 */
	private void loadViewBookStore(int typeViewBook) {
		bookAdapter = new BookStoreAdapter(this);
		bookStoreList.setAdapter(bookAdapter);
		bookAdapter.startLoadData(typeViewBook);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode){
		// nút back 
		case KeyEvent.KEYCODE_BACK:
			// Back finishes this screen and still passes the key on to the default handling.
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
