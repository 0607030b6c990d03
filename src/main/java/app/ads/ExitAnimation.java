package app.ads;

import android.view.animation.ScaleAnimation;

/**
 * Shrinks a dialog layout to nothing around its center, within the 700 ms the dialog waits before
 * it is dismissed.
 */
public class ExitAnimation extends ScaleAnimation {
    public ExitAnimation() {
        super(1.0f, 0.0f, 1.0f, 0.0f, RELATIVE_TO_SELF, 0.5f, RELATIVE_TO_SELF, 0.5f);
        setDuration(500L);
        setFillAfter(true);
    }
}
