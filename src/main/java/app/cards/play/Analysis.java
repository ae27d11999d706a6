/*
 * Public-field holder for melds, a hand and Turn groups.
 */
package app.cards.play;

import app.cards.core.Card;
import app.game.Turn;
import java.util.Vector;

public final class Analysis {
    public Vector melds;
    public Card[] hand;
    public Turn[] groups;
}
