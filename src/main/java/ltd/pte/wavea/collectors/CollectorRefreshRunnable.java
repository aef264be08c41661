package ltd.pte.wavea.collectors;

/**
 * Posted by onThirdAction. It runs access$2800 for the callback's collector.
 */
final class CollectorRefreshRunnable implements Runnable {

    final CollectorViewCallback callback;

    CollectorRefreshRunnable(CollectorViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        Collector.access$2800(callback.collector);
    }
}
