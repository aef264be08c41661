/*
 * Makes the panel visible as the fade-in starts, and shows or hides its three buttons according to
 * the panel's shown flag.
 */
package ltd.pte.wavea.collectors;

import android.view.View;
import android.view.animation.Animation;

final class ShowAnimationListener implements Animation.AnimationListener {

    final OverlayMenu panel;

    ShowAnimationListener(OverlayMenu panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        panel.setVisibility(View.VISIBLE);
        // show sets shown to true before starting the fade, so a normal fade-in shows the buttons.
        // The end and repeat callbacks need no work.
        int buttonVisibility = panel.shown ? View.VISIBLE : View.INVISIBLE;
        panel.firstButton.setVisibility(buttonVisibility);
        panel.secondButton.setVisibility(buttonVisibility);
        panel.thirdButton.setVisibility(buttonVisibility);
    }
}
