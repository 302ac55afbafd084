/*
 * Names the six service calls LVRequestBuilder can build parameters for.
 */
package vn.com.welvorio.reader.bookstore.server.http.soap;

public enum LVRequestCode
{
	Authentication,
	OwnBooks,
	DownloadBook,
	DownloadPDFBook,
	InfoBook,
	UpdateDldedStatus
}
