/*
 * Builds a text/plain ACTION_SEND intent and starts it through the system chooser. The overloads
 * all funnel into share(activity, title, text), either adding an optional link or passing no
 * title.
 */
package app.ads;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Shares text through the system chooser (ACTION_SEND, text/plain).
 */
public class ShareHelper {

    public static void share(Activity activity, String text) {
        // A null title sends no subject and gives the chooser no title.
        share(activity, null, text);
    }

    /** title is the subject and the chooser's title. */
    public static void share(Activity activity, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, title));
    }

    /** link (a url or an image path) goes on its own line after the text when given. */
    public static void share(Activity activity, String title, String text, String link) {
        if (!TextUtils.isEmpty(link)) {
            text = TextUtils.isEmpty(text) ? link : text + "\n" + link;
        }
        share(activity, title, text);
    }
}
