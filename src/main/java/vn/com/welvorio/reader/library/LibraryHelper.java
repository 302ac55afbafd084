/*
 * Renders library artwork and labels from app resources. initialize builds eleven star-strip
 * bitmaps, one per rating from 0 to 10, into a static map that getRatingBitmap later reads, so
 * initialize must run first or the lookup hits a null map. getLanguageName maps a short language
 * code to a localized display name. createThumb composes a stacked preview from the first books of
 * a keeper's list, and BookKeeper.getBookCovers calls it.
 */
package vn.com.welvorio.reader.library;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.HashMap;

import vn.com.welvorio.reader.ResourceManager;
import vn.com.welvorio.reader.library.model.Book;
import vn.com.welvorio.reader.library.model.BookKeeper;
import vn.com.welvorio.reader.pack014.R;
import vn.com.welvorio.reader.utils.ImageUtil;

public class LibraryHelper {
	/**
	 * Keyed by rating 0 to 10; null until initialize runs, and replaced by a fresh map on each
	 * call to it.
	 */
	private static HashMap<Integer, Bitmap> mRatingMap;

	public static void initialize() {
		mRatingMap = new HashMap<Integer, Bitmap>();

		// Ratings count half stars, so 0 to 10 spans zero to five stars.
		for (int rating = 0; rating <= 10; ++rating) {
			mRatingMap.put(rating, createRating(rating));
		}
	}

