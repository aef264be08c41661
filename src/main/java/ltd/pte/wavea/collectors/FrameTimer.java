package ltd.pte.wavea.collectors;

/**
 * Paces the render loop at about 30 frames a second.
 */
final class FrameTimer {

	private static final long FRAME_NANOS = 1000000000L / 30;

	private long next = System.nanoTime();

	/**
	 * Waits for the next frame's time. Returns false when this frame came more than a frame late,
	 * so the loop skips drawing once and catches up.
	 */
	boolean sync() {
		next += FRAME_NANOS;
		long wait = next - System.nanoTime();
		if (wait > 0) {
			try {
				Thread.sleep(wait / 1000000L, (int) (wait % 1000000L));
			} catch (InterruptedException e) {
				// woken early: the frame starts now
			}
			return true;
		}
		if (-wait > FRAME_NANOS) {
			next = System.nanoTime();
			return false;
		}
		return true;
	}
}
