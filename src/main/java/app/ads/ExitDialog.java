/*
 * Builds a full-screen exit prompt inside this RelativeLayout. The constructor picks one of four
 * builders from the type and the promo state, and each builder adds one root layout to this view
 * and wires its buttons to the three listeners. Yes goes to OnExitListener. More appears only
 * while MoreGamesDialog reports cached games and goes to OnMoreListener. Cancel, the X and the
 * back key go through a wrapper OnNoListener that first dismisses the dialog made by show(). The
 * promo variants read ExitPromo for items, image and target, log events through AdConfig and open
 * links or promos on click. Sizes are dp values multiplied by ScreenUtil.getDensity().
 */
package app.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norladex.star.ads.dialog.listener.OnExitListener;
import com.norladex.star.ads.dialog.listener.OnMoreListener;
import com.norladex.star.ads.dialog.listener.OnNoListener;

import java.util.List;

/**
 * Full-screen layout that shows one of several exit prompts, chosen once by the type passed to the
 * constructor. Nothing is shown until show() puts it in a dialog (or the caller adds this view
 * somewhere).
 */
public class ExitDialog extends RelativeLayout {
	
	/**
	 * Told when a yes button is tapped; may be null, so each yes handler checks it before calling.
	 */
	OnExitListener exitListener;
	/**
	 * Holds the wrapper built in the constructor rather than the listener passed in; the wrapper
	 * keeps the caller's listener and calls it itself, which is why show() can call this field
	 * without a null check.
	 */
	OnNoListener noListener;
	/**
	 * Called by every More button, and those buttons exist only if
	 * MoreGamesDialog.hasCachedGames() was true when the layout was built.
	 */
	OnMoreListener moreListener;
	/**
	 * Null until show() runs; the wrapper checks it, so cancelling a layout that was never put in
	 * a dialog only forwards to the caller.
	 */
	Dialog dialog;
	
	/**
	 * Any of the three listeners may be null; every click handler checks before calling. A type
	 * other than 102 or 103, and 102 while no more-games are cached, builds the plain confirmation
	 * of 101.
	 */
	public ExitDialog(Context context, int type, OnExitListener exitListener, OnMoreListener moreListener, final OnNoListener noListener) {
		super(context);
		this.exitListener = exitListener;
		// Cancel and the X close the dialog of show() before the caller's listener is told.
		this.noListener = new OnNoListener() {
			@Override
			public void onCancelEvent() {
				// The field is read at click time, not when the wrapper is created, so it sees the
				// Dialog that a later show() assigns.
				if (dialog != null) {
					dialog.dismiss();
				}
				// This is the constructor parameter, captured because it is final, not the field
				// that now holds this wrapper.
				if (noListener != null) {
					noListener.onCancelEvent();
				}
			}
		};
		this.moreListener = moreListener;
		// Each case adds exactly one root layout to this view; the builders are public, so calling
		// another one later adds a second root on top of the first.
		switch (type) {
		case 101:
			buildExitConfirm(context);
			break;
		case 102:
			if (ExitPromo.getPromoItems().isEmpty()) {
				buildExitConfirm(context);
			} else {
				buildPromoExit(context);
			}
			break;
		case 103:
			// Large screens get the side-by-side gallery, where the promo image takes 70% of the
			// screen width; other screens get the framed image over a bottom button bar.
			if (ScreenUtil.isLargeScreen()) {
				buildGalleryExit(context);
			} else {
				buildFrameExit(context);
			}
			break;
		default:
			buildExitConfirm(context);
		}
		
	}
	
