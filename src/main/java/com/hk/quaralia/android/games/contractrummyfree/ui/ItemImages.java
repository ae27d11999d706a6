package com.hk.quaralia.android.games.contractrummyfree.ui;

import android.content.Context;
import android.graphics.Bitmap;

import com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader;

import java.util.Hashtable;

/**
 * Cache of the item images (images/items/<id>.png; 0 is the ticket, 99999 an item not owned) and
 * of the screens' background (images/bg.jpg).
 */
public final class ItemImages {
	private static final Hashtable cache = new Hashtable();

	private static String itemPath(int id) {
		return "images/items/" + id + ".png";
	}

	private static Bitmap load(Context ctx, String path) {
		Bitmap bitmap = (Bitmap) cache.get(path);
		if (bitmap == null) {
			bitmap = AssetLoader.loadBitmap(ctx, path);
			if (bitmap != null) {
				cache.put(path, bitmap);
			}
		}
		return bitmap;
	}

	public static Bitmap getItemImage(Context ctx, int id) {
		return load(ctx, itemPath(id));
	}

	/** The item's image as an HTML img tag. */
	public static String getItemHtml(Context ctx, int id, float scale) {
		return AssetLoader.loadImage(ctx, itemPath(id), scale);
	}

	public static Bitmap getBackground(Context ctx) {
		return load(ctx, "images/bg.jpg");
	}

	public static Bitmap loadBackground(Context ctx) {
		return getBackground(ctx);
	}

	public static void clearCache() {
		cache.clear();
	}

	public static void release() {
		clearCache();
	}

	public static void reset() {
		clearCache();
	}
}
