/*
 * Shows the account's purchased books as a paged list, fetching BOOK_PER_LOAD at a time through
 * BookStoreController and appending each page to _bookList. Once a page arrives, a background
 * thread downloads its covers into _coverMap and posts to a Handler, which calls
 * notifyDataSetChanged so that rows swap the default cover for the real one. getView asks for the
 * next page when the last row is drawn, guarded by _isAllLoaded and _isLoadingData. Download
 * progress for each document id is read from downloadProgress to show or hide each row's bar.
 */
package vn.com.welvorio.reader.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vn.com.welvorio.foundation.async.AsyncCallback;
import vn.com.welvorio.foundation.async.CallbackHandler;
import vn.com.welvorio.reader.LVAndroidApplication;
import vn.com.welvorio.reader.bookstore.controller.BookStoreController;
import vn.com.welvorio.reader.bookstore.controller.impl.BookStoreControllerImpl;
import vn.com.welvorio.reader.bookstore.model.BookInfo;
import vn.com.welvorio.reader.bookstore.server.SessionToken;
import vn.com.welvorio.reader.bookstore.server.http.soap.LVPaidBookParams;
import vn.com.welvorio.reader.pack014.R;
import vn.com.welvorio.reader.utils.BookStatus;
import vn.com.welvorio.reader.utils.ImageUtil;

public class BookStoreAdapter extends BaseAdapter {

	/**
	 * Page size; a page shorter than this marks the list as complete.
	 */
	private static final int BOOK_PER_LOAD = 7;
	private boolean _isAllLoaded = false;
	ViewHolder viewHolder;
	/**
	 * True from the moment a page is requested until its callback returns, so getView does not
	 * request the same page twice.
	 */
	private boolean _isLoadingData = false;
	private ArrayList<BookInfo> _bookList;
	private Map<BookInfo, Bitmap> _coverMap;
	private Context _context;
	private LayoutInflater _inflater;
	private BookStatus bookitem;
	
	String fileName;
	private int sortField;

	HashMap<String, Integer> downloadProgress = new HashMap<String, Integer>();
	int sata = 0;
	int filecount = 0;

	public BookStoreAdapter(Context context) {
		_context = context;
		_bookList = new ArrayList<BookInfo>();
		_inflater = LayoutInflater.from(context);
		// The cover thread writes it while getView reads it
		_coverMap = Collections.synchronizedMap(new HashMap<BookInfo, Bitmap>());
	}

	/**
	 * typeView 0, 1 and 2 sort by title, author and buy date; any other value keeps the previous
	 * sortField.
	 */
	public void startLoadData(int typeView) {
		switch (typeView) {
		case 0:
			sortField = LVPaidBookParams.SORT_FIELD_TITLE;
			break;
		case 1:
			sortField = LVPaidBookParams.SORT_FIELD_AUTHOR;
			break;
		case 2:
			sortField = LVPaidBookParams.SORT_FIELD_BUY_DATE;
			break;
		}
		loadData(0, sortField);
	}

