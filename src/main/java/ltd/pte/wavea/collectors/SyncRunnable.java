/*
 * Runs Collector.leaveGame for the held collector when run, so the call can be posted to a
 * handler.
 */
package ltd.pte.wavea.collectors;

final class SyncRunnable implements Runnable {

    final Collector collector;

    SyncRunnable(Collector collector) {
        this.collector = collector;
    }

    @Override
    public final void run() {
        Collector.leaveGame(collector);
    }
}
