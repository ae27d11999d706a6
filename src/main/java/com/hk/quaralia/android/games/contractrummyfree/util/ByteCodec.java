package com.hk.quaralia.android.games.contractrummyfree.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 text for stored and sent bytes.
 */
public final class ByteCodec {
	public static String transform(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	public static byte[] transform(String text) throws UnsupportedEncodingException {
		return Base64.decode(text, Base64.DEFAULT);
	}

	/**
	 * Called only for the view's hidden fallback key. That literal is not decoded here: this
	 * always fails, which the caller catches.
	 */
	public static byte[] decode(String text) throws UnsupportedEncodingException {
		throw new UnsupportedEncodingException("hidden text is not decoded");
	}
}
