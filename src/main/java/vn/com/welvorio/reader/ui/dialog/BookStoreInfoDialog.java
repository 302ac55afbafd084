/*
 * Shows a bookstore title with its author and cover and lets the user download, read or buy it.
 * show(BookInfo, String) stores the book and device code, fills the views, and checks for the
 * local download file. That check decides whether the main button starts DownloadBookService or
 * opens ReaderActivity. The name docId_rawString(title).lvb under the bookstore download folder is
 * built in three places, and each must match what the service writes. importBooks, reached from
 * loadData, adds local and asset books to the Library while a BookProgressDialog tracks the task.
 */
package vn.com.welvorio.reader.ui.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

import vn.com.welvorio.foundation.async.MessageRunnable;
import vn.com.welvorio.mtd.engine.UtilMtd;
import vn.com.welvorio.reader.bookstore.Configs;
import vn.com.welvorio.reader.bookstore.model.BookInfo;
import vn.com.welvorio.reader.bookstore.server.http.DownloadBookService;
import vn.com.welvorio.reader.library.Library;
import vn.com.welvorio.reader.pack014.R;
import vn.com.welvorio.reader.ui.activity.ReaderActivity;
import vn.com.welvorio.reader.utils.ImageUtil;

public class BookStoreInfoDialog extends Dialog {
	/*
	 * BookInfo:1.ma sach 2.ten sach 3.tac gia 4.cover
	 */
	BookInfo _book;
	private Intent intent;
	String _imei;
	Context _context;
	/**
	 * Set true only by checkExistBook and never reset, so a dialog instance keeps its Read state
	 * once the file has been seen.
	 */
	boolean _isExist;
	private static final String TAG = "BroadcastTest";

	public BookStoreInfoDialog(Context context) {
		super(context);

		_context = context;
		_isExist = false;
		intent = new Intent(_context,DownloadBookService.class);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_book_store_info);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		Button downloadButton = (Button) findViewById(R.id.download_book_store_button);
		downloadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No file yet: title, id, device code and expected size go to DownloadBookService,
				// which does the download outside this dialog.
				if (!_isExist) {
					Intent downloadNotification = new Intent(_context,
							DownloadBookService.class);
					downloadNotification.putExtra(DownloadBookService.BOOK_TITLE,
							_book.getTitle());
					downloadNotification.putExtra(DownloadBookService.BOOK_ID,
							_book.getDocId());
					downloadNotification.putExtra(DownloadBookService.EMEI_CODE, _imei);
					downloadNotification.putExtra(DownloadBookService.BOOK_SIZE,
							_book.getlDocSize());
					_context.startService(downloadNotification);
				
					dismiss();
				} else {
					// The file exists but may still be growing; it counts as complete only once
					// its length reaches the expected size.
					if(checkDownloading())
					{
						Toast.makeText(_context,
								"Downloading"+" "+_book.getTitle()+" !",
								Toast.LENGTH_SHORT).show();
					dismiss();
					}
					else
					{
						Intent i = new Intent(getContext(), ReaderActivity.class);
						// The name DownloadBookService writes: docId, "_", rawString(title), ".lvb".
						String filePath = Configs.BOOKSTORE_DOWNLOAD_DIR + "/"
								+ _book.getDocId() + "_"
								+ UtilMtd.rawString(_book.getTitle()) + ".lvb";
						i.putExtra("BookPath", filePath);
						getContext().startActivity(i);
					}
				}

