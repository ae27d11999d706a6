package com.hk.quaralia.android.games.contractrummyfree.tournament;

import java.io.Serializable;

/**
 * One stage of a cup: the contracts played, and the score and rank needed to pass it. A
 * requiredScore of -999999 means no score target; a requiredRank of -1 marks the final.
 */
public class Stage implements Serializable {
	private static final long serialVersionUID = 1L;

	public int contracts;
	public int requiredScore;
	public int requiredRank;

	public Stage(int contracts, int requiredScore, int requiredRank) {
		this.contracts = contracts;
		this.requiredScore = requiredScore;
		this.requiredRank = requiredRank;
	}
}
