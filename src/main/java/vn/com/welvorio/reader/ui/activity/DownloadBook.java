/*
 * Shows one store book's cover, title, author, size, id and date from a BookInfo extra, and lets
 * the user download it, read it or open a shop page. onCreate fills the views, loads the cover on
 * a background thread, checks whether the .lvb and .lvf files are both in the download directory,
 * and starts a thread that asks the server for the .lvf size. Download starts DownloadBookService
 * with the book details, both sizes and a Messenger around the handler, and the handler then
 * drives the progress views. Once both files exist at full size, the same button opens the .lvb in
 * FBReader. sizePDF and total_size are shared by the size thread, the UI thread and the progress
 * display.
 */
package vn.com.welvorio.reader.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.zlibrary.core.resources.ZLResource;

import vn.com.welvorio.mtd.engine.UtilMtd;
import vn.com.welvorio.reader.bookstore.Configs;
import vn.com.welvorio.reader.bookstore.model.BookInfo;
import vn.com.welvorio.reader.bookstore.server.http.DownloadBookService;
import vn.com.welvorio.reader.bookstore.server.http.GetInfoBookReponseParser;
import vn.com.welvorio.reader.bookstore.server.http.HttpServiceHelper;
import vn.com.welvorio.reader.bookstore.server.http.ServiceResponse;
import vn.com.welvorio.reader.bookstore.server.http.soap.LVRequestBuilder;
import vn.com.welvorio.reader.bookstore.server.http.soap.LVRequestCode;
import vn.com.welvorio.reader.lic.License;
import vn.com.welvorio.reader.pack014.R;
import vn.com.welvorio.reader.utils.BookStatus;
import vn.com.welvorio.reader.utils.ImageUtil;

public class DownloadBook extends Activity implements View.OnClickListener {

	/**
	 * Set true by checkExistBook when both files are found, and never set back to false here.
	 */
	boolean _isExist;
	ProgressDialog mCurrentDialog;
	private ImageView _coverimage;
	private TextView _numpage;
	private TextView _author;
	private TextView _title;
	private TextView _createdate;
	private TextView _docsize;
	private TextView _downloadStatus;
	private TextView _downloadPercent;
	private ProgressBar _downloadProgress;
	private Button _download;
	private Button _buybook;
	private Button _back;
	/**
	 * updateUI unregisters this receiver when progress reaches 100 or when reading the intent
	 * throws.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateUI(intent);
		}
	};
	private BookInfo _bookinfo;
	/**
	 * Last BookStatus read from a broadcast by updateUI.
	 */
	private BookStatus bookitem;
	ProgressDialog downloadDialog;
	/**
	 * Size in bytes of the .lvb plus the .lvf, used by the handler to turn a percent into bytes.
	 */
	long total_size = 0;

	/**
	 * Size patterns that formatSize fills in.
	 */
	private final ZLResource myResource = ZLResource.resource("bookInfo");

	/**
	 * Progress from DownloadBookService arrives through the Messenger put in the start intent.
	 * Only BROADCAST_UPDATE with an Integer obj counts as progress; any other message resets the button
	 * to the download label.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// The byte count multiplies before dividing so no precision is lost: per 40 with
				// total_size 5,000,000 gives 2,000,000, which formatSize shows as "1953" KB over
				// "4882" KB.
				if (msg != null && msg.obj != null && msg.arg1 == DownloadBookService.BROADCAST_UPDATE) {
					// A non-Integer obj throws ClassCastException here, which the catch below
					// turns into a reset of the button.
					int per = (Integer) msg.obj;
					_downloadProgress.setProgress(per);
					_downloadPercent.setText(per
							+ getString(R.string.download_book_unit));
					_downloadStatus.setText(formatSize(total_size * per / 100)
							+ "/" + formatSize(total_size));
					// Later taps rerun checkExistBook, which then finds both files and leads to
					// the read path.
					if (per == 100) {
						hideDownload();
						_download
								.setText(getString(R.string.download_book_read));
					}
				} else if (msg != null && msg.arg1 == DownloadBookService.BROADCAST_FASLE) {
					Toast.makeText(DownloadBook.this, "Download failed.", Toast.LENGTH_LONG)
							.show();
					_download.setText(getString(R.string.download_book_ok));
					hideDownload();
				} else {
					Toast.makeText(DownloadBook.this, "Download failed.", Toast.LENGTH_LONG)
							.show();
					_download.setText(getString(R.string.download_book_ok));
					hideDownload();
				}
			} catch (Exception e) {
				_download.setText(getString(R.string.download_book_ok));
				hideDownload();
			}
		}
	};
	/**
	 * volatile, because the size thread writes it and the UI thread reads it in onClick and
	 * checkDownloading.
	 */
	private volatile long sizePDF = 0;

