/*
 * Book keeper subtype for genres, adding no behaviour of its own.
 */
package vn.com.welvorio.reader.library.model;

public class Genre extends BookKeeper {

	public Genre() {
		super();
	}

	public Genre(String name) {
		super(name);
	}

	public Genre(String name, int ID) {
		super(name, ID);
	}
}
