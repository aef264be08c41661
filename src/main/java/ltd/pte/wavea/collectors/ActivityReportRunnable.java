/*
 * Runnable that clears the Reporter's state and then files a report for the held Activity when
 * run.
 */
package ltd.pte.wavea.collectors;

import android.app.Activity;

import dg.report.Reporter;

final class ActivityReportRunnable implements Runnable {

    final Collector collector;
    private final Activity context;

    ActivityReportRunnable(Collector collector, Activity context) {
        this.collector = collector;
        this.context = context;
    }

    @Override
    public final void run() {
        // Reset comes first so the report starts from cleared state.
        Reporter.reset();
        Reporter.report(context, "", "", "");
    }
}
