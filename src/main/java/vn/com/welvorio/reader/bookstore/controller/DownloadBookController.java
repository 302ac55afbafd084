package vn.com.welvorio.reader.bookstore.controller;

import java.io.File;

import vn.com.welvorio.foundation.async.AsyncCallback;

/**
 * Contract for fetching a book by document and account, yielding the saved file.
 */
public interface DownloadBookController {

	public void downloadBook(String docId, String accountId, long docSize, AsyncCallback<File> callback);
}
