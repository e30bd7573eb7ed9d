/*
 * Single-method callback contract that receives a response of the generic type.
 */
package com.lorvora.lib.api_net.call_back;

public interface OnResponseListener<E> {

    void onResponse(E response);

}
