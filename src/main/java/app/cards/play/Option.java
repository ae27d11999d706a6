package app.cards.play;

import app.meld.Pair;

/**
 * Mutable holder for a candidate run or set: its suit, its rank (a run's start), whether it was
 * found on the ace-high pass, its score and its Pair. Fields start at zero or null.
 */
public final class Option {
    public int suit;
    public int score;
    public int aceHighPass;
    public int rank;
    public Pair pair;
}
