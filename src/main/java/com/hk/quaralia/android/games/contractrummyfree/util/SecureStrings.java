package com.hk.quaralia.android.games.contractrummyfree.util;

/**
 * Wraps saved and sent text. The original scheme and its key are not in the tree; this passes the
 * text through unchanged both ways, which keeps saveGame/loadSavedGame symmetric. It decodes no
 * hidden string of the app.
 */
public final class SecureStrings {
	public static String encode(String text) {
		return text;
	}

	public static String decode(String text) {
		return text;
	}
}
