/*
 * Book keeper subtype for publishers, adding no behaviour of its own.
 */
package vn.com.welvorio.reader.library.model;

public class Publisher extends BookKeeper {

	public Publisher() {
		super();
	}

	public Publisher(String name) {
		super(name);
	}

	public Publisher(String name, int ID) {
		super(name, ID);
	}
}
