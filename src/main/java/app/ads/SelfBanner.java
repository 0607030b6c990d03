/*
 * A horizontal LinearLayout sized at 320x50 dp for the current density. load() fills it with one
 * randomly picked game from ExitPromo.getPromoItems() and reports the result to the AdListener, so
 * setListener() must run before load(). Tapping anywhere on the strip opens the picked game's
 * package through AdConfig.openLink.
 */
package app.ads;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The house banner: a 320x50 dp strip showing one game of the more-games themes (icon and name)
 * that opens the game when tapped.
 */
public class SelfBanner extends LinearLayout {
    /** Error code reported when there is no game to show. */
    static final int NO_GAME = 3;

    private final Activity activity;
    private AdListener listener;

    public SelfBanner(Activity activity) {
        super(activity);
        this.activity = activity;
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xd5303030);
        float density = ScreenUtil.getDensity();
        // At density 2 this gives 640x100 px. The size is fixed once, here in the constructor.
        setLayoutParams(new ViewGroup.LayoutParams((int) (320 * density), (int) (50 * density)));
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Picks one game at random and shows it, then reports onReceiveAd; with no games it reports
     * onFailedToReceiveAd and stays empty.
     */
    public void load() {
        // Old children are removed first so that repeated loads replace the shown game instead of
        // stacking games.
        removeAllViews();
        List<PromoItem> items = ExitPromo.getPromoItems();
        if (items.isEmpty()) {
            // The listener is used without a null check, so loading without setListener() throws
            // here or at the end.
            listener.onFailedToReceiveAd(null, new AdError(NO_GAME));
            return;
        }
        // The empty check above matters: nextInt(0) returns 0, which would still fail get(0) on an
        // empty list.
        final PromoItem game = items.get(RandomUtil.nextInt(items.size()));
        float density = ScreenUtil.getDensity();
        int pad = (int) (5 * density);

        ImageView icon = new ImageView(activity);
        Bitmap bitmap = AdConfig.loadBitmap(MoreGamesView.cacheKey(game.iconUrl));
        if (bitmap != null) {
            icon.setImageBitmap(bitmap);
        } else {
            // Without a cached icon, the bundled drawable "norladex_more_icon" is looked up by
            // name.
            icon.setImageResource(AdConfig.getDrawableId(activity, "norladex_more_icon"));
        }
        // A 40 dp icon plus 5 dp margins above and below fills the 50 dp height exactly.
        int iconSize = (int) (40 * density);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        iconParams.setMargins(pad, pad, pad, pad);
        addView(icon, iconParams);

        TextView name = new TextView(activity);
        name.setText(game.name);
        name.setSingleLine();
        name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        name.setTextColor(Color.WHITE);
        name.setTextSize(16);
        // Width 0 with weight 1 lets the name take all the width left after the icon.
        addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdConfig.openLink(activity, game.packageName);
            }
        });
        listener.onReceiveAd(null);
    }
}
