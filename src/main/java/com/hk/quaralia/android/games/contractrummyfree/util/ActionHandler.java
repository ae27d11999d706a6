package com.hk.quaralia.android.games.contractrummyfree.util;

/**
 * Implemented by the title and game screens: the menu codes and the state queries. Each screen
 * overrides the members it answers; the others keep these defaults.
 */
public interface ActionHandler {
    default void handleAction(Integer code) {}

    default boolean isHintEnabled() { return false; }

    default boolean isAutoSort() { return false; }

    default boolean isSoundMuted() { return false; }

    default boolean isTournamentMode() { return false; }

    default boolean isNetworkGame() { return false; }

    default boolean isTurnActive() { return false; }

    default boolean isRoundOver() { return false; }

    default boolean isHandOver() { return false; }

    default boolean isGameOver() { return false; }

    default boolean isMatchOver() { return false; }
}
