package vn.com.welvorio.mtd.engine;

/**
 * This interface to normalize strings
 */
interface INormalizer {

	/**
	 * Returns the normalized form of s; this interface sets no rule for null.
	 */
	String normalize(String s);

}
