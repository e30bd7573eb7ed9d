/*
 * Holds one route path string, for the shop details page.
 */
package com.lorvora.lib.route_name;

public class AudioSkip {

    /**
     * 商店详情
     */
    public static final String SHOP_DETAILS = "/shop/details";
}
