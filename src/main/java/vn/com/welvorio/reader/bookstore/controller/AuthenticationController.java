package vn.com.welvorio.reader.bookstore.controller;

import vn.com.welvorio.foundation.async.AsyncCallback;
import vn.com.welvorio.reader.bookstore.server.SessionToken;

/**
 * Contract for signing a user in, with the result delivered through a callback.
 */
public interface AuthenticationController {
	
	void doLogin(String username, String password, AsyncCallback<SessionToken> callback);

}
