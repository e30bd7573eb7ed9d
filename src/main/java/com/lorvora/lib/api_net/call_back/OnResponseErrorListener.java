/*
 * Callback contract that extends the plain response listener with an error path carrying a numeric
 * code and message.
 */
package com.lorvora.lib.api_net.call_back;

public interface OnResponseErrorListener<E> extends OnResponseListener<E> {

    void onError(int code, String message);

}
