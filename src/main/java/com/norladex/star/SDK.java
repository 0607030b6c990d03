package com.norladex.star;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.norladex.star.ads.AdBannerType;
import com.norladex.star.ads.dialog.listener.OnExitListener;
import com.umeng.analytics.game.UMGameAgent;

import app.ads.AdManager;
import app.ads.Logger;
import app.ads.MoreGamesDialog;
import app.ads.ScreenUtil;
import app.ads.ShareHelper;

/**
 * Static facade for the game. UI work is posted with runOnUiThread, so these may be called from
 * any thread. Most calls catch every exception and fall back to a default.
 */
public class SDK
{
  public static void adRequestBanner(Activity paramActivity, AdBannerType paramAdBannerType)
  {
    // The banner is requested later on the UI thread, not before this returns.
    paramActivity.runOnUiThread(new BannerRequestTask(paramActivity, paramAdBannerType));
  }

  public static void bonus(double paramDouble, int paramInt)
  {
    UMGameAgent.bonus(paramDouble, paramInt);
  }

  public static void buy(String paramString, int paramInt, double paramDouble)
  {
    UMGameAgent.buy(paramString, paramInt, paramDouble);
  }

  public static boolean canShowMoreGames()
  {
    return MoreGamesDialog.hasCachedGames();
  }

  public static void exit(Activity paramActivity, OnExitListener paramOnExitListener)
  {
    paramActivity.runOnUiThread(new ExitTask(paramActivity, paramOnExitListener));
  }

  public static void exitExtra()
  {
    try
    {
      Logger.log("exitExtra", "function called:");
      AdManager.onAppExit();
      return;
    }
    catch (Exception localException)
    {
    }
  }

  public static void failLevel(String paramString)
  {
    UMGameAgent.failLevel(paramString);
  }

  public static void finishLevel(String paramString)
  {
    UMGameAgent.finishLevel(paramString);
  }

  /**
   * Does nothing, and the activity is unused.
   */
  public static void gameAgain(Activity paramActivity)
  {
  }

  /**
   * Does nothing, and the activity is unused.
   */
  public static void gamePause(Activity paramActivity)
  {
  }

  public static GameApplication getApplication()
  {
    // Returns null when AdManager throws.
    try
    {
      Logger.log("getApplication", "function called:");
      GameApplication localGameApplication = AdManager.getApplication();
      return localGameApplication;
    }
    catch (Exception localException)
    {
    }
    return null;
  }

  public static boolean getBannerSwitch()
  {
    // Returns false when the lookup throws.
    try
    {
      Logger.log("getBannerSwitch", "function called:");
      boolean bool = AdManager.isBannerEnabled();
      return bool;
    }
    catch (Exception localException)
    {
    }
    return false;
  }

  public static void hideBanner(Activity paramActivity)
  {
    paramActivity.runOnUiThread(new HideBannerTask());
  }

  public static void initForActivitys()
  {
    try
    {
      AdManager.loadAds();
      Logger.log("init", "function called:");
      return;
    }
    catch (Exception localException)
    {
    }
  }

  public static boolean isSmallScreen()
  {
    return AdManager.isSmallScreen();
  }

  public static boolean isVideoAdAvailable()
  {
    return AdManager.isVungleReady();
  }

  /**
   * Returns false if the check throws.
   */
  public static boolean onBackPressed()
  {
    try
    {
      Logger.log("onBackPressed", "function called:");
      boolean bool = AdManager.isBackAllowed();
      return bool;
    }
    catch (Exception localException)
    {
    }
    return false;
  }

  public static void onCreate(Activity paramActivity)
  {
    try
    {
      AdManager.init(paramActivity);
      Logger.log("onCreate", "function called:");
      return;
    }
    catch (Exception localException)
    {
    }
  }

