/*
 * Lets the user edit which collections hold one book, or which books one collection holds.
 * show(Book) lists every collection and checks the book's current ones. show(BookCollection) lists
 * every book and checks the collection's current members. The inner adapter keeps the checked row
 * positions and toggles them on tap. OK compares the checked objects with the current membership,
 * asks the library to remove and add only the differences, then notifies the listener and
 * dismisses. Each show overload sets one of mBook and mCollection and nulls the other, and both
 * the adapter and the OK handler branch on which one is set.
 */
package vn.com.welvorio.reader.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import vn.com.welvorio.reader.library.Library;
import vn.com.welvorio.reader.library.OnDataChangeListener;
import vn.com.welvorio.reader.library.model.BaseObject;
import vn.com.welvorio.reader.library.model.Book;
import vn.com.welvorio.reader.library.model.BookCollection;
import vn.com.welvorio.reader.pack014.R;

public class BookCollectionDialog extends Dialog {
	/**
	 * Dialog target. mBook != null is how every later step chooses book-side mode over
	 * collection-side mode.
	 */
	private BookCollection mCollection;
	private Book mBook;
	private ListView mList;
	private OnDataChangeListener mDataChangeListener;
	
	public BookCollectionDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_book_collection);
		// Stretches the dialog to the full window width while its height follows the content.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
		
		mList = (ListView) findViewById(R.id.list_boook_collection);
		
		Button btn = (Button) findViewById(R.id.btn_ok);
		btn.setOnClickListener(onBtnClickListener);
		btn = (Button) findViewById(R.id.btn_cancel);
		btn.setOnClickListener(onBtnClickListener);
	}
	
	@Override
	public void onBackPressed() {
		dismiss();
	}
	
	public void setOnDataChangeListener(OnDataChangeListener listener) {
		mDataChangeListener = listener;
	}
	
	public void show(Book book) {
		// Both fields must be set before setContent, because the adapter reads mBook to decide
		// which rows start checked. A new adapter on every show means no checks carry over from an
		// earlier call.
		mBook = book;
		mCollection = null;
		
		BookCollectionAdapter adapter = new BookCollectionAdapter();
		adapter.setContent(Library.instance().getCollections());
		mList.setAdapter(adapter);
		mList.setOnItemClickListener(adapter.onListItemClickListener);
		setTitle(getContext().getString(R.string.add_to_collection));
		
		show();
	}
	
	/**
	 * Mirror of show(Book): rows are all library books, checked when they are already in
	 * mCollection.
	 */
	public void show(BookCollection collection) {
		mCollection = collection;
		mBook = null;
		
		BookCollectionAdapter adapter = new BookCollectionAdapter();
		adapter.setContent(Library.instance().getBooks());
		mList.setAdapter(adapter);
		mList.setOnItemClickListener(adapter.onListItemClickListener);
		setTitle(getContext().getString(R.string.add_book));
		
		show();
	}
	
	private View.OnClickListener onBtnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_cancel:
				dismiss();
				break;
				
			case R.id.btn_ok: {
				// The adapter installed by the last show call; its checked positions are the
				// user's final choice.
				BookCollectionAdapter adapater = (BookCollectionAdapter)mList.getAdapter();
				ArrayList<BaseObject> checkList = adapater.getSelectedObjects();
				ArrayList<BaseObject> removeList = new ArrayList<BaseObject>();
				ArrayList<BaseObject> addList = new ArrayList<BaseObject>();
				
				// The diff uses contains against the current membership. For example, a book in A
				// and B with B and C checked gives removeList [A] and addList [C], so unchanged
				// memberships are left alone. Both lists are filled before any library call, so
				// the diff reflects membership as it was when OK was pressed.
				if (mBook != null) {
					for (BaseObject object : mBook.getCollections()) {
						if (!checkList.contains(object)) {
							removeList.add(object);
						}
					}
					
					for (BaseObject object : checkList) {
						if (!mBook.getCollections().contains(object)) {
							addList.add(object);
						}
					}
					
					for (BaseObject object : removeList) {
						Library.instance().removeBookFromCollection(mBook, (BookCollection) object);
					}
					
					for (BaseObject object : addList) {
						Library.instance().addBookToCollection(mBook, (BookCollection) object);
					}
				}
				else {
					// Same diff from the collection side: the objects here are books, cast to Book
					// for the library calls.
					for (BaseObject object : mCollection.getBooks()) {
						if (!checkList.contains(object)) {
							removeList.add(object);
						}
					}
					
					for (BaseObject object : checkList) {
						if (!mCollection.getBooks().contains(object)) {
							addList.add(object);
						}
					}
					
					for (BaseObject object : removeList) {
						Library.instance().removeBookFromCollection((Book) object, mCollection);
					}
					
					for (BaseObject object : addList) {
						Library.instance().addBookToCollection((Book) object, mCollection);
					}
				}
				
				// Fires whenever OK is pressed, even when both lists came out empty.
				if (mDataChangeListener != null) {
					mDataChangeListener.onDataChange(true);
				}
				dismiss();
				break;
			}
				
			default:
				break;
			}
		}
	};
	
	class BookCollectionAdapter extends BaseAdapter {
		/**
		 * Rows in list order. mCheckedPos holds indexes into this list in the order they were
		 * checked, so it stays meaningful only while mObjects is unchanged.
		 */
		private ArrayList<BaseObject> mObjects = new ArrayList<BaseObject>();
		private ArrayList<Integer> mCheckedPos = new ArrayList<Integer>();
		
		public BookCollectionAdapter() {
		}
		
		/**
		 * Appends the objects and pre-checks each index already linked to the target. It relies on
		 * mBook or mCollection having been set first, as both show overloads do.
		 */
		public void setContent(ArrayList<? extends BaseObject> objects) {
			mObjects.addAll(objects);
			if (mBook != null) {
				for (int i = 0; i < mObjects.size(); i++) {
					if (mBook.getCollections().contains(mObjects.get(i))) {
						mCheckedPos.add(i);
					}
				}
			}
			else {
				for (int i = 0; i < mObjects.size(); i++) {
					if (mCollection.getBooks().contains(mObjects.get(i))) {
						mCheckedPos.add(i);
					}
				}
			}
		}

		@Override
		public int getCount() {
			return mObjects.size();
		}

		@Override
		public Object getItem(int position) {
			return mObjects.get(position);
		}

		@Override
		public long getItemId(int position) {
			return mObjects.get(position).getID();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			
			// Rows are recycled: a view is inflated only when none is offered, and its children
			// are cached in a ViewHolder tag so later binds skip findViewById.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.list_item_checkbox, null);
				viewHolder = new ViewHolder();
				viewHolder.mName = (TextView) convertView.findViewById(R.id.text_name);
				viewHolder.mCheck = (ImageView) convertView.findViewById(R.id.image_check);
				convertView.setTag(viewHolder);
			}
			else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			
			BaseObject object = mObjects.get(position);
			viewHolder.mName.setText(object.getName());
			if (isCheck(position)) {
				viewHolder.mCheck.setImageResource(android.R.drawable.checkbox_on_background);
			}
			else {
				viewHolder.mCheck.setImageResource(android.R.drawable.checkbox_off_background);
			}
			return convertView;
		}
		
		public AdapterView.OnItemClickListener onListItemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int pos, long id) {
				// Boxed so that remove() drops the value, not the index
				Integer position = new Integer(pos);
				if (mCheckedPos.contains(position)) {
					mCheckedPos.remove(position);
				}
				else {
					mCheckedPos.add(position);
				}
				// Redraws the visible rows so getView swaps the checkbox image for the toggled
				// row.
				notifyDataSetChanged();
			}
		};
		
		public boolean isCheck(int position) {
			return mCheckedPos.contains(position);
		}
		
		/**
		 * Maps checked positions back to objects, in the order they were checked, for the OK diff.
		 */
		public ArrayList<BaseObject> getSelectedObjects() {
			ArrayList<BaseObject> objects = new ArrayList<BaseObject>();
			for (int i : mCheckedPos) {
				objects.add(mObjects.get(i));
			}
			return objects;
		}
	}
	
	class ViewHolder {
		ImageView mCheck;
		TextView mName;
	}
}
