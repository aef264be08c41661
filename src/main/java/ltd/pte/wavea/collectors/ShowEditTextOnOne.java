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
	 *            the visibility flag, 1 shows the EditText
	 */
	ShowEditTextOnOne(CollectorView v, int viewId, int visibilityFlag) {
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

		if(visibilityFlag == 1) {
			etText.setVisibility(View.VISIBLE);
			Collector.debugLog();
		}else {
			etText.setVisibility(View.GONE);
			Collector.debugLog();
		}
	}
}
