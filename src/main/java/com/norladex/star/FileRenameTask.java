/*
 * Downloads a URL to a given path; on success it keeps a non-empty file and deletes an empty one,
 * and it swallows every exception.
 */
package com.norladex.star;

import app.ads.FileDownloader;

import java.io.File;

class FileRenameTask
  implements Runnable
{
  final BaseApplication application;
  final String filePath;
  final String url;

  FileRenameTask(BaseApplication paramBaseApplication, String filePath, String url)
  {
    this.application = paramBaseApplication;
    this.filePath = filePath;
    this.url = url;
  }

  public void run()
  {
    try
    {
      if (FileDownloader.getInstance().download(this.url, this.filePath))
      {
        File localFile = new File(this.filePath);
        // A download that reports success but writes zero bytes leaves no empty file behind.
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
