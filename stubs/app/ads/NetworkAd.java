/*
 * Every answer arrives synchronously inside load(), where a real network answers later, after a
 * request. The ready flag is set before the listener runs, so a listener that checks isReady() in
 * its callback already sees the outcome.
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in logic shared by the ad-network stand-ins (AdMob, Facebook Audience Network, InMobi, MQ,
 * Chartboost, Vungle): no ad service is contacted. An ad loads when its network's id is set in
 * Settings and fails with the network's no-fill code otherwise; a banner is a labelled
 * placeholder view and a full-screen ad a labelled placeholder dialog.
 */
class NetworkAd {
    /** AdMob's no-fill error code. AdManager reloads AdMob only on 0 and 2. */
    static final int ADMOB_NO_FILL = 3;
    /** Facebook's no-fill error code. AdManager reloads Facebook only on 1000, 2000 and 2001. */
    static final int FACEBOOK_NO_FILL = 1001;
    /** No-fill code of the other networks, whose failures AdManager retries a fixed few times. */
    static final int NO_FILL = 1;

    /** The placeholder dialog on screen, null when none; AdLifecycle.isBackAllowed reads it. */
    static Dialog shownDialog = null;

    private final Activity activity;
    private final String label;
    private final int noFillCode;
    private AdListener listener;
    private boolean ready = false;

    NetworkAd(Activity activity, String label, int noFillCode) {
        this.activity = activity;
        this.label = label;
        this.noFillCode = noFillCode;
    }

    void setListener(AdListener listener) {
        this.listener = listener;
    }

    boolean isReady() {
        return ready;
    }

    /**
     * idSet tells whether the network's id is set in Settings.
     */
    void load(boolean idSet) {
        ready = idSet;
        if (idSet) {
            listener.onReceiveAd(null);
        } else {
            listener.onFailedToReceiveAd(null, new AdError(noFillCode));
        }
    }

    /**
     * Opens the placeholder dialog; closing it makes the ad not ready and reports
     * onDismissScreen.
     */
    void show() {
        showPlaceholder(activity, label, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ready = false;
                listener.onDismissScreen(null);
            }
        });
    }

    /**
     * Makes view the banner placeholder: the label on grey, 320x50 dp.
     */
    void dressBanner(TextView view) {
        float density = activity.getResources().getDisplayMetrics().density;
        view.setText(label);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(Color.LTGRAY);
        view.setLayoutParams(new ViewGroup.LayoutParams((int) (320 * density), (int) (50 * density)));
    }

    /**
     * A full-screen dialog showing the label; a tap or the back key closes it. onDismiss may be
     * null.
     */
    static void showPlaceholder(Context context, String label, final DialogInterface.OnDismissListener onDismiss) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView text = new TextView(context);
        text.setText(label + "\n(tap to close)");
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(text);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                shownDialog = null;
                if (onDismiss != null) {
                    onDismiss.onDismiss(d);
                }
            }
        });
        shownDialog = dialog;
        dialog.show();
    }
}
