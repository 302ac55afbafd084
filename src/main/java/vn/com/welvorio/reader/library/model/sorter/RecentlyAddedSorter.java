package vn.com.welvorio.reader.library.model.sorter;

import vn.com.welvorio.reader.library.model.BaseObject;

/**
 * Subclass of LibrarySorter class.
 * A class implementing Comparator interface; what instances of this class do is to give relative order between two BaseObject objects based on their recently-added states.
 */
public class RecentlyAddedSorter extends LibrarySorter {
    @Override
    public int compare(BaseObject book1, BaseObject book2) {
        return book1.getID() - book2.getID();
    }
}
