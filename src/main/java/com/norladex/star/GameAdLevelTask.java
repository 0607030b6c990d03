/*
 * Runnable that keeps the activity and the order value, then passes both to AdManager.showFullAd.
 * The tests show ngsorder deciding which order gets an ad.
 */
package com.norladex.star;

import android.app.Activity;

import app.ads.AdManager;

/**
 * Shows a game ad at a call point, 0 before a round and 1 after it (SDK.showGameAd with a level).
 */
class GameAdLevelTask
  implements Runnable
{
  final Activity activity;
  final int order;

  GameAdLevelTask(Activity paramActivity, int order)
  {
    this.activity = paramActivity;
    this.order = order;
  }

  public void run()
  {
    AdManager.showFullAd(this.activity, this.order);
  }
}
