package com.hk.quaralia.android.games.contractrummyfree.networking;

/**
 * One remote player of a networked game, as GameHost sees it: the remote device's uuid, the seat
 * GameHost gives it (-1 until seated), its name, and text messages both ways.
 */
public interface NetworkConnection {
	String getUuid();

	int getSeat();

	void setSeat(int seat);

	String getName();

	void setName(String name);

	/** Sends one message; messages arrive in order. */
	void send(String message);

	/** Messages and the quit that came before a listener was set are handed to it in order. */
	void setListener(ConnectionListener listener);

	boolean isClosed();

	/** Closes the link after the messages already sent. */
	void close();

	/** Drops the link of a game that never started. */
	void disconnect();
}
