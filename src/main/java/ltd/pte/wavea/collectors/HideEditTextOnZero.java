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
	private final int viewId;
	private final int visibilityFlag;

	/**
	 * Instantiates a new view settings runnable.
	 * 
	 * @param v
	 *            the owning view
	 * @param viewId
	 *            the id of the EditText
	 * @param visibilityFlag
	 *            the visibility flag, 0 shows the EditText
	 */
	HideEditTextOnZero(CollectorView v, int viewId, int visibilityFlag) {
		owner=v;
		this.viewId = viewId;
		this.visibilityFlag = visibilityFlag;
	}

	@Override
	public final void run() {
		EditText etText = (EditText)owner.collector.findViewById(viewId);
		// Does nothing when no view has this id.
		if (etText == null)
			return;

		if(visibilityFlag == 0) {
			etText.setVisibility(View.VISIBLE);
			Collector.debugLog();
		}else {
			etText.setVisibility(View.GONE);
			Collector.debugLog();
		}
	}
}
