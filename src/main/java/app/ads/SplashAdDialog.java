/*
 * Builds and shows a splash promotion dialog from an image file that must already be in the cache
 * directory. load() picks a builder by mode. Each builder takes the image url from the constructor
 * or from an ad item, checks the expiry setting and that the file exists, builds its views, and
 * then reports to the AdListener. onCreate attaches the layout built earlier and starts the
 * auto-dismiss timer only after the image layout succeeds. Closing goes through an immediate
 * dismiss or dismissAfterDelay's 700 ms timer, and back presses are ignored for a randomized time
 * after AdManager.lastAdTime.
 */
package app.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norladex.star.GameApplication;
import com.norladex.star.ads.dialog.listener.OnMoreListener;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A splash ad dialog whose content is built once by load() and attached in onCreate. Mode "0"
 * reports failure and builds nothing. Mode "2" picks one of three layouts. Any other value,
 * including "1", builds the image layout.
 */
public class SplashAdDialog extends Dialog {
    /**
     * yyMMdd gives six digits with the year first, so comparing the strings orders them by date,
     * provided Settings.expireDate uses the same form.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("yyMMdd");

    /**
     * Set by whichever builder load() runs and read by onCreate. It stays null when mode is "0".
     */
    private RelativeLayout contentLayout = null;
    private Context context;
    /**
     * Only the full and featured layouts create this. onBackPressed treats null as "image layout
     * or nothing" and dismisses at once.
     */
    RelativeLayout innerLayout = null;
    private AdListener adListener;
    private PendingAd adItem;
    /**
     * Set true only by buildImageLayout, once the cached file is found. onCreate starts the
     * auto-dismiss only then, so the full and featured layouts never close on a timer.
     */
    private boolean adLoaded = false;
    /**
     * Seconds until scheduleDismiss fires. It is 8 unless an ad item supplies showSeconds, and
     * zero or less disables the timer.
     */
    private int displaySeconds = 8;
    /**
     * Holds the most recent auto-dismiss timer so that onStop can cancel it.
     */
    private Timer dismissTimer = null;
    OnMoreListener moreListener;
    /**
     * When non-null, the builders use this url and linkUrl and skip the ad item, the pending promo
     * and the expiry check.
     */
    private String imageUrl;
    private String linkUrl;
    private String mode;

    /**
     * mode must not be null. Nothing is built until load().
     */
    public SplashAdDialog(Context context, String mode, OnMoreListener more,
                          String imageUrl, String linkUrl) {
        super(context, AdConfig.getStyleId(context, "dialog_splash"));
        this.context = context;
        this.mode = mode;
        this.moreListener = more;
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
        adLoaded = false;
    }

    public void setListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The listener is called from here, with either onReceiveAd or onFailedToReceiveAd. Its
     * onReceiveAd may show the dialog at once: each builder assigns contentLayout before it calls
     * the listener, so onCreate attaches the layout being built.
     */
    public void load() {
        // setListener must be called before load(): every mode calls adListener, so a null
        // listener throws here or inside a builder.
        if (mode.equalsIgnoreCase("0")) {
            this.adListener.onFailedToReceiveAd(null, null);
        } else if (mode.equalsIgnoreCase("1")) {
            contentLayout = buildImageLayout(this.context);
        } else if (mode.equalsIgnoreCase("2")) {
            // In landscape, mode "2" always uses the featured layout. In portrait, a
            // RandomUtil.nextInt(10000) result below 3000 picks the image layout and any other
            // result picks the full layout.
            if (ScreenUtil.isLandscape()) {
                contentLayout = buildFeaturedLayout(this.context);
            } else if (RandomUtil.nextInt(10000) < 3000) {
                contentLayout = buildImageLayout(this.context);
            } else {
                contentLayout = buildFullLayout(this.context);
            }
        } else {
            contentLayout = buildImageLayout(this.context);
        }
        // Cleared whatever the mode, so a later dialog falls back to the application's splash ad.
        // buildImageLayout has already read the pending promo by this point.
        AdManager.pendingAd = null;
    }

