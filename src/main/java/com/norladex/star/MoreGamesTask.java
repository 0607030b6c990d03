/*
 * Runnable that keeps the activity and passes it to AdManager.showMoreDialog when it runs.
 */
package com.norladex.star;

import android.app.Activity;

import app.ads.AdManager;

/**
 * Shows the more-games dialog (SDK.showMoreGames).
 */
class MoreGamesTask
  implements Runnable
{
  final Activity activity;

  MoreGamesTask(Activity paramActivity)
  {
    this.activity = paramActivity;
  }

  public void run()
  {
    AdManager.showMoreDialog(this.activity);
  }
}
