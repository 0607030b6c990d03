package com.umeng.analytics.onlineconfig;

import org.json.JSONObject;

/**
 * Stand-in for the Umeng analytics SDK's online-parameter listener
 * (com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener): told when the online
 * parameters have been received.
 */
public interface UmengOnlineConfigureListener {
    void onDataReceived(JSONObject data);
}
