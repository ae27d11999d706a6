package com.hk.quaralia.android.games.contractrummyfree;

import app.cards.deck.data.CardCodes;
import app.cards.play.Listener;
import com.hk.quaralia.android.games.contractrummyfree.graphics.AssetLoader;
import com.hk.quaralia.android.games.contractrummyfree.ui.ButtonBlock;
import com.hk.quaralia.android.games.contractrummyfree.ui.ButtonListener;
import com.hk.quaralia.android.games.contractrummyfree.ui.subview.ButtonBlockView;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.PaintDrawable;
import android.view.View;
import android.view.animation.Animation;
import java.util.Hashtable;

// Game table view. buildCardImages() prepares the card face, card back and
// button bitmaps and stores them in the shared bitmap cache.
public final class ContractRummyView extends View implements Listener, Animation.AnimationListener, com.google.ads.c_2, ButtonListener, Runnable {

    /**
     * Shared across all views. Keys are card codes, code plus "_s" for small cards, and named
     * assets such as "back", "mask" and "frame".
     */
    public static Hashtable<String, Bitmap> bitmapCache = new Hashtable<String, Bitmap>();

    /**
     * Set in buildCardImages from the small back's height.
     */
    private int frameSize;
    /**
     * Sized in buildCardImages to hold 20 overlapping small cards, two frames tall.
     */
    private Bitmap cardSheet;
    private Canvas cardSheetCanvas;
    private int cardScale;

    private ButtonBlockView buttonBlock;
    Activity activity;
    ButtonBlock buttonBlockHandler;

    /**
     * Builds every card, card back and table bitmap once. Before the call the cache must hold the
     * rank glyphs RA to RK, R10, BA to BK and B10, the four suit glyphs, and JK1 and JK2.
     * Afterwards the rank and joker source bitmaps are recycled and each card code maps to its
     * framed card, so the composite steps cannot run a second time on the same cache.
     */
    private void buildCardImages() {

        // Every card composite is 100x200, and later scaling reads this size back through "2D".
        // Changing it changes rect3, rect4 and all derived card sizes.
        Bitmap bitmap = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);

