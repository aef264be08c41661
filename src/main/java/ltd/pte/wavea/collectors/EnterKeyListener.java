package ltd.pte.wavea.collectors;

import android.view.KeyEvent;
import android.view.View;

final class EnterKeyListener implements View.OnKeyListener {

    final Collector collector;

    EnterKeyListener(Collector collector) {
        this.collector = collector;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Consumes only the Enter key's down event. Its up event and all other keys pass through.
        return (event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER);
    }
}
