/*
 * Signs a user in off the calling thread: each doLogin creates a fresh HTTP authentication
 * service, runs its blocking login on a new thread and turns the returned code into a callback. On
 * success it stores a SessionToken in the application before telling the caller, so anything
 * reacting to onSuccess already sees the stored token.
 */
package vn.com.welvorio.reader.bookstore.controller.impl;

import vn.com.welvorio.foundation.async.AsyncCallback;
import vn.com.welvorio.reader.LVAndroidApplication;
import vn.com.welvorio.reader.bookstore.controller.AuthenticationController;
import vn.com.welvorio.reader.bookstore.server.AuthenticationService;
import vn.com.welvorio.reader.bookstore.server.SessionToken;
import vn.com.welvorio.reader.bookstore.server.http.AuthenticationCode;
import vn.com.welvorio.reader.bookstore.server.http.AuthenticationHttpService;
import vn.com.welvorio.reader.exception.AuthenticationException;

public class AuthenticationControllerImpl implements AuthenticationController {

	@Override
	public synchronized void doLogin(final String user, final String password, final AsyncCallback<SessionToken> callback) {
		final AuthenticationService service = new AuthenticationHttpService();
		new Thread() {

			@Override
			public void run() {
				super.run();
				// Blocks this worker thread for the server round trip, and both callback methods
				// are invoked on it, not on the caller's thread.
				AuthenticationCode code = service.doLogin(user, password);
				switch (code) {
				case Success:
					SessionToken token = new SessionToken(user);
					LVAndroidApplication.getInstance().setTokenLogin(token);
					callback.onSuccess(token);
					break;
				// Every code other than Success is reported as a failure carrying that code.
				default:
					callback.onFailure(new AuthenticationException(code));
					break;
				}
			}
			
			
		}.start();
	}

}
