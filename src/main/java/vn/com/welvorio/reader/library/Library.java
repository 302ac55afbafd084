/*
 * Keeps one in-memory catalogue of books and their authors, publishers, genres and collections,
 * each held by its own manager, with a RelationManager linking books to the other four.
 * loadLibrary fills every manager first and only then rebuilds the links, and a flag stops it from
 * loading twice. New files come in through AddBookTask, which calls getOrCreateBook on a worker
 * thread: a file is parsed by a format plugin, its metadata becomes a Book plus shared Author,
 * Publisher and Genre records, and two cover sizes are written to disk. Remove commands delete
 * links before entities so that entities left with no books can be dropped.
 */
package vn.com.welvorio.reader.library;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import vn.com.welvorio.foundation.async.AsyncTaskHelperImpl;
import vn.com.welvorio.foundation.async.MessageRunnable;
import vn.com.welvorio.foundation.filesystem.LVFile;
import vn.com.welvorio.foundation.filesystem.LVFileFactory;
import vn.com.welvorio.reader.LVAndroidApplication;
import vn.com.welvorio.reader.ResourceManager;
import vn.com.welvorio.reader.library.model.Author;
import vn.com.welvorio.reader.library.model.Book;
import vn.com.welvorio.reader.library.model.BookCollection;
import vn.com.welvorio.reader.library.model.Genre;
import vn.com.welvorio.reader.library.model.Publisher;
import vn.com.welvorio.reader.library.modelmanager.AuthorManager;
import vn.com.welvorio.reader.library.modelmanager.BookManager;
import vn.com.welvorio.reader.library.modelmanager.CollectionManager;
import vn.com.welvorio.reader.library.modelmanager.GenreManager;
import vn.com.welvorio.reader.library.modelmanager.PublisherManager;
import vn.com.welvorio.reader.library.modelmanager.RelationManager;
import vn.com.welvorio.reader.pack014.R;
import vn.com.welvorio.reader.reader.format.BookInfoPlugin;
import vn.com.welvorio.reader.reader.format.PluginCollection;
import vn.com.welvorio.reader.utils.ImageUtil;

public class Library {
	/**
	 * Set only by initialize and cleared by release, so instance() returns null outside that
	 * window.
	 */
	private static Library mInstance;
	private BookManager mBookManager = new BookManager();
	private AuthorManager mAuthorManager = new AuthorManager();
	private PublisherManager mPublisherManager = new PublisherManager();
	private GenreManager mGenreManager = new GenreManager();
	private CollectionManager mCollectionManager = new CollectionManager();
	private RelationManager mRelationManager = new RelationManager();
	
	private boolean isDataLoaded = false;
	
	public static String DATA_CACHED_DIR_PATH;
	static{
		LVAndroidApplication app = LVAndroidApplication.getInstance();
		char separator = File.separatorChar;
		DATA_CACHED_DIR_PATH = Environment.getExternalStorageDirectory().getPath() + separator + "welvorio" + separator + "books" + separator + app.getContext().getString(R.string.app_name) + separator + ".data";
		
		File dir = new File(DATA_CACHED_DIR_PATH);
		// mkdirs creates any missing parent folders too; its result is not checked.
		if(!dir.exists())
			dir.mkdirs();
	}
	
	public static void initialize(){
		mInstance = new Library();
	}
	
	public static Library instance(){
		return mInstance;
	}
	
	public static void release(){
		mInstance = null;
	}
	
	public void loadLibrary(){
		// Entities are loaded before relations because loadRelation is handed the managers and
		// links their already-loaded items; the flag makes any later call do nothing.
		if(!isDataLoaded){
			mBookManager.loadData();
			mAuthorManager.loadData();
			mPublisherManager.loadData();
			mGenreManager.loadData();
			mCollectionManager.loadData();
			
			mRelationManager.loadRelation(mBookManager, mAuthorManager);
			mRelationManager.loadRelation(mBookManager, mPublisherManager);
			mRelationManager.loadRelation(mBookManager, mGenreManager);
			mRelationManager.loadRelation(mBookManager, mCollectionManager);
			isDataLoaded = true;		
		}		
	}
	
	/**
	 * Matches on the book name only, with String.contains, so the match is case-sensitive and an
	 * empty key matches every book.
	 */
	public ArrayList<Book> searchBook(String book_name){
		ArrayList<Book> result = new ArrayList<Book>();
		ArrayList<Book> books = getBooks();
		for(Book book : books){
			if(book.getName().contains(book_name))
				result.add(book);
		}
		
		return result;
	}
	
