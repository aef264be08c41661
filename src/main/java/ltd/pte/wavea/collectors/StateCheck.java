package ltd.pte.wavea.collectors;

/**
 * Tells whether the app is paused, so that no typing sound plays then.
 */
final class StateCheck {

	private static volatile boolean blocked = false;

	static boolean isBlocked() {
		return blocked;
	}

	static void setBlocked(boolean paused) {
		blocked = paused;
	}
}
