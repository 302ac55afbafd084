package vn.com.welvorio.reader.bookstore.server.http;

public enum AuthenticationCode {
    /**
     * Login successfully.
     */
    Success,
    /**
     * Login successful, but user has none permission to download book.
     */
    NonePermissionUser,
    /**
     * Invalid user or password.
     */
    InvalidUserOrPassword,
    /**
     * User locked.
     */
    LockedUser,
    /**
     * Login fail.
     */
    Fail
}
