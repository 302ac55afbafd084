package vn.com.welvorio.reader.library.model.sorter;

import java.security.InvalidParameterException;
import java.util.ArrayList;

import vn.com.welvorio.reader.library.Library;
import vn.com.welvorio.reader.library.model.BaseObject;
import vn.com.welvorio.reader.library.model.Book;
import vn.com.welvorio.reader.utils.VieStringComparer;

/**
 * Subclass of LibrarySorter class.
 * A class implementing Comparator interface; what instances of this class do is to give relative order between two BaseObject objects based on their recently-read states.
 */
public class RecentlyReadSorter extends LibrarySorter {
    ArrayList<Book> recentList;
    private VieStringComparer mStrComparer;

    public RecentlyReadSorter(){
        recentList = Library.instance().getRecentBooks();
        mStrComparer = new VieStringComparer();
    }

    @Override
    // Books are ordered by descending index in the recentList.
    public int compare(BaseObject o1, BaseObject o2) {
        if (!(o1 instanceof Book) || !(o2 instanceof Book))
            throw new InvalidParameterException();
        int result = - (this.recentList.indexOf(o1) - this.recentList.indexOf(o2));
        if (result == 0) result = this.mStrComparer.Compare(o1.getName(), o2.getName());
        return result;
    }
}
