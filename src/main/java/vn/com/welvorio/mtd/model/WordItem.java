/*
 * Holds one dictionary entry: the details text is fixed at construction, while the headword, id
 * and dictionary are set afterwards and stay null or 0 until then.
 */
package vn.com.welvorio.mtd.model;

/**
 * A dictionary entry: headword, id, dictionary path and the details text.
 */
public class WordItem {
	private String mWord;
	private int mWordId;
	private String mDictionary;
	private String mDetails;

	/**
	 * Only the details are required here; DetailsParser builds its items this way.
	 */
	public WordItem(String details) {
		mDetails = details;
	}

	public String getWord() {
		return mWord;
	}

	public void setWord(String word) {
		mWord = word;
	}

	public int getWordId() {
		return mWordId;
	}

	public void setWordId(int wordId) {
		mWordId = wordId;
	}

	public String getDictionary() {
		return mDictionary;
	}

	public void setDictionary(String dictionary) {
		mDictionary = dictionary;
	}

	public String getDetails() {
		return mDetails;
	}
}
