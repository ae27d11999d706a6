package app.cards.play;

/**
 * Predicates over suits, ranks, values and names. Pair and set checks take raw card values.
 */
public interface Rules {
    boolean isTerminal(int suit);
    boolean isNamed(int rank, String name);
    boolean isHonor(int value);
    boolean isSuit(int value);
    boolean isPairValid(int valueA, int valueB);
    boolean isSetValid(int valueA, int valueB, int valueC, String param1E, String param2E, String param3E, String param4E);
    boolean matchesName(int rank, String name);
}
