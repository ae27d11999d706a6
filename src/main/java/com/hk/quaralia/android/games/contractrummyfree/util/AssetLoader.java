package com.hk.quaralia.android.games.contractrummyfree.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Static helpers: the MD5 hex digest of a text (encode) and Java serialization of objects to
 * bytes and back (writeObject, readObject), and images read from the assets.
 */
public final class AssetLoader {
	public static String encode(String text) throws UnsupportedEncodingException {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Null when the object does not serialize. */
	public static byte[] writeObject(Object o) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(o);
			out.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Null when the bytes do not read back. */
	public static Object readObject(byte[] data) {
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (IOException | ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The asset at path as a bitmap; null when it is missing. */
	public static Bitmap loadBitmap(Context ctx, String path) {
		try {
			InputStream in = ctx.getAssets().open(path);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The asset at path as an HTML img tag for a WebView (absolute src, as the pages load with no
	 * base URL), sized to its own pixels divided by the view's scale.
	 */
	public static String loadImage(Context ctx, String path, float scale) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		try {
			InputStream in = ctx.getAssets().open(path);
			try {
				BitmapFactory.decodeStream(in, null, bounds);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		String size = bounds.outWidth > 0 && scale > 0 ? " width='" + (int) (bounds.outWidth / scale) + "' height='" + (int) (bounds.outHeight / scale) + "'" : "";
		return "<img src='file:///android_asset/" + path + "'" + size + "/>";
	}

	/** The asset at path as a drawable, for preference icons. */
	public static Drawable loadImage(Context ctx, String path) {
		return new BitmapDrawable(ctx.getResources(), loadBitmap(ctx, path));
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, boolean filter) {
		return Bitmap.createScaledBitmap(bitmap, width, height, filter);
	}

	/** A background asset; opaque ones are decoded without alpha to halve their memory. */
	public static Bitmap loadBitmap(Context ctx, String path, boolean opaque) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = opaque ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
		// The view tints a background by drawing on it, so it is decoded mutable.
		options.inMutable = true;
		return decode(ctx, path, options);
	}

	/** The asset at its own pixel size, not scaled to the screen density. */
	public static Bitmap loadRawBitmap(Context ctx, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		return decode(ctx, path, options);
	}

	/** The asset in shades of grey, for disabled marks. */
	public static Bitmap loadGrayscaleBitmap(Context ctx, String path) {
		Bitmap bitmap = loadBitmap(ctx, path);
		Bitmap grey = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(grey).drawBitmap(bitmap, 0, 0, paint);
		return grey;
	}

	/** An opponent's portrait, images/chara/<chara>.png. */
	public static Bitmap getPortrait(Context ctx, String chara) {
		return loadBitmap(ctx, "images/chara/" + chara + ".png");
	}

	/** An opponent's portrait in grey, for an opponent not unlocked yet. */
	public static Bitmap getLockedPortrait(Context ctx, String chara) {
		return loadGrayscaleBitmap(ctx, "images/chara/" + chara + ".png");
	}

	/** Draws the card texture over the whole canvas, shifted by the given offset so that cards differ. */
	public static void drawCardTexture(Activity activity, Canvas canvas, int offset) {
		Bitmap texture = loadBitmap(activity, "images/poker/texture.png");
		if (texture != null) {
			canvas.drawBitmap(texture, null, new Rect(-offset, -offset, canvas.getWidth(), canvas.getHeight()), null);
		}
	}

	private static Bitmap decode(Context ctx, String path, BitmapFactory.Options options) {
		try {
			InputStream in = ctx.getAssets().open(path);
			try {
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
