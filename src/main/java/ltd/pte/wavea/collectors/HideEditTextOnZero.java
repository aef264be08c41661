package ltd.pte.wavea.collectors;

import android.view.View;
import android.widget.EditText;

/**
 * Posted to the UI thread by onDraw. Flag 0 makes the EditText visible, and any other value hides
 * it with GONE.
 */
final class HideEditTextOnZero implements Runnable {
	/** The target. */
	final CollectorView owner;
	private final int view;
	private final int show;

	/**
	 * Instantiates a new view settings runnable.
	 * 
	 * @param v
	 *            the owning view
	 * @param visib
	 *            the id of the EditText
	 * @param visib2
	 *            the visibility flag, 0 shows the EditText
	 */
	HideEditTextOnZero(CollectorView v, int visib, int visib2) {
		owner=v;
		view = visib;
		show = visib2;
	}

	@Override
	public final void run() {
		EditText etText = (EditText)owner.collector.findViewById(view);
		// Does nothing when no view has this id.
		if (etText == null)
			return;

		if(show == 0) {
			etText.setVisibility(View.VISIBLE);
			Collector.debugLog();
		}else {
			etText.setVisibility(View.GONE);
			Collector.debugLog();
		}
	}
}
