package app.cards.play;

/**
 * Callbacks for info and error messages, each tagged with an integer code.
 */
public interface Listener {
    void onInfo(int onInfo, String text);
    void onError(int errorCode, String message);
}
