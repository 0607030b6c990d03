/*
 * Posts the offer notification through PushSender and then records it twice: as the push time in
 * the app config and as an entry in the Properties file "cfg" under GameApplication.baseDir.
 */
package app.ads;

import android.content.Intent;

import com.norladex.star.GameApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The offer push: a notification with an offer's texts that opens the game on that offer, and the
 * record of the push (last push time, and the "cfg" push list that MonitorReceiver reads).
 */
public class PushLauncher {
    private final GameApplication app;

    public PushLauncher(GameApplication app) {
        this.app = app;
    }

    public void show(OfferEntry offer) {
        Intent intent = PushSender.launchIntent(app);
        intent.putExtra("img", offer.url);
        intent.putExtra("action", offer.packageName);
        PushSender.notify(app, PushSender.OFFER_ID, offer.title, offer.subtitle, intent);

        // One millisecond value serves both records, so the config time matches the newest file
        // key. Two pushes in the same millisecond share a key, and the later package wins.
        long now = System.currentTimeMillis();
        app.getConfig().setLastPushTime(now);
        File file = new File(GameApplication.baseDir, "cfg");
        Properties properties = new Properties();
        try {
            // Existing entries are loaded first because store() rewrites the whole file. A missing
            // file simply starts an empty list.
            if (file.exists()) {
                FileInputStream in = new FileInputStream(file);
                properties.load(in);
                in.close();
            }
            properties.setProperty(String.valueOf(now), offer.packageName);
            FileOutputStream out = new FileOutputStream(file);
            properties.store(out, "");
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