	/**
	 * Shows this layout in a full-screen dialog of style dialog_splash. The back key cancels that
	 * dialog and tells the OnNoListener, like cancel and the X.
	 */
	public void show() {
		// A new Dialog is made on each call and this view becomes its content, so show() is meant
		// to run once per ExitDialog, since a view can have only one parent.
		dialog = new Dialog(getContext(), AdConfig.getStyleId(getContext(), "dialog_splash"));
		dialog.setContentView(this);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				// The wrapper dismisses the already cancelled dialog, which has no further effect,
				// then tells the caller's listener.
				noListener.onCancelEvent();
			}
		});
		dialog.show();
	}
	
	/**
	 * Builds the plain confirmation: a 320x160 dp panel centred over a full-screen layer, a bold
	 * question in its middle, a bottom row of yes, optional More and cancel, and an invisible 50
	 * dp X tap target in the panel's top-right corner. At density 2.0 the panel is 640x320 px.
	 */
	public void buildExitConfirm ( Context context ) {
		RelativeLayout rl0 = new RelativeLayout(context);
		LayoutParams rlp0 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		RelativeLayout rl1 = new RelativeLayout(context);
		rl1.setBackgroundResource(AdConfig.getResId(context, "norladex_dialog_bg"));
		LayoutParams rlp1 =
				new LayoutParams((int)(320*ScreenUtil.getDensity()), (int)(160*ScreenUtil.getDensity()));
		rlp1.addRule(RelativeLayout.CENTER_IN_PARENT);
		rl0.addView(rl1, rlp1);
		
		LayoutParams ekp0 = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int)(50*ScreenUtil.getDensity()));
		ekp0.addRule(RelativeLayout.CENTER_IN_PARENT);
		TextView ek0 = new TextView(context);
		ek0.setText("Are you sure to exit?");
		ek0.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		ek0.setTextColor(Color.BLACK);
		ek0.setTextSize(18);
		ek0.setGravity(Gravity.TOP);
		rl1.addView(ek0, ekp0);
		
		
		LayoutParams llp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// With Gravity.BOTTOM on the row, the 20 dp bottom margin puts the buttons 20 dp above the
		// panel's bottom edge, and the side margins keep them 20 dp in from each side.
		llp.setMargins((int)(20*ScreenUtil.getDensity()), 0, (int)(20*ScreenUtil.getDensity()), (int)(20*ScreenUtil.getDensity()));
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setGravity(Gravity.BOTTOM);
		rl1.addView(ll, llp);
		
		LinearLayout.LayoutParams kp0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 on every button, with wrap_content width, splits the row's spare width equally,
        // so two or three buttons are spread evenly depending on cached games; the one params
        // object is shared by all of them.
        kp0.weight = 1;
        ImageButton ib0 = new ImageButton(context);
        ib0.setImageResource(AdConfig.getResId(context, "norladex_btns_yes"));
		ib0.setBackgroundColor(Color.TRANSPARENT);
		ll.addView(ib0, kp0);
		// Checked only at build time; games cached after the layout is built do not add the
		// button.
		if (MoreGamesDialog.hasCachedGames()) {
			ImageButton ib00 = new ImageButton(context);
			ib00.setImageResource(AdConfig.getResId(context, "norladex_btns_more"));
			ib00.setBackgroundColor(Color.TRANSPARENT);
			ll.addView(ib00, kp0);
			ib00.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (moreListener != null) {
						moreListener.onMoreClick();
					}
				}
			});
		}
		ImageButton ib1 = new ImageButton(context);
		ib1.setImageResource(AdConfig.getResId(context, "norladex_btns_cancel"));
		ib1.setBackgroundColor(Color.TRANSPARENT);
		ll.addView(ib1, kp0);
		
		//X按钮
		LayoutParams kp1 = new LayoutParams((int)(50*ScreenUtil.getDensity()), (int)(50*ScreenUtil.getDensity()));
		// Only ALIGN_PARENT_RIGHT is set, so the X sits at the panel's top-right; its transparent
		// background and lack of text make it an invisible 50 dp tap area.
		kp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		Button x = new Button(context);
		x.setBackgroundColor(Color.TRANSPARENT);
		rl1.addView(x, kp1);
		
		addView(rl0, rlp0);
		ib0.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the other layouts' yes buttons, this one finishes the activity held in
				// AdManager.activity before notifying exitListener; the dialog itself is not
				// dismissed here.
				AdManager.activity.finish();
				if (exitListener != null) {
					exitListener.onExitEvent();
				}
			}
			
		});
		ib1.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Goes through the wrapper, so the dialog from show() is dismissed before the
				// caller hears of it.
				if (noListener != null) {
					noListener.onCancelEvent();
				}
			}
			
		});
		
		x.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (noListener != null) {
					noListener.onCancelEvent();
				}
			}
			
		});
	}
	
	/**
	 * Lists one or two promo items in 280x90 dp rows above the question and the button row. Logs
	 * op_exit0 on every build, and tapping an item's free button opens its package through
	 * AdConfig.openLink.
	 */
	public void buildPromoExit(final Context context) {
		AdConfig.logEvent(context, "op_exit0");
		
		RelativeLayout rl0 = new RelativeLayout(context);
		LayoutParams rlp0 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		final PromoItem pi0, pi1;
		int bottomH;
		List<PromoItem> promoItems = ExitPromo.getPromoItems();
		// With one item the panel is 230 dp, 90 dp shorter, and bottomH doubles as the flag that
		// later skips the second row; with two or more items two indices are picked and the panel
		// is 320 dp.
		if (promoItems.size() == 1) {
			pi0 = promoItems.get(0);
			pi1 = null;
			bottomH = 320-90;
		} else {
			// The bounds passed are 0 and size-1, for example 0 and 4 for five items, and two
			// indices are requested.
			int[] pick2 = AdConfig.pickIndices(0, promoItems.size()-1, 2);
			pi0 = promoItems.get(pick2[0]);
			pi1 = promoItems.get(pick2[1]);
			bottomH = 320;
		}
		
		RelativeLayout rl1 = new RelativeLayout(context);
		rl1.setBackgroundResource(AdConfig.getResId(context, "norladex_dialog_bg"));
		LayoutParams rlp1 =
				new LayoutParams((int)(320*ScreenUtil.getDensity()), (int)(bottomH*ScreenUtil.getDensity()));
		rlp1.addRule(RelativeLayout.CENTER_IN_PARENT);
		rl0.addView(rl1, rlp1);
		
		RelativeLayout rl2 = new RelativeLayout(context);
		rl2.setBackgroundResource(AdConfig.getResId(context, "norladex_dialog_itembg"));
		LayoutParams rlp2 = new LayoutParams((int)(280*ScreenUtil.getDensity()), (int)(90*ScreenUtil.getDensity()));
		// The 35 dp top margin places the first row at 35 to 125 dp in the panel. The second row
		// runs from 130 to 220 dp, leaving the lower 100 dp of a 320 dp panel for the question and
		// buttons.
		rlp2.setMargins((int)(20*ScreenUtil.getDensity()), (int)(35*ScreenUtil.getDensity()), (int)(20*ScreenUtil.getDensity()), 0);
		rl1.addView(rl2, rlp2);
		
		LayoutParams lp0 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Free button params, centred vertically at the row's right edge; the second row's button
		// reuses them.
		lp0.addRule(RelativeLayout.CENTER_VERTICAL);
		lp0.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		LayoutParams lp1 = new RelativeLayout.LayoutParams((int)(60*ScreenUtil.getDensity()), (int)(60*ScreenUtil.getDensity()));
		// 60 dp icon with 10 dp left and top margins, reused for the second row. Name and
		// description start at 85 dp, past the 10+60 dp icon with 15 dp to spare.
		lp1.setMargins((int)(10*ScreenUtil.getDensity()), (int)(10*ScreenUtil.getDensity()), (int)(10*ScreenUtil.getDensity()), 0);
		
		LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp2.setMargins((int)(85*ScreenUtil.getDensity()), (int)(10*ScreenUtil.getDensity()), 0, 0);
		
		LayoutParams lp3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The 85 dp right margin reserves the row's right side, where the free button sits, for
		// the description.
		lp3.setMargins((int)(85*ScreenUtil.getDensity()), (int)(40*ScreenUtil.getDensity()), (int)(85*ScreenUtil.getDensity()), 0);
		
		ImageButton free0 = new ImageButton(context);
		free0.setImageResource(AdConfig.getResId(context, "norladex_btns_free"));
		free0.setBackgroundColor(Color.TRANSPARENT);
		rl2.addView(free0, lp0);
		// Copied into a final local so the click handler can capture it.
		final String pkg0 = pi0.packageName;
		free0.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				AdConfig.logEvent(context, "op_exit0_click");
				AdConfig.openLink(context, pkg0);
			}
			
		});
		
		ImageView icon0 = new ImageView(context);
		try {
			// the cached icon is keyed by the hash of the file name part of its URL
			String cacheKey = "img-"+pi0.iconUrl.hashCode();
			int index = pi0.iconUrl.lastIndexOf('/');
			// index > 0 means a slash after the first character: for a URL ending in /b.png the
			// key is "img-" plus "b.png".hashCode(). With no slash, or only a leading one, the
			// whole URL's hash stays the key.
			if(index > 0) {
				cacheKey = "img-"+pi0.iconUrl.substring(index+1).hashCode();
			}

			// A null bitmap falls back to the generic more icon. Any exception, such as a null
			// iconUrl, is swallowed and leaves the icon blank, but the ImageView is still added
			// below.
			Bitmap promoIcon = AdConfig.loadBitmap(cacheKey);
			if (promoIcon != null) {
				icon0.setImageBitmap(promoIcon);
			} else {
				icon0.setImageResource(AdConfig.getResId(context, "norladex_more_icon"));
			}
		} catch (Exception e) {
		}
		rl2.addView(icon0, lp1);
		
		TextView item0name = new TextView(context);
		item0name.setText(pi0.name);
		item0name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		item0name.setTextColor(Color.WHITE);
		item0name.setTextSize(16);
		rl2.addView(item0name, lp2);
		
		TextView item0desc = new TextView(context);
		item0desc.setText(pi0.description);
		// Single line keeps a long description inside the 90 dp row instead of wrapping downward.
		item0desc.setSingleLine();
		item0desc.setTextColor(Color.WHITE);
		item0desc.setTextSize(12);
		rl2.addView(item0desc, lp3);
		
		// bottomH is 320 only in the branch of two or more items, where pi1 was assigned.
		if (bottomH == 320) {
			RelativeLayout rl3 = new RelativeLayout(context);
			rl3.setBackgroundResource(AdConfig.getResId(context, "norladex_dialog_itembg"));
			LayoutParams rlp3 = new LayoutParams((int)(280*ScreenUtil.getDensity()), (int)(90*ScreenUtil.getDensity()));
			rlp3.setMargins((int)(20*ScreenUtil.getDensity()), (int)(130*ScreenUtil.getDensity()), (int)(20*ScreenUtil.getDensity()), 0);
			rl1.addView(rl3, rlp3);
			
			LayoutParams lp5 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp5.setMargins((int)(85*ScreenUtil.getDensity()), (int)(10*ScreenUtil.getDensity()), 0, 0);
			
			LayoutParams lp6 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp6.setMargins((int)(85*ScreenUtil.getDensity()), (int)(40*ScreenUtil.getDensity()), (int)(85*ScreenUtil.getDensity()), 0);
			
			ImageButton free1 = new ImageButton(context);
			free1.setImageResource(AdConfig.getResId(context, "norladex_btns_free"));
			free1.setBackgroundColor(Color.TRANSPARENT);
			rl3.addView(free1, lp0);
			final String pkg1 = pi1.packageName;
			free1.setOnClickListener(new Button.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					// Unlike the first item's button, this click logs no event before opening the
					// link.
					AdConfig.openLink(context, pkg1);
				}
				
			});
			
			ImageView icon1 = new ImageView(context);
			try {
				String cacheKey = "img-"+pi1.iconUrl.hashCode();
				int index = pi1.iconUrl.lastIndexOf('/');
				if(index > 0) {
					cacheKey = "img-"+pi1.iconUrl.substring(index+1).hashCode();
				}
				
				Bitmap promoIcon = AdConfig.loadBitmap(cacheKey);
				if (promoIcon != null) {
					icon1.setImageBitmap(promoIcon);
				} else {
					icon1.setImageResource(AdConfig.getResId(context, "norladex_more_icon"));
				}
			} catch (Exception e) {
			}
			rl3.addView(icon1, lp1);
			
			TextView item1name = new TextView(context);
			item1name.setText(pi1.name);
			item1name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			item1name.setTextColor(Color.WHITE);
			item1name.setTextSize(16);
			rl3.addView(item1name, lp5);
			
			TextView item1desc = new TextView(context);
			item1desc.setText(pi1.description);
			item1desc.setSingleLine();
			item1desc.setTextColor(Color.WHITE);
			item1desc.setTextSize(12);
			rl3.addView(item1desc, lp6);
		}
		
		LayoutParams ekp0 = new LayoutParams(LayoutParams.WRAP_CONTENT, (int)(50*ScreenUtil.getDensity()));
		ekp0.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ekp0.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Bottom-aligned with a 45 dp margin, the 50 dp question box spans 45 to 95 dp above the
		// panel's bottom, clear of the button row held 10 dp off the bottom.
		ekp0.setMargins(0, 0, 0, (int)(45*ScreenUtil.getDensity()));
		TextView ek0 = new TextView(context);
		ek0.setText("Are you sure to exit?");
		ek0.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		ek0.setTextColor(Color.BLACK);
		ek0.setTextSize(18);
		rl1.addView(ek0, ekp0);
		
		LayoutParams llp0 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// The bottom margin is 10 dp here against 20 dp in the plain confirmation, putting the
		// buttons nearer the panel's edge under the question.
		llp0.setMargins((int)(20*ScreenUtil.getDensity()), 0, (int)(20*ScreenUtil.getDensity()), (int)(10*ScreenUtil.getDensity()));
		LinearLayout ll0 = new LinearLayout(context);
		ll0.setOrientation(LinearLayout.HORIZONTAL);
		ll0.setGravity(Gravity.BOTTOM);
		rl1.addView(ll0, llp0);
		
		LinearLayout.LayoutParams kp0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        kp0.weight = 1;
        ImageButton ib0 = new ImageButton(context);
        ib0.setImageResource(AdConfig.getResId(context, "norladex_btns_yes"));
		ib0.setBackgroundColor(Color.TRANSPARENT);
		ll0.addView(ib0, kp0);
		if (MoreGamesDialog.hasCachedGames()) {
			ImageButton ib00 = new ImageButton(context);
			ib00.setImageResource(AdConfig.getResId(context, "norladex_btns_more"));
			ib00.setBackgroundColor(Color.TRANSPARENT);
			ll0.addView(ib00, kp0);
			ib00.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (moreListener != null) {
						moreListener.onMoreClick();
					}
				}
			});
		}
		ImageButton ib1 = new ImageButton(context);
		ib1.setImageResource(AdConfig.getResId(context, "norladex_btns_cancel"));
		ib1.setBackgroundColor(Color.TRANSPARENT);
		ll0.addView(ib1, kp0);
		
		//X按钮
		LayoutParams kp1 = new LayoutParams((int)(50*ScreenUtil.getDensity()), (int)(50*ScreenUtil.getDensity()));
		kp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		Button x = new Button(context);
		x.setBackgroundColor(Color.TRANSPARENT);
		rl1.addView(x, kp1);
		
		addView(rl0, rlp0);
		
		ib0.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No activity is finished here; exiting is left to exitListener.
				if (exitListener != null) {
					exitListener.onExitEvent();
				}
			}
			
		});
		ib1.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (noListener != null) {
					noListener.onCancelEvent();
				}
			}
			
		});
		
		x.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (noListener != null) {
					noListener.onCancelEvent();
				}
			}
			
		});
		
	}
	
	/**
	 * Shows ExitPromo's single image inside a randomly chosen frame, under a title image and above
	 * a 48 dp bottom bar of yes, optional More and cancel. Logs op_exit1 on every build; tapping
	 * the image logs op_exit1_click and opens the promo target. There is no X button.
	 */
	public void buildFrameExit(final Context context) {
		AdConfig.logEvent(context, "op_exit1");
		
		RelativeLayout rl = new RelativeLayout(context);
		rl.setBackgroundColor(0xd5303030);
		LayoutParams rlp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		LayoutParams tlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ImageView tip = new ImageView(context);
		tip.setImageResource(AdConfig.getResId(context, "norladex_title_exit"));
		rl.addView(tip, tlp);
		
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int)(48*ScreenUtil.getDensity()));
		llp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		rl.addView(ll, llp);
		
		LinearLayout.LayoutParams kp0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		kp0.weight = 1;
		// Each bar button gets 15 dp side and 5 dp vertical margins inside the 48 dp bar; weight 1
		// spreads two or three buttons evenly.
		kp0.setMargins((int)(15*ScreenUtil.getDensity()), (int)(5*ScreenUtil.getDensity()), (int)(15*ScreenUtil.getDensity()), (int)(5*ScreenUtil.getDensity()));
        ImageButton ib0 = new ImageButton(context);
        ib0.setImageResource(AdConfig.getResId(context, "norladex_btns_yes"));
		ib0.setBackgroundColor(Color.TRANSPARENT);
		ll.addView(ib0, kp0);
		if (MoreGamesDialog.hasCachedGames()) {
			ImageButton ib00 = new ImageButton(context);
			ib00.setImageResource(AdConfig.getResId(context, "norladex_btns_more"));
			ib00.setBackgroundColor(Color.TRANSPARENT);
			ll.addView(ib00, kp0);
			ib00.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (moreListener != null) {
						moreListener.onMoreClick();
					}
				}
			});
		}
		ImageButton ib1 = new ImageButton(context);
		ib1.setImageResource(AdConfig.getResId(context, "norladex_btns_cancel"));
		ib1.setBackgroundColor(Color.TRANSPARENT);
		ll.addView(ib1, kp0);
		
		RelativeLayout.LayoutParams ivlp0 = 
			new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		// The 55 dp bottom margin exceeds the 48 dp bar height, so the frame ends 7 dp above the
		// bar; 30 dp is kept on each side.
		ivlp0.setMargins((int)(30*ScreenUtil.getDensity()), (int)(55*ScreenUtil.getDensity()), (int)(30*ScreenUtil.getDensity()), (int)(55*ScreenUtil.getDensity()));
		RelativeLayout frame = new RelativeLayout(context);
		// The resource name ends with a random RandomUtil.nextInt(6) value, choosing among frame
		// backgrounds named with that suffix.
		frame.setBackgroundResource(AdConfig.getResId(context, "norladex_dialog_frame_" + RandomUtil.nextInt(6)));
		rl.addView(frame, ivlp0);
		
		RelativeLayout.LayoutParams ivlp1 = 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		ImageView iv = new ImageView(context);
		frame.addView(iv, ivlp1);
		// Decoded from ExitPromo's imagePath on every build, with no caching in this class.
		Drawable d = new BitmapDrawable(BitmapFactory.decodeFile(ExitPromo.getInstance().imagePath));
		iv.setBackgroundDrawable(d);
		
		RelativeLayout.LayoutParams ivlp2 = 
				new RelativeLayout.LayoutParams((int)(70* ScreenUtil.getDensity()), (int)(70* ScreenUtil.getDensity()));
		ivlp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ImageView ivTip = new ImageView(context);
		frame.addView(ivTip, ivlp2);
		
		
		// Random new, hot or free badge in the frame's top-right 70 dp corner.
		switch (RandomUtil.nextInt(3)) {
		case 0:
			ivTip.setBackgroundResource(AdConfig.getResId(context, "norladex_dialog_new"));
			break;
		case 1:
			ivTip.setBackgroundResource(AdConfig.getResId(context, "norladex_dialog_hot"));
			break;
		case 2:
			ivTip.setBackgroundResource(AdConfig.getResId(context, "norladex_dialog_free"));
			break;
		}
		
		addView(rl, rlp);
		
		ib0.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (exitListener != null) {
					exitListener.onExitEvent();
				}
			}
			
		});
		ib1.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (noListener != null) {
					noListener.onCancelEvent();
				}
			}
			
		});
		iv.setOnClickListener(new ImageView.OnClickListener() {

			@Override
			public void onClick(View v) {
				AdConfig.logEvent(context, "op_exit1_click");
				AdConfig.openPromo(context, ExitPromo.getInstance().targetUrl, ExitPromo.getInstance().targetPkg);
			}
		});
	}
	
	/**
	 * Large-screen layout: a centred horizontal row with the framed promo image on the left and a
	 * column on the right. The column's upper half shows the promo title, a random tagline, stars
	 * and get/More buttons, and its lower half the question with yes and cancel. Uses the same
	 * op_exit1 event names as the frame layout, and has no X button.
	 */
	public void buildGalleryExit(final Context context) {
		AdConfig.logEvent(context, "op_exit1");
		
		RelativeLayout rl = new RelativeLayout(context);
		rl.setBackgroundColor(0xD5303030);
		LayoutParams rlp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		RelativeLayout cover = new RelativeLayout(context);
		rl.addView(cover, rlp);
		
		// wrap_content width with CENTER_HORIZONTAL centres the image and column together as one
		// row.
		LayoutParams cover0 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		cover0.addRule(RelativeLayout.CENTER_HORIZONTAL);
		LinearLayout inner = new LinearLayout(context);
		inner.setGravity(Gravity.CENTER);
		inner.setOrientation(LinearLayout.HORIZONTAL);
		cover.addView(inner, cover0);
		
		
		// Widths are in screen pixels, not dp: on a 1000 px wide screen the image is 700 px and
		// the column 700*7/8, which is 4900/8 = 612 px after integer division.
		int promoLeftW = (int)(0.7*ScreenUtil.getScreenWidth());
		LinearLayout.LayoutParams frameLp = new LinearLayout.LayoutParams(promoLeftW, LayoutParams.FILL_PARENT);
		RelativeLayout frame = new RelativeLayout(context);
		frame.setBackgroundResource(AdConfig.getResId(context, "norladex_dialog_frame_" + RandomUtil.nextInt(6)));
		inner.addView(frame, frameLp);
		
		LayoutParams fvLp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		ImageView fImg = new ImageView(context);
		frame.addView(fImg, fvLp);
		Drawable d = new BitmapDrawable(BitmapFactory.decodeFile(ExitPromo.getInstance().imagePath));
		fImg.setBackgroundDrawable(d);
		fImg.setOnClickListener(new ImageView.OnClickListener() {

			@Override
			public void onClick(View v) {
				AdConfig.logEvent(context, "op_exit1_click");
				AdConfig.openPromo(context, ExitPromo.getInstance().targetUrl, ExitPromo.getInstance().targetPkg);
			}
		});
		
		LayoutParams tlp = new LayoutParams((int)(45*ScreenUtil.getDensity()), (int)(45*ScreenUtil.getDensity()));
		tlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ImageView tip = new ImageView(context);
		frame.addView(tip, tlp);
		switch (RandomUtil.nextInt(3)) {
		case 0:
			tip.setBackgroundResource(AdConfig.getResId(context, "norladex_dialog_new"));
			break;
		case 1:
			tip.setBackgroundResource(AdConfig.getResId(context, "norladex_dialog_hot"));
			break;
		case 2:
			tip.setBackgroundResource(AdConfig.getResId(context, "norladex_dialog_free"));
			break;
		}
		
		LinearLayout.LayoutParams rightLp = new LinearLayout.LayoutParams(promoLeftW*7/8, LayoutParams.FILL_PARENT);
		LinearLayout promoItems = new LinearLayout(context);
		promoItems.setOrientation(LinearLayout.VERTICAL);
		inner.addView(promoItems, rightLp);
		
		LinearLayout.LayoutParams l0 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// l0 has weight 1 and is shared by both halves, so the column's height is split evenly
		// between the promo info and the exit controls.
		l0.weight = 1f;
		RelativeLayout topRight = new RelativeLayout(context);
		topRight.setGravity(Gravity.BOTTOM);
		promoItems.addView(topRight, l0);
		
		LinearLayout.LayoutParams topLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout topContent = new LinearLayout(context);
		topContent.setGravity(Gravity.CENTER);
		topContent.setOrientation(LinearLayout.VERTICAL);
		topRight.addView(topContent, topLp);
		
		TextView gameName = new TextView(context);
		gameName.setText(ExitPromo.getInstance().title);
		gameName.setTextColor(0xffffffff);
		gameName.setTextSize(22);
		gameName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
		gameName.setGravity(Gravity.CENTER);
		topContent.addView(gameName);
		
		LinearLayout.LayoutParams tipLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// tipLp is also reused for the stars image, giving it the same 10 dp top gap.
		tipLp.setMargins(0, (int)(10*ScreenUtil.getDensity()), 0, 0);
		TextView tipTxt = new TextView(context);
		// Tagline picked at random among three on each build.
		switch (RandomUtil.nextInt(3)) {
		case 0:
			tipTxt.setText("Come on,play with your friends!!");
			break;
		case 1:
			tipTxt.setText("Wow,can you break the record?");
			break;
		case 2:
			tipTxt.setText("Oh,Your friends break a new record!!");
			break;
		}
		tipTxt.setTextColor(0xffffffff);
		tipTxt.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
		tipTxt.setTextSize(14);
		tipTxt.setGravity(Gravity.CENTER);
		topContent.addView(tipTxt, tipLp);
		
		ImageView star = new ImageView(context);
		star.setBackgroundResource(AdConfig.getResId(context, "norladex_dialog_stars"));
		topContent.addView(star, tipLp);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, (int)(20*ScreenUtil.getDensity()), 0, 0);
		LinearLayout llOps = new LinearLayout(context);
		llOps.setGravity(Gravity.CENTER);
		llOps.setOrientation(LinearLayout.HORIZONTAL);
		topContent.addView(llOps, lp);
		ImageButton getIt = new ImageButton(context);
		getIt.setImageResource(AdConfig.getResId(context, "norladex_btns_get"));
		getIt.setBackgroundColor(Color.TRANSPARENT);
		llOps.addView(getIt);
		
		if (MoreGamesDialog.hasCachedGames()) {
			ImageButton ib00 = new ImageButton(context);
			ib00.setImageResource(AdConfig.getResId(context, "norladex_btns_more"));
			ib00.setBackgroundColor(Color.TRANSPARENT);
			llOps.addView(ib00);
			ib00.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (moreListener != null) {
						moreListener.onMoreClick();
					}
				}
			});
		}
		
		// Get does the same as tapping the image: logs op_exit1_click and opens the promo target.
		getIt.setOnClickListener(new ImageView.OnClickListener() {

			@Override
			public void onClick(View v) {
				AdConfig.logEvent(context, "op_exit1_click");
				AdConfig.openPromo(context, ExitPromo.getInstance().targetUrl, ExitPromo.getInstance().targetPkg);
			}
		});
		
		RelativeLayout bottomLeft = new RelativeLayout(context);
		promoItems.addView(bottomLeft, l0);
		LayoutParams opsLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		opsLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		opsLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The yes/cancel row sits 20 dp above the bottom edge of the lower half, centred
		// horizontally.
		opsLp.setMargins(0, 0, 0, (int)(20* ScreenUtil.getDensity()));
		LinearLayout ops = new LinearLayout(context);
		ops.setGravity(Gravity.CENTER);
		ops.setOrientation(LinearLayout.HORIZONTAL);
		bottomLeft.addView(ops, opsLp);
		
		ImageButton ybtn = new ImageButton(context);
		ybtn.setImageResource(AdConfig.getResId(context, "norladex_btns_yes"));
		ybtn.setBackgroundColor(Color.TRANSPARENT);
		ops.addView(ybtn);
		
		ImageButton nbtn = new ImageButton(context);
		nbtn.setImageResource(AdConfig.getResId(context, "norladex_btns_cancel"));
		nbtn.setBackgroundColor(Color.TRANSPARENT);
		ops.addView(nbtn);
		
		ybtn.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the plain confirmation, no activity is finished here.
				if (exitListener != null) {
					exitListener.onExitEvent();
				}
			}
			
		});
		nbtn.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (noListener != null) {
					noListener.onCancelEvent();
				}
			}
			
		});
		
		
		LayoutParams ekp0 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ekp0.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		ekp0.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The 85 dp bottom margin lifts the question above the yes/cancel row that sits 20 dp from
		// the bottom.
		ekp0.setMargins(0, 0, 0, (int)(85*ScreenUtil.getDensity()));
		TextView ek0 = new TextView(context);
		ek0.setText("Are you sure to exit?");
		ek0.setGravity(Gravity.CENTER);
		ek0.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
		ek0.setTextColor(Color.GRAY);
		ek0.setTextSize(16);
		ek0.setGravity(Gravity.TOP);
		bottomLeft.addView(ek0, ekp0);
		
		// rlp was already given to the cover layer; the same params object is passed again for the
		// root.
		addView(rl, rlp);
	}

}
