/*
 * Supplies the cover cells of a grid of library books from the list set on BookBaseAdapter,
 * reusing recycled cells through a ViewHolder kept in each cell's tag.
 */
package vn.com.welvorio.reader.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import vn.com.welvorio.reader.library.model.Book;
import vn.com.welvorio.reader.pack014.R;

/**
 * Grid adapter for library books; each cell shows the book's cover.
 */
public class BookGridAdapter extends BookBaseAdapter {

	public BookGridAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			// A new cell is inflated only when no recycled one is given; its ImageView is looked
			// up once and kept in the tag.
			convertView = mInflater.inflate(R.layout.grid_item_book, null);
			holder = new ViewHolder();
			holder.mCover = (ImageView) convertView.findViewById(R.id.image_cover);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Book book = mBooks.get(position);
		Bitmap cover = book.getCover();
		// Books without a cover fall back to the bundled default cover.
		if (cover != null) {
			holder.mCover.setImageBitmap(cover);
		} else {
			// Set explicitly, since a recycled cell would otherwise still show the previous book's
			// cover.
			holder.mCover.setImageResource(R.drawable.default_cover);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView mCover;
	}

}
