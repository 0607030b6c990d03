/*
 * Runnable that keeps the activity and passes it to AdManager.showNgsAd, with no order value, when
 * it runs.
 */
package com.norladex.star;

import android.app.Activity;

import app.ads.AdManager;

/**
 * Shows a game ad (SDK.showGameAd without a level).
 */
class GameAdTask
  implements Runnable
{
  final Activity activity;

  GameAdTask(Activity paramActivity)
  {
    this.activity = paramActivity;
  }

  public void run()
  {
    AdManager.showNgsAd(this.activity);
  }
}
