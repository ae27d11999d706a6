package app.cards.play;

import app.meld.Pair;

/**
 * Mutable holder for count bounds, an index and a Pair. Fields start at zero or null.
 */
public final class Option {
    public int minCount;
    public int index;
    public int maxCount;
    public int count;
    public Pair tile;
}
