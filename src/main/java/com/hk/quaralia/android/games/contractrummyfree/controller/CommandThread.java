package com.hk.quaralia.android.games.contractrummyfree.controller;

import com.hk.quaralia.android.games.contractrummyfree.networking.NetworkConnection;

/**
 * Base thread carrying a command and its payload for a network connection.
 */
public class CommandThread extends Thread {

	protected NetworkConnection connection;
	protected String command;
	protected Object payload;
	
	/**
	 * This only stores the fields. Subclasses must override run() to do any work.
	 */
	public CommandThread(NetworkConnection c, String cmd, Object p) {
		connection = c;
		command = cmd;
		payload = p;
	}
	
}