	/** Called when the activity is first created. */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_download);

		_coverimage = (ImageView) findViewById(R.id.book_cover);
		_downloadStatus = (TextView) findViewById(R.id.book_download_status);
		_downloadPercent = (TextView) findViewById(R.id.book_download_percent);
		_download = (Button) findViewById(R.id.book_download_ok);
		_buybook = (Button) findViewById(R.id.book_download_buy);
		_back = (Button) findViewById(R.id.book_download_back);
		_downloadProgress = (ProgressBar) findViewById(R.id.book_download_progress);
		// The caller must pass a BookInfo extra, because the lines below use it at once.
		_bookinfo = (BookInfo) getIntent().getParcelableExtra("BookInfo");
		_download.setOnClickListener(this);
		_buybook.setOnClickListener(this);
		_back.setOnClickListener(this);
		hideDownload();
		// Enabled once getLenghtPdf has the .lvf size, which the download and the checks need.
		_download.setEnabled(false);

		// checkExistBook runs after the views are bound, because it may relabel the Download
		// button.
		setupContentView();
		checkExistBook();
		getLenghtPdf();
		// The .lvb size until getLenghtPdf adds the .lvf size. sizePDF starts at 0 and is written
		// only by the thread started in getLenghtPdf.
		total_size = sizePDF + _bookinfo.getlDocSize();

		setupInfoPair(R.id.book_title, R.string.download_book_title,
				_bookinfo.getTitle());
		setupInfoPair(R.id.book_authors, R.string.download_book_author,
				_bookinfo.getAuthor());
		// While total_size is 0, formatSize returns null and setupInfoPair hides this row.
		// getLenghtPdf fills the row in later.
		setupInfoPair(R.id.book_file_size,
				R.string.download_book_file_size,
				formatSize(total_size));
		setupInfoPair(R.id.book_id, R.string.download_book_id,
				_bookinfo.getDocId());
		setupInfoPair(R.id.book_create, R.string.download_book_date,
				_bookinfo.getCreatedate());

	}

	/**
	 * Asks the server for InfoBook on this docId and stores the returned document size in sizePDF,
	 * then shows the total size and enables Download. If the request or parse throws, sizePDF keeps
	 * its previous value and Download stays disabled.
	 */
	public void getLenghtPdf() {
		Thread sizeThread = new Thread(new Runnable() {

			@Override
			public void run() {

				// The request sends only docId, so the returned size is for the same book.
				HttpServiceHelper helper = new HttpServiceHelper(
						"www.server.example", "/books");

				Vector<NameValuePair> params = new Vector<NameValuePair>();
				params.add(new BasicNameValuePair("docId", _bookinfo.getDocId()));

				ServiceResponse resp = helper.request(params, false,
						new LVRequestBuilder(LVRequestCode.InfoBook));

				GetInfoBookReponseParser parser = new GetInfoBookReponseParser(
						resp);
				BookInfo info;
				try {
					info = parser.parse();
					sizePDF = info.getlDocSize();
					// Views may only be changed on the UI thread, so the size and the button are
					// updated there.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Recomputed here because the value set in onCreate came before
							// sizePDF arrived.
							total_size = sizePDF + _bookinfo.getlDocSize();
							setupInfoPair(R.id.book_file_size, R.string.download_book_file_size,
									formatSize(total_size));
							_download.setEnabled(true);
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		sizeThread.start();

	}

	/**
	 * Starts the cover load on its own thread. The dialog is dismissed right after the thread
	 * starts, and the runnable on the UI thread sets the cover later.
	 */
	public void setupContentView() {
		try {

			mCurrentDialog = ProgressDialog.show(this, null, "Loading data...",
					true, true);
			Thread load = new Thread(new Runnable() {

				@Override
				public void run() {
					// Loaded here, off the UI thread; only the result is set there.
					final Bitmap imageBook = ImageUtil.loadFromURL(_bookinfo
							.getCoverUrl());
					DownloadBook.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							_coverimage.setImageBitmap(imageBook);
						}
					});

				}
			});
			load.start();
			mCurrentDialog.dismiss();
		} catch (Exception e) {
			mCurrentDialog.dismiss();

		}

	}

	/**
	 * Each info row holds a key and a value view. A null or empty value hides the whole row, so a
	 * field with no data takes no space.
	 */
	private void setupInfoPair(int id, int resourceId, CharSequence value) {
		LinearLayout infoView = (LinearLayout) findViewById(id);
		if (value == null || value.length() == 0) {
			infoView.setVisibility(View.GONE);
		} else {
			infoView.setVisibility(View.VISIBLE);
			((TextView) infoView.findViewById(R.id.book_info_key))
					.setText(getString(resourceId));
			((TextView) infoView.findViewById(R.id.book_info_value))
					.setText(value);
		}
	}

	/**
	 * Both files are named DIR/docId_rawTitle with .lvb or .lvf. Only their existence is checked,
	 * not their size. If either file is missing, the flag and the label are left as they are.
	 */
	public void checkExistBook() {
		String filePath = Configs.BOOKSTORE_DOWNLOAD_DIR + "/"
				+ _bookinfo.getDocId() + "_"
				+ UtilMtd.rawString(_bookinfo.getTitle()) + ".lvb";

		String filePathPdf = Configs.BOOKSTORE_DOWNLOAD_DIR + "/"
				+ _bookinfo.getDocId() + "_"
				+ UtilMtd.rawString(_bookinfo.getTitle()) + ".lvf";
		File file = new File(filePath);
		File filepdf = new File(filePathPdf);
		if (file.exists() && filepdf.exists()) {
			_isExist = true;
			Button btn = (Button) findViewById(R.id.book_download_ok);
			btn.setText(this.getString(R.string.download_book_read));
		}

	}

	/**
	 * Returns true while either file is missing or shorter than expected: the .lvb against
	 * getlDocSize and the .lvf against sizePDF. For example, a 3,000-byte .lvb of a 5,000-byte
	 * book gives true. While sizePDF is 0, the .lvf passes on existence alone.
	 */
	public boolean checkDownloading() {
		String filePath = Configs.BOOKSTORE_DOWNLOAD_DIR + "/"
				+ _bookinfo.getDocId() + "_"
				+ UtilMtd.rawString(_bookinfo.getTitle()) + ".lvb";

		String filePathPdf = Configs.BOOKSTORE_DOWNLOAD_DIR + "/"
				+ _bookinfo.getDocId() + "_"
				+ UtilMtd.rawString(_bookinfo.getTitle()) + ".lvf";
		File file = new File(filePath);
		File filepdf = new File(filePathPdf);
		return !file.exists() || file.length() < _bookinfo.getlDocSize()
				|| !filepdf.exists() || filepdf.length() < sizePDF;

	}

	/**
	 * The bytes shown here scale only the .lvb size. The handler instead scales total_size, which
	 * includes the .lvf.
	 */
	private void updateUI(Intent intent) {
		try {
			bookitem = (BookStatus) intent.getParcelableExtra("bookstatus");
			if (bookitem != null) {
				_downloadProgress.setProgress(bookitem.getPercent());
				_downloadPercent.setText(bookitem.getPercent()
						+ getString(R.string.download_book_unit));
				_downloadStatus.setText(formatSize(_bookinfo.getlDocSize()
						* bookitem.getPercent() / 100)
						+ "/"
						+ formatSize(_bookinfo.getlDocSize()));
				if (bookitem.getPercent() == 100) {
					hideDownload();
					Toast.makeText(this,
							"Downloaded file " + bookitem.getBook(),
							Toast.LENGTH_SHORT).show();
					unregisterReceiver(broadcastReceiver);
				}

			}
		} catch (Exception e) {
			unregisterReceiver(broadcastReceiver);

		}
	}

	/**
	 * INVISIBLE rather than GONE, so the layout keeps its space and does not jump when progress
	 * appears.
	 */
	private void hideDownload() {
		_downloadPercent.setVisibility(View.INVISIBLE);
		_downloadStatus.setVisibility(View.INVISIBLE);
		_downloadProgress.setVisibility(View.INVISIBLE);
	}

	private void showDownload() {
		_downloadPercent.setVisibility(View.VISIBLE);
		_downloadStatus.setVisibility(View.VISIBLE);
		_downloadProgress.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.book_download_ok:
			// Supplies the device IMEI that the service receives under EMEI_CODE.
			License lic = new License(this);
			// Checked again because the files may have appeared since onCreate.
			checkExistBook();
			if (!_isExist) {
				try {

					Intent downloadNotification = new Intent(this,
							DownloadBookService.class);
					downloadNotification.putExtra(
							DownloadBookService.BOOK_TITLE,
							_bookinfo.getTitle());
					downloadNotification.putExtra(DownloadBookService.BOOK_ID,
							_bookinfo.getDocId());
					downloadNotification.putExtra(
							DownloadBookService.EMEI_CODE, lic.getImei());
					downloadNotification.putExtra(
							DownloadBookService.BOOK_SIZE,
							_bookinfo.getlDocSize());
					// Download is enabled only after the size thread succeeds, so this is the
					// server's .lvf size.
					downloadNotification.putExtra("PDFSIZE", sizePDF);
					// Replies from the service come to handleMessage on this activity's main
					// thread.
					Messenger messenger = new Messenger(handler);
					downloadNotification.putExtra("MESSENGER", messenger);
					startService(downloadNotification);
					showDownload();
					_download
							.setText(getString(R.string.download_book_downloading));
				} catch (Exception e) {
					hideDownload();
					e.printStackTrace();
				}

			} else {
				// Both files exist but at least one is still short, so the book is treated as
				// downloading and is not opened.
				if (checkDownloading()) {
					Toast.makeText(DownloadBook.this,
							"Downloading " + _bookinfo.getTitle() + " !",
							Toast.LENGTH_SHORT).show();

				} else {
					// Opens the .lvb. CLEAR_TOP removes activities above an existing FBReader, and
					// finish drops this screen from the stack.
					String filePath = Configs.BOOKSTORE_DOWNLOAD_DIR + "/"
							+ _bookinfo.getDocId() + "_"
							+ UtilMtd.rawString(_bookinfo.getTitle()) + ".lvb";
					startActivity(new Intent(this, FBReader.class)
							.setAction(Intent.ACTION_VIEW)
							.putExtra("BookPath", filePath)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					finish();
				}
			}
			break;
		case R.id.book_download_buy:
			Uri uri = Uri.parse("http://bookshop.example");
			Intent browser = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(browser);
			break;
		case R.id.book_download_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns null for sizes of 0 or less. Sizes under 1024 use the sizeInBytes pattern, chosen by
	 * count. Sizes under 1 MiB use kilobytes with two decimals, so 1536 gives "1.50" (the
	 * separator depends on the default locale). Larger sizes use whole kilobytes by integer
	 * division, so 3,145,728 gives "3072".
	 */
	private String formatSize(long size) {
		String sizeString = null;
		if (size <= 0) {
			sizeString = null;
		} else if (size < 1024) {
			sizeString = myResource.getResource("sizeInBytes").getValue(
					(int) size).replaceAll("%s", String.valueOf(size));
		} else {
			final String value = (size < 1024 * 1024) ? String.format("%.2f",
					size / 1024f) : String.valueOf(size / 1024);
			sizeString = myResource.getResource("sizeInKiloBytes").getValue()
					.replaceAll("%s", value);
		}
		return sizeString;

	}
}
