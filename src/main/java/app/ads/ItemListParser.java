package app.ads;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the more-games file {"theme": [{"package", "name", "desc", "icon"}]} into one list of
 * items over all themes (url is the icon).
 */
public class ItemListParser {
    private final String json;
    private final List<AdItem> items = new ArrayList<AdItem>();

    public ItemListParser(String json) {
        this.json = json;
    }

    public void parse() {
        items.clear();
        try {
            JSONObject root = new JSONObject(json);
            Iterator<String> keys = root.keys();
            while (keys.hasNext()) {
                JSONArray array = root.optJSONArray(keys.next());
                if (array == null) {
                    continue;
                }
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.optJSONObject(i);
                    if (o == null) {
                        continue;
                    }
                    AdItem item = new AdItem();
                    item.packageName = ConfigParser.text(o, "package");
                    item.name = ConfigParser.text(o, "name");
                    item.description = ConfigParser.text(o, "desc");
                    item.url = ConfigParser.text(o, "icon");
                    items.add(item);
                }
            }
        } catch (Exception e) {
            items.clear();
        }
    }

    /** The items of all themes; empty before parse() or for bad text. */
    public List<AdItem> getItems() {
        return items;
    }
}
