/*
 * Forwards unchanged to MobileCore.init here.
 */
package com.common.plugin;

import android.app.Activity;

import com.ironsource.mobilcore.MobileCore;

/**
 * Stand-in for the MobileCore AdMob mediation plugin: init starts the (stand-in) MobileCore SDK.
 */
public class MCAdMobPlugin {
    public static void init(Activity activity, String devHash, MobileCore.LOG_TYPE logType, MobileCore.AD_UNITS... units) {
        MobileCore.init(activity, devHash, logType, units);
    }
}