	 public AddBookTask getAddBookTask(){
		return new AddBookTask();
	}
	
	/**
	 * Takes file paths as input and publishes one Book per path; the three optional callbacks must
	 * be set before execute() to take effect.
	 */
	public class AddBookTask extends AsyncTask<String, Book, Void> implements AsyncTaskHelperImpl{
		private MessageRunnable mPrepareTask;
		private MessageRunnable mReportTask;
		private MessageRunnable mCompleteTask;
		
		@Override
		public void setExternalCompleteTask(MessageRunnable task) {
			mCompleteTask = task;
			
		}
		
		@Override
		public void setExternalReportTask(MessageRunnable task) {
			mReportTask = task;
			
		}
		
		@Override
		public void setExternalPrepareTask(MessageRunnable task) {
			mPrepareTask = task;
			
		}

		@Override
		protected Void doInBackground(String... file_name){
			// Cancellation is checked only between files, so a file already being parsed still
			// finishes and is reported.
			for(String file_path : file_name){
				if(isCancelled())
					break;
				Book book = getOrCreateBook(file_path);
				// Published even when getOrCreateBook returned null, so the report callback runs
				// once per processed path.
				publishProgress(book);
			}
			return null;
		}

		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			if(mPrepareTask != null)
				mPrepareTask.run();
		}
		
		@Override
		protected void onProgressUpdate(Book... values){
			super.onProgressUpdate(values);
			Book book = values[0];
			if(mReportTask != null)
				mReportTask.run(book == null ? "Wth????" : book.getFilePath());
		}

