/*
 * Runnable that keeps the activity and passes it to AdManager.showOpeningAd when it runs.
 */
package com.norladex.star;

import android.app.Activity;

import app.ads.AdManager;

/**
 * Shows the opening ad (SDK.showFullScreen).
 */
class FullScreenTask
  implements Runnable
{
  final Activity activity;

  FullScreenTask(Activity paramActivity)
  {
    this.activity = paramActivity;
  }

  public void run()
  {
    AdManager.showOpeningAd(this.activity);
  }
}
