/*
 * Clears both the collector's busy flag and its pending flag in one step when run.
 */
package ltd.pte.wavea.collectors;

final class ResetFlagsRunnable implements Runnable {

    final Collector collector;

    ResetFlagsRunnable(Collector collector) {
        this.collector = collector;
    }

    @Override
    public final void run() {
        collector.busy = false;
        collector.pending = false;
    }
}