		@Override
		protected void onPostExecute(Void result){
			super.onPostExecute(result);
			if(mCompleteTask != null)
				mCompleteTask.run();
		}	
	}
	
	//======= DATA RETRIEVER ========================================
	public ArrayList<Book> getBooks(){
		return mBookManager.getAll();
	}
	
	public ArrayList<Book> getRecentBooks(){
		return mBookManager.getRecents();
	}

	public void addToRecent(Book book){
		mBookManager.addToRecent(book);
	}
	
	public Book getBook(int book_id){
		return mBookManager.get(book_id);
	}
	
	public ArrayList<Author> getAuthors(){
		return mAuthorManager.getAll();
	}
	
	public ArrayList<Publisher> getPublishers(){
		return mPublisherManager.getAll();
	}
	
	public ArrayList<Genre> getGenres(){
		return mGenreManager.getAll();
	}
	
	public ArrayList<BookCollection> getCollections(){
		return mCollectionManager.getAll();
	}
	
	//======= SEARCH COMMAND ==================================
	public ArrayList<Book> searchBooks(String key){
		ArrayList<Book> books = new ArrayList<Book>();
		ArrayList<Book> allBooks = getBooks();
		for(Book b : allBooks){
			if(b.getName().contains(key) || b.getAuthorNames().contains(key) || b.getGenreNames().contains(key))
				books.add(b);
		}
		return books;
	}
	
	//======= BOOK DB UPDATER ===================================
	private Book getOrCreateBook(String file_path){
		Book book = mBookManager.get(file_path);
		if(book != null){
			Log.i("getOrCreateBook", "return " + book.getFilePath());
			return book;
		}
		
		LVFile file = LVFileFactory.instance().createFile(file_path);
		BookInfoPlugin infoReader = PluginCollection.instance().getInfoPlugin(file);
		
		if(infoReader == null){
			Log.i("getOrCreateBook", "infoReader = null");
			return null;
		}
		if(!infoReader.parse(file)){
			Log.i("getOrCreateBook", "infoReader.parse(file) = false");
			return null;
		}
		
		book = new Book();		
		book.setFile(file);
		// Language, published time and description are optional and are set only when the plugin
		// supplies them; the name is always set.
		book.setName(infoReader.getName());

		if(infoReader.getLanguage() != null)
			book.setLanguage(infoReader.getLanguage());
		if(infoReader.getPublishedTime() != null)
			book.setPublishedTime(infoReader.getPublishedTime());
		if(infoReader.getDescription() != null)
			book.setDescription(infoReader.getDescription());
		
		// Added to the manager before any relation is made, so the relation links refer to a book
		// the catalogue already holds.
		mBookManager.add(book);
		
		if(infoReader.getAuthorNames().size() > 0){
			// Authors and genres are shared by name: getOrCreate reuses an existing record, so two
			// books by one author link to the same Author.
			for(String name : infoReader.getAuthorNames()){
				Author author = getOrCreateAuthor(name);
				mRelationManager.addRelation(book, author);
				}
		}
		if(infoReader.getPublisherName() != null){
			Publisher publisher = getOrCreatePublisher(infoReader.getPublisherName());
			mRelationManager.addRelation(book, publisher);
			}
		if(infoReader.getGenreNames().size() > 0){
			for(String name : infoReader.getGenreNames()){
				Genre genre = getOrCreateGenre(name);
				mRelationManager.addRelation(book, genre);
				}
		}
		
		Resources resource = ResourceManager.instance().getResource();
		// The same cover is saved twice, once bounded by the cover dimensions and once by the
		// thumbnail dimensions, to the paths the Book reports for each.
		ImageUtil.resizeAndSaveToDisk(infoReader.getCover(), 
				resource.getDimension(R.dimen.cover_max_width),
				resource.getDimension(R.dimen.cover_max_height),
				book.getCoverPath());
		ImageUtil.resizeAndSaveToDisk(infoReader.getCover(), 
				resource.getDimension(R.dimen.cover_thumb_max_width),
				resource.getDimension(R.dimen.cover_thumb_max_height),
				book.getCoverThumbPath());
		Log.i("getOrCreateBook", "return " + book.getFilePath());
		return book;
	}
	
	/**
	 * Looks up by exact name and adds a new Author to the manager only on a miss; the same pattern
	 * is used for publishers, genres and collections below.
	 */
	private Author getOrCreateAuthor(String name){
		Author author = mAuthorManager.get(name);
		if(author == null){
			author = new Author(name);
			mAuthorManager.add(author);
		}
		return author;
	}
	
	private Publisher getOrCreatePublisher(String name){
		Publisher publisher = mPublisherManager.get(name);
		if(publisher == null){
			publisher = new Publisher(name);
			mPublisherManager.add(publisher);
		}
		return publisher;
	}
	
	private Genre getOrCreateGenre(String name){
		Genre genre = mGenreManager.get(name);
		if(genre == null){
			genre = new Genre(name);
			mGenreManager.add(genre);
		}
		return genre;
	}
	
	private BookCollection getOrCreateCollection(String name){
		BookCollection collection = mCollectionManager.get(name);
		if(collection == null){
			collection = new BookCollection(name);
			mCollectionManager.add(collection);
		}
		return collection;
	}
	
	//======== RATING COMMAND =================================
	public void rateBook(Book book, int rate){
		mBookManager.rateBook(book, rate);
	}
	
	//======= ADD NEW COLLECTION COMMAND ==========================
	public void createCollection(String collection_name){
		// Creating a name that already exists returns the existing collection, so no duplicate is
		// made.
		getOrCreateCollection(collection_name);
	}
	
	//======= REMOVE COMMAND =====================================
	public void removeBook(Book book){
		// Links are removed first so that the book-count checks below see the book gone from each
		// author, publisher and genre.
		mRelationManager.removeAllRelations(book);
		mBookManager.remove(book);
		// Each author, genre or publisher of the book whose own book list is now empty is removed
		// from its manager, so no entity is kept without books.
		for(Author a : book.getAuthors()){
			if(a.getBooks().size() == 0)
				mAuthorManager.remove(a);
		}
		if(book.getPublisher() != null && book.getPublisher().getBooks().size() == 0)
			mPublisherManager.remove(book.getPublisher());
		
		for(Genre g : book.getGenres()){
			if(g.getBooks().size() == 0)
				mGenreManager.remove(g);
		}
	}
	
	public void removeCollection(BookCollection collection){
		// Links go first, then the collection itself; the books stay in the library.
		mRelationManager.removeAllRelations(collection);
		mCollectionManager.remove(collection);
	}
	
	//======== ADD_TO_REMOVE_FROM COLLECTION COMMAND =====================
	public void addBookToCollection(Book book, BookCollection collection){
		mRelationManager.addRelation(book, collection);
	}
	
	public void removeBookFromCollection(Book book, BookCollection collection){
		mRelationManager.removeCollection(book, collection);
	}
}
