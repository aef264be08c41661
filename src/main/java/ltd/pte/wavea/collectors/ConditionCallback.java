package ltd.pte.wavea.collectors;

final class ConditionCallback implements ConditionListener {

    final Collector collector;

    ConditionCallback(Collector collector) {
        this.collector = collector;
    }

    @Override
    public final void onConditionChanged() {
        Collector.debugLog();

        // Does nothing while conditionMet is false. Otherwise it runs resumeRendering now and posts a
        // refresh.
        if (collector.conditionMet) {
            Collector.resumeRendering(collector);
            collector.handler.post(new DelayedRefreshRunnable(this));
        }
    }
}
