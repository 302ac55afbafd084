/*
 * Builds each cell of a cover-flow gallery from the book list held by BookBaseAdapter, showing a
 * cover with a reflection at the cover_flow size. Recycled cells keep their ViewHolder in the view
 * tag, so inflation and findViewById run only for new cells.
 */
package vn.com.welvorio.reader.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import vn.com.welvorio.reader.ResourceManager;
import vn.com.welvorio.reader.library.model.Book;
import vn.com.welvorio.reader.pack014.R;
import vn.com.welvorio.reader.utils.ImageUtil;

public class BookGalleryAdapter extends BookBaseAdapter {

	public BookGalleryAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.gallery_item_book, null);
			// Gallery children need Gallery.LayoutParams, and the view is inflated without a
			// parent, so it has none of its own.
			convertView
					.setLayoutParams(new Gallery.LayoutParams(
							(int) ResourceManager.instance().getResource()
									.getDimension(R.dimen.cover_flow_max_width),
							(int) ResourceManager
									.instance()
									.getResource()
									.getDimension(R.dimen.cover_flow_max_height)));
			holder = new ViewHolder();
			holder.mCover = (ImageView) convertView
					.findViewById(R.id.image_cover);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Book book = mBooks.get(position);
		Bitmap cover = book.getCover();
		// A book without a cover uses the bundled default cover, so the reflection step always
		// gets a bitmap.
		if (cover == null) {
			cover = ImageUtil.loadFromResource(R.drawable.default_cover);
		}

		holder.mCover.setImageBitmap(ImageUtil.createReflectedImages(cover));
		((BitmapDrawable) holder.mCover.getDrawable()).setAntiAlias(true);

		return convertView;
	}

	class ViewHolder {
		ImageView mCover;
	}

}
