/*
 * Hides the collector's menu at once, with no fade and without changing its shown flag.
 */
package ltd.pte.wavea.collectors;

final class HideStateRunnable implements Runnable {

    final Collector collector;

    HideStateRunnable(Collector collector) {
        this.collector = collector;
    }

    @Override
    public final void run() {
        collector.menu.hide();
    }
}
