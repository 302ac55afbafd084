/*
 * Builds the list rows for library books from BookBaseAdapter's list, reusing recycled rows
 * through a ViewHolder in the tag so each row's four views are found only once.
 */
package vn.com.welvorio.reader.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import vn.com.welvorio.reader.library.LibraryHelper;
import vn.com.welvorio.reader.library.model.Book;
import vn.com.welvorio.reader.pack014.R;

/**
 * List adapter for library books: thumb cover, name, authors and rating stars per row.
 */
public class BookListAdapter extends BookBaseAdapter {

	public BookListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			// Inflated only when the list gives no recycled row; the holder built next is stored
			// in its tag.
			convertView = mInflater.inflate(R.layout.list_item_book, null);
			holder = new ViewHolder();
			holder.mTitle = (TextView) convertView.findViewById(R.id.text_book_name);
			holder.mAuthor = (TextView) convertView.findViewById(R.id.text_author);
			holder.mCover = (ImageView) convertView.findViewById(R.id.image_cover);
			holder.mRating = (ImageView) convertView.findViewById(R.id.image_rating);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Book book = mBooks.get(position);
		Bitmap thumb = book.getCoverThumb();
		// Every field is set on each call, including the default cover for books without a thumb,
		// so a recycled row never keeps the previous book's data.
		if (thumb != null) {
			holder.mCover.setImageBitmap(thumb);
		} else {
			holder.mCover.setImageResource(R.drawable.default_cover);
		}
		holder.mTitle.setText(book.getName());
		holder.mAuthor.setText(book.getAuthorNames());
		// The rating is shown as a bitmap that LibraryHelper makes from the book's rating value.
		holder.mRating.setImageBitmap(LibraryHelper.getRatingBitmap(book.getRating()));

		return convertView;
	}

	class ViewHolder {
		TextView mTitle;
		TextView mAuthor;
		ImageView mCover;
		ImageView mRating;
	}

}
