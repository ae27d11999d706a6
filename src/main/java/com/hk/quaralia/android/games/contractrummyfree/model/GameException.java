package com.hk.quaralia.android.games.contractrummyfree.model;

/**
 * IN-GAME EXCEPTION
 *
 */
public final class GameException extends Exception {

    /** Constructor */
	public GameException(){}

}
