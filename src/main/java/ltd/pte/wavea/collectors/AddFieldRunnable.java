/*
 * Carries one field row's values, already scaled to pixels by analyzeScript, to the handler's
 * thread, where run passes them unchanged to Collector.addEditField to build the EditText.
 */
package ltd.pte.wavea.collectors;

/**
 * Adds a script row's edit field on the UI thread, after any removal posted before it.
 */
final class AddFieldRunnable implements Runnable {

    final Collector collector;
    private final int fieldNo;
    private final int x;
    private final int y;
    private final int width;
    private final int flag;
    private final String prompt;
    private final String answers;

    AddFieldRunnable(Collector collector, int fieldNo, int x, int y, int width, int flag, String prompt,
            String answers) {
        this.collector = collector;
        this.fieldNo = fieldNo;
        this.x = x;
        this.y = y;
        this.width = width;
        this.flag = flag;
        this.prompt = prompt;
        this.answers = answers;
    }

    @Override
    public final void run() {
        // Runs on the handler's thread because addEditField creates a view and adds it to the
        // container.
        collector.addEditField(fieldNo, x, y, width, flag, prompt, answers);
    }
}
