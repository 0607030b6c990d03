package app.ads;

import android.view.animation.AlphaAnimation;

/**
 * Fades the opening ad's splash strip out over one second and keeps it invisible afterwards.
 */
public class FadeAnimation extends AlphaAnimation {
    public FadeAnimation() {
        super(1.0f, 0.0f);
        setDuration(1000L);
        setFillAfter(true);
    }
}
