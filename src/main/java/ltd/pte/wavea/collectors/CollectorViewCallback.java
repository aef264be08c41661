/*
 * Maps the three menu actions onto the collector. The first two run their action and then hide the
 * loading and content views. The third posts leaveGame to the collector's handler instead of
 * calling it directly.
 */
package ltd.pte.wavea.collectors;

import android.view.View;

import app.view.MenuActionListener;

final class CollectorViewCallback implements MenuActionListener {

    final Collector collector;

    CollectorViewCallback(Collector collector) {
        this.collector = collector;
    }

    @Override
    public final void onFirstAction() {
        Collector.showHowToPlay(collector);
        // INVISIBLE rather than GONE, so both views keep their layout space.
        collector.loadingView.setVisibility(View.INVISIBLE);
        collector.contentView.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onSecondAction() {
        collector.handleSecondAction();
        collector.loadingView.setVisibility(View.INVISIBLE);
        collector.contentView.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onThirdAction() {
        collector.handler.post(new CollectorRefreshRunnable(this));
    }
}
