/*
 * Shows a full-screen white page with a title bar image above a MoreGamesView that fills the rest
 * of the dialog. onCreate calls buildLayout, so the view is created and its load() started only
 * when the dialog is first shown. A VisibilityListener wrapping this dialog writes pageShown as
 * the view reports being shown or hidden. Other code calls the static hasCachedGames before
 * offering this dialog.
 */
package app.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norladex.star.GameApplication;

import java.util.List;
import java.util.Map;

public class MoreGamesDialog extends Dialog {
    /**
     * Written by VisibilityListener: true after the content view's onShown and false after
     * onHidden. It is package-private so that listener can set it.
     */
    boolean pageShown = false;
    private Context context;

    public MoreGamesDialog(Context context) {
        super(context, AdConfig.getStyleId(context, "dialog_splash"));
        this.context = context;
    }

    /**
     * Returns true only when the application holds a non-empty themed game map and at least one
     * theme name. Any exception, such as getThemeNames returning null so that toArray throws,
     * yields false instead of propagating.
     */
    public static boolean hasCachedGames() {
        try {
            Map<String, List<PromoItem>> themedGames = GameApplication.getInstance().getThemedGames();
            String[] themeList = GameApplication.getInstance().getThemeNames().toArray(new String[0]);

            return themedGames != null && themedGames.size() != 0 && themeList != null && themeList.length != 0;
        } catch (Exception e) {
            return false;
        }
    }

    public LinearLayout buildLayout() {
        // build layout
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);

        container.setBackgroundColor(0xffffffff);
        RelativeLayout titleLayout = new RelativeLayout(context);
        container.addView(titleLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));

        titleLayout.setBackgroundResource(AdConfig.getDrawableId(context, "norladex_more_title"));
        ImageView moreGamesTv = new ImageView(context);
        RelativeLayout.LayoutParams moreGamesLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The left margin is 12 dp converted to pixels. At density 2.0 that is 24 px.
        moreGamesLp.setMargins((int) (12 * ScreenUtil.getDensity()), 0, 0, 0);

        moreGamesLp.addRule(RelativeLayout.CENTER_VERTICAL);
        moreGamesTv.setBackgroundResource(AdConfig.getDrawableId(context, "norladex_more_text"));
        titleLayout.addView(moreGamesTv, moreGamesLp);

        // The view gets the dialog's own getContext(), and its load() starts here, before the view
        // is attached to the container.
        MoreGamesView goGamesContent = new MoreGamesView(getContext(), new VisibilityListener(this));
        goGamesContent.load();
        container.addView(goGamesContent, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

        return container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        setContentView(buildLayout(), contentLayoutParams);
    }



}
