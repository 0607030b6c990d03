package app.ads;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Reads a network-weight parameter (ngs_ctrl, banner_ctrl and their cn_ forms), e.g.
 * {"admob": 30, "facebook": 70}, into one AdSource per supported network whose value is a number.
 */
public class NetworkWeightParser {

    /** network = key, weight = value (-1 is kept; callers drop it). Bad text gives an empty list. */
    public List<AdSource> parseAdSources(String text) {
        List<AdSource> list = new ArrayList<AdSource>();
        if (TextUtils.isEmpty(text)) {
            return list;
        }
        try {
            JSONObject root = new JSONObject(text);
            Iterator<String> keys = root.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!AdConfig.isSupported(key)) {
                    continue;
                }
                try {
                    int weight = root.getInt(key);
                    AdSource source = new AdSource();
                    source.network = key;
                    source.weight = weight;
                    list.add(source);
                } catch (Exception e) {
                    // not a number: skipped
                }
            }
        } catch (Exception e) {
            list.clear();
        }
        return list;
    }

    /** The banner form of the same parameter shape. */
    public List<AdSource> parseBanners(String text) {
        return parseAdSources(text);
    }
}
