/*
 * Root-to-leaf Node path plus the final node's resulting tiles.
 */
package app.cards.play;

import app.cards.core.Card;

public final class Route {
    public Card[] tiles;
    public Node[] path;
}
