/*
 * Forwards a click on the first menu button to the panel's MenuListener; with no listener set, the
 * click is ignored.
 */
package ltd.pte.wavea.collectors;

import android.view.View;

final class FirstButtonListener implements View.OnClickListener {

    final OverlayMenu panel;

    FirstButtonListener(OverlayMenu panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        if (panel.listener != null) {
            panel.listener.onFirstClick();
        }
    }
}
