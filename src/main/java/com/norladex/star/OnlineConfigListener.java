/*
 * Reacts to received online config data. It posts message 121 to AdManager's handler when online
 * mode is enabled. It then decides from the local and server versions whether to update from the
 * server, setting cleanupOnStart on the way.
 */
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

  public void onDataReceived(JSONObject paramJSONObject)
  {
    if (Settings.onlineEnabled)
      AdManager.handler.sendEmptyMessage(121);
    boolean update = true;
    String localVersion = this.application.getConfig().getVersion();
    this.application.cleanupOnStart = false;
    // A local version of "0.0" always updates without cleanup. Otherwise an update runs only when
    // the server version is non-null and differs, and then cleanupOnStart is true.
    if (!"0.0".equals(localVersion))
    {
      String serverVersion = this.application.getServerVersion();
      if ((serverVersion != null) && (!localVersion.equals(serverVersion)))
      {
        this.application.cleanupOnStart = true;
      }
      else
      {
        update = false;
      }
    }
    if (update)
      this.application.updateFromServer();
  }
}
