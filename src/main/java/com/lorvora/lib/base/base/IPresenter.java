/*
 * Generic presenter contract: bind a view of type T, release it, start work, and build requests.
 */
package com.lorvora.lib.base.base;

import android.content.Context;

import com.lorvora.lib.api_net.state.IStateUtils;

public interface IPresenter<T> {

    void onAttach(T view);

    void onDetach();

    void start();

    void createRequest(Context context, IStateUtils stateUtils);
}
