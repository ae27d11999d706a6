package com.hk.quaralia.android.games.contractrummyfree.model;

import app.cards.core.Card;
import app.cards.core.CardDeck;
import app.cards.core.CardUtils;
import app.cards.tally.Tally;
import app.game.HandSplitter;
import app.meld.Group;

import java.util.Vector;

/**
 * Mutable state of one game with four player slots. activeMoves starts as the same Vector as
 * moves, and every reset or recompute points it back there.
 */
public final class GameState {
	public int currentPlayer;
	public int stockCount;
	public PlayerSlot[] players;
	public Vector discardPile;
	public Vector lastBoughtCards;
	public int variant;
	public Vector roundScores;
	public boolean freshGame;
	public int activePlayer;
	public String snapshotDigest;
	public int roundIndex;
	public boolean roundOver;
	public Vector moves;
	public Vector activeMoves;
	public Vector rounds;
	public int contractCount;
	public int cursor;
	public int offset;
	public int discardOffset;
	/**
	 * Key (the digest) of the hand that last filled moves. Empty means none, so the next eligible
	 * hand is always split.
	 */
	private String lastKey;

	public GameState(){
		cursor = 0;
		offset = 0;
		moves = new Vector();
		activeMoves = moves;
		players = new PlayerSlot[4];
		discardPile = new Vector();
		lastBoughtCards = new Vector();
		lastKey = "";
		for(int i = 0;i < players.length;i++){
			players[i] = new PlayerSlot();
		}
	}

	/**
	 * Splits the current player's hand only if they have no melds, are ready, and the hand is not
	 * the one last split. Needs rounds set and roundIndex at least 1.
	 */
	public final void applyPendingMove(){
		if(players[currentPlayer].melds.size() == 0 && players[currentPlayer].canDiscard && !lastKey.equals(players[currentPlayer].handDigest)){
			Group formation = (Group)rounds.elementAt(roundIndex - 1);
			Vector hand = players[currentPlayer].hand;
			Card[] cards = new Card[hand.size()];
			for(int i = 0;i < hand.size();i++){
				String text = (String)hand.elementAt(i);
				cards[i] = CardDeck.cards[CardUtils.indexOfText(text)];
			}
			HandSplitter.splitHand(moves, formation,cards);
			activeMoves = moves;
			offset = 0;
			cursor = 0;
			// Recording the hand's key stops repeat calls from splitting the same hand again until
			// it changes or reset clears it.
			lastKey = players[currentPlayer].handDigest;
		}
	}

	/**
	 * After this, rounds is null, so it must be set again before applyPendingMove runs.
	 */
	public final void reset(){
		if(rounds != null){
			rounds.clear();
			rounds = null;
		}
		for(int i = 0;i < players.length;i++){
			players[i].status = "";
		}
		moves.clear();
		activeMoves = moves;
		offset = 0;
		cursor = 0;
		lastKey = "";
	}

	/**
	 * Variant 2 sums extras on a base of 100, for example 100 + 5 + (-20) = 85. Other variants sum
	 * counts from zero.
	 */
	public final int totalScore(){
		int score = 0;
		if(variant == 2){
			score = 100;
		}
		for(int i = 0;i < roundScores.size();i++){
			Tally t = (Tally)roundScores.elementAt(i);
			if(variant == 2){
				score += t.extras[currentPlayer];
			}else{
				score += t.counts[currentPlayer];
			}
		}
		return score;
	}

	/**
	 * Shared-rank position; ties do not push each other down. With scores {10,20,20,5} and seat 1,
	 * other variants give 3 (lower is better) and variant 2 gives 1.
	 */
	public final int rank(){
		int rank = 1;
		int[] scores = new int[4];
		for(int i = 0;i < roundScores.size();i++){
			Tally t = (Tally)roundScores.elementAt(i);
			for(int j = 0;j < t.counts.length;j++){
				if(variant == 2){
					scores[j] += t.extras[j];
				}else{
					scores[j] += t.counts[j];
				}
			}
		}
		int score = scores[currentPlayer];
		for(int i = 0;i < scores.length;i++){
			if(variant == 2){
				if(score < scores[i]){
					rank++;
				}
			}else{
				if(score > scores[i]){
					rank++;
				}
			}
		}
		return rank;
	}
}
