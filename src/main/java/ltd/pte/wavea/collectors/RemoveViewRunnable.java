/*
 * Detaches and hides the collector's current overlay, then has the collector forget it. Does
 * nothing when no overlay is set.
 */
package ltd.pte.wavea.collectors;

final class RemoveViewRunnable implements Runnable {

    final Collector collector;

    RemoveViewRunnable(Collector collector) {
        this.collector = collector;
    }

    @Override
    public final void run() {
        if (collector.overlay != null) {
            collector.container.removeView(collector.overlay);
            collector.overlay.hide();
            Collector.forgetOverlay(collector);
        }
    }
}
