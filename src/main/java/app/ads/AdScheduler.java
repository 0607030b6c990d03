package app.ads;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.norladex.star.MonitorReceiver;

/**
 * Arms the alarm that wakes MonitorReceiver once Settings.adDelayMs has passed.
 */
public class AdScheduler {
    private final Context context;

    public AdScheduler(Context context) {
        this.context = context;
    }

    public void start() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, MonitorReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + Settings.adDelayMs, pendingIntent);
    }
}
