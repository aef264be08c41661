package ltd.pte.wavea.collectors;

final class ConditionCallback implements ConditionListener {

    final Collector collector;

    ConditionCallback(Collector collector) {
        this.collector = collector;
    }

    @Override
    public final void onConditionChanged() {
        Collector.access$1800();

        // Does nothing while conditionMet is false. Otherwise it runs access$3100 now and posts a
        // refresh.
        if (collector.conditionMet) {
            Collector.access$3100(collector);
            collector.handler.post(new DelayedRefreshRunnable(this));
        }
    }
}
