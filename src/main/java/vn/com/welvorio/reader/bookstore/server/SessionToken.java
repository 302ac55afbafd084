/*
 * Records the signed-in user; the one constructor argument fills both the username and the account
 * id.
 */
package vn.com.welvorio.reader.bookstore.server;

public class SessionToken {

	private String username;
	private String accountId;

	public SessionToken(String accountId) {
		this.accountId = accountId;
		this.username = accountId;
	}

	public String getUsername() {
		return username;
	}

	public String getAccountId() {
		return accountId;
	}

}
