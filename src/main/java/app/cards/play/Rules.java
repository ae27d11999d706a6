package app.cards.play;

/**
 * The moves a seat makes: draws, discards, lays down, lays off and buys.
 */
public interface Rules {
    boolean takeFromStock(int seat);
    boolean playCard(int seat, String card);
    boolean takeFromDiscard(int seat);
    boolean isHumanSeat(int seat);
    boolean buy(int buyer, int activeSeat);
    boolean exchangeCards(int seat, int meldOwner, int meldIndex, String meldCards, String fromHand, String positions, String toHand);
    boolean playGroup(int seat, String cards);
}
