package app.ads;

import android.view.animation.ScaleAnimation;

/**
 * Grows a dialog layout from half size to full size around its center.
 */
public class EnterAnimation extends ScaleAnimation {
    public EnterAnimation() {
        super(0.5f, 1.0f, 0.5f, 1.0f, RELATIVE_TO_SELF, 0.5f, RELATIVE_TO_SELF, 0.5f);
        setDuration(300L);
    }
}
