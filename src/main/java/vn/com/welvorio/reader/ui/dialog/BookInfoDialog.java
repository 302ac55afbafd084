/*
 * Shows one library book: its cover, title, authors and a list of metadata rows, with buttons to
 * open it in the FBReader activity, remove it, or close. show(int) looks the book up and builds
 * the content through setupContent. Tapping the rating row opens RatingDialog, and tapping the
 * collection row opens BookCollectionDialog. When either reports a change, this dialog refreshes
 * itself with setupContent and then passes the change on to its own listener. Removing asks for
 * confirmation, then drops the library entry and, for paths starting with "/", the file on disk.
 */
package vn.com.welvorio.reader.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import org.geometerplus.android.fbreader.FBReader;

import vn.com.welvorio.reader.library.Library;
import vn.com.welvorio.reader.library.LibraryHelper;
import vn.com.welvorio.reader.library.OnDataChangeListener;
import vn.com.welvorio.reader.library.model.Book;
import vn.com.welvorio.reader.pack014.R;

public class BookInfoDialog extends Dialog {
	private Book mBook;
	private OnDataChangeListener mDataChangeListener;
	
    public BookInfoDialog(Context context) {
        // Translucent, title-less theme. requestWindowFeature must come before setContentView,
        // because Android rejects window features requested after content has been added.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_book_info);
        // Full window width; height follows the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        
        ListView infoList = (ListView) findViewById(R.id.list_info);
        infoList.setOnItemClickListener(onItemClickListener);
        
        findViewById(R.id.btn_read).setOnClickListener(mBtnOnclick);
        findViewById(R.id.btn_remove).setOnClickListener(mBtnOnclick);
        findViewById(R.id.btn_dismiss).setOnClickListener(mBtnOnclick);
    }
    
    @Override
    public void onBackPressed() {
    	dismiss();
    }
    
    public void setOnDataChangeListener(OnDataChangeListener listener) {
    	mDataChangeListener = listener;
    }
    
    /**
     * An unknown id dismisses instead of showing, so setupContent never runs with a null mBook.
     */
    public void show(int bookId) {
    	mBook = Library.instance().getBook(bookId);
    	if (mBook == null) {
    		dismiss();
    	}
    	else {
    		setupContent();
    		show();
    	}
    }
    
    /**
     * Rebuilds everything from mBook, so calling it again after a rating or collection change
     * shows the new values. The fresh BookInfoAdapter re-reads every field.
     */
    public void setupContent() {
    	ListView infoList = (ListView) findViewById(R.id.list_info);
        infoList.setAdapter(new BookInfoAdapter());
        
        // With no cover the image is set to GONE rather than INVISIBLE, so it leaves no empty
        // space.
        if (mBook.getCover() != null) {
	        ImageView coverImage = (ImageView) findViewById(R.id.image_cover);
	        coverImage.setVisibility(View.VISIBLE);
	        coverImage.setImageBitmap(mBook.getCover());
        }
        else {
        	ImageView coverImage = (ImageView) findViewById(R.id.image_cover);
	        coverImage.setVisibility(View.GONE);
        }
        TextView textView = (TextView) findViewById(R.id.text_name);
        textView.setText("Title:\n" + mBook.getName());
        textView = (TextView) findViewById(R.id.text_author);
        textView.setText("Authors:\n" + mBook.getAuthorNames());
    }

