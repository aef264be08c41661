/*
 * Builds a PopupView on the collector's handler and sizes it to the window's default display. It
 * then attaches the popup to the collector's container, records it as the collector's overlay and
 * shows it.
 */
package ltd.pte.wavea.collectors;

import android.content.Context;
import android.view.Window;

final class AddOverlayRunnable implements Runnable {

    final Collector collector;
    private final Context context;
    private final Window window;

    AddOverlayRunnable(Collector collector, Context context, Window window) {
        this.collector = collector;
        this.context = context;
        this.window = window;
    }

    @Override
    public final void run() {
        PopupView popup = new PopupView(context, collector.handler);
        popup.setDisplay(window.getWindowManager().getDefaultDisplay());
        popup.setPopupListener(new OverlayDismissListener(this));
        collector.container.addView(popup);
        // Stored so RemoveViewRunnable can later detach and hide this same popup.
        collector.overlay = popup;
        popup.show();
    }
}
