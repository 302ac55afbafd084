/*
 * Book keeper subtype for collections; all behaviour comes from BookKeeper.
 */
package vn.com.welvorio.reader.library.model;

public class BookCollection extends BookKeeper {

	public BookCollection() {
		super();
	}

	public BookCollection(String name) {
		super(name);
	}

	public BookCollection(String name, int ID) {
		super(name, ID);
	}
}
