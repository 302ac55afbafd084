/*
 * Book keeper subtype for authors; all behaviour comes from BookKeeper.
 */
package vn.com.welvorio.reader.library.model;

public class Author extends BookKeeper {

	public Author() {
		super();
	}

	public Author(String name) {
		super(name);
	}

	public Author(String name, int ID) {
		super(name, ID);
	}
}
