/*
 * Base for readers that pull book metadata from a file: a subclass's accept says whether it
 * handles a file, its parse fills the protected fields, and the final getters return those fields.
 * The lists and the bitmap are handed back as the stored objects, not copies.
 */
package vn.com.welvorio.reader.reader.format;

import android.graphics.Bitmap;

import java.util.ArrayList;

import vn.com.welvorio.foundation.filesystem.LVFile;

public abstract class BookInfoPlugin {
	protected String				mName;
	protected String				mLanguage;
	protected String				mDescription;
	protected ArrayList<String>		mAuthorStrs;
	protected String				mPublishedTime;
	protected String				mCopyrights;
	protected String				mPublisherStr;
	protected ArrayList<String>		mGenreStrs;
	protected Bitmap				mCover;
	
	/**
	 * The lists exist from construction so resetData can clear them in place; the string fields
	 * stay null until a subclass sets them or calls resetData, which turns them into empty
	 * strings.
	 */
	public BookInfoPlugin() {
		this.mAuthorStrs = new ArrayList<String>();
		this.mGenreStrs = new ArrayList<String>();
	}
	
	protected void resetData() {
		this.mName = "";
		this.mLanguage = "";
		this.mDescription = "";
		this.mPublishedTime = "";
		this.mCopyrights = "";
		this.mPublisherStr = "";
		this.mAuthorStrs.clear();
		this.mGenreStrs.clear();
		this.mCover = null;
	}
	
	public abstract boolean accept(LVFile file);
	public abstract boolean parse(LVFile file);
	
	public final String getName() {
		return this.mName;
	}
	
	public final String getLanguage() {
		return this.mLanguage;
	}
	
	public final String getDescription() {
		return this.mDescription;
	}
	
	public final String getPublishedTime() {
		return this.mPublishedTime;
	}
	
	public final String getCopyright() {
		return this.mCopyrights;
	}
	
	public final String getPublisherName() {
		return this.mPublisherStr;
	}
	
	public final ArrayList<String> getAuthorNames() {
		return this.mAuthorStrs;
	}
	
	public final ArrayList<String> getGenreNames() {
		return this.mGenreStrs;
	}
	
	public final Bitmap getCover() {
		return this.mCover;
	}
}
