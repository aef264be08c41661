package ltd.pte.wavea.collectors;

/**
 * A text and where and in which colour it is drawn. It also serves as the page message.
 */
final class TextItem {

	private final String text;
	private final int x;
	private final int y;
	private final int red;
	private final int green;
	private final int blue;

	TextItem(String text, int x, int y, int red, int green, int blue) {
		this.text = text;
		this.x = x;
		this.y = y;
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public String getText() {
		return text;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getRed() {
		return red;
	}

	public int getGreen() {
		return green;
	}

	public int getBlue() {
		return blue;
	}
}
