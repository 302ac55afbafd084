/*
 * Lets the user rate a library book on a star bar and saves the rating through the Library.
 * show(int) loads the book and puts its stored rating into the bar. OK writes the new value back,
 * tells the listener false and closes the dialog; cancel only closes it.
 */
package vn.com.welvorio.reader.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.RatingBar;

import vn.com.welvorio.reader.library.Library;
import vn.com.welvorio.reader.library.OnDataChangeListener;
import vn.com.welvorio.reader.library.model.Book;
import vn.com.welvorio.reader.pack014.R;

public class RatingDialog extends Dialog {
	private OnDataChangeListener mDataChangeListener;
	private Book mBook;
	private RatingBar mRating;
	
	private View.OnClickListener onButtonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
	    	case R.id.btn_ok:
	    		// The stored rating is twice the star count in whole units: 3.5 stars saves 7, and
	    		// for 3.7 the product 7.4 is cut to 7 by the int cast.
	    		int rate = (int) (mRating.getRating()*2);
				Library.instance().rateBook(mBook, rate);

				if(mDataChangeListener!=null)mDataChangeListener.onDataChange(false);
				dismiss();
				break;
	    	case R.id.btn_cancel:
	    		dismiss();
	    		break;
	    	}
		}
	};
	
	public RatingDialog(Context context) {
		super(context);

		setContentView(R.layout.dialog_rating);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setTitle(getContext().getString(R.string.rate_book));
		
		mRating = ((RatingBar) findViewById(R.id.rating_rate));
		
		((Button) findViewById(R.id.btn_ok)).setOnClickListener(onButtonClickListener);
		((Button) findViewById(R.id.btn_cancel)).setOnClickListener(onButtonClickListener);
	}
	
	@Override
	public void onBackPressed() {
		dismiss();
	}
	
	public void setOnDataChangeListener(OnDataChangeListener listener){
		mDataChangeListener=listener;
	}
	
	public void show(int bookId){
		//get book from library
		mBook = Library.instance().getBook(bookId);
		// For an unknown id the dialog is never shown.
		if(mBook==null){
			dismiss();
			return;
		}
		
		// Halves the stored value back to stars, so 7 shows as 3.5.
		mRating.setRating(mBook.getRating()/2.0f);
		show();
	}
}
