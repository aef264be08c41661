/*
 * When the popup created by AddOverlayRunnable is dismissed, this tells the collector first and
 * then detaches that popup from the container.
 */
package ltd.pte.wavea.collectors;

final class OverlayDismissListener implements PopupListener {

    final AddOverlayRunnable runnable;

    OverlayDismissListener(AddOverlayRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void onDismiss(PopupView view) {
        runnable.collector.onPopupDismissed();
        runnable.collector.container.removeView(view);
    }
}
