// Stand-in for the app's backend, which can't be had: a failed call. The router answers it as the
// envelope {"code":<code>,"message":<message>,"data":null}, which the app's WrapDataBean reads.
package com.lorvora.backend;

public class ApiException extends Exception {

    private static final long serialVersionUID = 1L;

    /** A required field is missing or malformed. */
    public static final int BAD_REQUEST = 900001;
    /** The tokenId is unknown or does not belong to the userId sent with it. */
    public static final int NOT_LOGGED_IN = 900002;
    /** Name or password does not match a registered account. */
    public static final int WRONG_PASSWORD = 900011;
    /** The SMS code is wrong, expired or was never sent. */
    public static final int WRONG_CODE = 900012;
    /** The phone number is already registered (RegistersActivity tests this code). */
    public static final int ALREADY_REGISTERED = 900013;
    /** The phone number is not registered. */
    public static final int NOT_REGISTERED = 900014;
    /** No endpoint at this path. */
    public static final int NOT_FOUND = 404;
    /** The server failed. */
    public static final int SERVER_ERROR = 500;

    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
