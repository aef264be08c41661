/*
 * Shows a button's pressed image while a touch is down and hides it on release or cancel, but only
 * while the button is enabled.
 */
package ltd.pte.wavea.collectors;

import android.view.MotionEvent;
import android.view.View;

final class MenuButtonTouchListener implements View.OnTouchListener {

    final MenuButton button;

    MenuButtonTouchListener(MenuButton button) {
        this.button = button;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Other actions leave the highlight unchanged.
        if (button.enabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    button.pressedImage.setVisibility(View.VISIBLE);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    button.pressedImage.setVisibility(View.INVISIBLE);
                    break;
            }
        }
        // Returning false leaves the event unconsumed, so the button's click listener still fires,
        // even when enabled is false.
        return false;
    }
}
