package app.cards.play;

/**
 * Told of each move just before and just after the table applies it, with the seat and command.
 */
public interface Listener {
    void beforeMove(int seat, String command);
    void afterMove(int seat, String command);
}