				// Every branch ends here, so each press of this button closes the dialog.
				dismiss();

			}
		});

		Button dismissButton = (Button) findViewById(R.id.dismiss_book_store_button);
		dismissButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

		Button buyButton = (Button) findViewById(R.id.buy_book_store_button);
		buyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = "http://bookstore.example";
				Uri uri = Uri.parse(url);
				Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
				_context.startActivity(webIntent);
				dismiss();
			}
		});

	}

	public void setupContentView() {
		// Final locals so the background thread and the posted runnable can read them.
		final String coverUrl = _book.getCoverUrl();
		final ImageView coverIma = (ImageView) findViewById(R.id.cover_image_book_store);
		// The cover comes over the network, so it loads off the UI thread and is set there.
		new Thread() {
			@Override
			public void run() {
				final Bitmap imageBook = ImageUtil.loadFromURL(coverUrl);
				coverIma.post(new Runnable() {
					@Override
					public void run() {
						coverIma.setImageBitmap(imageBook);
					}
				});
			}
		}.start();

		TextView titleBook = (TextView) findViewById(R.id.title_book_store);
		titleBook.setText("Title: " + _book.getTitle());

		TextView authorBook = (TextView) findViewById(R.id.author_book_store);
		authorBook.setText("Author: " + _book.getAuthor());

	}

	public void checkExistBook() {
		String fileName = Configs.BOOKSTORE_DOWNLOAD_DIR + "/"
				+ _book.getDocId() + "_"
				+ UtilMtd.rawString(_book.getTitle()) + ".lvb";
		File file = new File(fileName);
		if (file.exists()) {
			_isExist = true;
			((Button)findViewById(R.id.download_book_store_button)).setText("Read");
		}
	}
	/**
	 * True unless the file exists and is at least the expected size, so a missing file also counts
	 * as downloading. Example: with 500000 bytes expected, a 320000-byte file gives true and a
	 * 500000-byte file gives false.
	 */
	public boolean checkDownloading()
	{
		boolean isDownloading = true;
		String fileName = Configs.BOOKSTORE_DOWNLOAD_DIR + "/"
				+ _book.getDocId() + "_"
				+ UtilMtd.rawString(_book.getTitle()) + ".lvb";
		File file = new File(fileName);
		if(file.exists()){
			if (file.length() >= _book.getlDocSize()) {
				isDownloading= false;
			}
		}
		return isDownloading;
		
	}

	/**
	 * Show detail information of book
	 * 
	 * @param book
	 * @param imei
	 */
	public void show(BookInfo book, String imei) {
		// The fields are set first because setupContentView and checkExistBook both read _book.
		_book = book;
		_imei = imei;
		setupContentView();
		checkExistBook();
		show();
	}
	
	private void loadData(){
		// The Library loads on a worker thread. The Handler, bound to the calling thread's Looper,
		// gets the done message there, closes the spinner and starts importBooks.
		final ProgressDialog dialog = ProgressDialog.show(_context, null, "Loading library...");
		
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				dialog.dismiss();
				importBooks();
			}
			
		};
		
		Thread thr = new Thread(){
			@Override
			public void run() {
				Library.instance().loadLibrary();
				handler.sendEmptyMessage(0);
			}
		};
		
		thr.start();
	}

	private void importBooks() {
		// Only .epub and .lvb files directly inside welvorio/books on external storage are picked;
		// asset files under "books" are added after them.
		File file=new File(Environment.getExternalStorageDirectory().getPath()+File.separatorChar+"welvorio"+File.separatorChar+"books");
		
		if(file.exists()){
			File files[]=file.listFiles(new FileFilter() {
				
				@Override
				public boolean accept(File pathname) {
					return pathname.getPath().endsWith(".epub") || pathname.getPath().endsWith(".lvb");
				}
			});
			
			int sumOfFile=files.length;
			//assets
			AssetManager assets = _context.getAssets();
			String[] resFiles = null;
			try {
				resFiles = assets.list("books");
			} catch (IOException e) {
				e.printStackTrace();
			}
			// If listing the assets fails, only the folder files are counted.
			if(resFiles!=null)sumOfFile+=resFiles.length;
			
			// Folder files take the first slots and asset names fill the rest with a "books/"
			// prefix. Example: 2 files and 3 assets give 5 paths, indexes 0-1 absolute and 2-4 of
			// the form books/name.
			final String[] filePaths=new String[sumOfFile];
			for(int i=0;i<files.length;i++){
				filePaths[i]=files[i].getPath();
			}
			for(int i=files.length;i<sumOfFile;i++){
				filePaths[i]="books/"+resFiles[i-files.length];
			}
			
			Library.AddBookTask task=Library.instance().getAddBookTask();
			
			final BookProgressDialog dialog=new BookProgressDialog(_context);
			dialog.setTitle(_context.getString(R.string.add_book));
			// The task's callbacks drive the progress dialog: prepare sets the cancel action and
			// the total and shows it, each report moves it one step with the task's message, and
			// completion dismisses it.
			task.setExternalPrepareTask(new MessageRunnable() {
				
				@Override
				public void run() {
					dialog.setCancelTask(new Runnable() {
						
						@Override
						public void run() {
							task.cancel(false);
						}
					});
					dialog.setTaskCount(filePaths.length);
					dialog.show();
				}
			});
			task.setExternalReportTask(new MessageRunnable() {
				
				@Override
				public void run() {
					dialog.nextTask(getMessage());
				}
			});
			task.setExternalCompleteTask(new MessageRunnable() {
				
				@Override
				public void run() {
					dialog.dismiss();
				}
			});
			
			// With no paths the task is not started.
			if(filePaths.length>0){
				task.execute(filePaths);
			}
		}
	}
}
