/*
 * Online parameters come from a local file instead of Umeng's servers. updateOnlineConfig hands
 * them to the listener synchronously, before it returns. Session and game calls only append lines
 * to the shared list and the log.
 */
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Umeng game analytics SDK (com.umeng.analytics.game.UMGameAgent) and its online
 * parameters. The parameters come from "online_config.json" in the app's files folder: a JSON
 * object whose members are the named parameters (each a JSON object or a string). Sessions and game
 * events are recorded in {@link #events} (shared with MobclickAgent) as plain lines such as
 * "bonus 1.0 2", "startLevel L1", "resume", "pause", "kill", and written to android.util.Log under
 * the tag "UMGameAgent".
 */
public class UMGameAgent {
    /** Every recorded event and session line, oldest first (also MobclickAgent's events). */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private static volatile JSONObject params;
    private static UmengOnlineConfigureListener listener;
    private static long sessionContinueMillis = 30000L;

    /** Returns the named online parameter as text, "" when absent (loads the file on first use). */
    public static String getConfigParams(Context context, String key) {
        JSONObject p = params;
        if (p == null) {
            // A missing or broken file caches an empty object here. Later calls then return an
            // empty result without rereading the file until updateOnlineConfig runs.
            p = load(context);
            if (p == null) {
                p = new JSONObject();
            }
            params = p;
        }
        Object value = p.opt(key);
        return value == null ? "" : value.toString();
    }

    /** Reloads the parameters from the file and, when it was read, hands them to the listener. */
    public static void updateOnlineConfig(Context context) {
        JSONObject p = load(context);
        params = p == null ? new JSONObject() : p;
        UmengOnlineConfigureListener l = listener;
        if (p != null && l != null) {
            l.onDataReceived(p);
        }
    }

    public static void setOnlineConfigureListener(UmengOnlineConfigureListener l) {
        listener = l;
    }

    public static void setSessionContinueMillis(long millis) {
        sessionContinueMillis = millis;
        record("sessionContinueMillis " + millis);
    }

    public static void onResume(Context context) {
        record("resume");
    }

    public static void onPause(Context context) {
        record("pause");
    }

    public static void onKillProcess(Context context) {
        record("kill");
    }

    public static void bonus(double coin, int trigger) {
        record("bonus " + coin + " " + trigger);
    }

    public static void buy(String item, int amount, double price) {
        record("buy " + item + " " + amount + " " + price);
    }

    public static void pay(double money, double coin, int source) {
        record("pay " + money + " " + coin + " " + source);
    }

    public static void pay(double money, String item, int amount, double price, int source) {
        record("pay " + money + " " + item + " " + amount + " " + price + " " + source);
    }

    public static void use(String item, int amount, double price) {
        record("use " + item + " " + amount + " " + price);
    }

    public static void startLevel(String level) {
        record("startLevel " + level);
    }

    public static void finishLevel(String level) {
        record("finishLevel " + level);
    }

    public static void failLevel(String level) {
        record("failLevel " + level);
    }

    public static void setTraceSleepTime(boolean enable) {
        record("traceSleepTime " + enable);
    }

    private static void record(String line) {
        events.add(line);
        Log.i("UMGameAgent", line);
    }

    /** The parsed file, or null when it is missing or unreadable. */
    private static JSONObject load(Context context) {
        File file = new File(context.getFilesDir(), "online_config.json");
        if (!file.exists()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return new JSONObject(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            Log.e("UMGameAgent", "cannot read online parameters", e);
            return null;
        }
    }
}
