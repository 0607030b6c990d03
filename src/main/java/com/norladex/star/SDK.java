/*
 * Static entry points for the game. Lifecycle calls forward to AdManager and are logged; most of
 * them swallow exceptions. Calls that touch views post a task to the activity's UI thread instead
 * of running on the caller's thread. Analytics calls forward to UMGameAgent, and share calls
 * forward to ShareHelper. Getters that fail return false or null, and gameAgain and gamePause do
 * nothing.
 */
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

public class SDK
{
  /**
   * The request runs later on the UI thread, so this returns before the banner is loaded.
   */
  public static void adRequestBanner(Activity paramActivity, AdBannerType paramAdBannerType)
  {
    paramActivity.runOnUiThread(new BannerRequestTask(paramActivity, paramAdBannerType));
  }

  public static void bonus(double coin, int trigger)
  {
    UMGameAgent.bonus(coin, trigger);
  }

  public static void buy(String item, int amount, double price)
  {
    UMGameAgent.buy(item, amount, price);
  }

  /**
   * True only while MoreGamesDialog holds cached games.
   */
  public static boolean canShowMoreGames()
  {
    return MoreGamesDialog.hasCachedGames();
  }

  public static void exit(Activity paramActivity, OnExitListener paramOnExitListener)
  {
    paramActivity.runOnUiThread(new ExitTask(paramActivity, paramOnExitListener));
  }

  /**
   * Runs AdManager's exit handling; failures are swallowed silently.
   */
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

  public static void failLevel(String level)
  {
    UMGameAgent.failLevel(level);
  }

  public static void finishLevel(String level)
  {
    UMGameAgent.finishLevel(level);
  }

  public static void gameAgain(Activity paramActivity)
  {
  }

  public static void gamePause(Activity paramActivity)
  {
  }

  /**
   * Returns null when AdManager throws.
   */
  public static GameApplication getApplication()
  {
    try
    {
      Logger.log("getApplication", "function called:");
      return AdManager.getApplication();
    }
    catch (Exception localException)
    {
    }
    return null;
  }

  /**
   * Any exception is reported as the banner being off.
   */
  public static boolean getBannerSwitch()
  {
    try
    {
      Logger.log("getBannerSwitch", "function called:");
      return AdManager.isBannerEnabled();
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

  /**
   * Loads ads through AdManager; an exception skips the log line and is swallowed.
   */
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
   * Returns AdManager's answer, or false if it throws.
   */
  public static boolean onBackPressed()
  {
    try
    {
      Logger.log("onBackPressed", "function called:");
      return AdManager.isBackAllowed();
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
      // The activity is passed to AdManager.init; a failure here is swallowed, so later calls run
      // against whatever state AdManager holds.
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
   * Unlike the other lifecycle calls, this has no try block, so an exception from release reaches
   * the caller.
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
   * Uses position 3, the same as calling onResume(activity, 3).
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

  public static void onResume(Activity paramActivity, int position)
  {
    try
    {
      AdManager.onResume(paramActivity, position);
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

  /**
   * Records a payment in coins, forwarding all three values to UMGameAgent.
   */
  public static void pay(double money, double coin, int source)
  {
    UMGameAgent.pay(money, coin, source);
  }

  /**
   * Records a payment for a named item, with amount and unit price.
   */
  public static void pay(double money, String item, int amount, double price, int source)
  {
    UMGameAgent.pay(money, item, amount, price, source);
  }

  public static void setBannerPosition(Activity paramActivity, RelativeLayout.LayoutParams paramLayoutParams)
  {
    // The layout params are applied later on the UI thread.
    paramActivity.runOnUiThread(new BannerPositionTask(paramLayoutParams));
  }

  /**
   * Runs on the caller's thread, unlike showBanner and hideBanner, which post to the UI thread.
   */
  public static void setSmallBanner(boolean visible)
  {
    AdManager.setBannerVisible(visible);
    Logger.log("setSmallBanner:" + visible, "function called:");
  }

  public static void setStickeeZPosition(int position)
  {
    AdManager.setStickeezPosition(position);
  }

  public static void setTraceSleepTimeEnable()
  {
    // Takes no argument and always passes false.
    UMGameAgent.setTraceSleepTime(false);
  }

  public static void share(Activity paramActivity, String title, String text)
  {
    Logger.log("share", "function called:");
    ShareHelper.share(paramActivity, title, text);
  }

  public static void shareFinishGame(Activity paramActivity, String text)
  {
    Logger.log("share", "function called:");
    ShareHelper.share(paramActivity, text);
  }

  public static void shareScoreInLevel(Activity paramActivity, String title, String text, String link)
  {
    Logger.log("share", "function called:");
    ShareHelper.share(paramActivity, title, text, link);
  }

  public static void showBanner(Activity paramActivity)
  {
    paramActivity.runOnUiThread(new ShowBannerTask());
  }

  public static void showFullScreen(Activity paramActivity)
  {
    paramActivity.runOnUiThread(new FullScreenTask(paramActivity));
  }

  public static void showGameAd(Activity paramActivity)
  {
    // ScreenUtil is prepared on the caller's thread before the ad task is posted.
    ScreenUtil.prepare(paramActivity);
    paramActivity.runOnUiThread(new GameAdTask(paramActivity));
  }

  public static void showGameAd(Activity paramActivity, int order)
  {
    ScreenUtil.prepare(paramActivity);
    // This overload posts a level task that carries the order value instead of the plain game ad
    // task.
    paramActivity.runOnUiThread(new GameAdLevelTask(paramActivity, order));
  }

  public static void showMoreGames(Activity paramActivity)
  {
    paramActivity.runOnUiThread(new MoreGamesTask(paramActivity));
  }

  public static void showStickeeZ(Activity paramActivity)
  {
    // Initializes the Stickeez view at once on the caller's thread.
    AdManager.initStickeez(paramActivity);
  }

  public static void showVideoAd()
  {
    // Plays without checking isVideoAdAvailable; callers can call that first to see whether a
    // video is ready.
    AdManager.playVungle();
  }

  public static void startLevel(String level)
  {
    UMGameAgent.startLevel(level);
  }

  public static void use(String item, int amount, double price)
  {
    UMGameAgent.use(item, amount, price);
  }
}
