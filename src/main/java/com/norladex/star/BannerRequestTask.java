/*
 * Runnable that captures the activity and position when it is created and passes both to
 * AdManager.showBannerLayout when it runs, so the request can be posted and carried out later.
 */
package com.norladex.star;

import android.app.Activity;

import com.norladex.star.ads.AdBannerType;

import app.ads.AdManager;

/**
 * Builds or re-attaches the banner overlay at the given position (SDK.adRequestBanner).
 */
class BannerRequestTask
  implements Runnable
{
  final Activity activity;
  final AdBannerType bannerType;

  BannerRequestTask(Activity paramActivity, AdBannerType paramAdBannerType)
  {
    this.activity = paramActivity;
    this.bannerType = paramAdBannerType;
  }

  public void run()
  {
    AdManager.showBannerLayout(this.activity, this.bannerType);
  }
}
