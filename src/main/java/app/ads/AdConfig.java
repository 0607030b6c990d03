package app.ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.norladex.star.BaseApplication;
import com.norladex.star.GameApplication;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Static helpers of the ad SDK: resources by name, network state, which ad networks are supported
 * and enabled, analytics events, opening links and the more-games page, cached images and the
 * config bundle's unzip.
 */
public class AdConfig {

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /** ExitDialog's name for getDrawableId. */
    public static int getResId(Context context, String name) {
        return getDrawableId(context, name);
    }

    public static int getStyleId(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    /** True when the active network is connected. */
    public static boolean checkNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** admob, facebook, inmobi, mq, chartboost and self, in any case. */
    public static boolean isSupported(String network) {
        return "admob".equalsIgnoreCase(network) || "facebook".equalsIgnoreCase(network)
                || "inmobi".equalsIgnoreCase(network) || "mq".equalsIgnoreCase(network)
                || "chartboost".equalsIgnoreCase(network) || "self".equalsIgnoreCase(network);
    }

    /**
     * facebook: Settings.facebookFlag is 1; inmobi, chartboost, vungle: their ids are set;
     * mobilecore: Settings.mobileCoreEnabled; any other network is enabled.
     */
    public static boolean isEnabled(String network) {
        if ("facebook".equalsIgnoreCase(network)) {
            return Settings.facebookFlag == 1;
        } else if ("inmobi".equalsIgnoreCase(network)) {
            return !TextUtils.isEmpty(Settings.inmobiId) || !TextUtils.isEmpty(Settings.inmobiFullId);
        } else if ("chartboost".equalsIgnoreCase(network)) {
            return Settings.chartboostIds != null && Settings.chartboostIds.length > 0;
        } else if ("vungle".equalsIgnoreCase(network)) {
            return !TextUtils.isEmpty(Settings.vungleId);
        } else if ("mobilecore".equalsIgnoreCase(network)) {
            return Settings.mobileCoreEnabled;
        }
        return true;
    }

    public static void logEvent(Context context, String id) {
        MobclickAgent.onEvent(context, id);
    }

    /** A URL (with "://") opens as is; a package name opens its market page. */
    public static void openLink(Context context, String link) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        String uri = link.contains("://") ? link : "market://details?id=" + link;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /** Opens url when given, else the package's market page. */
    public static void openPromo(Context context, String url, String pkg) {
        if (!TextUtils.isEmpty(url)) {
            openLink(context, url);
        } else {
            openLink(context, pkg);
        }
    }

    /** True when Settings.moreGamesUrl is set and an installed app can view it. */
    public static boolean canOpenMoreGames(Context context) {
        if (TextUtils.isEmpty(Settings.moreGamesUrl)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Settings.moreGamesUrl));
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static void openMoreGames() {
        openLink(BaseApplication.getInstance(), Settings.moreGamesUrl);
    }

    /** n distinct ints of [min, max] in random order; fewer when the range holds fewer. */
    public static int[] pickIndices(int min, int max, int n) {
        List<Integer> values = new ArrayList<Integer>();
        for (int i = min; i <= max; i++) {
            values.add(i);
        }
        Collections.shuffle(values);
        int count = Math.max(0, Math.min(n, values.size()));
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = values.get(i);
        }
        return result;
    }

    /** The cached image named cacheKey in the image cache folder, null when missing. */
    public static Bitmap loadBitmap(String cacheKey) {
        File file = new File(GameApplication.imageCacheDir, cacheKey);
        if (!file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getPath());
    }

    public static Drawable toDrawable(Bitmap bitmap) {
        return new BitmapDrawable(BaseApplication.getInstance().getResources(), bitmap);
    }

    /**
     * Unpacks every entry of zip into dir (entries that would land outside dir are skipped) and
     * returns the unpacked entry names, comma-joined. A read error stops the unpack; the names
     * unpacked so far are returned.
     */
    public static String unzip(File zip, File dir) {
        List<String> names = new ArrayList<String>();
        try {
            String root = dir.getCanonicalPath() + File.separator;
            ZipFile zipFile = new ZipFile(zip);
            try {
                for (ZipEntry entry : Collections.list(zipFile.entries())) {
                    File target = new File(dir, entry.getName());
                    if (!target.getCanonicalPath().startsWith(root)) {
                        continue;
                    }
                    if (entry.isDirectory()) {
                        target.mkdirs();
                    } else {
                        target.getParentFile().mkdirs();
                        FileDownloader.copy(zipFile.getInputStream(entry), target);
                    }
                    names.add(entry.getName());
                }
            } finally {
                zipFile.close();
            }
        } catch (IOException e) {
        }
        return TextUtils.join(",", names);
    }
}