	/**
	 * Lays out five star slots side by side, each star_0 wide; rate / 2 slots get a full star, an
	 * odd rate puts a half star in the next slot, and the rest get an empty star. For rate 7 that
	 * is full stars in slots 0 to 2, a half star in slot 3 and an empty star in slot 4. Any rate
	 * outside 0 to 10 falls to default and nothing is drawn.
	 */
	private static Bitmap createRating(int rate) {
		// All three images are decoded again on every call, so initialize decodes 33 bitmaps in
		// total.
		Bitmap star_0 = BitmapFactory.decodeResource(ResourceManager.instance()
				.getResource(), R.drawable.star_0);
		Bitmap star_0_5 = BitmapFactory.decodeResource(ResourceManager
				.instance().getResource(), R.drawable.star_0_5);
		Bitmap star_1 = BitmapFactory.decodeResource(ResourceManager.instance()
				.getResource(), R.drawable.star_1);

		// Sized from star_0 alone; the half and full star images are placed on the same grid, so
		// they are expected to match its size.
		Bitmap rating = Bitmap.createBitmap(star_0.getWidth() * 5,
				star_0.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(rating);
		Paint paint = new Paint();
		int width = star_0.getWidth();

		switch (rate) {
		case 0:
			canvas.drawBitmap(star_0, width * 0, 0, paint);
			canvas.drawBitmap(star_0, width * 1, 0, paint);
			canvas.drawBitmap(star_0, width * 2, 0, paint);
			canvas.drawBitmap(star_0, width * 3, 0, paint);
			canvas.drawBitmap(star_0, width * 4, 0, paint);
			break;
		case 1:
			canvas.drawBitmap(star_0_5, width * 0, 0, paint);
			canvas.drawBitmap(star_0, width * 1, 0, paint);
			canvas.drawBitmap(star_0, width * 2, 0, paint);
			canvas.drawBitmap(star_0, width * 3, 0, paint);
			canvas.drawBitmap(star_0, width * 4, 0, paint);
			break;
		case 2:
			canvas.drawBitmap(star_1, width * 0, 0, paint);
			canvas.drawBitmap(star_0, width * 1, 0, paint);
			canvas.drawBitmap(star_0, width * 2, 0, paint);
			canvas.drawBitmap(star_0, width * 3, 0, paint);
			canvas.drawBitmap(star_0, width * 4, 0, paint);
			break;
		case 3:
			canvas.drawBitmap(star_1, width * 0, 0, paint);
			canvas.drawBitmap(star_0_5, width * 1, 0, paint);
			canvas.drawBitmap(star_0, width * 2, 0, paint);
			canvas.drawBitmap(star_0, width * 3, 0, paint);
			canvas.drawBitmap(star_0, width * 4, 0, paint);
			break;
		case 4:
			canvas.drawBitmap(star_1, width * 0, 0, paint);
			canvas.drawBitmap(star_1, width * 1, 0, paint);
			canvas.drawBitmap(star_0, width * 2, 0, paint);
			canvas.drawBitmap(star_0, width * 3, 0, paint);
			canvas.drawBitmap(star_0, width * 4, 0, paint);
			break;
		case 5:
			canvas.drawBitmap(star_1, width * 0, 0, paint);
			canvas.drawBitmap(star_1, width * 1, 0, paint);
			canvas.drawBitmap(star_0_5, width * 2, 0, paint);
			canvas.drawBitmap(star_0, width * 3, 0, paint);
			canvas.drawBitmap(star_0, width * 4, 0, paint);
			break;
		case 6:
			canvas.drawBitmap(star_1, width * 0, 0, paint);
			canvas.drawBitmap(star_1, width * 1, 0, paint);
			canvas.drawBitmap(star_1, width * 2, 0, paint);
			canvas.drawBitmap(star_0, width * 3, 0, paint);
			canvas.drawBitmap(star_0, width * 4, 0, paint);
			break;
		case 7:
			canvas.drawBitmap(star_1, width * 0, 0, paint);
			canvas.drawBitmap(star_1, width * 1, 0, paint);
			canvas.drawBitmap(star_1, width * 2, 0, paint);
			canvas.drawBitmap(star_0_5, width * 3, 0, paint);
			canvas.drawBitmap(star_0, width * 4, 0, paint);
			break;
		case 8:
			canvas.drawBitmap(star_1, width * 0, 0, paint);
			canvas.drawBitmap(star_1, width * 1, 0, paint);
			canvas.drawBitmap(star_1, width * 2, 0, paint);
			canvas.drawBitmap(star_1, width * 3, 0, paint);
			canvas.drawBitmap(star_0, width * 4, 0, paint);
			break;
		case 9:
			canvas.drawBitmap(star_1, width * 0, 0, paint);
			canvas.drawBitmap(star_1, width * 1, 0, paint);
			canvas.drawBitmap(star_1, width * 2, 0, paint);
			canvas.drawBitmap(star_1, width * 3, 0, paint);
			canvas.drawBitmap(star_0_5, width * 4, 0, paint);
			break;
		case 10:
			canvas.drawBitmap(star_1, width * 0, 0, paint);
			canvas.drawBitmap(star_1, width * 1, 0, paint);
			canvas.drawBitmap(star_1, width * 2, 0, paint);
			canvas.drawBitmap(star_1, width * 3, 0, paint);
			canvas.drawBitmap(star_1, width * 4, 0, paint);
			break;
		default:
			break;
		}
		return rating;
	}

	/**
	 * Exact, case-sensitive comparison against ten fixed codes; any other code yields the
	 * language_ud string. A null code throws NullPointerException on the first equals call.
	 */
	public static String getLanguageName(String languageCode) {
		return languageCode.equals("en") ? ResourceManager.instance()
				.getResource().getString(R.string.language_en)
				: languageCode.equals("vi") ? ResourceManager.instance()
						.getResource().getString(R.string.language_vi)
						: languageCode.equals("zh") ? ResourceManager
								.instance().getResource()
								.getString(R.string.language_zh)
								: languageCode.equals("de") ? ResourceManager
										.instance().getResource()
										.getString(R.string.language_de)
										: languageCode.equals("fr") ? ResourceManager
												.instance()
												.getResource()
												.getString(R.string.language_fr)
												: languageCode.equals("ja") ? ResourceManager
														.instance()
														.getResource()
														.getString(
																R.string.language_ja)
														: languageCode
																.equals("ko") ? ResourceManager
																.instance()
																.getResource()
																.getString(
																		R.string.language_ko)
																: languageCode
																		.equals("la") ? ResourceManager
																		.instance()
																		.getResource()
																		.getString(
																				R.string.language_la)
																		: languageCode
																				.equals("pt") ? ResourceManager
																				.instance()
																				.getResource()
																				.getString(
																						R.string.language_pt)
																				: languageCode
																						.equals("sp") ? ResourceManager
																						.instance()
																						.getResource()
																						.getString(
																								R.string.language_sp)
																						: ResourceManager
																								.instance()
																								.getResource()
																								.getString(
																										R.string.language_ud);
	}

	/**
	 * Returns null for ratings outside 0 to 10, since the map holds no key for them.
	 */
	public static Bitmap getRatingBitmap(int rating) {
		return mRatingMap.get(new Integer(rating));
	}

	/**
	 * With no books, returns the default_cover drawable at its own size; otherwise draws covers,
	 * each shrunk to 16 pixels less than the thumbnail in both directions, onto a canvas sized
	 * from the cover thumbnail dimensions.
	 */
	public static Bitmap createThumb(BookKeeper keeper) {
		Bitmap thumb;

		if (keeper.getBooks().size() == 0)
			thumb = BitmapFactory.decodeResource(ResourceManager.instance()
					.getResource(), R.drawable.default_cover);
		else {
			// getDimension returns pixels as a float; the cast drops the fraction.
			int thumbWidth = (int) ResourceManager
					.instance()
					.getResource()
					.getDimension(R.dimen.cover_thumb_imageview_max_width);
			int thumbHeight = (int) ResourceManager
					.instance()
					.getResource()
					.getDimension(R.dimen.cover_thumb_imageview_max_height);
			thumb = Bitmap.createBitmap(thumbWidth, thumbHeight,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(thumb);
			Paint paint = new Paint();
			int x, y;

			// The start offset grows with the count so the stack stays inside the canvas: with
			// three or more books the covers go at 16, 8 and 0; with two, at 12 and 4; a single
			// cover at 8 sits centred. Each later cover is drawn over the earlier one, so the
			// first book ends up at the back.
			switch (keeper.getBooks().size()) {
			case 1:
				x = 8;
				y = 8;
				break;
			case 2:
				x = 12;
				y = 12;
				break;
			default:
				x = 16;
				y = 16;
				break;
			}

			// Only the first three books are drawn, however many the keeper holds.
			for (int i = 0; i < keeper.getBooks().size() && i < 3; ++i) {
				Book book = keeper.getBooks().get(i);
				Bitmap cover = book.getCover();

				// A book whose cached cover file is missing or cannot be decoded gets the default
				// cover instead.
				if (cover == null)
					cover = BitmapFactory.decodeResource(ResourceManager
							.instance().getResource(), R.drawable.default_cover);

				cover = ImageUtil.Resize(cover, thumbWidth - 16,
						thumbHeight - 16);
				canvas.drawBitmap(cover, x, y, paint);
				x -= 8;
				y -= 8;
			}
		}
		return thumb;
	}
}
