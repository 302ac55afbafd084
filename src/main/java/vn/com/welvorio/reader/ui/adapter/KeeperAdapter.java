/*
 * Backs an expandable list in which each group is a BookKeeper (an author, collection, genre or
 * publisher in the four nested subclasses) and each child is one of its books. Content comes only
 * from setContent, which must run before the list queries counts or views, since every method
 * indexes mKeepers. Group and child rows reuse their views through holders stored in the view tag.
 * The group row changes its background and text color with its expanded state.
 */
package vn.com.welvorio.reader.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import vn.com.welvorio.reader.library.LibraryHelper;
import vn.com.welvorio.reader.library.model.Author;
import vn.com.welvorio.reader.library.model.Book;
import vn.com.welvorio.reader.library.model.BookCollection;
import vn.com.welvorio.reader.library.model.BookKeeper;
import vn.com.welvorio.reader.library.model.Genre;
import vn.com.welvorio.reader.library.model.Publisher;
import vn.com.welvorio.reader.pack014.R;

public abstract class KeeperAdapter<T extends BookKeeper> extends BaseExpandableListAdapter
{
	protected LayoutInflater mInflater;
	/**
	 * Holds the list passed to setContent as is; it is null until then.
	 */
	protected ArrayList<T> mKeepers;

	public void setContent(ArrayList<T> keepers)
	{
		// The reference is kept rather than copied, and no notifyDataSetChanged is sent here, so a
		// list already on screen keeps its old rows until it is notified.
		this.mKeepers = keepers;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		return mKeepers.get(groupPosition).getBooks().size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		return mKeepers.get(groupPosition).getBooks().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		// Child ids come from each book's getID rather than from its position.
		return mKeepers.get(groupPosition).getBooks().get(childPosition).getID();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent)
	{
		ChildViewHolder mHolder;
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.list_item_book, null);
			mHolder = new ChildViewHolder();
			mHolder.mTitle = (TextView) convertView.findViewById(R.id.text_book_name);
			mHolder.mAuthor = (TextView) convertView.findViewById(R.id.text_author);
			mHolder.mCover = (ImageView) convertView.findViewById(R.id.image_cover);
			mHolder.mRating = (ImageView) convertView.findViewById(R.id.image_rating);
			convertView.setTag(mHolder);
		}
		else
		{
			mHolder = (ChildViewHolder) convertView.getTag();
		}

		Book book = mKeepers.get(groupPosition).getBooks().get(childPosition);

		// A book without a thumbnail shows the default cover, which also replaces an image left on
		// a recycled view.
		if (book.getCoverThumb() != null)
		{
			mHolder.mCover.setImageBitmap(book.getCoverThumb());
		}
		else
		{
			mHolder.mCover.setImageResource(R.drawable.default_cover);
		}
		mHolder.mTitle.setText(book.getName());
		mHolder.mAuthor.setText(book.getAuthorNames());
		// The rating is drawn as a bitmap that LibraryHelper picks from the book's rating value.
		mHolder.mRating.setImageBitmap(LibraryHelper.getRatingBitmap(book.getRating()));

		return convertView;
	}

	@Override
	public int getGroupCount()
	{
		return mKeepers.size();
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return mKeepers.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return mKeepers.get(groupPosition).getID();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		GroupViewHolder mHolder;
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.list_item_bookkeeper, null);
			mHolder = new GroupViewHolder();
			mHolder.mBookCovers = (ImageView) convertView.findViewById(R.id.image_cover);
			mHolder.mName = (TextView) convertView.findViewById(R.id.text_name);
			mHolder.mBookCount = (TextView) convertView.findViewById(R.id.text_book_count);
			convertView.setTag(mHolder);
		}
		else
		{
			mHolder = (GroupViewHolder) convertView.getTag();
		}

		// Both branches set the background and both text colors, so a recycled view from a group
		// in the other state is fully reset.
		if (!isExpanded)
		{
			convertView.setBackgroundResource(R.drawable.background_list_item);
			mHolder.mName.setTextColor(Color.BLACK);
			mHolder.mBookCount.setTextColor(Color.BLACK);
		}
		else
		{
			convertView.setBackgroundResource(R.drawable.shelf_cell_top);
			mHolder.mName.setTextColor(Color.WHITE);
			mHolder.mBookCount.setTextColor(Color.WHITE);
		}

		T keeper = mKeepers.get(groupPosition);

		// The visibility set here is overridden below; what this block adds is setting the bitmap
		// when there is one.
		if (keeper.getBookCovers() == null)
		{
			mHolder.mBookCovers.setVisibility(View.GONE);
		}
		else
		{
			mHolder.mBookCovers.setVisibility(View.VISIBLE);
			mHolder.mBookCovers.setImageBitmap(keeper.getBookCovers());
		}
		mHolder.mName.setText(keeper.getName());
		// For example, a keeper with 3 books shows "3 book(s)", and an empty one shows "0
		// book(s)".
		mHolder.mBookCount.setText(Integer.toString(keeper.getBooks().size()) + " book(s)");
		// This runs after the null check and sets the final visibility: hidden when expanded or
		// without a cover, shown when collapsed.
		mHolder.mBookCovers.setVisibility(isExpanded || keeper.getBookCovers() == null ? View.GONE : View.VISIBLE);

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		// Every child row is selectable, so clicks on books reach the child click listener.
		return true;
	}

	@Override
	public boolean hasStableIds()
	{
		// The ids are the keepers' and books' getID values, so they stay stable only if those
		// values do across content changes.
		return true;
	}

	/*
	 * --------------------------------------------------- Wrapper class for
	 * keeper view holder
	 * ---------------------------------------------------
	 */

	static class GroupViewHolder
	{
		TextView mName;
		TextView mBookCount;
		ImageView mBookCovers;
	}

	/*
	 * --------------------------------------------------- Wrapper class for
	 * book view holder
	 * ---------------------------------------------------
	 */
	static class ChildViewHolder
	{
		TextView mTitle;
		TextView mAuthor;
		ImageView mCover;
		ImageView mRating;
	}

	/**
	 * Each subclass only sets the inflater; the type argument fixes which kind of keeper the rows
	 * show, and content still comes from setContent.
	 */
	public static class AuthorAdapter extends KeeperAdapter<Author>
	{
		public AuthorAdapter(Context context)
		{
			mInflater = LayoutInflater.from(context);
		}
	}

	public static class CollectionAdapter extends KeeperAdapter<BookCollection>
	{
		public CollectionAdapter(Context context)
		{
			mInflater = LayoutInflater.from(context);
		}
	}

	public static class GenreAdapter extends KeeperAdapter<Genre>
	{
		public GenreAdapter(Context context)
		{
			mInflater = LayoutInflater.from(context);
		}
	}

	public static class PublisherAdapter extends KeeperAdapter<Publisher>
	{
		public PublisherAdapter(Context context)
		{
			mInflater = LayoutInflater.from(context);
		}
	}
}
