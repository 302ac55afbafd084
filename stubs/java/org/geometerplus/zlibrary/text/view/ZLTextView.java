// Stands in for FBReader's ZLTextView: the view of a book's text. It lays out nothing; it keeps the
// current page and the number of pages that the callers move through and read.
package org.geometerplus.zlibrary.text.view;

import org.geometerplus.zlibrary.text.model.ZLTextModel;

public class ZLTextView {
	private int myCurrentPage = 1;
	private int myPagesNumber = 1;

	// A new model opens at its first page.
	public void setModel(ZLTextModel model) {
		myCurrentPage = 1;
	}

	public void gotoHome() {
		myCurrentPage = 1;
	}

	public void gotoPage(int page) {
		myCurrentPage = page;
	}

	public int computeCurrentPage() {
		return myCurrentPage;
	}

	public int computePageNumber() {
		return myPagesNumber;
	}

	/**
	 * The stand-in lays out no pages, so the number of pages is what it is told.
	 */
	public void setPageNumber(int pagesNumber) {
		myPagesNumber = pagesNumber;
	}

	// A position is a page number here.
	public int getStartCursor() {
		return myCurrentPage;
	}

	public void gotoPosition(int position) {
		myCurrentPage = position;
	}
}
