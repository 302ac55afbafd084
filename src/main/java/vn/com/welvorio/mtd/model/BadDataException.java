package vn.com.welvorio.mtd.model;

/**
 * Entry data that can't be parsed.
 */
public class BadDataException extends Exception {
	private static final long serialVersionUID = 1L;

	public BadDataException(String message) {
		super(message);
	}
}
