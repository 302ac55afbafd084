/*
 * Carries a reading-progress integer and a book string together as a Parcelable, so the pair can
 * travel inside Android intents and bundles. writeToParcel and the private Parcel constructor must
 * use the same field order, int then string.
 */
package vn.com.welvorio.reader.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class BookStatus implements Parcelable {
    private int percent;
    private String book;


    public int getPercent(){
        return percent;
    }
    public String getBook(){
        return book;
    }

    public BookStatus(int _percent, String _book){
        this.percent= _percent;
        this.book = _book;
    }

    private BookStatus(Parcel in){
        this.percent = in.readInt();
        this.book = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes percent first and book second; changing this order without also changing the Parcel
     * constructor would make every value read back shifted.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(percent);
        out.writeString(book);
    }

    public static final Parcelable.Creator<BookStatus> CREATOR
            = new Parcelable.Creator<BookStatus>() {
        public BookStatus createFromParcel(Parcel in) {
            return new BookStatus(in);
        }

        public BookStatus[] newArray(int size) {
            return new BookStatus[size];
        }
    };
}