    private View.OnClickListener mBtnOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_read: {
                	// Records the book as recent before launching the reader, with its file path
                	// in the BookPath extra. CLEAR_TOP reuses a reader activity already in the
                	// task and closes any activities above it.
                	Library.instance().addToRecent(mBook);
                	getContext().startActivity(new Intent(getContext(), FBReader.class)
                    		.setAction(Intent.ACTION_VIEW)
                            .putExtra("BookPath", mBook.getFilePath())
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    break;
                }
                
                case R.id.btn_remove: {
                    // Runs only once the user confirms in DialogUtil.showConfirm. The library
                    // entry goes before the file, and the listener gets true because the book list
                    // itself has changed.
                    DialogInterface.OnClickListener removeClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        	Library.instance().removeBook(mBook);
                        	String path = mBook.getFilePath();
                        	// Only local files are deleted from storage
                        	if(path.startsWith("/"))
                        	{
                        		File deleFile = new File(path );
                        		deleFile.delete();
                        	}
                        	dismiss();
                        	DialogUtil.showToast(getContext(), "Book deleted", true);
                        	
                        	if (mDataChangeListener != null) {
                            	mDataChangeListener.onDataChange(true);
                            }
                        }
                    };
                    DialogUtil.showConfirm(getContext(), "Remove book", "Do you realy want to remove this book from library", removeClickListener);
                    break;
                }
            }
            // Reached after the switch for every button, so read, remove and dismiss all close
            // this dialog. For remove, the confirmation callback still reads mBook from the field
            // afterwards.
            dismiss();
        }
    };
    
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
    	@Override
    	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
    		// Positions match BookInfoAdapter rows: 0 is always the rating and 1 is always the
    		// collections, so only those two react to taps.
    		switch (pos) {
			case 0: {
				RatingDialog dialog = new RatingDialog(getContext());
				// A rating change refreshes the rows and reports false; the collection case below
				// reports true instead.
				dialog.setOnDataChangeListener(new OnDataChangeListener() {
					@Override
					public void onDataChange(boolean isDataSetChanged) {
						setupContent();
						if (mDataChangeListener != null) {
			            	mDataChangeListener.onDataChange(false);
			            }
					}
				});
				dialog.show(mBook.getID());
				break;
			}
			
			case 1: {
				BookCollectionDialog dialog = new BookCollectionDialog(getContext());
				dialog.setOnDataChangeListener(new OnDataChangeListener() {
					@Override
					public void onDataChange(boolean isDataSetChanged) {
						setupContent();
						if (mDataChangeListener != null) {
			            	mDataChangeListener.onDataChange(true);
			            }
					}
				});
				// Opens the picker in book-side mode, with this book's collections pre-checked.
				dialog.show(mBook);
				break;
			}
			}
    	}
    };
    
    class BookInfoAdapter extends BaseAdapter {
    	/**
    	 * Row count: the rating row, which has no entry in the value lists, plus one row per
    	 * entry, so it always equals mValues.size() + 1.
    	 */
    	private int valueCount;
    	private ArrayList<String> mValueNames = new ArrayList<String>();
    	private ArrayList<String> mValues = new ArrayList<String>();
    	
    	public BookInfoAdapter() {
    		Context context = getContext();
    		
    		// The collection row is always added, showing "none" when empty, which keeps rows 0
    		// and 1 fixed. Later rows appear only for fields that are present. For example, a book
    		// with only a genre and a file path goes 1, 2, 3, 4: rating, collection, genre, file
    		// path.
    		valueCount = 1;
    		mValueNames.add(context.getString(R.string.collection));
    		mValues.add(TextUtils.isEmpty(mBook.getCollectionNames()) ? "none" : mBook.getCollectionNames());
    		valueCount++;
    		
    		if (!TextUtils.isEmpty(mBook.getGenreNames())) {
    			valueCount++;
    			mValueNames.add(context.getString(R.string.genre));
    			mValues.add(mBook.getGenreNames());
    		}
    		
    		if (mBook.getPublisher() != null) {
    			valueCount++;
    			mValueNames.add(context.getString(R.string.publisher));
    			mValues.add(mBook.getPublisher().getName());
    		}
    		
    		if (!TextUtils.isEmpty(mBook.getPublishedTime())) {
    			valueCount++;
    			mValueNames.add(context.getString(R.string.published_time));
    			mValues.add(mBook.getPublishedTime());
    		}
    		
    		if (!TextUtils.isEmpty(mBook.getCopyright())) {
    			valueCount++;
    			mValueNames.add(context.getString(R.string.copyright));
    			mValues.add(mBook.getCopyright());
    		}
    		
    		if (!TextUtils.isEmpty(mBook.getDescription())) {
    			valueCount++;
    			mValueNames.add(context.getString(R.string.description));
    			mValues.add(mBook.getDescription());
    		}

			if (!TextUtils.isEmpty(mBook.getFilePath())) {
				valueCount++;
				mValueNames.add(context.getString(R.string.file_path));
				mValues.add(mBook.getFilePath());
			}
    	}

		@Override
		public int getCount() {
			return valueCount;
		}

		@Override
		public Object getItem(int position) {
			// Returns no item object; getView reads the value lists directly by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			
			// Row 0 shows the rating; the other rows are offset by one into the value lists
			if (position == 0) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_info_image, null);
				TextView textView = (TextView) view.findViewById(R.id.text_info_name);
				textView.setText(R.string.rating);
				ImageView imageView = (ImageView) view.findViewById(R.id.image_info_value);
				// The rating is drawn as a bitmap that LibraryHelper builds from the book's rating
				// value.
				imageView.setImageBitmap(LibraryHelper.getRatingBitmap(mBook.getRating()));
			}
			else {
				String name = mValueNames.get(position - 1);
				String value = mValues.get(position - 1);
				view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_info_text, null);
				TextView textView = (TextView) view.findViewById(R.id.text_info_name);
				textView.setText(name + ":");
				textView = (TextView) view.findViewById(R.id.text_info_value);
				textView.setText(value);
			}
			
			// Rows 0 and 1, the tappable ones, stay transparent. Every
			// later row gets the light background.
			view.setBackgroundColor(position > 1 ? getContext().getResources().getColor(R.color.activity_bg_light) : Color.TRANSPARENT);
			
			return view;
		}
    	
    }
}