        // The scratch bitmap is reused for every card, so it is cleared to transparent first, or
        // glyphs from the previous card would remain.
        bitmap.eraseColor(0);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bitmapCache.get("RA"), 0f, 0f, null);
        // The suit is right-aligned to the ace glyph's width, not the current rank's, and placed
        // at y 100 in the lower half. This keeps suits at the same spot on every card of the
        // colour.
        canvas.drawBitmap(bitmapCache.get("diamond"), bitmapCache.get("RA").getWidth() - bitmapCache.get("diamond").getWidth(), 100f, null);
        // An immutable copy is stored because the scratch bitmap is overwritten by the next card.
        bitmapCache.put("AD", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("diamond"), bitmapCache.get("RA").getWidth() - bitmapCache.get("diamond").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("R2"), 0f, 0f, null);
        bitmapCache.put("2D", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("diamond"), bitmapCache.get("RA").getWidth() - bitmapCache.get("diamond").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("R3"), 0f, 0f, null);
        bitmapCache.put("3D", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("diamond"), bitmapCache.get("RA").getWidth() - bitmapCache.get("diamond").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("R4"), 0f, 0f, null);
        bitmapCache.put("4D", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("diamond"), bitmapCache.get("RA").getWidth() - bitmapCache.get("diamond").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("R5"), 0f, 0f, null);
        bitmapCache.put("5D", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("diamond"), bitmapCache.get("RA").getWidth() - bitmapCache.get("diamond").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("R6"), 0f, 0f, null);
        bitmapCache.put("6D", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("diamond"), bitmapCache.get("RA").getWidth() - bitmapCache.get("diamond").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("R7"), 0f, 0f, null);
        bitmapCache.put("7D", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("diamond"), bitmapCache.get("RA").getWidth() - bitmapCache.get("diamond").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("R8"), 0f, 0f, null);
        bitmapCache.put("8D", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("diamond"), bitmapCache.get("RA").getWidth() - bitmapCache.get("diamond").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("R9"), 0f, 0f, null);
        bitmapCache.put("9D", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("diamond"), bitmapCache.get("RA").getWidth() - bitmapCache.get("diamond").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("R10"), 0f, 0f, null);
        // The ten is keyed "X", keeping every card code two characters long.
        bitmapCache.put("XD", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("diamond"), bitmapCache.get("RA").getWidth() - bitmapCache.get("diamond").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("RJ"), 0f, 0f, null);
        bitmapCache.put("JD", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("diamond"), bitmapCache.get("RA").getWidth() - bitmapCache.get("diamond").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("RQ"), 0f, 0f, null);
        bitmapCache.put("QD", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("diamond"), bitmapCache.get("RA").getWidth() - bitmapCache.get("diamond").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("RK"), 0f, 0f, null);
        bitmapCache.put("KD", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        // Clubs and spades use the B glyph set and align the suit to BA's width.
        canvas.drawBitmap(bitmapCache.get("BA"), 0f, 0f, null);
        canvas.drawBitmap(bitmapCache.get("club"), bitmapCache.get("BA").getWidth() - bitmapCache.get("club").getWidth(), 100f, null);
        bitmapCache.put("AC", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("club"), bitmapCache.get("BA").getWidth() - bitmapCache.get("club").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("B2"), 0f, 0f, null);
        bitmapCache.put("2C", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("club"), bitmapCache.get("BA").getWidth() - bitmapCache.get("club").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("B3"), 0f, 0f, null);
        bitmapCache.put("3C", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("club"), bitmapCache.get("BA").getWidth() - bitmapCache.get("club").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("B4"), 0f, 0f, null);
        bitmapCache.put("4C", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("club"), bitmapCache.get("BA").getWidth() - bitmapCache.get("club").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("B5"), 0f, 0f, null);
        bitmapCache.put("5C", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("club"), bitmapCache.get("BA").getWidth() - bitmapCache.get("club").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("B6"), 0f, 0f, null);
        bitmapCache.put("6C", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("club"), bitmapCache.get("BA").getWidth() - bitmapCache.get("club").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("B7"), 0f, 0f, null);
        bitmapCache.put("7C", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("club"), bitmapCache.get("BA").getWidth() - bitmapCache.get("club").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("B8"), 0f, 0f, null);
        bitmapCache.put("8C", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("club"), bitmapCache.get("BA").getWidth() - bitmapCache.get("club").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("B9"), 0f, 0f, null);
        bitmapCache.put("9C", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("club"), bitmapCache.get("BA").getWidth() - bitmapCache.get("club").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("B10"), 0f, 0f, null);
        bitmapCache.put("XC", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("club"), bitmapCache.get("BA").getWidth() - bitmapCache.get("club").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("BJ"), 0f, 0f, null);
        bitmapCache.put("JC", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("club"), bitmapCache.get("BA").getWidth() - bitmapCache.get("club").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("BQ"), 0f, 0f, null);
        bitmapCache.put("QC", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("club"), bitmapCache.get("BA").getWidth() - bitmapCache.get("club").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("BK"), 0f, 0f, null);
        bitmapCache.put("KC", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("RA"), 0f, 0f, null);
        canvas.drawBitmap(bitmapCache.get("heart"), bitmapCache.get("RA").getWidth() - bitmapCache.get("heart").getWidth(), 100f, null);
        bitmapCache.put("AH", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("heart"), bitmapCache.get("RA").getWidth() - bitmapCache.get("heart").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("R2"), 0f, 0f, null);
        bitmapCache.put("2H", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("heart"), bitmapCache.get("RA").getWidth() - bitmapCache.get("heart").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("R3"), 0f, 0f, null);
        bitmapCache.put("3H", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("heart"), bitmapCache.get("RA").getWidth() - bitmapCache.get("heart").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("R4"), 0f, 0f, null);
        bitmapCache.put("4H", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("heart"), bitmapCache.get("RA").getWidth() - bitmapCache.get("heart").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("R5"), 0f, 0f, null);
        bitmapCache.put("5H", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("heart"), bitmapCache.get("RA").getWidth() - bitmapCache.get("heart").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("R6"), 0f, 0f, null);
        bitmapCache.put("6H", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("heart"), bitmapCache.get("RA").getWidth() - bitmapCache.get("heart").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("R7"), 0f, 0f, null);
        bitmapCache.put("7H", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("heart"), bitmapCache.get("RA").getWidth() - bitmapCache.get("heart").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("R8"), 0f, 0f, null);
        bitmapCache.put("8H", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("heart"), bitmapCache.get("RA").getWidth() - bitmapCache.get("heart").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("R9"), 0f, 0f, null);
        bitmapCache.put("9H", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("heart"), bitmapCache.get("RA").getWidth() - bitmapCache.get("heart").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("R10"), 0f, 0f, null);
        bitmapCache.put("XH", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("heart"), bitmapCache.get("RA").getWidth() - bitmapCache.get("heart").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("RJ"), 0f, 0f, null);
        bitmapCache.put("JH", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("heart"), bitmapCache.get("RA").getWidth() - bitmapCache.get("heart").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("RQ"), 0f, 0f, null);
        bitmapCache.put("QH", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("heart"), bitmapCache.get("RA").getWidth() - bitmapCache.get("heart").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("RK"), 0f, 0f, null);
        bitmapCache.put("KH", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        // The red rank glyphs are needed by both diamonds and hearts, so they are recycled only
        // after the last heart.
        bitmapCache.get("RA").recycle();
        bitmapCache.get("R2").recycle();
        bitmapCache.get("R3").recycle();
        bitmapCache.get("R4").recycle();
        bitmapCache.get("R5").recycle();
        bitmapCache.get("R6").recycle();
        bitmapCache.get("R7").recycle();
        bitmapCache.get("R8").recycle();
        bitmapCache.get("R9").recycle();
        bitmapCache.get("R10").recycle();
        bitmapCache.get("RJ").recycle();
        bitmapCache.get("RQ").recycle();
        bitmapCache.get("RK").recycle();

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("BA"), 0f, 0f, null);
        canvas.drawBitmap(bitmapCache.get("spade"), bitmapCache.get("BA").getWidth() - bitmapCache.get("spade").getWidth(), 100f, null);
        bitmapCache.put("AS", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("spade"), bitmapCache.get("BA").getWidth() - bitmapCache.get("spade").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("B2"), 0f, 0f, null);
        bitmapCache.put("2S", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("spade"), bitmapCache.get("BA").getWidth() - bitmapCache.get("spade").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("B3"), 0f, 0f, null);
        bitmapCache.put("3S", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("spade"), bitmapCache.get("BA").getWidth() - bitmapCache.get("spade").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("B4"), 0f, 0f, null);
        bitmapCache.put("4S", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("spade"), bitmapCache.get("BA").getWidth() - bitmapCache.get("spade").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("B5"), 0f, 0f, null);
        bitmapCache.put("5S", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("spade"), bitmapCache.get("BA").getWidth() - bitmapCache.get("spade").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("B6"), 0f, 0f, null);
        bitmapCache.put("6S", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("spade"), bitmapCache.get("BA").getWidth() - bitmapCache.get("spade").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("B7"), 0f, 0f, null);
        bitmapCache.put("7S", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("spade"), bitmapCache.get("BA").getWidth() - bitmapCache.get("spade").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("B8"), 0f, 0f, null);
        bitmapCache.put("8S", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("spade"), bitmapCache.get("BA").getWidth() - bitmapCache.get("spade").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("B9"), 0f, 0f, null);
        bitmapCache.put("9S", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("spade"), bitmapCache.get("BA").getWidth() - bitmapCache.get("spade").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("B10"), 0f, 0f, null);
        bitmapCache.put("XS", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("spade"), bitmapCache.get("BA").getWidth() - bitmapCache.get("spade").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("BJ"), 0f, 0f, null);
        bitmapCache.put("JS", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("spade"), bitmapCache.get("BA").getWidth() - bitmapCache.get("spade").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("BQ"), 0f, 0f, null);
        bitmapCache.put("QS", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("spade"), bitmapCache.get("BA").getWidth() - bitmapCache.get("spade").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("BK"), 0f, 0f, null);
        bitmapCache.put("KS", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        // The black rank glyphs are freed only after spades, the second suit that uses them.
        bitmapCache.get("BA").recycle();
        bitmapCache.get("B2").recycle();
        bitmapCache.get("B3").recycle();
        bitmapCache.get("B4").recycle();
        bitmapCache.get("B5").recycle();
        bitmapCache.get("B6").recycle();
        bitmapCache.get("B7").recycle();
        bitmapCache.get("B8").recycle();
        bitmapCache.get("B9").recycle();
        bitmapCache.get("B10").recycle();
        bitmapCache.get("BJ").recycle();
        bitmapCache.get("BQ").recycle();
        bitmapCache.get("BK").recycle();

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("JK1"), 0f, 0f, null);
        bitmapCache.put("R1", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("JK2"), 0f, 0f, null);
        // The joker is stored under "R2", which until now held the red rank-2 glyph. That glyph
        // was recycled above, so the recycle must stay before this put, or the new joker would be
        // the bitmap that gets recycled.
        bitmapCache.put("R2", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmapCache.get("JK1").recycle();
        bitmapCache.get("JK2").recycle();

        // The scratch bitmap is done after the jokers, and only copies of it remain in the cache.
        bitmap.recycle();

        boolean isTinyScreen = ContractRummyActivity.isTinyScreen;

        // Sizes are snapped to multiples of sc: 3 at scale 1 or more, 2 above 0.5, otherwise 1.
        int sc = (ContractRummyActivity.scale >= 1) ? 3 : (ContractRummyActivity.scale > 0.5f) ? 2 : 1;
        // For example, with sc 3 and a scaled(60f) of 91.5, the width is (91 / 3) * 3 = 90, plus
        // ceil(scaled(1f)) spare pixels so the outline stroke fits.
        Bitmap bm2 = Bitmap.createBitmap((int) ContractRummyActivity.scaled(60f) / sc * sc + (int) Math.ceil(ContractRummyActivity.scaled(1f)), (int) ContractRummyActivity.scaled(80f) / sc * sc + (int) Math
                .ceil(ContractRummyActivity.scaled(1f)), Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(bm2);
        // Sets FILTER_BITMAP_FLAG for every draw on this canvas, so card faces scaled into it are
        // smoothed.
        canvas2.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));
        // The drawn shape stops one scaled pixel short of the right and bottom edges, leaving room
        // for the stroke.
        Rect rect2 = new Rect(0, 0, bm2.getWidth() - (int) Math.ceil(ContractRummyActivity.scaled(1f)), bm2.getHeight() - (int) Math.ceil(ContractRummyActivity.scaled(1f)));
        PaintDrawable paintdrawable2 = new PaintDrawable();
        Paint paint2 = paintdrawable2.getPaint();
        paintdrawable2.setBounds(rect2);
        float fl = ContractRummyActivity.scaled(6f);
        paintdrawable2.setCornerRadius(fl);
        // A stroke width of 0 draws hairline outlines.
        paint2.setStrokeWidth(0f);

        // The small card is 40% of the large width and 65% of its height, snapped to sc the same
        // way.
        Bitmap bm22 = Bitmap.createBitmap((int) (bm2.getWidth() * 0.4f) / sc * sc + (int) Math.ceil(ContractRummyActivity.scaled(1f)), (int) (bm2.getHeight() * 0.65f) / sc * sc + (int) Math.ceil(ContractRummyActivity.scaled(1f)),
                Bitmap.Config.ARGB_8888);
        Canvas cv22 = new Canvas(bm22);
        cv22.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));
        Rect rect22 = new Rect(0, 0, bm22.getWidth() - (int) Math.ceil(ContractRummyActivity.scaled(1f)), bm22.getHeight() - (int) Math.ceil(ContractRummyActivity.scaled(1f)));
        PaintDrawable paintdrawable22 = new PaintDrawable();
        Paint paint22 = paintdrawable22.getPaint();
        paintdrawable22.setBounds(rect22);
        // Eight values give the x and y radius for each of the four corners, all equal to fl.
        paintdrawable22.setCornerRadii(new float[]{fl, fl, fl, fl, fl, fl, fl, fl});
        paint22.setStrokeWidth(0f);

        float faceInset = !isTinyScreen ? ContractRummyActivity.scaled(4f) : 0f;

        bitmap = bitmapCache.get("2D");
        Rect rect3 = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Faces are drawn at a quarter of the 100x200 source, passed through scaled(), giving
        // scaled(25) by scaled(50).
        Rect rect4 = new Rect(0, 0, (int) ContractRummyActivity.scaled((float) bitmap.getWidth() / 4f), (int) ContractRummyActivity.scaled((float) bitmap.getHeight() / 4f));
        // The small-card face is moved left by scaled(3), so its left edge can fall outside the
        // small bitmap.
        int smallCardShift = -(int) ContractRummyActivity.scaled(3f);
        Rect rect44 = new Rect(smallCardShift, 0, rect4.width() + smallCardShift, rect4.height());

        for (int i = 1; i < CardCodes.codes.length; i++) {
            String str = CardCodes.codes[i];
            // Every code from index 1 on must have a composite in the cache. Index 0 is skipped by
            // the loop start.
            Bitmap bm3 = (Bitmap) bitmapCache.get(str);
            bm2.eraseColor(0);

            // First pass also builds the shared overlays, masks and the large card back
            if (i == 1) {
                paint2.setColor(Color.WHITE);
                paint2.setStyle(Paint.Style.FILL);
                paintdrawable2.draw(canvas2);
                AssetLoader.drawCardTexture(activity, canvas2, cardScale);
                bitmapCache.put("overlay", bm2.copy(Bitmap.Config.ARGB_8888, false));
                bm22.eraseColor(0);
                paint22.setColor(Color.WHITE);
                paint22.setStyle(Paint.Style.FILL);
                paintdrawable22.draw(cv22);
                AssetLoader.drawCardTexture(activity, cv22, cardScale);
                bitmapCache.put("overlay_s", bm22.copy(Bitmap.Config.ARGB_8888, false));
                bm2.eraseColor(0);
                // Each mask is the card outline filled in one solid colour, and each fill is
                // painted over the previous one before its copy is taken.
                paint2.setColor(Color.RED);
                paint2.setStyle(Paint.Style.FILL);
                paintdrawable2.draw(canvas2);
                bitmapCache.put("mask", bm2.copy(Bitmap.Config.ARGB_8888, false));
                paint2.setColor(Color.DKGRAY);
                paintdrawable2.draw(canvas2);
                bitmapCache.put("gmask", bm2.copy(Bitmap.Config.ARGB_8888, false));
                paint2.setColor(Color.rgb(255, 160, 0));
                paintdrawable2.draw(canvas2);
                bitmapCache.put("ymask", bm2.copy(Bitmap.Config.ARGB_8888, false));
                // bm2 is not erased after the orange mask, so the back is built on top of that
                // fill, with the overlay and outline drawn over it.
                canvas2.drawBitmap(bitmapCache.get("overlay"), 0f, 0f, null);
                paint2.setColor(Color.DKGRAY);
                paint2.setStyle(Paint.Style.STROKE);
                paintdrawable2.draw(canvas2);
                // The inner panel inset is an eighth of the width, snapped down to sc. For
                // example, a width of 91 with sc 3 gives 11, then 9.
                int backInset = bm2.getWidth() / 8 / sc * sc;
                // From here rect2 describes the inner panel of the back, which paintdrawable3 uses
                // as its bounds.
                rect2.top += backInset;
                rect2.left += backInset;
                rect2.bottom -= backInset + 1;
                rect2.right -= backInset + 1;
                PaintDrawable paintdrawable3 = new PaintDrawable();
                paintdrawable3.setBounds(rect2);
                Paint paint3 = paintdrawable3.getPaint();
                paint3.setColor(Color.LTGRAY);
                paint3.setStyle(Paint.Style.FILL);
                // Anti-aliasing is off so the inner panel has hard edges on the pixel grid.
                paint3.setAntiAlias(false);
                paintdrawable3.draw(canvas2);

                tintBitmapBorders(bm2, Color.rgb(0, 0, 192), sc, backInset, canvas2, (Bitmap) bitmapCache.get("overlay"), cardScale / 2);

                paint3.setColor(Color.DKGRAY);
                paint3.setStyle(Paint.Style.STROKE);
                paintdrawable3.draw(canvas2);
                bitmapCache.put("back", bm2.copy(Bitmap.Config.ARGB_8888, false));
            }

            // The overlay goes first, then the face, then the outline stroke, so the border is
            // drawn over the face edges.
            canvas2.drawBitmap(bitmapCache.get("overlay"), 0f, 0f, null);
            canvas2.drawBitmap(bm3, rect3, rect4, null);
            paint2.setColor(Color.DKGRAY);
            paint2.setStyle(Paint.Style.STROKE);
            paintdrawable2.draw(canvas2);
            // From here the card code maps to the finished framed card and no longer to the
            // 100x200 composite. Any lookup of a card code below this loop gets the framed size.
            bitmapCache.put(str, bm2.copy(Bitmap.Config.ARGB_8888, false));
            cv22.drawBitmap(bitmapCache.get("overlay_s"), 0f, 0f, null);
            cv22.drawBitmap(bm3, rect3, rect44, null);
            // The small-card outline is a partly transparent grey, unlike the opaque dark grey on
            // large cards.
            paint22.setColor(0xdd555555);
            paint22.setStyle(Paint.Style.STROKE);
            paintdrawable22.draw(cv22);
            bitmapCache.put(str + "_s", bm22.copy(Bitmap.Config.ARGB_8888, false));
            // The composite can be freed here because its cache entry was replaced just above, so
            // no recycled bitmap is left under a live key.
            bm3.recycle();
        }

        bm2.recycle();
        bm22.recycle();

        // "2D" is now the framed large card from the loop, so the small back is 40% by 65% of that
        // size. Unlike bm22, it gets no extra margin pixel.
        bm2 = Bitmap.createBitmap((int) (bitmapCache.get("2D").getWidth() * 0.4f) / sc * sc, (int) (bitmapCache.get("2D").getHeight() * 0.65f) / sc * sc, Bitmap.Config.ARGB_8888);
        cv22.setBitmap(bm2);
        bm2.eraseColor(0);
        paint22.setColor(Color.RED);
        paint22.setStyle(Paint.Style.FILL);
        paintdrawable22.draw(cv22);
        bitmapCache.put("mask_s", bm2.copy(Bitmap.Config.ARGB_8888, false));
        paint22.setColor(Color.DKGRAY);
        paintdrawable22.draw(cv22);
        bitmapCache.put("gmask_s", bm2.copy(Bitmap.Config.ARGB_8888, false));
        paint22.setColor(Color.rgb(255, 160, 0));
        paintdrawable22.draw(cv22);
        bitmapCache.put("ymask_s", bm2.copy(Bitmap.Config.ARGB_8888, false));
        cv22.drawBitmap((Bitmap) bitmapCache.get("overlay_s"), 0f, 0f, null);
        paintdrawable22.setBounds(rect22);
        paint22.setColor(Color.DKGRAY);
        paint22.setStyle(Paint.Style.STROKE);
        paintdrawable22.draw(cv22);
        // Integer division happens before Math.ceil, so the margin is floored. For example, a
        // width of 37 gives 5.
        int backStrokeMargin = (int) Math.ceil(bm2.getWidth() / 7);
        rect22.top += backStrokeMargin;
        rect22.left += backStrokeMargin;
        rect22.bottom -= backStrokeMargin + 1;
        rect22.right -= backStrokeMargin + 1;
        paintdrawable22.setBounds(rect22);
        // The inner panel has square corners, while the outer outline keeps radius fl.
        paintdrawable22.setCornerRadius(0f);
        // paint22 is re-read from the same drawable before the panel is styled.
        paint22 = paintdrawable22.getPaint();
        paint22.setColor(Color.LTGRAY);
        paint22.setStyle(Paint.Style.FILL);
        paint22.setAntiAlias(false);
        paintdrawable22.draw(cv22);

        tintBitmapBorders(bm2, Color.rgb(0, 0, 192), sc, backStrokeMargin, cv22, (Bitmap) bitmapCache.get("overlay_s"), cardScale / 2);

        paint22.setColor(Color.DKGRAY);
        paint22.setStyle(Paint.Style.STROKE);
        paintdrawable22.draw(cv22);
        bitmapCache.put("back_s", bm2.copy(Bitmap.Config.ARGB_8888, false));

        // The extra-small back is the small back width less sc, snapped to sc, plus a margin
        // pixel, and two thirds of its height. For example, a width of 36 with sc 3 gives 33 plus
        // ceil(scaled(1f)).
        bm22 = Bitmap.createBitmap((bm2.getWidth() - sc) / sc * sc + (int) Math.ceil(ContractRummyActivity.scaled(1f)), (int) (bm2.getHeight() / 1.5f), Bitmap.Config.ARGB_8888);
        cv22 = new Canvas(bm22);
        cv22.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));

        rect22 = new Rect(0, 0, cv22.getWidth() - (int) Math.ceil(ContractRummyActivity.scaled(1f)), cv22.getHeight() - (int) Math.ceil(ContractRummyActivity.scaled(1f)));
        paintdrawable22 = new PaintDrawable();
        paint22= paintdrawable22.getPaint();
        paintdrawable22.setBounds(rect22);
        // The extra-small corners use the large radius divided by 1.4.
        fl=fl/1.4f;
        paintdrawable22.setCornerRadii(new float[]{fl, fl, fl, fl, fl, fl, fl, fl});
        paint22.setStrokeWidth(0f);


        paintdrawable22.setBounds(rect22);
        paint22.setColor(0xffeaeaea);
        paint22.setStyle(Paint.Style.FILL);
        paintdrawable22.draw(cv22);
        paint22.setColor(Color.DKGRAY);
        paint22.setStyle(Paint.Style.STROKE);
        paintdrawable22.draw(cv22);

        int bsw = (int) Math.ceil(bm22.getWidth() / 7);
        // The margin comes from the small back's width, not this bitmap's, and is never below 2.
        backStrokeMargin = (int) Math.max(2, Math.ceil(bm2.getWidth() / 7));
        rect22.top += backStrokeMargin;
        rect22.left += backStrokeMargin;
        rect22.bottom -= backStrokeMargin + 1;
        rect22.right -= backStrokeMargin + 1;
        paintdrawable22.setBounds(rect22);
        paintdrawable22.setCornerRadius(0f);
        Paint paint23 = paintdrawable22.getPaint();
        paint23.setColor(Color.LTGRAY);
        paint23.setStyle(Paint.Style.FILL);
        paint23.setAntiAlias(false);
        paintdrawable22.draw(cv22);

        tintBitmapBorders(bm22, Color.rgb(0, 0, 192), sc, backStrokeMargin, cv22, null, cardScale / 2);

        // The outline stroke's bounds reach one pixel further right and down than the filled
        // panel.
        rect22.bottom+=1;
        rect22.right+=1;
        paint23.setColor(Color.DKGRAY);
        paint23.setStyle(Paint.Style.STROKE);
        paintdrawable22.draw(cv22);
        bitmapCache.put("back_xs", bm22.copy(Bitmap.Config.ARGB_8888, false));

        bm22.recycle();

        // The sheet fits 20 small backs at a 70% step. For example, a width of 36 gives 25 * 19 +
        // 36 = 511.
        int sheetWidth = (int) (bm2.getWidth() * 0.7f) * 19 + bm2.getWidth();
        // The width is read before bm2 is recycled.
        bm2.recycle();
        // frameSize is 1.55 times the small back's height, and all character frames below are
        // scaled to it.
        frameSize = (int) (bitmapCache.get("back_s").getHeight() * 1.55f);
        // The sheet is two frames tall.
        cardSheet = Bitmap.createBitmap(sheetWidth, frameSize * 2, Bitmap.Config.ARGB_8888);
        cardSheetCanvas = new Canvas(cardSheet);
        cardSheetCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));

        // The coloured backs are scaled(4f) smaller than frameSize in both directions, so they sit
        // inside the frame.
        bm2 = AssetLoader.scaleBitmap(AssetLoader.loadBitmap(getContext(), "images/chara/back_green.png"), frameSize - (int) ContractRummyActivity.scaled(4f), frameSize - (int) ContractRummyActivity.scaled(4f), false);
        bitmapCache.put("back_green", bm2);
        bm2 = AssetLoader.scaleBitmap(AssetLoader.loadBitmap(getContext(), "images/chara/back_orange.png"), frameSize - (int) ContractRummyActivity.scaled(4f), frameSize - (int) ContractRummyActivity.scaled(4f), false);
        bitmapCache.put("back_orange", bm2);
        bm2 = AssetLoader.scaleBitmap(AssetLoader.loadBitmap(getContext(), "images/chara/frame.png"), frameSize, frameSize, false);
        bitmapCache.put("frame", bm2);
        bm2 = AssetLoader.scaleBitmap(AssetLoader.loadBitmap(getContext(), "images/chara/frame_orange.png"), frameSize, frameSize, false);
        bitmapCache.put("frame_orange", bm2);

        bitmap = AssetLoader.loadBitmap(getContext(), "images/buybubble.png");
        // The height keeps the image's aspect ratio. Integer multiply runs before divide, so a
        // 200x100 image at frameSize 90 gives 100 * 90 / 200 = 45.
        bm2 = AssetLoader.scaleBitmap(bitmap, frameSize, bitmap.getHeight() * frameSize / bitmap.getWidth(), true);
        bitmapCache.put("buybubble", bm2);

        bitmap = AssetLoader.loadBitmap(getContext(), "images/chalkboard.png");
        // The chalkboard is frameSize / 1.7 wide, with its height by aspect ratio.
        int targetWidth = (int) (frameSize / 1.7f);
        bm2 = AssetLoader.scaleBitmap(bitmap, targetWidth, bitmap.getHeight() * targetWidth / bitmap.getWidth(), true);
        bitmapCache.put("chalkboard", bm2);

        bitmap = AssetLoader.loadBitmap(getContext(), "images/star_bonus.png");
        // The star width follows the extra-small back, at 1 / 1.2 of its width.
        targetWidth = (int) (bitmapCache.get("back_xs").getWidth() / 1.2f);
        bm2 = AssetLoader.scaleBitmap(bitmap, targetWidth, bitmap.getHeight() * targetWidth / bitmap.getWidth(), true);
        bitmapCache.put("star_bonus", bm2);

        // The grey star is built the same way as the coloured one, from the same image.
        bitmap = AssetLoader.loadGrayscaleBitmap(getContext(), "images/star_bonus.png");
        targetWidth = (int) (bitmapCache.get("back_xs").getWidth() / 1.2f);
        bm2 = AssetLoader.scaleBitmap(bitmap, targetWidth, bitmap.getHeight() * targetWidth / bitmap.getWidth(), true);
        bitmapCache.put("star_bonus_bw", bm2);

        bitmap = AssetLoader.loadBitmap(getContext(), "images/hand_place.png");
        // The hand images are scaled(20f) narrower than a framed large card. The float ratio keeps
        // the height from truncating to zero before the multiply.
        targetWidth = bitmapCache.get("2D").getWidth() - (int) ContractRummyActivity.scaled(20f);
        int tempHeight = (int) (((float) bitmap.getHeight() / (float) bitmap.getWidth()) * (float) targetWidth);
        bm2 = AssetLoader.scaleBitmap(bitmap, targetWidth, tempHeight, true);
        bitmapCache.put("hand_place", bm2);
        Matrix matrix2 = new Matrix();
        matrix2.reset();
        // A 180-degree rotation gives the inverted hand for the opposite side of the table.
        matrix2.postRotate(180);
        Bitmap bm4 = Bitmap.createBitmap(bm2, 0, 0, bm2.getWidth(), bm2.getHeight(), matrix2, true);
        bitmapCache.put("hand_place_inv", bm4);

        bitmap = AssetLoader.loadBitmap(getContext(), "images/hand_pick.png");
        targetWidth = bitmapCache.get("2D").getWidth() - (int) ContractRummyActivity.scaled(20f);
        tempHeight = (int) (((float) bitmap.getHeight() / (float) bitmap.getWidth()) * (float) targetWidth);
        bm2 = AssetLoader.scaleBitmap(bitmap, targetWidth, tempHeight, true);
        // For the picking hand only the inverted version is cached.
        bm4 = Bitmap.createBitmap(bm2, 0, 0, bm2.getWidth(), bm2.getHeight(), matrix2, true);
        bitmapCache.put("hand_pick_inv", bm4);
        bitmap = AssetLoader.loadRawBitmap(getContext(), "images/arrow_up.png");
        // This arrow is cached at its loaded size without scaling.
        bitmapCache.put("arrow_up", bitmap);

        bitmap = AssetLoader.loadBitmap(getContext(), "images/add.png");
        // Despite its name, targetWidth is the height here: icons are scaled(20f) high, with the
        // width from their aspect ratio.
        targetWidth = (int) ContractRummyActivity.scaled(20f);
        bitmapCache.put("add", AssetLoader.scaleBitmap(bitmap, bitmap.getWidth() * targetWidth / bitmap.getHeight(), targetWidth, BaseActivity.isTinyScreen || BaseActivity.isCompactScreen));
        bitmap = AssetLoader.loadBitmap(getContext(), "images/add_red.png");
        targetWidth = (int) ContractRummyActivity.scaled(20f);
        bitmapCache.put("add_red", AssetLoader.scaleBitmap(bitmap, bitmap.getWidth() * targetWidth / bitmap.getHeight(), targetWidth, BaseActivity.isTinyScreen || BaseActivity.isCompactScreen));
        bitmap = AssetLoader.loadBitmap(getContext(), "images/swap_arrow.png");
        targetWidth = (int) ContractRummyActivity.scaled(20f);
        bitmapCache.put("swap_arrow", AssetLoader.scaleBitmap(bitmap, bitmap.getWidth() * targetWidth / bitmap.getHeight(), targetWidth, BaseActivity.isTinyScreen || BaseActivity.isCompactScreen));
        bitmap = AssetLoader.loadBitmap(getContext(), "images/basket.png");
        targetWidth = (int) ContractRummyActivity.scaled(20f);
        bitmapCache.put("basket", AssetLoader.scaleBitmap(bitmap, bitmap.getWidth() * targetWidth / bitmap.getHeight(), targetWidth, BaseActivity.isTinyScreen || BaseActivity.isCompactScreen));
        bitmap = AssetLoader.loadGrayscaleBitmap(getContext(), "images/basket.png");
        targetWidth = (int) ContractRummyActivity.scaled(20f);
        bitmapCache.put("basket_bw", AssetLoader.scaleBitmap(bitmap, bitmap.getWidth() * targetWidth / bitmap.getHeight(), targetWidth, BaseActivity.isTinyScreen || BaseActivity.isCompactScreen));

    }

}
