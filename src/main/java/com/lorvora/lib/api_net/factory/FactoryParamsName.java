/*
 * String keys that name the state and dialog variants; FactoryUseParams limits its setters to
 * these values.
 */
package com.lorvora.lib.api_net.factory;

public class FactoryParamsName {

    public static final String NORMAL_STATE = "normal_state";
    public static final String FULL_STATE = "full_state";
    public static final String LOADING_DIALOG = "loading_dialog";

}
