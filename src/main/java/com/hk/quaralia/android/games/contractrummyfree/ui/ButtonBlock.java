/*
 * Draws a rounded button on a caller's canvas and holds the flags a screen checks to decide
 * whether to draw it, accept a tap or highlight it. A layout sets size and position, and draw()
 * rebuilds the bounds from them on every call. The enabled and active flags are separate: enabled
 * alone decides visibility, and both together decide tapping.
 */
package com.hk.quaralia.android.games.contractrummyfree.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.PaintDrawable;

import com.hk.quaralia.android.games.contractrummyfree.ContractRummyActivity;

/**
 * A rounded button drawn on a canvas, with a label (lines split on "\n") and/or an icon. It is
 * shown while enabled and tapped while also active; an enabled but inactive button is drawn in its
 * second colour.
 * The shape's paint is the button's own: a caller may restyle it (the pile blocks draw their own
 * background and contour), and draw() then keeps that style.
 */
public class ButtonBlock
{
	public Object tag;
	private final PaintDrawable shape = new PaintDrawable();
	private final Paint paint = new Paint();
	private final Point position = new Point(0, 0);
	private int width;
	private int height;
	private int color;
	private final int borderColor;
	private final int alpha;
	private String label;
	private final int textColor;
	private final int secondColor;
	private Bitmap icon;
	/**
	 * An extra factor applied only to the label's text size; the cap based on the height still
	 * applies.
	 */
	private float scale = 1.0F;
	private boolean scalingEnabled = true;
	private boolean enabled = true;
	private boolean active = true;
	private boolean highlighted;
	private boolean needsRedraw;

	/**
	 * Uses full opacity and grey as the inactive fill colour.
	 */
	public ButtonBlock(int w, int h, int color, int borderColor, String label, int textColor)
	{
		this(w, h, color, borderColor, 255, label, textColor, Color.GRAY);
	}

	public ButtonBlock(int w, int h, int color, int borderColor, int alpha, String label, int textColor, int secondColor)
	{
		this.width = w;
		this.height = h;
		this.color = color;
		this.borderColor = borderColor;
		this.alpha = alpha;
		this.label = label;
		this.textColor = textColor;
		this.secondColor = secondColor;
		// The corner radius is scaled once, here, while scaling is still on, so a later
		// setScalingEnabled(false) changes the outline's radius in draw() but not the fill's.
		shape.setCornerRadius(s(8.0F));
		shape.getPaint().setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
	}

	/**
	 * Converts design pixels through ContractRummyActivity.scale unless scaling is off for this
	 * button; it applies to the corner radius, the stroke width and the text-size cap.
	 */
	private float s(float v)
	{
		return scalingEnabled ? ContractRummyActivity.scale(v) : v;
	}

	public final int getWidth() { return width; }
	public final int getHeight() { return height; }
	public final void setWidth(int w) { width = w; }
	public final void setHeight(int h) { height = h; }
	public final int getBlockWidth() { return width; }
	public final int getBlockHeight() { return height; }
	public final Point getPosition() { return position; }
	public final void setPosition(int x, int y) { position.set(x, y); }
	/**
	 * Returns a new Rect on every call, so a caller may change it without moving the button.
	 */
	public final Rect getBounds() { return new Rect(position.x, position.y, position.x + width, position.y + height); }
	public final void setScale(float f) { scale = f; }
	public final void setScalingEnabled(boolean b) { scalingEnabled = b; }

	public final void setEnabled(boolean b) { enabled = b; }
	public final void setEnabled(boolean b, boolean redraw) { enabled = b; }
	/** Tappable: shown and active. */
	public final boolean isEnabled() { return enabled && active; }
	public final void setActive(boolean b) { active = b; }
	public final void setActive(boolean b, boolean redraw) { active = b; }
	public final boolean isActive() { return active; }
	public final void setState(boolean b, boolean redraw) { enabled = b; }
	/** Clears a button's touch state; whether it is shown or active is left to the next layout. */
	public final void setStates(boolean highlighted, boolean needsRedraw) { this.highlighted = highlighted; this.needsRedraw = needsRedraw; }
	/**
	 * Unlike isEnabled, this ignores active, because an inactive button is still drawn, in its
	 * second colour.
	 */
	public final boolean isVisible() { return enabled; }
	public final boolean isShowing() { return isVisible(); }
	public final void hide() { enabled = false; }
	public final void setInteractive(boolean b) { active = b; }
	public final void setHighlighted(boolean b) { highlighted = b; }
	public final boolean isHighlighted() { return highlighted; }
	public final void setPressed(boolean b) { highlighted = b; }
	public final void setNeedsRedraw(boolean b) { needsRedraw = b; }

	public final void setIcon(Bitmap b) { icon = b; }
	public final void setLabel(String s) { label = s; }
	public final void setColor(int c) { color = c; }

	/**
	 * Resets the bounds on every call so the shape follows the latest position and size.
	 */
	public final PaintDrawable getShape()
	{
		shape.setBounds(getBounds());
		return shape;
	}

	public final void draw(Canvas canvas)
	{
		Rect r = getBounds();
		PaintDrawable d = getShape();
		Paint p = d.getPaint();
		// Only a filled paint gets the state colours; a paint a caller switched to stroke keeps
		// its own colour. For an inactive button, integer division halves the alpha, so 255
		// becomes 127.
		if (p.getStyle() == Paint.Style.FILL)
		{
			p.setColor(active ? color : secondColor);
			p.setAlpha(active ? alpha : alpha / 2);
		}
		d.draw(canvas);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(s(2.0F));
		paint.setColor(highlighted ? Color.rgb(200, 100, 5) : borderColor);
		canvas.drawRoundRect(r.left, r.top, r.right, r.bottom, s(8.0F), s(8.0F), paint);
		paint.setStyle(Paint.Style.FILL);
		// An icon takes precedence over the label; a button with both shows only the icon.
		if (icon != null)
		{
			paint.setAlpha(active ? 255 : 128);
			canvas.drawBitmap(icon, r.centerX() - icon.getWidth() / 2, r.centerY() - icon.getHeight() / 2, paint);
			// Restores full alpha because the same paint is reused next for the label and the
			// outline.
			paint.setAlpha(255);
		}
		else if (label != null)
		{
			String[] lines = label.split("\n");
			paint.setColor(active ? textColor : Color.LTGRAY);
			paint.setTextAlign(Paint.Align.CENTER);
			// Takes the smaller of the scaled 20 times scale and the height over lines + 0.5, so
			// all lines fit. For example, a height of 60 with two lines caps the size at 24.
			paint.setTextSize(Math.min(s(20.0F) * scale, (float) height / (lines.length + 0.5F)));
			// drawText places the baseline, so the first line moves up by half the extra lines'
			// height and then down by a third of the size to look centred. With two lines at size
			// 20, the baselines fall at centerY - 3.3 and centerY + 16.7.
			float y = r.centerY() - (lines.length - 1) * paint.getTextSize() / 2 + paint.getTextSize() / 3;
			for (int i = 0; i < lines.length; i++)
			{
				canvas.drawText(lines[i], r.centerX(), y + i * paint.getTextSize(), paint);
			}
		}
	}
}