	private void loadCover(final int startPos) {
		// A Handler created with no Looper argument binds to the calling thread's Looper, so the
		// cover thread's messages run notifyDataSetChanged on that thread.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				notifyDataSetChanged();
			}
		};
		// A copy, as the next page is added to _bookList on this thread while the covers load
		final ArrayList<BookInfo> books = new ArrayList<BookInfo>(_bookList);
		Thread t = new Thread() {
			public void run() {
				// Only covers from startPos onward are fetched, because earlier pages already have
				// theirs. If loadFromURL returns null, that null is stored and getView shows the
				// default cover.
				for (int i = startPos; i < books.size(); i++) {
					Bitmap bitmap = ImageUtil.loadFromURL(books.get(i)
							.getCoverUrl());
					_coverMap.put(books.get(i), bitmap);
					// One message per cover, so the list refreshes as each cover arrives rather
					// than once at the end.
					handler.sendEmptyMessage(0);
				}
			}
		};
		t.start();
	}

	private void loadData(final int startPos, final int sortField) {
		AsyncCallback<List<BookInfo>> paidBookCallBack = new AsyncCallback<List<BookInfo>>(
				new CallbackHandler<List<BookInfo>>() {

					@Override
					public void onSuccess(List<BookInfo> listBook) {

						// For example, a request for 7 that returns 5 books sets _isAllLoaded, and
						// no further page is requested.
						_isAllLoaded = listBook.size() < BOOK_PER_LOAD ? true
								: false;
						_bookList.addAll(listBook);
						notifyDataSetChanged();
						loadCover(startPos);
						_isLoadingData = false;
					}

					@Override
					public void onFailure(Throwable caught) {
						// The page may be asked for again.
						_isLoadingData = false;
						Toast.makeText(_context, "Loading data failed.", Toast.LENGTH_SHORT).show();
					}
				});
		// Set before the request starts, so a getView during the round trip sees that a load is in
		// progress.
		_isLoadingData = true;
		BookStoreController bookStoreController = new BookStoreControllerImpl();
		SessionToken token = LVAndroidApplication.getInstance()
				.getTokenLogin();
		// The server offset is one-based: startPos 0 asks from book 1, and startPos 7 asks from
		// book 8.
		bookStoreController.getOwnBooks(token.getAccountId(), startPos + 1,
				BOOK_PER_LOAD, sortField, LVPaidBookParams.SORT_TYPE_ASC, paidBookCallBack);
		Toast.makeText(_context, "loading data...", Toast.LENGTH_SHORT).show();

	}

	@Override
	public int getCount() {
		return _bookList.size();
	}

	/* Class quan ly cac View */
	/*** ViewHolder class ***/
	class ViewHolder {
		TextView titleBook;
		ImageView imageBook;
		TextView authorBook;
		ProgressBar download;

	}

	@Override
	public Object getItem(int position) {
		return _bookList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions, which stay valid because _bookList is only appended to.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// For example, with 7 books held, drawing position 6 requests the page at startPos 7,
		// which is server position 8.
		if (position == _bookList.size() - 1 && !_isAllLoaded
				&& !_isLoadingData) {
			loadData(_bookList.size(), sortField);
		}
		if (convertView == null) {
			convertView = _inflater.inflate(R.layout.book_store_item, null);
			viewHolder = new ViewHolder();
			viewHolder.titleBook = (TextView) convertView
					.findViewById(R.id.text_book_name);
			viewHolder.imageBook = (ImageView) convertView
					.findViewById(R.id.image_cover);
			viewHolder.authorBook = (TextView) convertView
					.findViewById(R.id.text_author);
			viewHolder.download = (ProgressBar) convertView
					.findViewById(R.id.download_bar);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}
		BookInfo book = _bookList.get(position);
		if (book != null) {
			viewHolder.titleBook.setText(book.getTitle());
			viewHolder.authorBook.setText(book.getAuthor());
			// Covers are keyed by the same BookInfo instances that _bookList holds; until a cover
			// is fetched, the default image is shown.
			Bitmap coverBook = _coverMap.get(book);
			if (coverBook != null) {
				viewHolder.imageBook.setImageBitmap(coverBook);
			} else {
				viewHolder.imageBook.setImageResource(R.drawable.default_cover);
			}
		} else {
			viewHolder.titleBook.setText("NONE");
		}

		/** Quan ly download **/
		
		if (book != null && downloadProgress.get(book.getDocId()) != null) {
			viewHolder.download.setVisibility(View.VISIBLE);
			//Kiem tra xem book da download xong **

			int progress = downloadProgress.get(book.getDocId());
			viewHolder.download.setProgress(progress);
			if (progress == 100) {
				viewHolder.download.setVisibility(View.INVISIBLE);

			}
		} else {
			viewHolder.download.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}
}
