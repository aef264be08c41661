package ltd.pte.wavea.collectors;

/**
 * Posted by ConditionCallback, so refresh runs only after resumeRendering has returned.
 */
final class DelayedRefreshRunnable implements Runnable {

    final ConditionCallback callback;

    DelayedRefreshRunnable(ConditionCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.collector.refresh();
    }
}
