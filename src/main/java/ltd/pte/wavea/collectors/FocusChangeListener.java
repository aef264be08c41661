/*
 * When a field gains focus, clears its text if its id matches the id stored in the collector's R19
 * register.
 */
package ltd.pte.wavea.collectors;

import android.view.View;
import android.widget.EditText;

final class FocusChangeListener implements View.OnFocusChangeListener {

    final Collector collector;

    FocusChangeListener(Collector collector) {
        this.collector = collector;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        int inputId;

        Collector.debugLog();
        if (hasFocus) {
            Collector.debugLog();
            inputId = view.getId();
            // A missing R19 entry counts as id 0. A non-numeric value makes parseInt throw
            // NumberFormatException.
            int touchInputId = Integer.parseInt(
                    collector.registers.get("R19") == null ? "0" : collector.registers.get("R19"));

            if (inputId == touchInputId) {
                ((EditText) collector.findViewById(touchInputId)).setText("");
            }
        } else {
            Collector.debugLog();
        }
    }
}
