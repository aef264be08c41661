package ltd.pte.wavea.collectors;

/**
 * Opens the title menu on the UI thread once the splash is over.
 */
final class OpenMenuRunnable implements Runnable {

    final Collector collector;

    OpenMenuRunnable(Collector collector) {
        this.collector = collector;
    }

    @Override
    public final void run() {
        collector.openMenu();
    }
}
