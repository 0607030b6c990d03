/*
 * Reads the named config file and parses it into an AppConfig. It then reads the "op_ctrl" online
 * parameter to set the launch mode. Last, it queues a ConfigApplyTask on the application's
 * executor to apply the parsed config.
 */
package com.norladex.star;

import com.umeng.analytics.game.UMGameAgent;

import app.ads.AppConfig;
import app.ads.ConfigParser;

import java.util.Map;

class ConfigLoadTask
  implements Runnable
{
  final BaseApplication application;
  final String fileName;

  ConfigLoadTask(BaseApplication paramBaseApplication, String fileName)
  {
    this.application = paramBaseApplication;
    this.fileName = fileName;
  }

  public void run()
  {
    String json = this.application.readFile(this.fileName);
    AppConfig localAppConfig = new AppConfig(json);
    localAppConfig.parse();
    Map<String, String> localMap = ConfigParser.parse(UMGameAgent.getConfigParams(this.application, "op_ctrl"));
    // The launch mode is overwritten only when the parsed map is non-empty and holds a "launch"
    // value; otherwise the earlier value stays.
    if ((localMap != null) && (localMap.size() > 0) && (localMap.get("launch") != null))
      app.ads.Settings.launchMode = localMap.get("launch");
    this.application.execute(new ConfigApplyTask(this, localAppConfig));
  }
}
