package app.view;

/**
 * The options panel's three texts: how to play, back to main and exit.
 */
public interface MenuActionListener
{
	void onFirstAction();
	void onSecondAction();
	void onThirdAction();
}
