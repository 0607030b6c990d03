package com.norladex.star;

import android.text.TextUtils;

import app.ads.FileDownloader;

import java.io.File;

class FileRenameTask
  implements Runnable
{
  final BaseApplication application;
  final String filePath;
  final String url;

  FileRenameTask(BaseApplication paramBaseApplication, String paramString1, String paramString2)
  {
    this.application = paramBaseApplication;
    this.filePath = paramString1;
    this.url = paramString2;
  }

  /**
   * Downloads url to filePath and deletes the result if it is empty. Any exception ends the task
   * silently.
   */
  public void run()
  {
    try
    {
      String str1 = this.filePath;
      boolean bool = FileDownloader.getInstance().download(this.url, this.filePath);
      String str2 = null;
      if (bool)
        str2 = str1;
      if (!TextUtils.isEmpty(str2))
      {
        File localFile = new File(str2);
        if (localFile.length() != 0L)
          localFile.renameTo(new File(this.filePath));
        else if (localFile.exists())
          localFile.delete();
      }
    }
    catch (Exception localException)
    {
    }
  }
}
