package vn.com.welvorio.mtd.model;

/**
 * Reads the details text of a dictionary entry into a WordItem.
 */
public class DetailsParser {
	private static DetailsParser mInstance;

	private WordItem mWordEntry;

	public static DetailsParser instance() {
		if (mInstance == null) {
			mInstance = new DetailsParser();
		}
		return mInstance;
	}

	/**
	 * Each parse makes a new WordItem holding the text; null or blank text is bad data.
	 */
	public void parse(String details) throws BadDataException {
		if (details == null || details.trim().length() == 0) {
			throw new BadDataException("Empty entry data");
		}
		mWordEntry = new WordItem(details);
	}

	/**
	 * The item of the last successful parse.
	 */
	public WordItem getWordEntry() {
		return mWordEntry;
	}
}
