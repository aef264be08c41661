package ltd.pte.wavea.collectors;

/**
 * The top-left corner of a text box on screen.
 */
final class TextBoxPosition {

	private final int x;
	private final int y;

	TextBoxPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
