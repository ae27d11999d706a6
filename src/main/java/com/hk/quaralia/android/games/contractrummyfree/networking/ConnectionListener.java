package com.hk.quaralia.android.games.contractrummyfree.networking;

/**
 * Receives what arrives on a NetworkConnection, on the main thread.
 */
public interface ConnectionListener {
	void onMessage(NetworkConnection sender, String message);

	/** The remote end left or the link broke. */
	void onPlayerQuit(NetworkConnection quitter);
}