  public static void onDestroy(Activity paramActivity)
  {
    try
    {
      AdManager.onActivityDestroy(paramActivity);
      Logger.log("onDestroy", "function called:");
      return;
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * Not wrapped in try, so exceptions from release reach the caller.
   */
  public static void onDestroyForActivitys(Activity paramActivity)
  {
    AdManager.release(paramActivity);
    Logger.log("onDestroyForActivitys", "function called:");
  }

  public static void onPause(Activity paramActivity)
  {
    try
    {
      AdManager.onPause(paramActivity);
      Logger.log("onPause", "function called:");
      return;
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * Passes 3 as the second argument of the two-argument AdManager.onResume.
   */
  public static void onResume(Activity paramActivity)
  {
    try
    {
      AdManager.onResume(paramActivity, 3);
      Logger.log("onResume", "function called:");
      return;
    }
    catch (Exception localException)
    {
    }
  }

  public static void onResume(Activity paramActivity, int paramInt)
  {
    try
    {
      AdManager.onResume(paramActivity, paramInt);
      Logger.log("onResume", "function called:");
      return;
    }
    catch (Exception localException)
    {
    }
  }

  public static void onStart(Activity paramActivity)
  {
    try
    {
      AdManager.onStart(paramActivity);
      Logger.log("onStart", "function called:");
      return;
    }
    catch (Exception localException)
    {
    }
  }

  public static void onStop(Activity paramActivity)
  {
    try
    {
      AdManager.onStop(paramActivity);
      Logger.log("onStop", "function called:");
      return;
    }
    catch (Exception localException)
    {
    }
  }

  public static void pay(double paramDouble1, double paramDouble2, int paramInt)
  {
    UMGameAgent.pay(paramDouble1, paramDouble2, paramInt);
  }

  public static void pay(double paramDouble1, String paramString, int paramInt1, double paramDouble2, int paramInt2)
  {
    UMGameAgent.pay(paramDouble1, paramString, paramInt1, paramDouble2, paramInt2);
  }

  public static void setBannerPosition(Activity paramActivity, RelativeLayout.LayoutParams paramLayoutParams)
  {
    paramActivity.runOnUiThread(new BannerPositionTask(paramLayoutParams));
  }

  /**
   * Unlike most calls here, exceptions propagate to the caller.
   */
  public static void setSmallBanner(boolean paramBoolean)
  {
    AdManager.setBannerVisible(paramBoolean);
    Logger.log("setSmallBanner:" + paramBoolean, "function called:");
  }

  public static void setStickeeZPosition(int paramInt)
  {
    AdManager.setStickeezPosition(paramInt);
  }

  /**
   * Always passes false.
   */
  public static void setTraceSleepTimeEnable()
  {
    UMGameAgent.setTraceSleepTime(false);
  }

  public static void share(Activity paramActivity, String paramString1, String paramString2)
  {
    Logger.log("share", "function called:");
    ShareHelper.share(paramActivity, paramString1, paramString2);
  }

  public static void shareFinishGame(Activity paramActivity, String paramString)
  {
    Logger.log("share", "function called:");
    ShareHelper.share(paramActivity, paramString);
  }

  public static void shareScoreInLevel(Activity paramActivity, String paramString1, String paramString2, String paramString3)
  {
    Logger.log("share", "function called:");
    ShareHelper.share(paramActivity, paramString1, paramString2, paramString3);
  }

  public static void showBanner(Activity paramActivity)
  {
    paramActivity.runOnUiThread(new ShowBannerTask());
  }

  public static void showFullScreen(Activity paramActivity)
  {
    paramActivity.runOnUiThread(new FullScreenTask(paramActivity));
  }

  /**
   * prepare runs on the calling thread before the ad task is queued.
   */
  public static void showGameAd(Activity paramActivity)
  {
    ScreenUtil.prepare(paramActivity);
    paramActivity.runOnUiThread(new GameAdTask(paramActivity));
  }

  public static void showGameAd(Activity paramActivity, int paramInt)
  {
    ScreenUtil.prepare(paramActivity);
    paramActivity.runOnUiThread(new GameAdLevelTask(paramActivity, paramInt));
  }

  public static void showMoreGames(Activity paramActivity)
  {
    paramActivity.runOnUiThread(new MoreGamesTask(paramActivity));
  }

  /**
   * Runs on the calling thread and is not posted to the UI thread.
   */
  public static void showStickeeZ(Activity paramActivity)
  {
    AdManager.initStickeez(paramActivity);
  }

  public static void showVideoAd()
  {
    AdManager.playVungle();
  }

  public static void startLevel(String paramString)
  {
    UMGameAgent.startLevel(paramString);
  }

  public static void use(String paramString, int paramInt, double paramDouble)
  {
    UMGameAgent.use(paramString, paramInt, paramDouble);
  }
}
