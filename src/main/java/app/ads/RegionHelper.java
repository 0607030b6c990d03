/*
 * Classifies the user's region from two country codes, the default locale's and the SIM's,
 * compared case-insensitively. The lazily created singleton holds no state, so every check reads
 * both codes anew.
 */
package app.ads;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.norladex.star.BaseApplication;

import java.util.Locale;

/**
 * Decides the user's region from the default locale's country and the SIM country.
 * China: either of them is "CN". Foreign: one of them is known (non-empty) and neither is China.
 * With no country known at all, the region is neither China nor foreign.
 */
public class RegionHelper {
    private static RegionHelper instance;

    public static synchronized RegionHelper getInstance() {
        if (instance == null) {
            instance = new RegionHelper();
        }
        return instance;
    }

    public boolean isChinaRegion() {
        return "CN".equalsIgnoreCase(Locale.getDefault().getCountry())
                || "CN".equalsIgnoreCase(getSimCountry());
    }

    public boolean isForeignRegion() {
        // Example: locale "US" with SIM "" gives foreign; locale "" with SIM "cn" gives China and
        // not foreign; both "" gives neither.
        boolean known = !TextUtils.isEmpty(Locale.getDefault().getCountry())
                || !TextUtils.isEmpty(getSimCountry());
        return known && !isChinaRegion();
    }

    /** The SIM country code, "" when the application or telephony is not available. */
    private String getSimCountry() {
        // Without an application instance only the locale decides, because the SIM code then reads
        // as empty.
        BaseApplication app = BaseApplication.getInstance();
        if (app == null) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || tm.getSimCountryIso() == null) {
            return "";
        }
        return tm.getSimCountryIso();
    }
}
