/*
 * Holds a book's metadata and its links to authors, a publisher, genres and collections, and
 * derives its cached cover image paths from its id. The add methods skip entries already present,
 * judged by id through BaseObject.equals, and report whether anything changed. The getters return
 * the live lists, so callers that change them change the book.
 */
package vn.com.welvorio.reader.library.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.ArrayList;

import vn.com.welvorio.foundation.filesystem.LVFile;
import vn.com.welvorio.reader.library.Library;

public class Book extends BaseObject {
	private ArrayList<Author> mAuthors = new ArrayList<Author>();
	private Publisher mPublisher;
	private ArrayList<Genre> mGenres = new ArrayList<Genre>();
	private ArrayList<BookCollection> mCollections = new ArrayList<BookCollection>();
	private LVFile mFile;
	private String mLanguage;
	private String mPubslishedTime;
	private int mRating;
	private String mDescription;
	private String mCopyright;

	public Book() {
		super();
	}

	public void setFile(LVFile file) {
		mFile = file;
	}

	public final LVFile getFile() {
		return mFile;
	}

	public final String getFilePath() {
		// An empty string rather than null when no file is set.
		return mFile != null ? mFile.getPath() : "";
	}

	public void setLanguage(String language) {
		mLanguage = language;
	}

	public final String getLanguage() {
		return mLanguage;
	}

	public void setPublishedTime(String time) {
		mPubslishedTime = time;
	}

	public final String getPublishedTime() {
		return mPubslishedTime;
	}

	public void rate(int rate) {
		mRating = rate;
	}

	public final int getRating() {
		return mRating;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	public final String getDescription() {
		return mDescription;
	}

	public void setCopyright(String copyright) {
		mCopyright = copyright;
	}

	public String getCopyright() {
		return mCopyright;
	}

	// Author operations
	public boolean addAuthor(Author author) {
		// contains matches by id, so two authors that both still have id -1 count as the same and
		// the second is rejected.
		if (!mAuthors.contains(author)) {
			mAuthors.add(author);
			return true;
		}
		return false;
	}

	public final ArrayList<Author> getAuthors() {
		return mAuthors;
	}

	/**
	 * Joins names with a comma and a space, for example "A, B" for two authors; an empty list
	 * gives an empty string. getGenreNames and getCollectionNames build their strings the same
	 * way.
	 */
	public final String getAuthorNames() {
		String result = "";
		boolean isFirst = true;

		for (Author author : mAuthors) {
			if (isFirst)
				isFirst = false;
			else
				result += ", ";
			result += author.getName();
		}

		return result;
	}

	// Publisher operations
	public boolean setPublsher(Publisher publisher) {
		// Returns true only when the stored publisher is replaced; with none set yet, any argument
		// is taken.
		if (mPublisher == null || !mPublisher.equals(publisher)) {
			mPublisher = publisher;
			return true;
		}
		return false;
	}

	public final Publisher getPublisher() {
		return mPublisher;
	}

	// genre operations
	public boolean addGenre(Genre genre) {
		if (!mGenres.contains(genre)) {
			mGenres.add(genre);
			return true;
		}
		return false;
	}

	public final ArrayList<Genre> getGenres() {
		return mGenres;
	}

	public final String getGenreNames() {
		String result = "";
		boolean isFirst = true;

		for (Genre genre : mGenres) {
			if (isFirst)
				isFirst = false;
			else
				result += ", ";
			result += genre.getName();
		}

		return result;
	}

	// collection operations
	public boolean addCollection(BookCollection coll) {
		if (!mCollections.contains(coll)) {
			mCollections.add(coll);
			return true;
		}
		return false;
	}

	public void removeCollection(BookCollection coll) {
		// Removes the first collection with the same id.
		mCollections.remove(coll);
	}

	public final ArrayList<BookCollection> getCollections() {
		return mCollections;
	}

	public final String getCollectionNames() {
		String result = "";
		boolean isFirst = true;

		for (BookCollection coll : mCollections) {
			if (isFirst)
				isFirst = false;
			else
				result += ", ";
			result += coll.getName();
		}

		return result;
	}

	public String getCoverPath() {
		// For id 42 this is the cache directory followed by "b42"; the thumbnail path appends "t",
		// giving "b42t".
		return Library.DATA_CACHED_DIR_PATH + File.separatorChar + "b"
				+ Integer.toString(getID());
	}

	public Bitmap getCover() {
		// Decodes from disk on each call; BitmapFactory.decodeFile returns null when the file is
		// missing or cannot be decoded.
		return BitmapFactory.decodeFile(getCoverPath());
	}

	public String getCoverThumbPath() {
		return Library.DATA_CACHED_DIR_PATH + File.separatorChar + "b"
				+ Integer.toString(getID()) + "t";
	}

	public Bitmap getCoverThumb() {
		return BitmapFactory.decodeFile(getCoverThumbPath());
	}
}
