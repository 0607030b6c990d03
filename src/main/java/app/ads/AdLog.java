package app.ads;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad SDK's own log: lines collected here are sent as one analytics event ("ad_log") by
 * upload.
 */
public class AdLog {
    private static final String TAG = "AdLog";
    private static final List<String> lines = new ArrayList<String>();

    public static void log(String msg) {
        Log.i(TAG, msg);
        synchronized (lines) {
            lines.add(msg);
        }
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
        synchronized (lines) {
            lines.add(msg);
        }
    }

    /** Sends the lines collected since the last upload as one event and clears them. */
    public static void upload(Context context) {
        String joined;
        synchronized (lines) {
            if (lines.isEmpty()) {
                return;
            }
            joined = String.join(" | ", lines);
            lines.clear();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("lines", joined);
        MobclickAgent.onEvent(context, "ad_log", map);
    }
}
