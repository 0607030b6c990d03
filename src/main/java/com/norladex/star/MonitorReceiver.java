/*
 * Handles a broadcast by first checking the network and returning at once when it is down. It
 * refreshes the online config, takes the push switch and ad delay from "ad_ctrl", and starts an
 * AdScheduler. It may send a push after the "silence_done" inactivity period has passed, and it
 * may show an offer push once the delay since the last push has passed. Last, it uploads the ad
 * log. loadPushList supplies recent entries from the "cfg" properties file, and any exception in
 * onReceive is swallowed.
 */
package com.norladex.star;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.umeng.analytics.game.UMGameAgent;

import app.ads.AdConfig;
import app.ads.AdLog;
import app.ads.AdScheduler;
import app.ads.ConfigParser;
import app.ads.Logger;
import app.ads.OfferEntry;
import app.ads.PushLauncher;
import app.ads.PushSender;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class MonitorReceiver extends BroadcastReceiver
{
  static boolean enabled = false;

  /**
   * Returns the values of the "cfg" properties file under baseDir, but only while its newest
   * numeric key is at most a minute old; the file is then saved back. A missing file gives an
   * empty list.
   */
  public List<String> loadPushList(Context paramContext)
  {
    ArrayList<String> localArrayList = new ArrayList<String>();
    File localFile = new File(GameApplication.baseDir + File.separator + "cfg");
    try
    {
      if (localFile.exists())
      {
        InputStream in = new FileInputStream(localFile);
        Properties localProperties = new Properties();
        localProperties.load(in);
        in.close();
        Set<Object> keys = localProperties.keySet();
        // keys are timestamps; track the newest one
        long newest = 0L;
        if (keys != null)
        {
          Iterator<Object> localIterator = keys.iterator();
          while (localIterator.hasNext())
          {
            Object key = localIterator.next();
            try
            {
              long time = Long.parseLong(key.toString());
              newest = newest < time ? time : newest;
            }
            catch (Exception localException)
            {
            }
            // The value is added even when its key is not a number, though such keys never count
            // toward the newest time.
            localArrayList.add(localProperties.getProperty(key.toString()));
          }
        }
        // entries older than a minute (or from the future) are discarded
        long age = System.currentTimeMillis() - newest;
        // With no numeric key, newest stays 0, so the age is the whole clock value and everything
        // is dropped. For example, a newest key 1,000 ms old is kept, and one 61,000 ms old is
        // cleared.
        if ((age < 0L) || (age > 60000L))
        {
          localProperties.clear();
          localArrayList.clear();
        }
        // The file is rewritten on every path, so stale entries are removed from disk as well as
        // from the returned list.
        FileOutputStream localFileOutputStream = new FileOutputStream(localFile);
        localProperties.save(localFileOutputStream, "");
        localFileOutputStream.close();
      }
    }
    catch (FileNotFoundException localFileNotFoundException)
    {
      localFileNotFoundException.printStackTrace();
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
    }
    return localArrayList;
  }

  public void onReceive(Context paramContext, Intent paramIntent)
  {
    try
    {
      if (!AdConfig.checkNetwork(paramContext))
      {
        Logger.log("NET_UN", "setting:");
        return;
      }
      UMGameAgent.updateOnlineConfig(paramContext);
      GameApplication localGameApplication = GameApplication.getInstance();
      long now = System.currentTimeMillis();
      long lastPush = localGameApplication.getConfig().getLastPushTime();
      Map<String, String> adCtrl = ConfigParser.parse(UMGameAgent.getConfigParams(paramContext, "ad_ctrl"));
      boolean pushEnabled = false;
      String pushVal = adCtrl.get("do_push");
      if (pushVal != null)
      {
        // Only "true" or "on" in any case, or exactly "1", turns pushes on; any other value or a
        // missing key leaves them off.
        pushEnabled = pushVal.equalsIgnoreCase("true") || pushVal.equalsIgnoreCase("on") || pushVal.equals("1");
      }
      if ((adCtrl != null) && (adCtrl.size() > 0) && (adCtrl.get("ad_delay") != null))
      {
        String delayStr = adCtrl.get("ad_delay");
        try
        {
          // The parameter is in seconds: "30" gives 30000 ms. A non-numeric value is logged and
          // the previous delay is kept.
          app.ads.Settings.adDelayMs = Integer.parseInt(delayStr) * 1000;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      new AdScheduler(paramContext).start();
      Map<String, String> silenceCtrl = ConfigParser.parse(UMGameAgent.getConfigParams(paramContext, "silence_done"));
      // The default equals 10 × 24 × 3600 × 1000 ms, that is ten days.
      long silenceInterval = 864000000L;
      if (silenceCtrl.get("slen_day") != null)
      {
        String daysStr = silenceCtrl.get("slen_day");
        try
        {
          // The 24L makes the product a long: "3" gives 3 × 24 × 3600 × 1000 = 259,200,000 ms. A
          // bad value keeps the ten-day default.
          silenceInterval = Integer.parseInt(daysStr) * 24L * 3600 * 1000;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      long lastActive = BaseApplication.getInstance().getConfig().getLastActiveTime();
      // A stored value of -1 takes the else branch, which records a silence start instead of
      // checking the interval.
      if (lastActive != -1L)
      {
        if (System.currentTimeMillis() - lastActive > silenceInterval)
        {
          // The silence push is sent only when the "push" key is present and not "0".
          if ((silenceCtrl.get("push") != null) && (!silenceCtrl.get("push").equalsIgnoreCase("0")))
          new PushSender(paramContext).send();
        }
      }
      else
      {
        BaseApplication.getInstance().getConfig().markSilenceStart();
      }
      if (pushEnabled)
      {
        // The last push time must be positive and older than adDelayMs, measured from the time
        // taken at entry. With a 30000 ms delay, a push 20 s ago logs DP_DELAY.
        if ((lastPush > 0L) && (now - lastPush > app.ads.Settings.adDelayMs))
        {
          List<String> pushList = loadPushList(paramContext);
          OfferEntry pushOffer;
          // Recent entries from the cfg file go to requestOffer; with none, pickOffer chooses the
          // offer instead.
          if ((pushList != null) && (pushList.size() > 0))
          {
            pushOffer = localGameApplication.requestOffer(pushList);
          }
          else
          {
            pushOffer = localGameApplication.pickOffer();
          }
          if (pushOffer != null)
          {
            new PushLauncher(localGameApplication).show(pushOffer);
          }
          else
          {
            Logger.log("DP_FILTER", "setting:");
          }
        }
        else
        {
          Logger.log("DP_DELAY", "setting:");
        }
      }
      else
      {
        Logger.log("DP_OFF", "setting:");
      }
      // Reached on every path that got past the network check without throwing.
      AdLog.upload(paramContext);
    }
    catch (Exception e)
    {
    }
  }
}
