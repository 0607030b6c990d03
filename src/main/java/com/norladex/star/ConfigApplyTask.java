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

/**
 * Rebuilds the application's app, promo, item, ad and offer lists from a parsed config. Each list
 * is cleared first, so an entry survives only if it parses again.
 */
class ConfigApplyTask
  implements Runnable
{
  final ConfigLoadTask loader;
  final AppConfig parsedConfig;

  ConfigApplyTask(ConfigLoadTask paramConfigLoadTask, AppConfig paramAppConfig)
  {
    this.loader = paramConfigLoadTask;
    this.parsedConfig = paramAppConfig;
  }

  public void run()
  {
    this.loader.application.appList.clear();
    this.loader.application.appList.addAll(this.parsedConfig.getAppSources());
    this.loader.application.promoList.clear();
    int i = this.loader.application.appList.size();
    // The loop ends only through the j >= i branch, which runs all post-processing after every
    // promo has been parsed.
    for (int j = 0; ; j++)
    {
      if (j >= i)
      {
        // Sorting and filtering run only once promoList is complete.
        this.loader.application.sortByWeight();
        this.loader.application.removeInstalledEntries(0);
        this.loader.application.filterAdSources();
        app.ads.Settings.configLoaded = true;
        if (!TextUtils.isEmpty(app.ads.Settings.moreGamesUrl))
        {
          // the more-games list is stored under the last path segment of its URL
          String str2 = "apps.more";
          int i2 = app.ads.Settings.moreGamesUrl.lastIndexOf("/");
          if (i2 >= 0)
          {
            String str3 = app.ads.Settings.moreGamesUrl;
            int i3 = i2 + 1;
            str2 = str3.substring(i3);
          }
          String str5 = this.loader.application.readFile(str2);
          ItemListParser localItemListParser = new ItemListParser(str5.toString());
          localItemListParser.parse();
          this.loader.application.itemList.clear();
          this.loader.application.itemList.addAll(localItemListParser.getItems());
          int i4 = this.loader.application.itemList.size();
          for (int i5 = 0; ; i5++)
          {
            if (i5 >= i4)
            {
              if (this.loader.application.getApplicationContext() instanceof GameApplication)
                ((GameApplication)this.loader.application.getApplicationContext()).setMoreGamesConfig(str5.toString());
              break;
            }
            AdItem localAdItem = (AdItem)this.loader.application.itemList.get(i5);
            if ((!TextUtils.isEmpty(localAdItem.url)) && (localAdItem.url.startsWith("http://")))
              this.loader.application.cacheImage(localAdItem.url);
          }
        }
        this.loader.application.adList.clear();
        this.loader.application.adList.addAll(this.parsedConfig.getAdSources());
        this.loader.application.offerList.clear();
        int k = this.loader.application.adList.size();
        for (int m = 0; ; m++)
        {
          if (m >= k)
          {
            // loadRemoteConfig runs only while initDone is false. The flag is then set, so later
            // applies skip it.
            if (app.ads.Settings.initDone)
              break;
            this.loader.application.loadRemoteConfig(BaseApplication.getInstance());
            app.ads.Settings.initDone = true;
            break;
          }
          // A source whose file is missing or fails to parse is dropped by the catch, so offerList
          // can be shorter than adList.
          try
          {
            AdSource localAdSource2 = (AdSource)this.loader.application.adList.get(m);
            String str1 = this.loader.application.readFile(localAdSource2.fileName);
            OfferParser localOfferParser = new OfferParser(str1);
            localOfferParser.parse();
            OfferEntry localOfferEntry = localOfferParser.getOffer();
            if (localOfferEntry != null)
              localAdSource2.title = localOfferEntry.title;
            if (localOfferEntry != null)
              localAdSource2.subtitle = localOfferEntry.subtitle;
            localOfferEntry.appId = localAdSource2.appId;
            localOfferEntry.appKey = localAdSource2.appKey;
            if ((!TextUtils.isEmpty(localOfferEntry.url)) && (localOfferEntry.url.startsWith("http://")))
              this.loader.application.cacheImage(localOfferEntry.url);
            this.loader.application.offerList.add(localOfferEntry);
          }
          catch (Exception localException)
          {
          }
        }
        break;
      }
      // As with offers, a promo that fails to parse is skipped, so promoList can be shorter than
      // appList.
      try
      {
        AdSource localAdSource1 = (AdSource)this.loader.application.appList.get(j);
        String str4 = this.loader.application.readFile(localAdSource1.fileName);
        PendingAdParser localPendingAdParser = new PendingAdParser(str4);
        localPendingAdParser.parse();
        PendingAd localPendingAd = localPendingAdParser.getPendingAd();
        if (localPendingAd != null)
          localAdSource1.title = localPendingAd.title;
        if (localPendingAd != null)
          localAdSource1.subtitle = localPendingAd.subtitle;
        localPendingAd.appId = localAdSource1.appId;
        localPendingAd.appKey = localAdSource1.appKey;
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
