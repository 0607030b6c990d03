package com.norladex.star;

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
  ZipUnpackTask(BaseApplication paramBaseApplication, String zipUrl, String version)
  {
    this.application = paramBaseApplication;
    this.zipUrl = zipUrl;
    this.version = version;
  }

  public void run()
  {
    try
    {
      if (FileDownloader.getInstance().download(this.zipUrl, null))
      {
        File localFile = this.application.getFileStreamPath("zipdata.zip");
        if (localFile.length() > 0L)
          this.application.deleteOldFiles();
        // The archive is removed after unpacking, whatever its size.
        String unpacked = AdConfig.unzip(localFile, this.application.getFilesDir());
        localFile.delete();
        // Without config.json, the remote load runs again. With it, the version and the unzip
        // result are stored and config.json is fetched.
        if (!new File(this.application.getFilesDir(), "config.json").exists())
        {
          this.application.loadRemoteConfig(BaseApplication.getInstance());
        }
        else
        {
          this.application.getConfig().setVersion(this.version);
          this.application.getConfig().setConfigContent(unpacked);
          this.application.fetchFile("config.json", true);
        }
      }
    }
    catch (Exception localException)
    {
      // Any failure also falls back to loading the remote config.
      this.application.loadRemoteConfig(BaseApplication.getInstance());
    }
  }
}
