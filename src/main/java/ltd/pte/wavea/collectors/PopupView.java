package ltd.pte.wavea.collectors;

import android.content.Context;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The how-to-play text over the game. A tap dismisses it.
 */
final class PopupView extends TextView implements Runnable {

	private final Handler handler;
	private PopupListener listener;

	PopupView(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		setText(R.string.how_to_play_text);
		setTextColor(0xFFFFFFFF);
		setBackgroundColor(0xE0102030);
		setGravity(Gravity.CENTER);
		setVisibility(View.INVISIBLE);
	}

	/** Pads the text by a tenth of the display's width. */
	void setDisplay(Display display) {
		int margin = display.getWidth() / 10;
		setPadding(margin, margin, margin, margin);
	}

	void setPopupListener(PopupListener listener) {
		this.listener = listener;
	}

	void show() {
		setVisibility(View.VISIBLE);
	}

	void hide() {
		setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Dismissed after this touch is handled, not while the view dispatches it.
			handler.post(this);
		}
		return true;
	}

	@Override
	public void run() {
		hide();
		if (listener != null)
			listener.onDismiss(this);
	}
}
