/*
 * Request outcome kinds that HttpServiceHelper attaches to failed ServiceResponse objects.
 */
package vn.com.welvorio.reader.bookstore.server.http;

public enum HttpResultCode {
	Success,
	Failed,
	ServerError,
	NetworkError,
	Unknown
}
