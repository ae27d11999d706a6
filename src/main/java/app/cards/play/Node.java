/*
 * Search-tree node: a chosen snapshot, the resulting tiles, the meld's owner, and further
 * extensions.
 */
package app.cards.play;

import app.cards.core.Card;
import app.cards.core.CardSnapshot;
import java.util.Vector;

public final class Node {
    public CardSnapshot rules;
    public Card[] tiles;
    public int seat;
    public int groupIndex;
    public Vector subNodes;
    public Node() {
        this.subNodes = new Vector();
    }
}