    /**
     * Shows the image layout of the given promo: it becomes AdManager.pendingAd, which
     * buildImageLayout reads and load() clears. Nothing shows when that layout fails.
     */
    public static void showPending(Context context, PendingAd pending) {
        AdManager.pendingAd = pending;
        final SplashAdDialog dialog = new SplashAdDialog(context, "1", null, null, null);
        dialog.setListener(new AdListener() {
            public void onDismissScreen(final Ad ad) {
            }

            public void onFailedToReceiveAd(final Ad ad, final AdError error) {
            }

            // The dialog is shown only on success. Its onCreate then attaches the layout that
            // load() already built.
            public void onReceiveAd(final Ad ad) {
                dialog.show();
            }
        });
        dialog.load();
    }

    /**
     * Returns a layout even on failure, empty apart from whatever was added before the failure,
     * after reporting onFailedToReceiveAd. On success onReceiveAd is called last, once every view
     * and click handler is in place, so a listener that shows the dialog gets the complete layout.
     * AdManager.pendingAd takes priority over the application's splash ad, but only when no
     * explicit imageUrl was given.
     */
    private RelativeLayout buildImageLayout(final Context context) {
        RelativeLayout layout = contentLayout = new RelativeLayout(context);
        try {
            String imgPath = null;
            String linkPath = null;

            if (this.imageUrl == null) {
                if (AdManager.pendingAd == null) {
                    adItem = GameApplication.getInstance().getSplashAd();
                } else {
                    adItem = AdManager.pendingAd;
                }

                if (adItem == null || adItem.imageUrl == null) {
                    adListener.onFailedToReceiveAd(null, null);
                    return layout;
                }

                // today.compareTo(expireDate) > 0 means today sorts after the expiry string, so
                // the ad is refused from the day after expiry. A null or empty expireDate disables
                // the check.
                String today = dateFormat.format(new Date());
                if (Settings.expireDate != null && !"".equals(Settings.expireDate)
                        && today.compareTo(Settings.expireDate) > 0) {
                    adListener.onFailedToReceiveAd(null, null);
                    return layout;
                }

                if (adItem != null && adItem.imageUrl != null) {
                    // The cache name is "img-" plus a String.hashCode. When the url has a '/'
                    // after position 0, the hash is taken of the text after the last '/': a url
                    // ending in "/a.png" maps to imageCacheDir/img- followed by the hash of
                    // "a.png". A url with no '/', or with only a leading one, is hashed whole.
                    imgPath = GameApplication.imageCacheDir + File.separator + "img-" + adItem.imageUrl.hashCode();
                    int urlFileNameIndex = adItem.imageUrl.lastIndexOf('/');
                    if (urlFileNameIndex > 0) {
                        String ulrFileName = adItem.imageUrl.substring(urlFileNameIndex + 1);
                        imgPath = GameApplication.imageCacheDir + File.separator + "img-" + ulrFileName.hashCode();
                    }
                }

                // Nothing is downloaded here, so a missing cache file fails the ad.
                if (TextUtils.isEmpty(imgPath) || !(new File(imgPath)).exists()) {
                    adListener.onFailedToReceiveAd(null, null);
                    return layout;
                }

                linkPath = adItem.linkUrl;
            } else {
                imgPath = GameApplication.imageCacheDir + File.separator + "img-" + imageUrl.hashCode();
                int urlFileNameIndex = imageUrl.lastIndexOf('/');
                if (urlFileNameIndex > 0) {
                    String ulrFileName = imageUrl.substring(urlFileNameIndex + 1);
                    imgPath = GameApplication.imageCacheDir + File.separator + "img-" + ulrFileName.hashCode();
                }

                if (TextUtils.isEmpty(imgPath) || !(new File(imgPath)).exists()) {
                    adListener.onFailedToReceiveAd(null, null);
                    return layout;
                }

                linkPath = this.linkUrl;
            }

            // no ad item is loaded when an explicit image url was given
            if (adItem != null) {
                // Otherwise displaySeconds keeps its default of 8.
                this.displaySeconds = adItem.showSeconds;
            }
            final String finalLinkPath = linkPath;

            // Marks success for onCreate's auto-dismiss. It is set once the file has been found
            // and before the bitmap is decoded.
            adLoaded = true;
            //加载BG
            if (ScreenUtil.isLandscape()) {
                // In landscape the decoded image is rotated by -90 degrees, which swaps width and
                // height, and the 1:1 scale leaves its size unchanged. BitmapFactory.decodeFile
                // returns null for an unreadable file; getWidth then throws, and the catch reports
                // a failed ad.
                Bitmap descBitmap = BitmapFactory.decodeFile(imgPath);
                Matrix matrix = new Matrix();
                matrix.postScale(1f, 1f);
                matrix.postRotate(-90.0f);
                Bitmap bitmap1 = Bitmap.createBitmap(descBitmap, 0, 0, descBitmap.getWidth(), descBitmap.getHeight(), matrix, true);
                BitmapDrawable dr = new BitmapDrawable(bitmap1);
                layout.setBackgroundDrawable(dr);
            } else {
                BitmapDrawable db = new BitmapDrawable(BitmapFactory.decodeFile(imgPath));
                layout.setBackgroundDrawable(db);
            }

            // A tap on the background opens the link from the ad item or the constructor. The
            // close button handles its own taps.
            layout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AdConfig.openLink(context, finalLinkPath);
                }
            });

            //加载圆形NEW
            int textureSize = (int) (70*ScreenUtil.getDensity());
            // The badge is a 70 dp square (210 px at density 3.0), pinned top-right in portrait
            // and top-left in landscape.
            RelativeLayout.LayoutParams textureSizeLayoutParams = null;
            ImageView shakerImageView = new ImageView(context);

            if (!ScreenUtil.isLandscape()) {
                textureSizeLayoutParams = new RelativeLayout.LayoutParams( textureSize, textureSize);
                textureSizeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                layout.addView(shakerImageView, textureSizeLayoutParams);
                // One of three badge drawables is set as the background, so it stretches to fill
                // the 70 dp box.
                switch (RandomUtil.nextInt(3)) {
                    case 0:
                        shakerImageView.setBackgroundResource((AdConfig.getDrawableId(context, "norladex_dialog_new")));
                        break;
                    case 1:
                        shakerImageView.setBackgroundResource((AdConfig.getDrawableId(context, "norladex_dialog_hot")));
                        break;
                    case 2:
                        shakerImageView.setBackgroundResource((AdConfig.getDrawableId(context, "norladex_dialog_free")));
                        break;
                    default:
                }
            } else {
                // The landscape badge gets the same -90 degree rotation as the background image,
                // so the two stay in the same orientation.
                Matrix matrix = new Matrix();
                matrix.postScale(1f, 1f);
                matrix.postRotate(-90.0f);

                textureSizeLayoutParams = new RelativeLayout.LayoutParams( textureSize, textureSize);
                textureSizeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                layout.addView(shakerImageView, textureSizeLayoutParams);

                // icon
                String name = null;
                switch (RandomUtil.nextInt(3)) {
                    case 0:
                        name = "norladex_dialog_new";
                        break;
                    case 1:
                        name = "norladex_dialog_hot";
                        break;
                    case 2:
                        name = "norladex_dialog_free";
                        break;
                    default:
                }

                // The cast holds only for a bitmap drawable resource. Any other type throws
                // ClassCastException, which the outer catch reports as a failed ad.
                BitmapDrawable trueDrawable = (BitmapDrawable) GameApplication.getInstance().getResources().getDrawable(AdConfig.getDrawableId(context, name));

                Bitmap bitmap = trueDrawable.getBitmap();
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                shakerImageView.setImageBitmap(bitmap);
            }

            //加载X按钮
            RelativeLayout.LayoutParams xBtnLayoutParams = null;
            // The close button is 30 dp square. It sits top-left in portrait and bottom-left in
            // landscape, because RelativeLayout defaults to the left when no horizontal rule is
            // given.
            int bottomSize = (int) (30*ScreenUtil.getDensity());
            if (!ScreenUtil.isLandscape()) {
                xBtnLayoutParams = new RelativeLayout.LayoutParams(bottomSize, bottomSize);
                xBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                xBtnLayoutParams = new RelativeLayout.LayoutParams(bottomSize, bottomSize);
                xBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }

            ImageButton closeButton = new ImageButton(context);
            closeButton.setBackgroundResource(AdConfig.getDrawableId(context, "norladex_btn_x_" + RandomUtil.nextInt(4)));
            layout.addView(closeButton, xBtnLayoutParams);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The image layout closes at once, while the other layouts' close buttons wait
                    // 700 ms through dismissAfterDelay.
                    dismiss();
                    adListener.onDismissScreen(null);
                }
            });

            // The event name op_launch0 marks this layout; the other two builders log op_launch1.
            AdConfig.logEvent(context, "op_launch0");
            adListener.onReceiveAd(null);
        } catch (Exception e) {
            // Any exception while building is reported as a failed ad, and the partly built layout
            // is still returned.
            adListener.onFailedToReceiveAd(null, null);
        }
        return layout;
    }

    /**
     * Builds a dimmed overlay: innerLayout fills the root and holds a randomly chosen frame with
     * the image and a badge, plus a close button in one of six positions. Unlike buildImageLayout,
     * it ignores AdManager.pendingAd and leaves displaySeconds and adLoaded unchanged, so no
     * auto-dismiss is scheduled. The entry animation code runs after the try block, so it also
     * applies to a layout whose build failed.
     */
    private RelativeLayout buildFullLayout(final Context context) {
        RelativeLayout layout = contentLayout = new RelativeLayout(context);
        try {
            String imgPath = null;
            String linkPath = null;

            if (this.imageUrl == null) {
                adItem = GameApplication.getInstance().getSplashAd();
                if (adItem == null || adItem.imageUrl == null) {
                    adListener.onFailedToReceiveAd(null, null);
                    return layout;
                }

                AdLog.debug("Show Self:" + adItem.name);

                String today = dateFormat.format(new Date());
                if (Settings.expireDate != null && !"".equals(Settings.expireDate)
                        && today.compareTo(Settings.expireDate) > 0) {
                    adListener.onFailedToReceiveAd(null, null);
                    return layout;
                }

                if (adItem != null && adItem.imageUrl != null) {
                    imgPath = GameApplication.imageCacheDir + File.separator + "img-" + adItem.imageUrl.hashCode();
                    int urlFileNameIndex = adItem.imageUrl.lastIndexOf('/');
                    if (urlFileNameIndex > 0) {
                        String ulrFileName = adItem.imageUrl.substring(urlFileNameIndex + 1);
                        imgPath = GameApplication.imageCacheDir + File.separator + "img-" + ulrFileName.hashCode();
                    }
                }

                if (TextUtils.isEmpty(imgPath) || !(new File(imgPath)).exists()) {
                    adListener.onFailedToReceiveAd(null, null);
                    return layout;
                }

                linkPath = adItem.linkUrl;
            } else {
                imgPath = GameApplication.imageCacheDir + File.separator + "img-" + imageUrl.hashCode();
                int urlFileNameIndex = imageUrl.lastIndexOf('/');
                if (urlFileNameIndex > 0) {
                    String ulrFileName = imageUrl.substring(urlFileNameIndex + 1);
                    imgPath = GameApplication.imageCacheDir + File.separator + "img-" + ulrFileName.hashCode();
                }

                if (TextUtils.isEmpty(imgPath) || !(new File(imgPath)).exists()) {
                    adListener.onFailedToReceiveAd(null, null);
                    return layout;
                }

                linkPath = this.linkUrl;
            }

            //setup BG
            layout.setBackgroundColor(0x80000000);

            //setup inner layout
            RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);

            // The frame and the close button are both children of innerLayout, so the button is
            // positioned against innerLayout's edges, not the frame's.
            innerLayout = new RelativeLayout(context);
            layout.addView(innerLayout, linearLayoutParams);

            //setup frame layout
            RelativeLayout.LayoutParams frameLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);
            // The margins are 15 dp left and right and 27 dp top and bottom. At density 2.0 the
            // frame is inset 30 px and 54 px.
            frameLayoutParams.setMargins((int) (15* ScreenUtil.getDensity()), (int)(27* ScreenUtil.getDensity()), (int)(15* ScreenUtil.getDensity()), (int)(27* ScreenUtil.getDensity()));

            RelativeLayout frameLayout = new RelativeLayout(context);
            // The frame background is one of six drawables, chosen anew on each build.
            frameLayout.setBackgroundResource(AdConfig.getDrawableId(context, "norladex_dialog_frame_" + RandomUtil.nextInt(6)));

            innerLayout.addView(frameLayout, frameLayoutParams);

            //setup image
            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);

            ImageView imageView = new ImageView(context);
            frameLayout.addView(imageView, imageLayoutParams);
            // View.setBackground exists only from API 16 (JELLY_BEAN). Older devices use
            // setBackgroundDrawable with the same decoded file.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                imageView.setBackground(AdConfig.toDrawable(BitmapFactory.decodeFile(imgPath)));
            } else {
                imageView.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(imgPath)));
            }

            final String finalLinkPath = linkPath;
            imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AdConfig.openLink(context, finalLinkPath);
                }
            });

            //setup bottom new button
            RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(
                    (int) (70*ScreenUtil.getDensity()), (int) (70*ScreenUtil.getDensity()));
            bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            ImageView bottomImage = new ImageView(context);
            frameLayout.addView(bottomImage, bottomLayoutParams);
            switch (RandomUtil.nextInt(3)) {
                case 0:
                    bottomImage.setBackgroundResource((AdConfig.getDrawableId(context, "norladex_dialog_new")));
                    break;
                case 1:
                    bottomImage.setBackgroundResource((AdConfig.getDrawableId(context, "norladex_dialog_hot")));
                    break;
                case 2:
                    bottomImage.setBackgroundResource((AdConfig.getDrawableId(context, "norladex_dialog_free")));
                    break;
                default:
            }

            //setup bottom X button
            final ImageButton closeButton = new ImageButton(context);
            closeButton.setBackgroundResource(AdConfig.getDrawableId(context, "norladex_btn_x_" + RandomUtil.nextInt(4)));
            RelativeLayout.LayoutParams xBtnLayoutParams = new RelativeLayout.LayoutParams((int) (30*ScreenUtil.getDensity()),
                    (int) (30*ScreenUtil.getDensity()));
            // Cases 0, 2 and 4 pin the button right and cases 1, 3 and 5 pin it left. The top
            // margins are 20 dp, 0 and 5 dp. Case 1's left margin is 10 as written, not multiplied
            // by density.
            switch (RandomUtil.nextInt(6)) {
                case 0:
                    xBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    xBtnLayoutParams.setMargins(0, (int) (20 * ScreenUtil.getDensity()), (int) (10 * ScreenUtil.getDensity()), 0);
                    break;
                case 1:
                    xBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    xBtnLayoutParams.setMargins( 10, (int) (20 * ScreenUtil.getDensity()), 0, 0);
                    break;
                case 2:
                    xBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    xBtnLayoutParams.setMargins( 0, 0, 0, 0);
                    break;
                case 3:
                    xBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    xBtnLayoutParams.setMargins( 0, 0, 0, 0);
                    break;
                case 4:
                    xBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    xBtnLayoutParams.setMargins(0, (int) (5 * ScreenUtil.getDensity()), (int) (5 * ScreenUtil.getDensity()), 0);
                    break;
                case 5:
                    xBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    xBtnLayoutParams.setMargins((int) (5 * ScreenUtil.getDensity()), (int) (5 * ScreenUtil.getDensity()), 0, 0);
                    break;
                default:
            }
            innerLayout.addView(closeButton, xBtnLayoutParams);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is told at once, while the dialog itself closes 700 ms later.
                    dismissAfterDelay();
                    adListener.onDismissScreen(null);
                }
            });

            AdConfig.logEvent(context, "op_launch1");
            adListener.onReceiveAd(null);
        } catch (Exception e) {
            adListener.onFailedToReceiveAd(null, null);
        }

        // On API 20 and below, the entry animation plays when the current millisecond count is
        // even, which is roughly half of builds.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            if ((System.currentTimeMillis() % 2) == 0)
                layout.startAnimation(new EnterAnimation());
        }
        return layout;
    }

    /**
     * Landscape layout: a dark translucent backdrop with a horizontal row centered in innerLayout.
     * The row holds the framed image, then a column with the title, a random tagline, a stars
     * image and the buttons. The title is "Featured Game" unless an ad item supplies one.
     * displaySeconds takes the item's showSeconds, but adLoaded is never set, so no auto-dismiss
     * is scheduled.
     */
    private RelativeLayout buildFeaturedLayout(final Context context) {
        RelativeLayout layout = contentLayout = new RelativeLayout(context);
        try {
            String imgPath = null;
            String linkPath = null;
            String featuredName = "Featured Game";

            if (this.imageUrl == null) {
                adItem = GameApplication.getInstance().getSplashAd();

                if (adItem == null || adItem.imageUrl == null) {
                    adListener.onFailedToReceiveAd(null, null);
                    return layout;
                }

                String today = dateFormat.format(new Date());
                if (Settings.expireDate != null && !"".equals(Settings.expireDate)
                        && today.compareTo(Settings.expireDate) > 0) {
                    adListener.onFailedToReceiveAd(null, null);
                    return layout;
                }

                if (adItem != null && adItem.imageUrl != null) {
                    imgPath = GameApplication.imageCacheDir + File.separator + "img-" + adItem.imageUrl.hashCode();
                    int urlFileNameIndex = adItem.imageUrl.lastIndexOf('/');
                    if (urlFileNameIndex > 0) {
                        String ulrFileName = adItem.imageUrl.substring(urlFileNameIndex + 1);
                        imgPath = GameApplication.imageCacheDir + File.separator + "img-" + ulrFileName.hashCode();
                    }
                }

                if (TextUtils.isEmpty(imgPath) || !(new File(imgPath)).exists()) {
                    adListener.onFailedToReceiveAd(null, null);
                    return layout;
                }

                linkPath = adItem.linkUrl;
                featuredName = adItem.title;
                this.displaySeconds = adItem.showSeconds;
            } else {
                imgPath = GameApplication.imageCacheDir + File.separator + "img-" + imageUrl.hashCode();
                int urlFileNameIndex = imageUrl.lastIndexOf('/');
                if (urlFileNameIndex > 0) {
                    String ulrFileName = imageUrl.substring(urlFileNameIndex + 1);
                    imgPath = GameApplication.imageCacheDir + File.separator + "img-" + ulrFileName.hashCode();
                }

                if (TextUtils.isEmpty(imgPath) || !(new File(imgPath)).exists()) {
                    adListener.onFailedToReceiveAd(null, null);
                    return layout;
                }

                linkPath = this.linkUrl;
            }

            //setup BG
            layout.setBackgroundColor(0xd5303030);

            //setup inner layout
            RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);

            innerLayout = new RelativeLayout(context);
            layout.addView(innerLayout, linearLayoutParams);

            //setup featured layout
            RelativeLayout.LayoutParams featuredLinearLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);
            featuredLinearLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            LinearLayout featuredLinearLayout = new LinearLayout(context);
            featuredLinearLayout.setGravity(Gravity.CENTER);
            featuredLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            innerLayout.addView(featuredLinearLayout, featuredLinearLayoutParams);

            //setup frame layout
            int imageSize = (int)(0.7 * ScreenUtil.getScreenHeight());
            // The frame is 70% of the screen height wide, and the text column beside it is 7/8 of
            // that. At 720 px height this gives 504 px and 441 px.
            LinearLayout.LayoutParams frameLayoutParams = new LinearLayout.LayoutParams(
                    imageSize,
                    LinearLayout.LayoutParams.FILL_PARENT);

            RelativeLayout frameLayout = new RelativeLayout(context);
            frameLayout.setBackgroundResource(AdConfig.getDrawableId(context, "norladex_dialog_frame_" + RandomUtil.nextInt(6)));

            featuredLinearLayout.addView(frameLayout, frameLayoutParams);

            //setup image
            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);

            ImageView imageView = new ImageView(context);
            frameLayout.addView(imageView, imageLayoutParams);
            // Unlike buildFullLayout, this uses setBackgroundDrawable on every API level.
            imageView.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(imgPath)));

            final String finalLinkPath = linkPath;
            imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AdConfig.openLink(context, finalLinkPath);
                }
            });

            //setup bottom new button
            RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(
                    (int) (45 * ScreenUtil.getDensity()), (int) (45 * ScreenUtil.getDensity()));
            // This badge is 45 dp, smaller than the 70 dp used by the other two layouts.
            bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            ImageView bottomImage = new ImageView(context);
            frameLayout.addView(bottomImage, bottomLayoutParams);
            switch (RandomUtil.nextInt(3)) {
                case 0:
                    bottomImage.setBackgroundResource((AdConfig.getDrawableId(context, "norladex_dialog_new")));
                    break;
                case 1:
                    bottomImage.setBackgroundResource((AdConfig.getDrawableId(context, "norladex_dialog_hot")));
                    break;
                case 2:
                    bottomImage.setBackgroundResource((AdConfig.getDrawableId(context, "norladex_dialog_free")));
                    break;
                default:
            }

            //setup text content
            LinearLayout.LayoutParams textLinearLayoutParams = new LinearLayout.LayoutParams(
                    imageSize * 7 / 8,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            LinearLayout textLinearLayout = new LinearLayout(context);
            textLinearLayout.setGravity(Gravity.CENTER);
            textLinearLayout.setOrientation(LinearLayout.VERTICAL);
            featuredLinearLayout.addView(textLinearLayout, textLinearLayoutParams);

            // "Featured Game"
            TextView featuredTextView = new TextView(context);
            featuredTextView.setText(featuredName);
            featuredTextView.setTextColor(0xffffffff);
            featuredTextView.setTextSize(22);
            featuredTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
            featuredTextView.setGravity(Gravity.CENTER);
            textLinearLayout.addView(featuredTextView);

            // "come on"
            LinearLayout.LayoutParams lineLinearLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The same params object, with its 10 dp top margin, is used for both the tagline and
            // the stars image.
            lineLinearLayoutParams.setMargins(0, (int) (10* ScreenUtil.getDensity()), 0, 0);
            TextView comeOnTextView = new TextView(context);
            switch (RandomUtil.nextInt(3)){
                case 0:
                    comeOnTextView.setText("Come on,play with your friends!!");
                    break;
                case 1:
                    comeOnTextView.setText("Wow,can you break the record?");
                    break;
                case 2:
                    comeOnTextView.setText("Oh,Your friends break a new record!!");
                    break;
                default:
            }
            comeOnTextView.setTextColor(0xffffffff);
            comeOnTextView.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
            comeOnTextView.setTextSize(14);
            comeOnTextView.setGravity(Gravity.CENTER);
            textLinearLayout.addView(comeOnTextView,lineLinearLayoutParams);

            //"stars"
            ImageView imageView0 = new ImageView(context);
            imageView0.setBackgroundResource(AdConfig.getDrawableId(context, "norladex_dialog_stars"));
            textLinearLayout.addView(imageView0,lineLinearLayoutParams);

            //"buttons"
            LinearLayout.LayoutParams btnlLinearLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            btnlLinearLayoutParams.setMargins(0, (int) (35* ScreenUtil.getDensity()), 0, 0);

            LinearLayout btntLinearLayout = new LinearLayout(context);
            btntLinearLayout.setGravity(Gravity.CENTER);
            btntLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            textLinearLayout.addView(btntLinearLayout, btnlLinearLayoutParams);

            //play button
            final ImageButton btnGet = new ImageButton(context);
            btnGet.setImageResource(AdConfig.getDrawableId(context, "norladex_btns_get"));
            btnGet.setBackgroundColor(Color.TRANSPARENT);
            btntLinearLayout.addView(btnGet);

            //more button
            if(MoreGamesDialog.hasCachedGames()){
                // The more button is added only when hasCachedGames finds themed games to list.
                ImageButton imageButton = new ImageButton(context);
                imageButton.setImageResource(AdConfig.getDrawableId(context, "norladex_btns_more"));
                imageButton.setBackgroundColor(Color.TRANSPARENT);
                btntLinearLayout.addView(imageButton);
                imageButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // canOpenMoreGames chooses between AdConfig's more-games screen and an
                        // in-app MoreGamesDialog. In both cases the listener gets onDismissScreen,
                        // but this splash dialog is not dismissed here.
                        if (AdConfig.canOpenMoreGames(getContext())) {
                            AdConfig.openMoreGames();
                        } else {
                            MoreGamesDialog d = new MoreGamesDialog(getContext());
                            d.show();
                        }
                        adListener.onDismissScreen(null);
                    }
                });
            }

            //setup bottom X button
            final ImageButton closeButton = new ImageButton(context);
            closeButton.setBackgroundResource(AdConfig.getDrawableId(context, "norladex_btn_x_" + RandomUtil.nextInt(4)));
            RelativeLayout.LayoutParams xBtnLayoutParams = new RelativeLayout.LayoutParams((int) (30*ScreenUtil.getDensity()),
                    (int) (30*ScreenUtil.getDensity()));

            // The close button sits at innerLayout's top-right, over the centered row.
            xBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            innerLayout.addView(closeButton, xBtnLayoutParams);

            // The get button opens the link and also closes the dialog after 700 ms. A tap on the
            // image only opens the link.
            btnGet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdConfig.openLink(context, finalLinkPath);
                    dismissAfterDelay();
                    adListener.onDismissScreen(null);
                }
            });

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dismissAfterDelay();
                    adListener.onDismissScreen(null);
                }
            });

            AdConfig.logEvent(context, "op_launch1");
            adListener.onReceiveAd(null);
        } catch (Exception e) {
            adListener.onFailedToReceiveAd(null, null);
        }

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            if ((System.currentTimeMillis() % 2) == 0)
                layout.startAnimation(new EnterAnimation());
        }
        return layout;
    }

    /**
     * Each call starts its own Timer, which onStop cancels when the dialog closes first. With 8
     * seconds the dismiss starts at 8000 ms, and dismissAfterDelay adds 700 ms, so the dialog
     * closes about 8.7 s after scheduling.
     */
    public void scheduleDismiss() {
        // A showSeconds of zero or less from the ad item leaves the dialog open until the user
        // closes it.
        if (this.displaySeconds > 0) {
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    dismissAfterDelay();
                }
            };
            dismissTimer = new Timer();
            dismissTimer.schedule(task, this.displaySeconds * 1000);
        }
    }

    /**
     * The 700 ms delay gives the exit animation started in onBackPressed time to run before
     * dismiss. Every call creates a new Timer, cancelled once it has run.
     */
    public void dismissAfterDelay() {
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Dialog.dismiss called off the UI thread posts itself to the dialog's handler.
                // Cancelling the timer afterwards ends the timer's thread.
                dismiss();
                timer.cancel();
            }
        };
        timer.schedule(task, 700);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the auto-dismiss timer is cancelled here; a dismissAfterDelay timer that has
        // already started still runs.
        if (dismissTimer != null) {
            dismissTimer.cancel();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // Back presses return false until 1000 ms plus RandomUtil.nextInt(2000) have
                // passed since AdManager.lastAdTime, and each press draws a new limit. With
                // lastAdTime 1500 ms ago, a draw of 800 gives a limit of 1800, so the press is
                // dropped; a draw of 200 gives 1200, so it passes. After one press passes,
                // lastAdTime becomes -1, so later presses always pass.
                if ((System.currentTimeMillis() - AdManager.lastAdTime) < 1000 + RandomUtil.nextInt(2000)) {
                    return false;
                } else {
                    AdManager.lastAdTime = -1;
                    handled = super.dispatchKeyEvent(event);
                }
                break;
            default:
                handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        // A back-press close never calls the listener's onDismissScreen. For the full and featured
        // layouts on API 20 and below, the exit animation plays on even milliseconds and the close
        // always waits 700 ms; on newer API levels the dialog closes at once.
        if (innerLayout == null) {
            dismiss();
        } else {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
                if ((System.currentTimeMillis() % 2) == 0)
                    innerLayout.startAnimation(new ExitAnimation());
                dismissAfterDelay();
            } else {
                dismiss();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RelativeLayout.LayoutParams contentLayoutParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.FILL_PARENT);
        // contentLayout was built by load(); this only attaches it.
        setContentView(contentLayout, contentLayoutParams);

        // onCreate runs when the dialog is first shown, so the timer counts from when it appears,
        // not from load().
        if (adLoaded) {
            scheduleDismiss();
        }
    }
}
