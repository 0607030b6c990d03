/*
 * Posts the game's notifications. send() shows the silence push under the app's label, and the
 * static notify() and launchIntent() serve both it and PushLauncher's offer push. Both pushes
 * share one channel but keep separate ids, so one never replaces the other.
 */
package app.ads;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * The silence push: a notification that brings a player who has been away back to the game.
 */
public class PushSender {
    static final String CHANNEL_ID = "push";
    /**
     * The id is also the PendingIntent request code in notify(), which keeps the two pushes'
     * intents apart.
     */
    static final int SILENCE_ID = 1;
    static final int OFFER_ID = 2;

    private final Context context;

    public PushSender(Context context) {
        this.context = context;
    }

    public void send() {
        String label = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        notify(context, SILENCE_ID, label, "Come back and play!", launchIntent(context));
    }

    /** The game's launch intent. */
    static Intent launchIntent(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /** Posts a notification that starts the given intent when tapped. */
    @SuppressWarnings("deprecation")
    static void notify(Context context, int id, String title, String text, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Channels exist only from Android O on. Recreating an existing channel is harmless, so
        // this runs on every notify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Game",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // FLAG_UPDATE_CURRENT makes a later push with the same id replace the extras of the
        // earlier pending intent, so a new offer's "img" and "action" win.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }
}
