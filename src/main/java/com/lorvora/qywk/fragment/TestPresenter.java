/*
 * Concrete presenter for TestView; its start() does nothing.
 */
package com.lorvora.qywk.fragment;

public class TestPresenter extends TestContract.TestPresenter {


    @Override
    public void start() {

    }

}
