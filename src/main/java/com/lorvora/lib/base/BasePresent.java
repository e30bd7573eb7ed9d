package com.lorvora.lib.base;

import android.content.Context;

import com.lorvora.lib.api_net.NetRequest;
import com.lorvora.lib.api_net.state.IStateUtils;
import com.lorvora.lib.base.base.IPresenter;

/**
 * Presenter base: holds its view between onAttach and onDetach and the request helper that
 * createRequest makes.
 */
public abstract class BasePresent<V> implements IPresenter<V> {

    protected V mView;
    protected NetRequest mRequest;

    @Override
    public void onAttach(V view) {
        mView = view;
    }

    @Override
    public void onDetach() {
        mView = null;
    }

    @Override
    public void createRequest(Context context, IStateUtils stateUtils) {
        mRequest = new NetRequest(context);
    }
}
