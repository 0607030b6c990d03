/*
 * Runnable with no state that calls AdManager.showBanner when it runs.
 */
package com.norladex.star;

import app.ads.AdManager;

/**
 * Shows the banner overlay again (SDK.showBanner).
 */
class ShowBannerTask
  implements Runnable
{
  ShowBannerTask()
  {
  }

  public void run()
  {
    AdManager.showBanner();
  }
}
