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
        // Codes 0, 1 and 3 are MotionEvent ACTION_DOWN, ACTION_UP and ACTION_CANCEL. Other actions
        // leave the highlight unchanged.
        if (button.enabled) {
            switch (event.getAction()) {
                case 0:
                    button.pressedImage.setVisibility(View.VISIBLE);
                    break;
                case 1:
                case 3:
                    button.pressedImage.setVisibility(View.INVISIBLE);
                    break;
            }
        }
        // Returning false lets the click listener still receive the tap.
        return false;
    }
}
