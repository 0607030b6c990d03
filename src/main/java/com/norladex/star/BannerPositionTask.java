/*
 * Runnable that holds the new layout params until it runs, then hands them to
 * AdManager.updateBannerLayout to move the banner container.
 */
package com.norladex.star;

import android.widget.RelativeLayout;

import app.ads.AdManager;

/**
 * Moves the banner container to new layout params (SDK.setBannerPosition).
 */
class BannerPositionTask
  implements Runnable
{
  final RelativeLayout.LayoutParams layoutParams;

  BannerPositionTask(RelativeLayout.LayoutParams paramLayoutParams)
  {
    this.layoutParams = paramLayoutParams;
  }

  public void run()
  {
    AdManager.updateBannerLayout(this.layoutParams);
  }
}
