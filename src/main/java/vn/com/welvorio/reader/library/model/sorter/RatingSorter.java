package vn.com.welvorio.reader.library.model.sorter;

import java.security.InvalidParameterException;

import vn.com.welvorio.reader.library.model.BaseObject;
import vn.com.welvorio.reader.library.model.Book;
import vn.com.welvorio.reader.utils.VieStringComparer;

/**
 * Subclass of LibrarySorter class.
 * A class implementing Comparator interface; what instances of this class do is to give relative order between two BaseObject objects based on their ratings.
 */
public class RatingSorter extends LibrarySorter {
    private VieStringComparer mStrComparer;

    public RatingSorter() {
        mStrComparer = new VieStringComparer();
    }

    // Because the higher the rating the better,
    // we need to add a negation operator to the difference between ratings (positive and negative turned to each other).
    @Override
    public int compare(BaseObject o1, BaseObject o2) {
        if (!(o1 instanceof Book) || !(o2 instanceof Book))
            throw new InvalidParameterException();
        int result = - (((Book)o1).getRating() - ((Book) o2).getRating());
        if (result == 0) result = mStrComparer.Compare(o1.getName(), o2.getName());
        return result;
    }
}
