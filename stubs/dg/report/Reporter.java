/*
 * Stand-in for the outside dg.report reporting service: it records each report in memory instead
 * of sending it anywhere.
 */
package dg.report;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class Reporter {

    private static final List<String> reports = new ArrayList<String>();

    private Reporter() {
    }

    public static synchronized void reset() {
        reports.clear();
    }

    public static synchronized void report(Activity activity, String a, String b, String c) {
        reports.add(activity.getClass().getName() + "," + a + "," + b + "," + c);
    }

    /** What was reported since the last reset. */
    public static synchronized List<String> reports() {
        return new ArrayList<String>(reports);
    }
}
