package vn.com.welvorio.reader.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;

import vn.com.welvorio.reader.library.model.Book;
import vn.com.welvorio.reader.library.model.sorter.LibrarySorter;

/**
 * Base of the adapters that show library books (list, grid, gallery). Item ids are book ids.
 */
public abstract class BookBaseAdapter extends BaseAdapter {

	protected LayoutInflater mInflater;
	protected ArrayList<Book> mBooks;

	public BookBaseAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Stores the list itself, so sort() reorders that list. It must be called before the adapter
	 * is used, since every getter reads mBooks.
	 */
	public void setBooks(ArrayList<Book> books) {
		mBooks = books;
	}

	public void sort(LibrarySorter sorter) {
		Collections.sort(mBooks, sorter);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mBooks.size();
	}

	@Override
	public Object getItem(int position) {
		return mBooks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mBooks.get(position).getID();
	}

}
