package vn.com.welvorio.reader.library.model.sorter;

import java.util.Comparator;

import vn.com.welvorio.reader.library.model.BaseObject;

/**
 * (Abstract) A class implementing Comparator interface; what instances of this class do is to give relative order between two BaseObject objects.
 */
public abstract class LibrarySorter implements Comparator<BaseObject>{

}
