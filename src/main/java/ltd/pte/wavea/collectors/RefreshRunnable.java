/*
 * Calls the collector's refresh when run, so a caller can post the refresh to a handler.
 */
package ltd.pte.wavea.collectors;

final class RefreshRunnable implements Runnable {

    final Collector collector;

    RefreshRunnable(Collector collector) {
        this.collector = collector;
    }

    @Override
    public final void run() {
        collector.refresh();
    }
}
