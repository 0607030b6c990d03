/*
 * Runnable with no state that calls AdManager.hideBanner when it runs.
 */
package com.norladex.star;

import app.ads.AdManager;

/**
 * Hides the banner overlay (SDK.hideBanner).
 */
class HideBannerTask
  implements Runnable
{
  HideBannerTask()
  {
  }

  public void run()
  {
    AdManager.hideBanner();
  }
}
