/*
 * Holds the service endpoint, SOAP names, signing inputs and function names read by the request
 * parameter classes and LVRequestBuilder.
 */
package vn.com.welvorio.reader.bookstore.server.http.soap;

public class Configs
{
	public static final String METHOD_NAME				="ExecuteFunc";
	/**
	 * Read once when the class loads; the system property, if set, replaces the default endpoint.
	 */
	public static final String URL						=System.getProperty("welvorio.store.url", "http://ebooks.example/ebookdownload/VeBookDlderService.asmx?WSDL");
	public static final String NAMESPACE				="http://service.example/VeBookDlderWebService";	
	/**
	 * Passed as the HMAC-SHA1 signing key by the parameter classes.
	 */
	public static final String SECRET_KEY				="YOUR_SECRET_KEY";
	public static final String OTV_EX					="YOUR_OTV_EX";
	public static final String ACCESS_CODE				="YOUR_ACCESS_CODE";
	
	//Method name
	public static final String FUNC_NAME_LOGIN						="SignIn";
	/**
	 * Function names like these are returned by getFuncName and placed first in the signed text.
	 */
	public static final String FUNC_NAME_BOOKS_BY_STATUS			="BooksByStatus";
	public static final String FUNC_NAME_PAID_BOOK					="PaidBook";
	public static final String FUNC_NAME_DOWNLOAD_BOOK				="DownloadBook";
	public static final String FUNC_NAME_UPDATE_DOWLOADED_STATUS	="UpdateDldedStatus";
	public static final String FUNC_NAME_GET_INFO_PDF_BOOK			="BriefBookInfo";
	
}
