/*
 * Nothing reaches Umeng; map parameters print key-sorted through a TreeMap, e.g. {a=1, b=2}.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.game.UMGameAgent;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Umeng analytics SDK's event API (com.umeng.analytics.MobclickAgent). Events are
 * recorded in {@link UMGameAgent#events} (e.g. "event op_launch0", "event status_x {k=v}") and
 * written to android.util.Log under the tag "MobclickAgent".
 */
public class MobclickAgent {
    public static void onEvent(Context context, String eventId) {
        record("event " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        record("event " + eventId + " " + new TreeMap<String, String>(map));
    }

    private static void record(String line) {
        UMGameAgent.events.add(line);
        Log.i("MobclickAgent", line);
    }
}
