/*
 * Holds the remotely configured ad state for an Android app and picks which promo, offer,
 * interstitial network or banner network to show. Remote parameters come from UMGameAgent online
 * config and are parsed by ConfigParser into maps. Those maps are either written into the static
 * Settings fields or turned into AdSource lists by NetworkWeightParser. onCreate stores the
 * singleton and builds AppConfig, then calls checkVersionUpdate, which may ask the GameApplication
 * context to refreshConfig; that path leads to updateFromServer, fetchFile or loadRemoteConfig,
 * with background work on a five-thread pool. The candidate lists pair by index, appList with
 * promoList and adList with offerList; the promo and offer pickers prune installed or
 * locale-excluded entries before a weighted random pick.
 */
package com.norladex.star;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.umeng.analytics.game.UMGameAgent;

import app.ads.AdConfig;
import app.ads.AdItem;
import app.ads.AdSource;
import app.ads.AppConfig;
import app.ads.ConfigParser;
import app.ads.NetworkWeightParser;
import app.ads.OfferEntry;
import app.ads.PendingAd;
import app.ads.RandomUtil;
import app.ads.RegionHelper;
import app.ads.Settings;
import app.ads.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseApplication extends Application {
	/**
	 * Fixed pool of five threads shared by execute, cacheImage, fetchFile and updateFromServer;
	 * tasks beyond five wait in its queue until a thread is free.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(5);
	/**
	 * Set in onCreate, so getInstance returns null until the framework has created the
	 * application.
	 */
	private static BaseApplication instance;
	/**
	 * Built in onCreate; getConfig, deleteOldFiles, refreshConfig and checkVersionUpdate read it,
	 * so they need onCreate to have run first.
	 */
	public AppConfig config;
	/**
	 * While this stays false, deleteOldFiles does nothing.
	 */
	boolean cleanupOnStart = false;
	
	/**
	 * Promo candidates paired index for index with promoList: sortByWeight, pickPromo and
	 * removeInstalledEntries treat entry i of one as belonging to entry i of the other.
	 */
	protected List<AdSource> appList = Collections.synchronizedList(new ArrayList<AdSource>());
	protected List<PendingAd> promoList = Collections.synchronizedList(new ArrayList<PendingAd>());
	/**
	 * Offer weights; pickOffer and pickFilteredOffer walk these weights and return the offerList
	 * entry at the index where the walk stops.
	 */
	protected List<AdSource> adList = Collections.synchronizedList(new ArrayList<AdSource>());
	protected List<OfferEntry> offerList = Collections.synchronizedList(new ArrayList<OfferEntry>());
	protected List<AdItem> itemList = Collections.synchronizedList(new ArrayList<AdItem>());
	
	public BaseApplication() {
		super();
		
		// Ads, banners and offers all start switched off before onCreate runs.
		Settings.showAds = false;
		Settings.showBanners = false;
		Settings.showOffers = false;
	}

	/**
	 * Counts every pair of tags that are equal after trimming, ignoring case, so repeats count
	 * more than once: {"a","b"} against {" A","a","c"} gives 2. A null array or element throws
	 * inside the try, and the result is then 0.
	 */
	private int countMatches(String []tagArray0,String []tagArray1) {
		int i = 0;
		int j = 0;
		int matchCount = 0;
		
		try {
			for(i = 0;i < tagArray0.length;i++) {
				String tag0 = tagArray0[i].trim();
				for(j = 0;j < tagArray1.length;j++) {
					String tag1 = tagArray1[j].trim();
					
					if (tag0.equalsIgnoreCase(tag1)) {
						matchCount++;
					}
				}
			}
		} catch (Exception e) {
			matchCount = 0;
		}
		
		return matchCount;
	}
	
	// mode 0: promo lists, mode 1: ad lists
	void removeInstalledEntries(int promoMode) {
		// Mode 0 prunes appList and promoList, mode 1 prunes adList and offerList, and any other
		// value does nothing. An entry is dropped when getPackageInfo finds its package; for a
		// package that is not installed the call throws NameNotFoundException, the catch swallows
		// it and the entry stays.
		int i = 0;
		
		if (promoMode == 0) {
			// Each list is locked while its iterator runs, because a synchronizedList does not
			// lock iteration by itself and another thread's change could break the loop.
			synchronized(appList) {
				Iterator<AdSource> iter = appList.iterator();
				while (iter.hasNext()) {
					AdSource entry = iter.next();
					
					try {
						getPackageManager().getPackageInfo(entry.packageName, 0);
						iter.remove();
					} catch (Exception e) {}
				}
			}
			
			synchronized(promoList) {
				Iterator<PendingAd> iter = promoList.iterator();
				while (iter.hasNext()) {
					PendingAd entry = iter.next();
					
					try {
						getPackageManager().getPackageInfo(entry.packageName, 0);
						iter.remove();
					} catch (Exception e) {}
				}
			}
			
			// Both locks are held in the order appList then promoList so the paired walk below
			// sees neither list change.
			synchronized(appList) {
				synchronized(promoList) {
					// For each pending ad, the first non-empty installer package name that
					// getInstallerPackageName accepts without throwing removes the pair from both
					// lists together. That call throws IllegalArgumentException for a package that
					// is not installed, so the pair goes when any listed package is present.
					Iterator<PendingAd> iter0 = promoList.iterator();
					Iterator<AdSource> iter1 = appList.iterator();
					
					// The walk stops at the end of the shorter list, so entries beyond it are not
					// checked.
					while (iter0.hasNext() && iter1.hasNext()) {
						PendingAd entry0 = iter0.next();
						AdSource entry1 = iter1.next();
						
						if (entry0.installerPackages != null) {
							for(i = 0;i < entry0.installerPackages.length;i++) {
								if (!TextUtils.isEmpty(entry0.installerPackages[i])) {
									try {
										getPackageManager().getInstallerPackageName(entry0.installerPackages[i]);
										iter0.remove();
										iter1.remove();
										break;
									} catch (Exception e) {}
								}
							}
						}
					}					
				}
			}
		} else if (promoMode == 1) {
			// remove installed apps from list
			synchronized(adList) {
				Iterator<AdSource> iter = adList.iterator();
				while (iter.hasNext()) {
					AdSource entry = iter.next();
					
					try {
						getPackageManager().getPackageInfo(entry.packageName, 0);
						iter.remove();
					} catch (Exception e) {}
				}
			}
			
			synchronized(offerList) {
				Iterator<OfferEntry> iter = offerList.iterator();
				while (iter.hasNext()) {
					OfferEntry entry = iter.next();
					
					try {
						getPackageManager().getPackageInfo(entry.packageName, 0);
						iter.remove();
					} catch (Exception e) {}
				}
			}
			
			for(i = 0;i < adList.size();i++) {
				AdSource entry = adList.get(i);
				
				if (entry != null) {
					
				}
			}
			
			for(i = 0;i < offerList.size();i++) {
				OfferEntry entry = offerList.get(i);
				
				if (entry != null) {
					
				}
			}
			
		}
	}

	public static BaseApplication getInstance() {
		return instance;
	}
	
	/**
	 * Builds copies of adList and offerList without entries whose package name is in breakoutList,
	 * leaving the shared lists unchanged. It then runs a weighted walk over the kept ad sources
	 * and uses the stop index in the kept offers. With kept weights 2 and 3 the total is 5; a roll
	 * of 3.1 passes 2 and stops at 5, index 1.
	 */
	private OfferEntry pickFilteredOffer(List<String> breakoutList) {
		List<AdSource> tmps = new ArrayList<AdSource>();
		for(AdSource as : adList) {
			boolean match = false;
			
			for(String b : breakoutList) {
				if (as.packageName != null && as.packageName.equals(b)) {
					match = true;
				}
			}
			if (!match)
				tmps.add(as);
		}
		
		List<OfferEntry> tmpoffers = new ArrayList<OfferEntry>();
		for(OfferEntry oe : offerList) {
			boolean match = false;
			
			for(String b : breakoutList) {
				if (oe.packageName != null && oe.packageName.equals(b)) {
					match = true;
				}
			}
			if (!match)
				tmpoffers.add(oe);
		}
		
		Random rand = new Random();
		double stickValue = 0;
		double totalWeight = 0;
		double randVal = 0;
		// Stays -1 when no ad source survives the filter, which makes the range check below return
		// null.
		int offerIndex = -1;
		OfferEntry adPackage = null;
		
		for(int i = 0;i < tmps.size();i++) {
			totalWeight = totalWeight + tmps.get(i).weight;
		}
		randVal = totalWeight * rand.nextDouble();
		
		for(AdSource adChoice : tmps) {
			offerIndex++;
			stickValue = stickValue + adChoice.weight;
			if (stickValue >= randVal) {
				break;
			}
		}

		// The index comes from the ad-source list, so it is used only when the filtered offer list
		// is long enough to hold it.
		if (offerIndex >= 0 && offerIndex < tmpoffers.size()) {
			adPackage = tmpoffers.get(offerIndex);
			
			// A picked entry whose package name is "empty" yields null.
			if ("empty".equals(adPackage.packageName))
				adPackage = null;
		}
		
		return adPackage;
	}
	
	/**
	 * A local version of "0.0" keeps changed true whatever the server reports. Otherwise changed
	 * becomes false when the server gives no version or the same one. Only that unchanged case
	 * asks the GameApplication context to refreshConfig; a changed version does nothing here.
	 */
	private void checkVersionUpdate () {
		boolean changed = true;
		
		String localVersion = getConfig().getVersion();
		if (!"0.0".equals(localVersion)) {
			String serverVersion = getServerVersion();
			if (serverVersion == null || localVersion.equals(serverVersion))
				changed = false;
		}
		
		// reload
		if (!changed) {
			// The instanceof check guards the cast, so a context of another type skips the
			// refresh.
			if (getApplicationContext() instanceof GameApplication) {
				((GameApplication)getApplicationContext()).refreshConfig();
			}
		}
	}
	
	/**
	 * Reads "version" from the en_server parameters, or from cn_server when the region check
	 * passes and its use_gp value is exactly "true", "on" or "1". Other spellings such as "TRUE"
	 * keep en_server. Returns null when the chosen map is null or holds no version.
	 */
	String getServerVersion() {
		Map<String, String> data = ConfigParser.parse(UMGameAgent.getConfigParams(this, "en_server"));
		
		// The same region rule as updateFromServer, so the version compared is that of the zip it
		// fetches.
		if (RegionHelper.getInstance().isChinaRegion()) {
			Map<String, String> tmpData = ConfigParser.parse(UMGameAgent.getConfigParams(this, "cn_server"));
			String value = tmpData.get("use_gp");
			
			boolean on = false;
			if (value != null) {
				if ("true".equals(value) || "on".equals(value) || "1".equals(value)) {
					on = true;
				}
			} else {
				on = false;
			}
			
			if (on)
				data = tmpData;
		}
		
		if(data != null) {
			return data.get("version");
		} else {
			return null;
		}
	}
	
	/**
	 * Returns null at once when adList is empty. Otherwise it removes installed and
	 * locale-excluded entries from the shared adList and offerList before picking, so those
	 * removals last for later calls.
	 */
	public OfferEntry requestOffer(List<String> breakoutList) {
		if (adList != null && adList.size() > 0) {
			removeInstalledEntries(1);
			filterOffers();
			
			return pickFilteredOffer(breakoutList);
		}
		
		return null;
	}
	
	/**
	 * Names in getObsoleteFiles are comma separated and resolved under getFilesDir without
	 * trimming, so " a.txt" names a file with a leading space. A failure on one name is swallowed
	 * and the loop goes on to the next.
	 */
	public void deleteOldFiles() {
		// delete old files
		if (cleanupOnStart) {
			String obsoleteFiles = getConfig().getObsoleteFiles();
			if (obsoleteFiles != null) {
				String []parts = obsoleteFiles.split(",");
				
				for(String part : parts) {
					try {
						File entry = new File(getFilesDir(), part);
						if (entry.exists())
							entry.delete();
					} catch (Exception e) {
					}
				}
			}
		}
	}
	
	/**
	 * Synchronized on this object so two loads cannot interleave their writes to Settings. Groups
	 * are applied in a fixed order, so ad_ids is read after cn_ad_ids and overrides any id both
	 * set. An empty or missing value leaves the earlier Settings value in place.
	 */
	public synchronized void loadRemoteConfig(Application ctx) {
		// ad control
		Map<String, String> param_dict = ConfigParser.parse(UMGameAgent.getConfigParams(ctx, "ad_ctrl"));
		
		if (param_dict != null && param_dict.size() > 0) {
			if (param_dict.get("tag") != null) {
				String tagtmp = param_dict.get("tag").trim();
				// These tags drive sortByWeight, which scales each promo weight by how many of
				// them the entry shares.
				Settings.tags = TextUtils.split(tagtmp, ",");
			}
			
			if (param_dict.get("ad_delay") != null) {
				String value = param_dict.get("ad_delay");
				try {
					int k = Integer.parseInt(value);
					
					// ad_delay is given in seconds: "5" stores 5000. A value that does not parse
					// leaves adDelayMs unchanged.
					Settings.adDelayMs = k * 1000;
				} catch (Exception e) {
				}
			}
			
			if (param_dict.get("stickeez") != null) {
				String value = param_dict.get("stickeez");
				try {
					// Any value other than "on", in any case, turns this off; "off", "yes" and "1"
					// all give false.
					Settings.mobileCoreEnabled = "on".equalsIgnoreCase(value);
				} catch (Exception e) {
				}
			}
		}
		
		// cn ad id
		param_dict = ConfigParser.parse(UMGameAgent.getConfigParams(ctx, "cn_ad_ids"));
		if (param_dict != null && param_dict.size() > 0) {
			if (!TextUtils.isEmpty(param_dict.get("admob")))
				Settings.admobId = param_dict.get("admob");
			
			if (!TextUtils.isEmpty(param_dict.get("admob_full")))
				Settings.admobFullId = param_dict.get("admob_full");
			
			if (!TextUtils.isEmpty(param_dict.get("fb")))
				Settings.fbId = param_dict.get("fb");
			
			if (!TextUtils.isEmpty(param_dict.get("fb_f")))
				Settings.fbFullId = param_dict.get("fb_f");
			
			if (!TextUtils.isEmpty(param_dict.get("inmobi")))
				Settings.inmobiId = param_dict.get("inmobi");
			
			if (!TextUtils.isEmpty(param_dict.get("inmobi_full")))
				Settings.inmobiFullId = param_dict.get("inmobi_full");
			
			if (!TextUtils.isEmpty(param_dict.get("chartboost")))
				Settings.chartboostIds = param_dict.get("chartboost").split(",");
			
			if (!TextUtils.isEmpty(param_dict.get("mq_appid")))
				Settings.mqAppId = param_dict.get("mq_appid");
			if (!TextUtils.isEmpty(param_dict.get("mq")))
				Settings.mqId = param_dict.get("mq");
			if (!TextUtils.isEmpty(param_dict.get("mq_full")))
				Settings.mqFullId = param_dict.get("mq_full");
			
			if (!TextUtils.isEmpty(param_dict.get("vungle")))
				Settings.vungleId = param_dict.get("vungle");
		}
		
		// ad id
		param_dict = ConfigParser.parse(UMGameAgent.getConfigParams(ctx, "ad_ids"));
		if (param_dict != null && param_dict.size() > 0) {
			if (!TextUtils.isEmpty(param_dict.get("admob")))
				Settings.admobId = param_dict.get("admob");
			
			if (!TextUtils.isEmpty(param_dict.get("admob_full")))
				Settings.admobFullId = param_dict.get("admob_full");
			
			if (!TextUtils.isEmpty(param_dict.get("fb")))
				Settings.fbId = param_dict.get("fb");
			
			if (!TextUtils.isEmpty(param_dict.get("fb_f")))
				Settings.fbFullId = param_dict.get("fb_f");
			
			if (!TextUtils.isEmpty(param_dict.get("inmobi")))
				Settings.inmobiId = param_dict.get("inmobi");
			
			if (!TextUtils.isEmpty(param_dict.get("inmobi_full")))
				Settings.inmobiFullId = param_dict.get("inmobi_full");
			
			if (!TextUtils.isEmpty(param_dict.get("chartboost")))
				Settings.chartboostIds = param_dict.get("chartboost").split(",");
			
			if (!TextUtils.isEmpty(param_dict.get("mq_appid")))
				Settings.mqAppId = param_dict.get("mq_appid");
			if (!TextUtils.isEmpty(param_dict.get("mq")))
				Settings.mqId = param_dict.get("mq");
			if (!TextUtils.isEmpty(param_dict.get("mq_full")))
				Settings.mqFullId = param_dict.get("mq_full");
			if (!TextUtils.isEmpty(param_dict.get("vungle")))
				Settings.vungleId = param_dict.get("vungle");
		}
		
		// op control
		param_dict = ConfigParser.parse(UMGameAgent.getConfigParams(ctx, "op_ctrl"));
		if (param_dict != null && param_dict.size() > 0) {
			if (!TextUtils.isEmpty(param_dict.get("mybanner")))
				Settings.myBannerCtrl = param_dict.get("mybanner");
			if (!TextUtils.isEmpty(param_dict.get("exit"))) {
				try {
					// exit must be an integer; a value that fails to parse keeps the earlier
					// exitAdId.
					Settings.exitAdId = Integer.parseInt(param_dict.get("exit"));
				} catch (Exception e) {
				}
			}
		}
		
		// cn banner ctrl
		param_dict = ConfigParser.parse(UMGameAgent.getConfigParams(ctx, "cn_b_ctrl"));
		if (param_dict != null && param_dict.size() > 0) {
			// bannerSetting selects which parameter group loadBannerList reads.
			if (!TextUtils.isEmpty(param_dict.get("set")))
				Settings.bannerSetting = param_dict.get("set");
		}
		
		// cn ngs ctrl
		param_dict = ConfigParser.parse(UMGameAgent.getConfigParams(ctx, "cn_ngs_ctrl"));
		if (param_dict != null && param_dict.size() > 0) {
			// ngsSetting selects which parameter group pickAdNetwork reads.
			if (!TextUtils.isEmpty(param_dict.get("set")))
				Settings.ngsSetting = param_dict.get("set");
		}
	}
	
	/**
	 * Runs the task on the shared pool; once onTerminate has shut the pool down, execute throws
	 * RejectedExecutionException.
	 */
	public void execute(Runnable task) {
		this.executor.execute(task);
	}
	
	public void cacheImage(String url) {
		if (url != null && url.trim().length() != 0) {
			String cacheFile = GameApplication.imageCacheDir + File.separator + "img-" + url.hashCode();
			
			int pos = url.lastIndexOf('/');
			if (pos > 0) {
				String name = url.substring(pos + 1);
				
				cacheFile = GameApplication.imageCacheDir + File.separator + "img-" + name.hashCode();
			}
			
			File f = new File(cacheFile);
			if (!f.exists()) {
				this.executor.execute(new FileRenameTask(this, cacheFile, url));
			}
		}
	}
	
	/**
	 * Queues a ConfigLoadTask for the file on the shared pool and returns at once, without waiting
	 * for it.
	 */
	public void fetchFile(String filename, boolean autocache) {
		execute(new ConfigLoadTask(this, filename));
	}
	
	/**
	 * Resolves the name under the app's private files directory and reads it as UTF-8, joining
	 * lines with no separator, so a file holding "a" and "b" on two lines comes back as "ab". An
	 * empty name or any read failure, such as a missing file, returns an empty string.
	 */
	public String readFile(String filename) {
		String text = "";
		
		if (TextUtils.isEmpty(filename))
			text = "";
		else {
			File file = this.getFileStreamPath(filename);
			
			if (file != null) {
				try {
					Scanner sc = new Scanner(file, "UTF-8");
					StringBuilder content = new StringBuilder();

					while (sc.hasNextLine()) {
						String line = sc.nextLine();
						
						content.append(line);
					}
					
					sc.close();
					text = content.toString();
				} catch (Exception e) {
				}
			} else {
				text = "";
			}
		}
		
		return text;
	}

	/**
	 * service becomes true when at least one listed obsolete file is absent. In that case the
	 * files still present are deleted and updateFromServer runs. For the list "a,b" with only a
	 * present, a is deleted and the server update follows. Otherwise, including when no list is
	 * set, config.json is fetched through fetchFile.
	 */
	public void refreshConfig() {
		boolean service = false;
		
		String obsoleteFiles = getConfig().getObsoleteFiles();
		if (obsoleteFiles != null) {
			String []parts = obsoleteFiles.split(",");
			
			for(String part : parts) {
				try {
					File entry = new File(getFilesDir(), part);
					if (!entry.exists())
						service = true;
				} catch (Exception e) {
				}
			}
		}
		
		if (service) {
			// delete old files
			if (obsoleteFiles != null) {
				String []parts = obsoleteFiles.split(",");
				
				for(String part : parts) {
					try {
						File entry = new File(getFilesDir(), part);
						if (entry.exists())
							entry.delete();
					} catch (Exception e) {
					}
				}
			}
			updateFromServer();
		} else {
			fetchFile("config.json", false);
		}
	}
	
	/**
	 * Chooses en_server, or cn_server in the China region when its use_gp is "true", "on" or "1".
	 * An empty zip URL applies loadRemoteConfig at once on the calling thread. A non-empty URL
	 * queues a ZipUnpackTask with that URL and version on the pool. A null map does nothing.
	 */
	public void updateFromServer() {
		Map<String, String> data = ConfigParser.parse(UMGameAgent.getConfigParams(this, "en_server"));
		boolean chinaRegion = false;
		
		if (RegionHelper.getInstance().isChinaRegion()) {
			chinaRegion = true;
		}
		
		if (chinaRegion) {
			Map<String, String> tmpData = ConfigParser.parse(UMGameAgent.getConfigParams(this, "cn_server"));
			String value = tmpData.get("use_gp");
			
			boolean on = false;
			if (value != null) {
				if ("true".equals(value) || "on".equals(value) || "1".equals(value)) {
					on = true;
				}
			} else {
				on = false;
			}
			
			if (on)
				data = tmpData;
		}
		
		if(data != null) {
			String remoteUrl = data.get("zip");
			String version = data.get("version");
			
			if (TextUtils.isEmpty(remoteUrl)) {
				loadRemoteConfig(getInstance());
			} else {
				execute(new ZipUnpackTask(this, remoteUrl, version));
			}
		}
	}
	
	/**
	 * A non-empty includeLocales keeps an entry only when one listed locale equals the device
	 * locale string, ignoring case. excludeLocales is read only when includeLocales is empty, and
	 * it drops an entry whose locale is listed. The string has Locale.toString form such as
	 * "en_US", so a listed "en" does not match it. appList and promoList are each judged on their
	 * own entries.
	 */
	public void filterAdSources() {
		synchronized(appList) {
			Iterator<AdSource> iter = appList.iterator();
			
			while (iter.hasNext()) {
				AdSource as = iter.next();
				boolean remove = false;
				
				if (!TextUtils.isEmpty(as.includeLocales)) {
					String []localeArray = as.includeLocales.split(",");
					String locale = Locale.getDefault().toString();

					remove = true;
					
					for(String item : localeArray) {
						if (!TextUtils.isEmpty(item)) {
							if (item.equalsIgnoreCase(locale)) {
								remove = false;
							}
						}
					}
				} else if (!TextUtils.isEmpty(as.excludeLocales)) {
					String []localeArray = as.excludeLocales.split(",");
					String locale = Locale.getDefault().toString();

					remove = false;
					
					for(String item : localeArray) {
						if (!TextUtils.isEmpty(item)) {
							if (item.equalsIgnoreCase(locale)) {
								remove = true;
							}
						}
					}					
				}
				
				if (remove) {
					iter.remove();
				}
			}
		}
		
		synchronized(promoList) {
			Iterator<PendingAd> iter = promoList.iterator();
			
			while (iter.hasNext()) {
				PendingAd pad = iter.next();
				boolean remove = false;
				
				if (!TextUtils.isEmpty(pad.includeLocales)) {
					String []localeArray = pad.includeLocales.split(",");
					String locale = Locale.getDefault().toString();

					remove = true;
					
					for(String item : localeArray) {
						if (!TextUtils.isEmpty(item)) {
							if (item.equalsIgnoreCase(locale)) {
								remove = false;
							}
						}
					}
				} else if (!TextUtils.isEmpty(pad.excludeLocales)) {
					String []localeArray = pad.excludeLocales.split(",");
					String locale = Locale.getDefault().toString();

					remove = false;
					
					for(String item : localeArray) {
						if (!TextUtils.isEmpty(item)) {
							if (item.equalsIgnoreCase(locale)) {
								remove = true;
							}
						}
					}					
				}
				
				if (remove) {
					iter.remove();
				}
			}
		}
	}
	
	/**
	 * Applies the same include and exclude locale rules to adList and offerList, each under its
	 * own lock.
	 */
	public void filterOffers() {
		synchronized(adList) {
			Iterator<AdSource> iter = adList.iterator();
			
			while (iter.hasNext()) {
				AdSource as = iter.next();
				boolean remove = false;
				
				if (!TextUtils.isEmpty(as.includeLocales)) {
					String []localeArray = as.includeLocales.split(",");
					String locale = Locale.getDefault().toString();

					remove = true;
					
					for(String item : localeArray) {
						if (!TextUtils.isEmpty(item)) {
							if (item.equalsIgnoreCase(locale)) {
								remove = false;
							}
						}
					}
				} else if (!TextUtils.isEmpty(as.excludeLocales)) {
					String []localeArray = as.excludeLocales.split(",");
					String locale = Locale.getDefault().toString();

					remove = false;
					
					for(String item : localeArray) {
						if (!TextUtils.isEmpty(item)) {
							if (item.equalsIgnoreCase(locale)) {
								remove = true;
							}
						}
					}					
				}
				
				if (remove) {
					iter.remove();
				}
			}
		}
		
		synchronized(offerList) {
			Iterator<OfferEntry> iter = offerList.iterator();
			
			while (iter.hasNext()) {
				OfferEntry pad = iter.next();
				boolean remove = false;
				
				if (!TextUtils.isEmpty(pad.includeLocales)) {
					String []localeArray = pad.includeLocales.split(",");
					String locale = Locale.getDefault().toString();

					remove = true;
					
					for(String item : localeArray) {
						if (!TextUtils.isEmpty(item)) {
							if (item.equalsIgnoreCase(locale)) {
								remove = false;
							}
						}
					}
				} else if (!TextUtils.isEmpty(pad.excludeLocales)) {
					String []localeArray = pad.excludeLocales.split(",");
					String locale = Locale.getDefault().toString();

					remove = false;
					
					for(String item : localeArray) {
						if (!TextUtils.isEmpty(item)) {
							if (item.equalsIgnoreCase(locale)) {
								remove = true;
							}
						}
					}					
				}
				
				if (remove) {
					iter.remove();
				}
			}
		}
	}
	
	/**
	 * Runs only when Settings.tags is non-empty. Each appList entry's weight is multiplied by one
	 * more than its tag match count, and the value before scaling goes into prevWeight: weight 10
	 * with two matching tags becomes 30. The match count is copied to the promo at the same index,
	 * so promoList must be at least as long as appList.
	 */
	public void sortByWeight() {
		int i = 0;
		int j = 0;
		
		if (Settings.tags != null && Settings.tags.length > 0) {
			for(j = 0;j < appList.size();j++) {
				AdSource as = appList.get(j);
				as.matchCount = countMatches(Settings.tags, as.tags);
				
				promoList.get(j).matchCount = as.matchCount;
				as.prevWeight = as.weight;
				as.weight = (as.matchCount + 1) * as.weight;
			}
			
			// promoList takes appList's new order, so the two stay paired index for index.
			List<AdSource> unsorted = new ArrayList<AdSource>(appList);
			List<PendingAd> promos = new ArrayList<PendingAd>(promoList);
			// The order comes from PriorityComparator, which receives this application.
			Collections.sort(appList, new PriorityComparator(this));
			for(j = 0;j < appList.size();j++) {
				// Each sorted AdSource is found in the unsorted snapshot with indexOf, and the
				// promo that sat at that old index moves to the new position.
				promoList.set(j, promos.get(unsorted.indexOf(appList.get(j))));
			}
		}
	}
	
	/**
	 * Removes from both lists, at the same index, each promo whose package getApplicationInfo
	 * finds installed. It then makes a weighted integer roll over appList and returns the
	 * promoList entry whose range holds the roll. Returns null when appList is empty, when the
	 * total weight is not positive, or when the fallback pick is named "empty" or has no adUnit.
	 */
	public PendingAd pickPromo() {
		Random rand = new Random();
		int randVal = 0;
		int i = 0;
		int listSize = 0;
		List<Integer> removeList;
		
		if(appList != null && appList.size() > 0) {
			// remove installed apps
			int adCount = appList.size();
			removeList = new ArrayList<Integer>();
			for (i = 0;i < adCount;i++) {
				String packageName = appList.get(i).packageName;
				ApplicationInfo appinfo = null;
				try {
					// getApplicationInfo throws NameNotFoundException for a package that is not
					// installed, which leaves appinfo null and keeps the entry.
					appinfo = getApplicationContext().getPackageManager().getApplicationInfo(packageName, 0);
				} catch (Exception e) {
				}
				if (appinfo != null) {
					removeList.add(i);
				}
			}
			
			// remove from the back so earlier indices stay valid
			for (i = removeList.size() - 1;i >= 0;i--) {
				int k = removeList.get(i);
				// Both lists lose the same index, which keeps appList and promoList paired.
				appList.remove(k);
				promoList.remove(k);
			}
			
			listSize = appList.size();
			int[] weightList = new int[listSize];
			int totalWeight = 0;
			
			for(i = 0;i < listSize;i++) {
				totalWeight = totalWeight + appList.get(i).weight;
				// weightList[i] holds the running total of weights through entry i.
				weightList[i] = totalWeight;
			}
			
			// Random.nextInt needs a positive totalWeight. With every entry removed above as
			// installed, or all weights zero, there is no promo to pick.
			if (totalWeight <= 0) {
				return null;
			}
			randVal = rand.nextInt(totalWeight);
			
			// Each entry owns a cumulative range. With weights 3, 2 and 5, weightList is 3, 5, 10:
			// rolls 0..2 give index 0, 3..4 give index 1 and 5..9 give index 2.
			for(i = 0;i < listSize;i++) {
				if (i == 0 && randVal < appList.get(i).weight) {
					return promoList.get(i);
				} else if (i < listSize - 1) {
					if (randVal >= weightList[i] && randVal < weightList[i + 1]) {
						return promoList.get(i + 1);
					}
				}
			}
			
			// When no range matched the roll, a promo is chosen uniformly from the whole list
			// instead.
			PendingAd randPkg = promoList.get(rand.nextInt(listSize));
			
			if ("empty".equals(randPkg.packageName))
				return null;
			
			if (randPkg.adUnit != null) {
				return randPkg;
			}
		} // if(appList != null)
		
		return null;
	}
	
	/**
	 * Prunes installed and locale-excluded entries from adList and offerList, then walks adList
	 * weights against a roll in [0, total). It returns the offerList entry at the stop index and,
	 * unlike pickFilteredOffer, excludes no breakout packages. With weights 1, 1 and 2 and a roll
	 * of 2.5, the sums 1 and 2 stay below and 4 stops the walk at index 2.
	 */
	public OfferEntry pickOffer() {
		Random rand = new Random();
		double stickValue = 0;
		double totalWeight = 0;
		double randVal = 0;
		int offerIndex = -1;
		OfferEntry adPackage = null;
		
		if (adList != null && adList.size() > 0) {
			removeInstalledEntries(1);
			filterOffers();
			
			for(int i = 0;i < adList.size();i++) {
				totalWeight = totalWeight + adList.get(i).weight;
			}
			randVal = totalWeight * rand.nextDouble();
			
			for(AdSource adChoice : adList) {
				offerIndex++;
				stickValue = stickValue + adChoice.weight;
				if (stickValue >= randVal) {
					break;
				}
			}

			if (offerIndex >= 0 && offerIndex < offerList.size()) {
				adPackage = offerList.get(offerIndex);
				
				if ("empty".equals(adPackage.packageName))
					adPackage = null;
			}
		}
		
		return adPackage;
	}
	
	public AppConfig getConfig() {
		return config;
	}
	
	/**
	 * ngsSetting "0" always reads ngs_ctrl, and "2" reads cn_ngs_ctrl only in the China region.
	 * Any other value reads ngs_ctrl for a foreign region, cn_ngs_ctrl for China and ngs_ctrl
	 * otherwise. The weighted pick runs over the parsed networks, while Settings.adCandidates
	 * supplies the fallback.
	 */
	public String pickAdNetwork() {
		List<AdSource> networks = null;
		
		if(Settings.ngsSetting.equalsIgnoreCase("0")) {
			networks = new NetworkWeightParser().parseAdSources(UMGameAgent.getConfigParams(this, "ngs_ctrl"));
			Logger.log("nE", "setting:");
		} else if(Settings.ngsSetting.equalsIgnoreCase("2")) {
			boolean chinaRegion = false;
			
			if (RegionHelper.getInstance().isChinaRegion()) {
				chinaRegion = true;
			}
			
			if(chinaRegion) {
				networks = new NetworkWeightParser().parseAdSources(UMGameAgent.getConfigParams(this, "cn_ngs_ctrl"));
				Logger.log("nC", "setting:");
			} else {
				networks = new NetworkWeightParser().parseAdSources(UMGameAgent.getConfigParams(this, "ngs_ctrl"));
				Logger.log("nE", "setting:");
			}
		} else {
			boolean foreignRegion = false;
			boolean chinaRegion = false;
			
			if(!RegionHelper.getInstance().isForeignRegion()) {
				if(RegionHelper.getInstance().isChinaRegion()) {
					chinaRegion = true;
				}
			} else {
				foreignRegion = true;
			}
			
			if(foreignRegion) {
				networks = new NetworkWeightParser().parseAdSources(UMGameAgent.getConfigParams(this, "ngs_ctrl"));
				Logger.log("nE", "setting:");
			} else {
				if(chinaRegion) {
					networks = new NetworkWeightParser().parseAdSources(UMGameAgent.getConfigParams(this, "cn_ngs_ctrl"));
					Logger.log("nC", "setting:");
				} else {
					networks = new NetworkWeightParser().parseAdSources(UMGameAgent.getConfigParams(this, "ngs_ctrl"));
					Logger.log("nE", "setting:");
				}
			}
		}
		
		// When ad caching is off, the method returns before the candidates are built and before
		// adSources is stored.
		if(!Settings.adCacheEnabled) {
			return null;
		}
		
		// The list is built only while adCandidates is null, so later calls reuse the earlier list
		// and its order.
		if (Settings.adCandidates == null) {
			Settings.adCandidates = new ArrayList<AdSource>();
			int orNetworkSize = 0;
			
			// Inserts each network before the first candidate with a smaller weight, giving
			// descending order with ties kept in arrival order. Weights 5, 8, 3 give [5], then [8,
			// 5], then [8, 5, 3], since 3 beats neither and is appended.
			for(int i = 0; i < networks.size(); i++) {
				if(Settings.adCandidates.size() != 0) {
					orNetworkSize = Settings.adCandidates.size();
					for(int k = 0; k < Settings.adCandidates.size(); k++) {
						if(networks.get(i).weight > Settings.adCandidates.get(k).weight) {
							Settings.adCandidates.add(k, networks.get(i));
							break;
						}
					}
					// An unchanged size means no insert happened, so the network goes at the end.
					if(orNetworkSize == Settings.adCandidates.size()) {
						Settings.adCandidates.add(networks.get(i));
					}	
				} else {
					Settings.adCandidates.add(networks.get(i));
				}
			}
			
			// For each full-screen id set in ad_ids with no candidate of that network yet, an
			// AdSource carrying only the network name is appended after the sorted ones.
			Map<String, String> data = ConfigParser.parse(UMGameAgent.getConfigParams(this, "ad_ids"));
			boolean found = false;

			if(data != null && data.size() > 0) {
				if(!TextUtils.isEmpty(data.get("admob_full"))) {
					found = false;
					for(AdSource item : Settings.adCandidates) {
						if(item.network.equalsIgnoreCase("admob")) {
							found = true;
						}
					}
					if(!found) {
						AdSource adSource = new AdSource();
						adSource.network = "admob";
						
						Settings.adCandidates.add(adSource);
					}
				}
				
				if(!TextUtils.isEmpty(data.get("inmobi_full"))) {
					found = false;
					for(AdSource item : Settings.adCandidates) {
						if(item.network.equalsIgnoreCase("inmobi")) {
							found = true;
						}
					}
					if(!found) {
						AdSource adSource = new AdSource();
						adSource.network = "inmobi";
						
						Settings.adCandidates.add(adSource);
					}
				}
				
				if(!TextUtils.isEmpty(data.get("fb_f"))) {
					found = false;
					for(AdSource item : Settings.adCandidates) {
						if(item.network.equalsIgnoreCase("facebook")) {
							found = true;
						}
					}
					if(!found) {
						AdSource adSource = new AdSource();
						adSource.network = "facebook";
						
						Settings.adCandidates.add(adSource);
					}
				}	
				
				if(!TextUtils.isEmpty(data.get("chartboost"))) {
					found = false;
					for(AdSource item : Settings.adCandidates) {
						if(item.network.equalsIgnoreCase("chartboost")) {
							found = true;
						}
					}
					if(!found) {
						AdSource adSource = new AdSource();
						adSource.network = "chartboost";
						
						Settings.adCandidates.add(adSource);
					}
				}
				
				if(!TextUtils.isEmpty(data.get("mq_full"))) {
					found = false;
					for(AdSource item : Settings.adCandidates) {
						if(item.network.equalsIgnoreCase("mq")) {
							found = true;
						}
					}
					if(!found) {
						AdSource adSource = new AdSource();
						adSource.network = "mq";
						
						Settings.adCandidates.add(adSource);
					}
				}
			}
		}
		
		// filter
		for(int i = 0; i < Settings.adCandidates.size(); i++) {
			// A weight of -1 drops the candidate; removing at i shifts the next element into i, so
			// i steps back to test that element too.
			if(Settings.adCandidates.get(i).weight == -1) {
				Settings.adCandidates.remove(i);
				i--;
			}
		}
		
		for(int i = 0; i < Settings.adCandidates.size(); i++) {
			// Networks AdConfig does not support are dropped the same way, on every call, not just
			// when the list is first built.
			if(!AdConfig.isSupported(Settings.adCandidates.get(i).network)) {
				Settings.adCandidates.remove(i);
				i--;
			}
		}
		
		// Stored whatever the pick below chooses.
		Settings.adSources = networks;
		
		// random select an ad config
		Random rand = new Random();
		double stickValue = 0;
		double totalWeight = 0;
		double randVal = 0;
		String adPackage = "";
		
		if (networks != null && networks.size() > 0) {
			// Only positive weights count toward the total and take part in the walk. With weights
			// 4 and 6 the total is 10; a roll of 7.2 passes 4 and stops at 10, picking the second
			// network.
			for(int i = 0; i < networks.size(); i++) {
				if(networks.get(i).weight > 0) {
					totalWeight = totalWeight + networks.get(i).weight;
				}
			}
			// With no positive weight the total is 0, no entry is walked, and adPackage stays
			// empty for the fallback below.
			randVal = totalWeight * rand.nextDouble();
			
			for(AdSource adChoice : networks) {
				if (adChoice.weight <= 0)
					continue;
				stickValue = stickValue + adChoice.weight;
				
				if (stickValue >= randVal) {
					adPackage = adChoice.network;
					break;
				}
			}
		}
		
		// if nothing was picked, fall back to the first candidate network
		if(TextUtils.isEmpty(adPackage)) {
			// The head of the candidate list is its highest-weighted parsed network when one
			// survived the filters. With no candidates at all, the result is "admob" when
			// useAdmobFallback is set and "self" otherwise.
			if (Settings.adCandidates != null && Settings.adCandidates.size() != 0) {
				adPackage = Settings.adCandidates.get(0).network;
			} else {
				if(Settings.useAdmobFallback) {
					adPackage = "admob";
				} else {
					adPackage = "self";
				}
			}
		}
		
		return adPackage;
	}

	
	/**
	 * Chooses the banner group from bannerSetting by the same rules pickAdNetwork applies to
	 * ngsSetting, with banner_ctrl for ngs_ctrl and cn_b_ctrl for cn_ngs_ctrl. The parsed list
	 * comes back without filtering.
	 */
	public List<AdSource> loadBannerList() {
		List<AdSource> networks = null;
		
		if(Settings.bannerSetting.equalsIgnoreCase("0")) {
			networks = new NetworkWeightParser().parseBanners(UMGameAgent.getConfigParams(this, "banner_ctrl"));
			Logger.log("bE", "setting:");
		} else if(Settings.bannerSetting.equalsIgnoreCase("2")) {
			boolean chinaRegion = false;
			
			if (RegionHelper.getInstance().isChinaRegion()) {
				chinaRegion = true;
			}
			
			if(chinaRegion) {
				networks = new NetworkWeightParser().parseBanners(UMGameAgent.getConfigParams(this, "cn_b_ctrl"));
				Logger.log("bC", "setting:");
			} else {
				networks = new NetworkWeightParser().parseBanners(UMGameAgent.getConfigParams(this, "banner_ctrl"));
				Logger.log("bE", "setting:");
			}
		} else {
			boolean foreignRegion = false;
			boolean chinaRegion = false;
			
			if(!RegionHelper.getInstance().isForeignRegion()) {
				if(RegionHelper.getInstance().isChinaRegion()) {
					chinaRegion = true;
				}
			} else {
				foreignRegion = true;
			}
			
			if(foreignRegion) {
				networks = new NetworkWeightParser().parseBanners(UMGameAgent.getConfigParams(this, "banner_ctrl"));
				Logger.log("bE", "setting:");
			} else {
				if(chinaRegion) {
					networks = new NetworkWeightParser().parseBanners(UMGameAgent.getConfigParams(this, "cn_b_ctrl"));
					Logger.log("bC", "setting:");
				} else {
					networks = new NetworkWeightParser().parseBanners(UMGameAgent.getConfigParams(this, "banner_ctrl"));
					Logger.log("bE", "setting:");
				}
			}
		}
		
		return networks;
	}
	
	/**
	 * Keeps non-null entries with a positive weight and a non-empty, supported network name, and
	 * builds running totals over them. It returns the first entry whose total exceeds the roll
	 * from RandomUtil.nextInt. With weights 2 and 3 the totals are 2 and 5, so a roll of 1 picks
	 * the first and a roll of 3 the second. A null list, or a roll no total exceeds, gives null.
	 */
	public String pickBannerNetwork() {
		List<AdSource> list = loadBannerList();
		
		if(list == null)
			return null;
		
		String network = null;
		
		// Four is only the starting capacity; the list grows when more entries qualify.
		List<AdSource> valid = new ArrayList<AdSource>(4);
		
		int count = list.size();
		for (int i = 0; i < count; i++) {
			AdSource ns = list.get(i);
			if (ns != null && ns.weight > 0 && !TextUtils.isEmpty(ns.network) && AdConfig.isSupported(ns.network)) {
				valid.add(ns);
			}
		}
		
		int[] weightList = new int[valid.size()];
		int totalWeight = 0;
		
		for(int i = 0; i < valid.size(); i++) {
			totalWeight += valid.get(i).weight;
			weightList[i] = totalWeight;
		}
		
		int randVal = RandomUtil.nextInt(totalWeight);
		
		for(int i = 0; i < weightList.length; i++) {
			if(weightList[i] > randVal) {
				network = valid.get(i).network;
				break;
			}
		}
		
		return network;
	}
	
	/**
	 * Stores the singleton and AppConfig before anything else, because checkVersionUpdate reads
	 * getConfig. Debug logging is turned on only when the debug parameter is exactly "ON".
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		
		instance = this;
		config = new AppConfig(getApplicationContext());
		
		// add main debug feature
		Map<String, String> data = null;
		
		data = ConfigParser.parse(UMGameAgent.getConfigParams(this, "debug"));
		if(data != null && "ON".equals(data.get("debug"))) {
			Logger.enable();
		}
		
		data = ConfigParser.parse(UMGameAgent.getConfigParams(this, "facebook"));
		// A facebook check value of "0" sets facebookFlag to 1 without looking. Otherwise the flag
		// is set only when getPackageInfo finds the Facebook app, and a missing app is just
		// logged.
		if("0".equals(data.get("check"))) {
			Settings.facebookFlag = 1;
		} else {
			try {
				PackageInfo info = getPackageManager().getPackageInfo("com.facebook.katana", 0);
				
				if(info != null) {
					Settings.facebookFlag = 1;
				}
			} catch (Exception ex) {
				// Facebook client not installed
				Logger.log("Facebook Client is Nof found!", "Facebook");
			}
		}
		
		// Runs before the online-config listener is registered, so it works from the parameters
		// already available at this point.
		checkVersionUpdate();
		
		UMGameAgent.setOnlineConfigureListener(new OnlineConfigListener(this));
	}
	
	/**
	 * shutdown lets tasks already queued finish but makes later calls to execute, cacheImage and
	 * fetchFile fail to submit work.
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();
		
		try {
			executor.shutdown();
		} catch (Exception e) {
		}
	}
}
