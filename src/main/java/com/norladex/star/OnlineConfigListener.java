package com.norladex.star;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONObject;

import app.ads.AdManager;
import app.ads.Settings;

class OnlineConfigListener
  implements UmengOnlineConfigureListener
{
  final BaseApplication application;

  OnlineConfigListener(BaseApplication paramBaseApplication)
  {
    this.application = paramBaseApplication;
  }

  /**
   * Clears cleanupOnStart first. It then updates from the server when no version is stored ("0.0")
   * or the server version differs, and a differing version also sets cleanupOnStart.
   */
  public void onDataReceived(JSONObject paramJSONObject)
  {
    if (Settings.onlineEnabled)
      AdManager.handler.sendEmptyMessage(121);
    int i = 1;
    String str1 = this.application.getConfig().getVersion();
    ((BaseApplication)this.application).cleanupOnStart = false;
    if (!"0.0".equals(str1))
    {
      String str2 = this.application.getServerVersion();
      // A null server version counts as unchanged, so no update runs.
      if ((str2 != null) && (!str1.equals(str2)))
      {
        ((BaseApplication)this.application).cleanupOnStart = true;
      }
      else
      {
        i = 0;
      }
    }
    if (i != 0)
      this.application.updateFromServer();
  }
}
