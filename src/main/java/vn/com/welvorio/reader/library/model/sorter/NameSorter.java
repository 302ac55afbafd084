package vn.com.welvorio.reader.library.model.sorter;

import vn.com.welvorio.reader.library.model.BaseObject;
import vn.com.welvorio.reader.utils.VieStringComparer;

/**
 * Subclass of LibrarySorter class.
 * A class implementing Comparator interface; what instances of this class do is to give relative order between two BaseObject objects based on their names.
 */
public class NameSorter extends LibrarySorter {
    private VieStringComparer mStrComparer;

    public NameSorter(){
        mStrComparer = new VieStringComparer();
    }

    @Override
    public int compare(BaseObject book1, BaseObject book2) {
        return this.mStrComparer.Compare(book1.getName(), book2.getName());
    }
}
