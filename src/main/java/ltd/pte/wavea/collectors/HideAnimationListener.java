/*
 * Completes the panel's fade-out by making the panel invisible.
 */
package ltd.pte.wavea.collectors;

import android.view.View;
import android.view.animation.Animation;

final class HideAnimationListener implements Animation.AnimationListener {

    final OverlayMenu panel;

    HideAnimationListener(OverlayMenu panel) {
        this.panel = panel;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The alpha animation does not keep its end state, so without this the panel would snap
        // back to full opacity when the fade finishes.
        panel.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
