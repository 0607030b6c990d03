/*
 * Callback with one method; ExitTask hands it to AdManager.showExitDialog.
 */
package com.norladex.star.ads.dialog.listener;

/**
 * Told when the player confirms leaving the game in the exit dialog.
 */
public interface OnExitListener {
    void onExitEvent();
}
