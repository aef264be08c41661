/*
 * Applies a saved menu state: first the second button's toggle, then the visibility of the three
 * buttons.
 */
package ltd.pte.wavea.collectors;

final class ApplyStateRunnable implements Runnable {

    final Collector collector;
    private final boolean secondButton;
    private final boolean panelVisible;

    ApplyStateRunnable(Collector collector, boolean secondButton, boolean panelVisible) {
        this.collector = collector;
        this.secondButton = secondButton;
        this.panelVisible = panelVisible;
    }

    @Override
    public final void run() {
        collector.menu.setSecondButtonState(secondButton);
        // setVisibleState always shows the panel itself, so false here hides only its buttons.
        collector.menu.setVisibleState(panelVisible);
    }
}
