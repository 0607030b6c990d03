/*
 * Callback with a single method that takes no arguments and returns nothing.
 */
package com.norladex.star.ads.dialog.listener;

/**
 * Told when the player cancels the exit dialog (cancel, the X or the back key).
 */
public interface OnNoListener {
    void onCancelEvent();
}
