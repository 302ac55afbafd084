/*
 * Shows a library book's details in a translucent, full-width dialog and lets the user act on
 * them. show(int) loads the book from the Library into mBook, and setupContent fills the cover,
 * name, authors and a BookInfoAdapter list from it. Tapping the rating or collection row opens
 * RatingDialog or BookCollectionDialog, whose change callbacks re-run setupContent and pass the
 * change on to the outer listener. The buttons open the book in ReaderActivity, remove it after
 * confirmation, or close the dialog.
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import vn.com.welvorio.reader.library.Library;
import vn.com.welvorio.reader.library.LibraryHelper;
import vn.com.welvorio.reader.library.OnDataChangeListener;
import vn.com.welvorio.reader.library.model.Book;
import vn.com.welvorio.reader.pack014.R;
import vn.com.welvorio.reader.ui.activity.ReaderActivity;

public class BookInfoReadDialog extends Dialog {
	private Context mContext;
	/**
	 * The book being shown, set by show(int); setupContent, the adapter and every handler read it,
	 * so they assume show found the book.
	 */
	private Book mBook;
	/**
	 * Outer listener: it receives true after the book is removed and false after its rating or
	 * collections change.
	 */
	private OnDataChangeListener mDataChangeListener;
	
	private View.OnClickListener mBtnOnclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// btn_dismiss has no case of its own; like the other buttons it reaches the dismiss()
			// after the switch.
			switch(v.getId()){
			case R.id.btn_read:
				// Passes the book's file under the "BookPath" extra; CLEAR_TOP clears the
				// activities above an existing ReaderActivity in the task.
				getContext().startActivity(
						new Intent(getContext(), ReaderActivity.class)
						.setAction(Intent.ACTION_VIEW)
						.putExtra("BookPath", mBook.getFilePath())
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				break;
			case R.id.btn_remove:
				// Runs only when the user confirms: the book leaves the Library before its file is
				// touched, and the outer listener then gets true.
				DialogInterface.OnClickListener removeClickListener=new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Library.instance().removeBook(mBook);
						
						String path=mBook.getFilePath();
						// Only a path with a leading slash is deleted from disk; a relative path,
						// such as the "books/..." asset entries importBooks builds, is left alone.
						if(path.startsWith("/")){
							File deleFile = new File(path);
							deleFile.delete();
						}
						
						dismiss();
						DialogUtil.showToast(getContext(), "Book deleted", true);
						if(mDataChangeListener!=null)mDataChangeListener.onDataChange(true);
					}
				};
				// The choice is handled in removeClickListener; either way the switch goes on to
				// the dismiss() below.
				DialogUtil.showConfirm(getContext(),"Remove book", "Do you realy want to remove this book from library", removeClickListener);
				break;
			}
			dismiss();
		}
	};
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
			// Positions follow BookInfoAdapter, where row 0 is always the rating and row 1 always
			// the collection, so tapping any other row does nothing.
			switch(pos){
	    	case 0:
	    		RatingDialog dialog = new RatingDialog(getContext());
	    		// setupContent builds a new adapter so row 0 shows the new rating; the listener
	    		// gets false because the book still exists.
	    		dialog.setOnDataChangeListener(new OnDataChangeListener() {
					@Override
					public void onDataChange(boolean isDataSetChanged) {
						setupContent();
						if(mDataChangeListener!=null)mDataChangeListener.onDataChange(false);
					}
				});
	    		dialog.show(mBook.getID());
	    		break;
	    	case 1:
	    		BookCollectionDialog bcDialog = new BookCollectionDialog(getContext());
	    		bcDialog.setOnDataChangeListener(new OnDataChangeListener() {
					@Override
					public void onDataChange(boolean isDataSetChanged) {
						setupContent();
						if(mDataChangeListener!=null)mDataChangeListener.onDataChange(false);
					}
				});	    		
	    		bcDialog.show(mBook);
	    		break;
	    	}
		}
	};
	
	/**
	 * Listeners are attached once here, while the content waits for show(int) to supply a book.
	 */
	public BookInfoReadDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;
		
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_book_info_store);
        
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        
        ListView list=(ListView) findViewById(R.id.list_info);
        list.setOnItemClickListener(onItemClickListener); 
        
        findViewById(R.id.btn_read).setOnClickListener(mBtnOnclick);
        findViewById(R.id.btn_remove).setOnClickListener(mBtnOnclick);
        findViewById(R.id.btn_dismiss).setOnClickListener(mBtnOnclick);
	}
	
	@Override
	public void onBackPressed() {
		dismiss();
	}
	
	public void setOnDataChangeListener(OnDataChangeListener listener){
		mDataChangeListener=listener;
	}
	
	/**
	 * Show detail information of book
	 * @param bookId
	 */
	public void show(int bookId){
		
		// For an unknown id mBook becomes null and the dialog is dismissed without being shown.
		mBook = Library.instance().getBook(bookId);
		if(mBook==null){
			dismiss();
		}else{
			setupContent();
			show();
		}
	}
	
	/**
	 * Safe to call again while showing: a fresh adapter replaces the old one, and the cover view
	 * is hidden when there is no thumbnail.
	 */
	public void setupContent(){
		ListView list=(ListView) findViewById(R.id.list_info);
    	list.setAdapter(new BookInfoAdapter());
    	
		if(mBook.getCoverThumb()!=null){
			findViewById(R.id.image_cover).setVisibility(View.VISIBLE);
			
			((ImageView) findViewById(R.id.image_cover)).setImageBitmap(mBook.getCoverThumb());
		}else{
			findViewById(R.id.image_cover).setVisibility(View.GONE);
		}
		
		((TextView) findViewById(R.id.text_name)).setText(mBook.getName());
		((TextView) findViewById(R.id.text_author)).setText("Authors:\n"+mBook.getAuthorNames());
	}
	
	/**
	 * The rows are built once, in the constructor, from mBook. Row 0 is the rating image drawn in
	 * getView, and the later rows come from the two parallel name and value lists.
	 */
	class BookInfoAdapter extends BaseAdapter{
		/**
		 * One row for the rating plus one per entry in mValueNames, which is why getView reads
		 * list index position-1.
		 */
		private int valueCount;
		private ArrayList<String> mValueNames;
		private ArrayList<String> mValues;
		
		
		public BookInfoAdapter(){	
			mValueNames = new ArrayList<String>();
			mValues = new ArrayList<String>();
			
			Context context = getContext();
			
			valueCount=1;
			
			mValueNames.add(context.getString(R.string.collection));
			// The collection row is always added and shows "none" when the book has no collection
			// names.
			mValues.add(TextUtils.isEmpty(mBook.getCollectionNames())?"none":mBook.getCollectionNames());
			valueCount++;
			
			if(!TextUtils.isEmpty(mBook.getGenreNames())){
				mValueNames.add(context.getString(R.string.genre));
				mValues.add(mBook.getGenreNames());
				valueCount++;
			}
			
			if(mBook.getPublisher()!=null){
				mValueNames.add(context.getString(R.string.publisher));
				mValues.add(mBook.getPublisher().getName());
				valueCount++;
			}
			
			if(!TextUtils.isEmpty(mBook.getPublishedTime())){
				mValueNames.add(context.getString(R.string.published_time));
				mValues.add(mBook.getPublishedTime());
				valueCount++;
			}
			
			if(!TextUtils.isEmpty(mBook.getCopyright())){
				mValueNames.add(context.getString(R.string.copyright));
				mValues.add(mBook.getCopyright());
				valueCount++;
			}
			
			if(!TextUtils.isEmpty(mBook.getDescription())){
				mValueNames.add(context.getString(R.string.description));
				mValues.add(mBook.getDescription());
				valueCount++;
			}
			
			if(!TextUtils.isEmpty(mBook.getFilePath())){
				mValueNames.add(context.getString(R.string.file_path));
				mValues.add(mBook.getFilePath());
				valueCount++;
			}
		}
		@Override
		public int getCount() {
			return valueCount;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView;
	    	
	    	// Example: a book whose only other field is its file path has valueCount 3, giving row
	    	// 0 rating, row 1 collection (index 0) and row 2 file path (index 1); rows 0 and 1
	    	// stay transparent and later rows get the light background.
	    	if(position == 0){
	    		itemView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_info_image, null);
	    		((TextView)itemView.findViewById(R.id.text_info_name)).setText(R.string.rating);
	    		((ImageView)itemView.findViewById(R.id.image_info_value)).setImageBitmap(LibraryHelper.getRatingBitmap(mBook.getRating()));
	    	}else{
	    		String infoName = mValueNames.get(position-1);
	    		String infoValue = mValues.get(position-1);
	    		itemView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_info_text, null);
	    		((TextView)itemView.findViewById(R.id.text_info_name)).setText(infoName+":");
	    		((TextView)itemView.findViewById(R.id.text_info_value)).setText(infoValue);
	    	}
	    	itemView.setBackgroundColor(position>1?getContext().getResources().getColor(R.color.activity_bg_light):Color.TRANSPARENT);
	    	
			return itemView;
		}
		
	}
}
