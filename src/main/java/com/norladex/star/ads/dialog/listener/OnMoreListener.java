/*
 * Callback with a single method that takes no arguments and returns nothing.
 */
package com.norladex.star.ads.dialog.listener;

/**
 * Told when the player taps a dialog's "more games" button.
 */
public interface OnMoreListener {
    void onMoreClick();
}
