/*
 * Exception that turns a server authentication code into a fixed English message, read through
 * getMessError rather than getMessage.
 */
package vn.com.welvorio.reader.exception;

import vn.com.welvorio.reader.bookstore.server.http.AuthenticationCode;

public class AuthenticationException extends Exception {
	private static final long serialVersionUID = 1L;
	private static final String WRONG_USER_PASSWORD_ERROR = "Wrong User Password Error";
	private static final String LOCK_USER_ERROR = "Lock User Error";
	private static final String NONE_PERMISSION_USER_ERROR = "None Permission User Error";
	private static final String NETWORK_CONNECTION_ERROR = "Network Connection Error";
	private String messError;
	/**
	 * A code outside these four cases leaves messError null.
	 */
	public AuthenticationException(AuthenticationCode authenticationCode) {
		switch (authenticationCode) {
		case NonePermissionUser:
			messError = NONE_PERMISSION_USER_ERROR;
			break;
		case InvalidUserOrPassword:
			messError = WRONG_USER_PASSWORD_ERROR;
			break;
		case LockedUser:
			messError = LOCK_USER_ERROR;
			break;
		case Fail:
			messError = NETWORK_CONNECTION_ERROR;
			break;
		}
	}
	
	public String getMessError() {
		return messError;
	}
}
