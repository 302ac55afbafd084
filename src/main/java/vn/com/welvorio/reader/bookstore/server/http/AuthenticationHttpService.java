/*
 * Logs a user in: doLogin sends the user id and password as name-value pairs through
 * HttpServiceHelper, built as an authentication request. LVLoginReponseParser then turns the reply
 * into an AuthenticationCode, and a parse failure is printed and reported as Fail instead of being
 * thrown.
 */
package vn.com.welvorio.reader.bookstore.server.http;

import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import vn.com.welvorio.reader.bookstore.server.AuthenticationService;
import vn.com.welvorio.reader.bookstore.server.http.soap.LVRequestBuilder;
import vn.com.welvorio.reader.bookstore.server.http.soap.LVRequestCode;
import vn.com.welvorio.reader.exception.ParsingResponseException;

public class AuthenticationHttpService
	implements AuthenticationService
{
	@Override
	public AuthenticationCode doLogin(String user, String password)
	{
		HttpServiceHelper helper = new HttpServiceHelper("www.bookstore.example", "/books");
		Vector<NameValuePair> params = new Vector<NameValuePair>();
		params.add(new BasicNameValuePair("userid", user));
		params.add(new BasicNameValuePair("password", password));
		ServiceResponse resp = helper.request(params, false,
					new LVRequestBuilder(LVRequestCode.Authentication));
		LVLoginReponseParser parser = new LVLoginReponseParser(resp);
		// Starting at Fail means the method returns Fail whenever parsing throws.
		AuthenticationCode code = AuthenticationCode.Fail;
		try
		{
			code = parser.parse();
		}
		catch (ParsingResponseException e)
		{
			code = AuthenticationCode.Fail;
			e.printStackTrace();
		}
		return code;
	}
}
