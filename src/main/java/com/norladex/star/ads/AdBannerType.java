/*
 * Six anchors, each pairing the top or bottom edge with centre, left or right alignment.
 */
package com.norladex.star.ads;

/**
 * Where the banner overlay sits on the screen; AdManager.showBannerLayout maps each value to
 * RelativeLayout rules.
 */
public enum AdBannerType {
    CENTER_BOTTOM,
    CENTER_TOP,
    LEFT_BOTTOM,
    LEFT_TOP,
    RIGHT_BOTTOM,
    RIGHT_TOP
}
