package com.norladex.star;

import android.text.TextUtils;

import app.ads.AdConfig;
import app.ads.FileDownloader;

import java.io.File;

class ZipUnpackTask
  implements Runnable
{
  final BaseApplication application;
  final String version;
  final String zipUrl;

  /**
   * The constructor takes the URL first and then the version, although the fields are declared
   * the other way round.
   */
  ZipUnpackTask(BaseApplication paramBaseApplication, String paramString1, String paramString2)
  {
    this.application = paramBaseApplication;
    this.zipUrl = paramString1;
    this.version = paramString2;
  }

  public void run()
  {
    try
    {
      boolean bool = FileDownloader.getInstance().download(this.zipUrl, null);
      String str1 = null;
      if (bool)
        str1 = "zipdata.zip";
      if (!TextUtils.isEmpty(str1))
      {
        File localFile = this.application.getFileStreamPath(str1);
        com.norladex.star.BaseApplication localBaseApplication;
        if (localFile.length() > 0L)
          this.application.deleteOldFiles();
        // The archive is removed after unpacking, whatever its size.
        String str2 = AdConfig.unzip(localFile, this.application.getFilesDir());
        localFile.delete();
        // Without config.json, the remote load runs again. With it, the version and the unzip result
        // are stored and config.json is fetched.
        if (!new File(this.application.getFilesDir(), "config.json").exists())
        {
          localBaseApplication = BaseApplication.getInstance();
          this.application.loadRemoteConfig(localBaseApplication);
        }
        else
        {
          this.application.getConfig().setVersion(this.version);
          this.application.getConfig().setConfigContent(str2);
          this.application.fetchFile("config.json", true);
        }
      }
    }
    catch (Exception localException)
    {
      // Any failure also falls back to loading the remote config.
      BaseApplication localBaseApplication = BaseApplication.getInstance();
      this.application.loadRemoteConfig(localBaseApplication);
    }
  }
}
