/*
 * Contract for checking credentials and returning a result code.
 */
package vn.com.welvorio.reader.bookstore.server;

import vn.com.welvorio.reader.bookstore.server.http.AuthenticationCode;

public interface AuthenticationService {
	
	AuthenticationCode doLogin(String username, String password);

}
