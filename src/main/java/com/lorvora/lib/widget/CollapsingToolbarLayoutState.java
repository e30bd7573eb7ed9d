package com.lorvora.lib.widget;

/**
 * State of a CollapsingToolbarLayout, worked out from the AppBarLayout offset: fully expanded,
 * fully collapsed, or in between. INTERNEDIATE keeps the spelling its callers use.
 */
public enum CollapsingToolbarLayoutState {
    EXPANDED,
    COLLAPSED,
    INTERNEDIATE
}
