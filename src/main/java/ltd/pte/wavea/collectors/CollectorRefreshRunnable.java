package ltd.pte.wavea.collectors;

/**
 * Posted by onThirdAction. It runs leaveGame for the callback's collector.
 */
final class CollectorRefreshRunnable implements Runnable {

    final CollectorViewCallback callback;

    CollectorRefreshRunnable(CollectorViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        Collector.leaveGame(callback.collector);
    }
}
