/*
 * Pairs an empty view interface with an abstract presenter base bound to it.
 */
package com.lorvora.qywk.fragment;

import com.lorvora.lib.base.BasePresent;

public interface TestContract {



    interface TestView {

    }

    abstract class TestPresenter extends BasePresent<TestView> {

    }



}
