/*
 * Carries one book's catalogue data between the bookstore service and screens, and can be
 * flattened into an Android Parcel so it travels in Intents and Bundles.
 */
package vn.com.welvorio.reader.bookstore.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BookInfo implements Parcelable {
	private String m_DoctypeId;
	private String m_DocId;
	private String m_Title;
	private String m_Author;
	private int m_Downloaded;
	private String m_CoverUrl;
	private String m_DocFile;
	private long m_lDocSize;
	private boolean m_CanDownload;
	private int m_numpage;
	private String m_createdate;


	/**
	 * Leaves every field at its default: strings null, numbers zero, canDownload false.
	 */
	public BookInfo() {

	}

	/**
	 * Sets nine fields; cover URL, page count and create date stay null or zero until their
	 * setters are called.
	 */
	public BookInfo(String doctypeId, String docId, String title,
			String docFile, String author, long docsize, String coverurl,
			boolean canDownload, int downloaded) {
		this.m_DoctypeId = doctypeId;
		this.m_DocId = docId;
		this.m_Title = title;
		this.m_DocFile = docFile;
		this.m_Author = author;
		this.m_lDocSize = docsize;
		this.m_CanDownload = canDownload;
		this.m_Downloaded = downloaded;

	}


	public String getCoverUrl() {
		return m_CoverUrl;
	}

	public void setCoverUrl(String mCoverUrl) {
		m_CoverUrl = mCoverUrl;
	}

	public String getDocFile() {
		return m_DocFile;
	}

	public void setDocFile(String mDocFile) {
		m_DocFile = mDocFile;
	}

	public String getDoctypeId() {
		return m_DoctypeId;
	}

	public void setDoctypeId(String mDoctypeId) {
		this.m_DoctypeId = mDoctypeId;
	}

	public String getDocId() {
		return m_DocId;
	}

	public void setDocId(String mDocId) {
		this.m_DocId = mDocId;
	}

	public String getTitle() {
		return m_Title;
	}

	public void setTitle(String mTitle) {
		this.m_Title = mTitle;
	}

	public String getAuthor() {
		return m_Author;
	}

	public void setAuthor(String mAuthor) {
		this.m_Author = mAuthor;
	}

	public long getlDocSize() {
		return m_lDocSize;
	}

	public void setDocSize(long mLDocSize) {
		this.m_lDocSize = mLDocSize;
	}

	public boolean canDownload() {
		return m_CanDownload;
	}

	public void setCanDownload(boolean mCanDownload) {
		this.m_CanDownload = mCanDownload;
	}

	public int downloaded() {
		return m_Downloaded;
	}
	
	public void setDownloaded(int download) {
		m_Downloaded = download;
	}

	public void setNumpage(int numpage) {
		m_numpage = numpage;
	}


	public void setCreatedate(String createdate) {
		m_createdate = createdate;
	}

	public int getNumpage() {
		return m_numpage;
	}


	public String getCreatedate() {
		return m_createdate;
	}

	// ============PARCELABLE============
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes fields in a fixed order that the Parcel constructor reads back in exactly the same
	 * order; adding, removing or reordering a field here without the same change there shifts
	 * every later value.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.m_DoctypeId);
		dest.writeString(this.m_DocId);
		dest.writeString(this.m_Title);
		dest.writeString(this.m_Author);
		dest.writeLong(this.m_lDocSize);
		dest.writeString(this.m_DocFile);
		dest.writeString(this.m_CoverUrl);
		dest.writeInt(this.m_numpage);
		dest.writeString(this.m_createdate);
		// Parcel has no plain boolean writer, so the flag is stored as an int: true becomes 1 and
		// false becomes 0.
		dest.writeInt(this.m_CanDownload ? 1 : 0);
		dest.writeInt(this.m_Downloaded);
	}

	/**
	 * Android looks up this public static field by name to rebuild BookInfo objects and arrays
	 * from a Parcel.
	 */
	public static final Parcelable.Creator<BookInfo> CREATOR = new Parcelable.Creator<BookInfo>() {
		public BookInfo createFromParcel(Parcel in) {
			return new BookInfo(in);
		}

		public BookInfo[] newArray(int size) {
			return new BookInfo[size];
		}
	};

	/**
	 * Reads back in the order writeToParcel wrote: type id, doc id, title, author, size, file,
	 * cover URL, page count, create date, download flag, downloaded count.
	 */
	private BookInfo(Parcel in) {
		this.m_DoctypeId = in.readString();
		this.m_DocId = in.readString();
		this.m_Title = in.readString();
		this.m_Author = in.readString();
		this.m_lDocSize = in.readLong();
		this.m_DocFile = in.readString();
		this.m_CoverUrl = in.readString();
		this.m_numpage = in.readInt();
		this.m_createdate = in.readString();
		// Only the int 1 yields true; 0, or any other value, gives false.
		this.m_CanDownload = in.readInt() == 1;
		this.m_Downloaded = in.readInt();
	}
}
