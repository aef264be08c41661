/*
 * Dismisses the soft keyboard for a text field registered in the collector's textBoxMap, then
 * drops that field from the map.
 */
package ltd.pte.wavea.collectors;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class HideKeyboardRunnable implements Runnable {

    final Collector collector;
    private final int textFieldId;

    HideKeyboardRunnable(Collector collector, int textFieldId) {
        this.collector = collector;
        this.textFieldId = textFieldId;
    }

    @Override
    public final void run() {
        // The stored id goes through textBoxMap before lookup. If no view is found, hiding the
        // keyboard is skipped.
        int resolvedId = collector.textBoxMap.getViewId(textFieldId);
        // The cast assumes that a view found for the resolved id is an EditText.
        EditText editText = (EditText) collector.findViewById(resolvedId);

        if (editText != null) {
            ((InputMethodManager) collector.getSystemService(
                    Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    editText.getWindowToken(), 0);
        }

        // Runs whether or not a view was found, so the map entry is removed either way; the id
        // mapping is read above, before this removal.
        collector.textBoxMap.removeField(textFieldId);
    }
}
