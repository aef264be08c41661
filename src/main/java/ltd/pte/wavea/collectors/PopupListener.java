package ltd.pte.wavea.collectors;

/**
 * Told when a PopupView is dismissed.
 */
interface PopupListener {
	void onDismiss(PopupView view);
}
