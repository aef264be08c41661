package ltd.pte.wavea.collectors;

import android.view.View;
import android.widget.EditText;

/**
 * Posted to the UI thread by onDraw. This is the reverse of HideEditTextOnZero: flag 1 shows the
 * EditText, and any other value hides it with GONE.
 */
final class ShowEditTextOnOne implements Runnable {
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
	 *            the visibility flag, 1 shows the EditText
	 */
	ShowEditTextOnOne(CollectorView v, int visib, int visib2) {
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

		if(show == 1) {
			etText.setVisibility(View.VISIBLE);
			Collector.debugLog();
		}else {
			etText.setVisibility(View.GONE);
			Collector.debugLog();
		}
	}
}
