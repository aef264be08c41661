package ltd.pte.wavea.collectors;

/**
 * Interface for overlay menu button callbacks.
 */
public interface MenuListener {
    /**
     * One callback per button, in top-to-bottom order, invoked from click handling.
     */
    void onFirstClick();
    void onSecondClick();
    void onThirdClick();
}
