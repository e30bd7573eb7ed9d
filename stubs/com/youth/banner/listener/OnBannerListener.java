/*
 * Stand-in for youth Banner v1 (com.youth.banner), which no Maven registry serves: the click
 * listener of a banner page.
 */
package com.youth.banner.listener;

public interface OnBannerListener {

    /** position is the index of the clicked image in the list given to Banner.setImages. */
    void OnBannerClick(int position);
}
