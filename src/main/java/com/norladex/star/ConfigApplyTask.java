/*
 * Rebuilds the application's in-memory ad lists from an already parsed config and is handed to the
 * application's executor by ConfigLoadTask. It first turns each app source into a promo entry. It
 * then sorts and filters those sources and sets the configLoaded flag. If a more-games URL is set,
 * it loads the item list and passes its raw JSON to GameApplication. Last, it turns each ad source
 * into an offer entry and, on the first run while initDone is false, starts the remote config
 * load.
 */
package com.norladex.star;

import android.text.TextUtils;

import app.ads.AdItem;
import app.ads.AdSource;
import app.ads.AppConfig;
import app.ads.ItemListParser;
import app.ads.OfferEntry;
import app.ads.OfferParser;
import app.ads.PendingAd;
import app.ads.PendingAdParser;

class ConfigApplyTask
  implements Runnable
{
  /**
   * Gives access to the shared application, whose lists this task clears and refills in place.
   */
  final ConfigLoadTask loader;
  final AppConfig parsedConfig;

  ConfigApplyTask(ConfigLoadTask paramConfigLoadTask, AppConfig paramAppConfig)
  {
    this.loader = paramConfigLoadTask;
    this.parsedConfig = paramAppConfig;
  }

  public void run()
  {
    // Clearing before addAll keeps a second run from leaving duplicate sources from an earlier
    // run.
    this.loader.application.appList.clear();
    this.loader.application.appList.addAll(this.parsedConfig.getAppSources());
    this.loader.application.promoList.clear();
    // The count is read once, so the loop walks exactly the sources copied in from the parsed
    // config.
    int appCount = this.loader.application.appList.size();
    // The loop ends only through the j >= appCount branch, which runs all post-processing after
    // every promo has been parsed.
    for (int j = 0; ; j++)
    {
      if (j >= appCount)
      {
        // These three steps run only after every promo has been parsed, so they see the titles and
        // subtitles filled in below.
        this.loader.application.sortByWeight();
        this.loader.application.removeInstalledEntries(0);
        this.loader.application.filterAdSources();
        // The flag is set before the more-games list and the offer list below are rebuilt.
        app.ads.Settings.configLoaded = true;
        if (!TextUtils.isEmpty(app.ads.Settings.moreGamesUrl))
        {
          // the more-games list is stored under the last path segment of its URL
          String moreFile = "apps.more";
          // For a URL ending in "/list/games.json" the file read is "games.json". If the URL has
          // no slash, lastIndexOf gives -1 and the default "apps.more" is used.
          int slash = app.ads.Settings.moreGamesUrl.lastIndexOf("/");
          if (slash >= 0)
          {
            moreFile = app.ads.Settings.moreGamesUrl.substring(slash + 1);
          }
          String moreJson = this.loader.application.readFile(moreFile);
          ItemListParser localItemListParser = new ItemListParser(moreJson);
          localItemListParser.parse();
          this.loader.application.itemList.clear();
          this.loader.application.itemList.addAll(localItemListParser.getItems());
          int itemCount = this.loader.application.itemList.size();
          for (int n = 0; ; n++)
          {
            if (n >= itemCount)
            {
              // The raw JSON is passed on only when the application context is a GameApplication;
              // otherwise it is dropped after parsing.
              if (this.loader.application.getApplicationContext() instanceof GameApplication)
                ((GameApplication)this.loader.application.getApplicationContext()).setMoreGamesConfig(moreJson);
              break;
            }
            AdItem localAdItem = this.loader.application.itemList.get(n);
            if ((!TextUtils.isEmpty(localAdItem.url)) && (localAdItem.url.startsWith("http://")))
              this.loader.application.cacheImage(localAdItem.url);
          }
        }
        this.loader.application.adList.clear();
        this.loader.application.adList.addAll(this.parsedConfig.getAdSources());
        this.loader.application.offerList.clear();
        int adCount = this.loader.application.adList.size();
        for (int m = 0; ; m++)
        {
          if (m >= adCount)
          {
            // The remote config load starts only on a pass that finds initDone false, and the flag
            // is set afterwards so later passes skip it.
            if (app.ads.Settings.initDone)
              break;
            this.loader.application.loadRemoteConfig(BaseApplication.getInstance());
            app.ads.Settings.initDone = true;
            break;
          }
          // Any exception while reading or parsing one ad source is swallowed, so that source adds
          // no offer and the loop moves on to the next.
          try
          {
            AdSource adSource = this.loader.application.adList.get(m);
            String offerJson = this.loader.application.readFile(adSource.fileName);
            OfferParser localOfferParser = new OfferParser(offerJson);
            localOfferParser.parse();
            OfferEntry localOfferEntry = localOfferParser.getOffer();
            if (localOfferEntry != null)
              adSource.title = localOfferEntry.title;
            if (localOfferEntry != null)
              adSource.subtitle = localOfferEntry.subtitle;
            localOfferEntry.appId = adSource.appId;
            localOfferEntry.appKey = adSource.appKey;
            if ((!TextUtils.isEmpty(localOfferEntry.url)) && (localOfferEntry.url.startsWith("http://")))
              this.loader.application.cacheImage(localOfferEntry.url);
            this.loader.application.offerList.add(localOfferEntry);
          }
          catch (Exception localException)
          {
          }
        }
        // Leaves the outer loop once the offers are built; this is its only exit.
        break;
      }
      // A failure for one app source is swallowed here, so that source adds no promo while the
      // others are still processed.
      try
      {
        AdSource appSource = this.loader.application.appList.get(j);
        String promoJson = this.loader.application.readFile(appSource.fileName);
        PendingAdParser localPendingAdParser = new PendingAdParser(promoJson);
        localPendingAdParser.parse();
        PendingAd localPendingAd = localPendingAdParser.getPendingAd();
        if (localPendingAd != null)
          appSource.title = localPendingAd.title;
        if (localPendingAd != null)
          appSource.subtitle = localPendingAd.subtitle;
        localPendingAd.appId = appSource.appId;
        localPendingAd.appKey = appSource.appKey;
        if ((!TextUtils.isEmpty(localPendingAd.imageUrl)) && (localPendingAd.imageUrl.startsWith("http://")))
          this.loader.application.cacheImage(localPendingAd.imageUrl);
        this.loader.application.promoList.add(localPendingAd);
      }
      catch (Exception localException)
      {
      }
    }
  }
}
