package com.hk.quaralia.android.games.contractrummyfree;

import app.cards.core.Card;
import app.cards.core.CardSnapshot;
import app.cards.play.Listener;
import app.cards.tally.Tally;
import app.game.Turn;
import app.meld.Group;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextPaint;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.hk.quaralia.android.games.contractrummyfree.ContractRummyHelper;
import com.hk.quaralia.android.games.contractrummyfree.model.GameState;
import com.hk.quaralia.android.games.contractrummyfree.dialog.DialogHandler;
import com.hk.quaralia.android.games.contractrummyfree.dialog.TournamentDialogHandler;
import com.hk.quaralia.android.games.contractrummyfree.ui.ButtonBlock;
import com.hk.quaralia.android.games.contractrummyfree.ui.ButtonListener;
import com.hk.quaralia.android.games.contractrummyfree.ui.subview.ButtonBlockView;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public final class ContractRummyView extends View implements Listener, Animation.AnimationListener, com.google.ads.c_2, ButtonListener, Runnable {
    public static com.hk.quaralia.android.games.contractrummyfree.phase.GamePhase gameHelper;
    public static Hashtable bitmapCache = new Hashtable();
    /**
     * These are the 22 character image keys.
     */
    public static String[] charaNames = {"chara1", "chara2", "chara3", "chara4", "chara5", "chara6", "chara7", "chara8", "chara9", "chara10", "chara11", "chara12", "chara13", "chara14", "chara15", "chara16", "chara17", "chara18", "chara19", "chara20", "chara21", "chara22"};
    public static int sortMode = 0;
    CardSnapshot adHelper;
    private Bitmap backBuffer;
    private boolean buyDisabled;
    private String[] buyCardNames;
    private Canvas backCanvas;
    private Bitmap backBuffer2;
    private Canvas overlayCanvas;
    GameState gameState;
    boolean adLoaded;
    private AnimationSet entryAnimation;
    AnimationSet cardAnimation;
    private boolean animating3;
    String decimalSeparator = ".";

    private Vector handCards = new Vector();
    private Vector handNames = new Vector();
    private Vector meldList = new Vector();
    private Vector discardCards = new Vector();
    private ButtonBlock[] blocks = new ButtonBlock[3];
    boolean extendingMeld = false;
    boolean canLay = false;
    /**
     * redraw2 indexes this array by the shown card position and writes straight into the fields of
     * each entry. So at most 20 cards can be shown, and every entry must hold a Rect before the
     * first draw.
     */
    private Rect[] cardBounds = new Rect[20];
    private int hoverIndex = 0;
    /**
     * This array is indexed by currentPlayer, so it allows at most four players. Its entries must
     * also be filled with Rect objects before a hand is emptied.
     */
    private Rect[] bonusRects = new Rect[4];
    com.hk.quaralia.android.games.contractrummyfree.ui.entity.CardAnimator cardAnimator = new com.hk.quaralia.android.games.contractrummyfree.ui.entity.CardAnimator();
    /**
     * This holds the last background key applied. setBackground skips any key equal to it, and the
     * starting "-" lets the first real key load.
     */
    private String emptyLabel = "-";
    private Vector pendingCards = new Vector();
    DelayedMessageThread adThread = null;
    private Date lastActionTime = null;
    int buyPlayer = -1;
    private String statusText = "";
    /**
     * These flags are volatile so that threads other than the drawing one see their changes.
     */
    volatile boolean busyA = false;
    volatile boolean busyB = false;
    volatile int busyCount = 0;
    private Vector pendingActions = null;
    private Point dragOffset = new Point(0, 0);
    private TelephonyManager telephony;
    LinearLayout infoBar;
    RelativeLayout overlayLayout;
    private WebView webView;
    private LinearLayout infoLayout;
    private ButtonBlockView buttonBlock;
    com.hk.quaralia.android.games.contractrummyfree.controller.GameController controller;
    DialogHandler dialogHandler;
    private ButtonBlock dealButton;
    ButtonBlock buyButton;
    ButtonBlock drawPile;
    ButtonBlock discardPile;
    private ButtonBlock handBlock;
    private ButtonBlock deckBlock;
    ButtonBlock discardBlock;
    private Paint paint;
    private TextPaint textPaint;
    private ButtonBlock contractButton;

    final synchronized void redraw2() {
        // busyA is volatile, so other threads can see that a redraw is in progress until the end
        // of this method.
        busyA = true;
        if (backBuffer != null) {
            // background image centred on the view, or plain gray without one
            Rect rect = new Rect();
            Rect rect1 = new Rect();
            if (bitmapCache.get("bkgnd") != null) {
                rect1.left = 0;
                rect1.top = 0;
                rect1.bottom = getHeight();
                rect1.right = getWidth();
                getWidth();
                getHeight();
                // The source rectangle crops the centre of the background. For a 1000x800 image on
                // an 800x600 view it is (100, 100)-(900, 700).
                rect.top = (((Bitmap) bitmapCache.get("bkgnd")).getHeight() - getHeight()) / 2;
                rect.left = (((Bitmap) bitmapCache.get("bkgnd")).getWidth() - getWidth()) / 2;
                rect.bottom = rect.top + getHeight();
                rect.right = rect.left + getWidth();
                backCanvas.drawBitmap((Bitmap) bitmapCache.get("bkgnd"), rect, rect1, paint);
            } else {
                backBuffer.eraseColor(-7829368);
            }
        }
        if (backBuffer != null && gameState != null) {
            // Holding the gameState lock keeps code that synchronizes on the same object from
            // changing it mid-draw.
            synchronized (gameState) {
                updateTokenKeys();
                drawBoard();
                drawMelds();
                drawPiles();
                // The overlay buffer is centred horizontally and pushed down 8 scaled units in
                // portrait.
                backCanvas.drawBitmap(backBuffer2, (backCanvas.getWidth() - overlayCanvas.getWidth()) / 2, getHeight() > getWidth() ? ContractRummyActivity.scale(8F) : 0.0F, paint);
                int extraCards = 0;
                Vector cards = handNames;
                // gameState.offset is 1-based here, so blocks[offset - 1] needs an offset from 1
                // to 3.
                if (extendingMeld && gameState.offset > 0) {
                    // cards of the selected meld
                    ContractRummyHelper.copyNames(((Turn) blocks[gameState.offset - 1].content).getCards(), cards);
                    meldList = cards;
                } else {
                    // player's hand, with the pending changes applied while laying down
                    cards = gameState.players[gameState.currentPlayer].cards;
                    meldList = cards;
                    if (canLay) {
                        // Work on a copy, so that removing discards and adding pending melds never
                        // changes the player's real hand.
                        cards = (Vector) cards.clone();
                        for (int k = 0; k < adHelper.discards.size(); k++) {
                            // Each discard removes only the first card with the same text.
                            cards.remove(((Card) adHelper.discards.elementAt(k)).getText());
                        }
                        if (adHelper.melds != null) {
                            for (int k = 0; k < adHelper.melds.size(); k++) {
                                cards.add(((Card) adHelper.melds.elementAt(k)).getText());
                                extraCards++;
                            }
                        }
                    }
                }
                Vector shownCards;
                if (sortMode == 1 && discardPile.isActive()) {
                    sortCards(meldList, discardCards);
                    shownCards = new Vector();
                    sortCards(cards, shownCards);
                } else {
                    shownCards = cards;
                }
                handCards.clear();
                // The pieces of decimalSeparator form the set of selected card positions. Empty
                // pieces are dropped so they never match a position.
                String[] indices = ContractRummyHelper.split(decimalSeparator, ".");
                for (int k = 0; k < indices.length; k++) {
                    if (indices[k].length() > 0) {
                        handCards.add(indices[k]);
                    }
                }

                int cardOffset = 0;
                if (shownCards.size() > 1) {
                    // Each card is shifted right by the smaller of two-thirds of a card width and
                    // the free width shared among the cards. For example, with 90-wide cards on an
                    // 800-wide canvas and 12 cards, the step is min(60, 710 / 12 = 59), which is
                    // 59. The guard keeps a single card at step 0.
                    cardOffset = (int) Math.min(((Bitmap) bitmapCache.get("2D")).getWidth() / 1.5F, (backCanvas.getWidth() - ((Bitmap) bitmapCache.get("2D")).getWidth()) / shownCards.size());
                }
                // The hand is one full card plus one step per further card. Using the numbers
                // above, that is 59 * 12 + (90 - 59) = 739, so handLeft works out to (800 - 739) /
                // 2 = 30. With one card the width is just the card width. The "2D" bitmap stands
                // in for the size of every card.
                int handWidth = cardOffset * shownCards.size() + (((Bitmap) bitmapCache.get("2D")).getWidth() - cardOffset);
                int liftOffset = 15;
                int handTop = backCanvas.getHeight() - getInfoBarHeight() - ((Bitmap) bitmapCache.get("2D")).getHeight() - (int) ContractRummyActivity.scale(27F);
                int handLeft = (backCanvas.getWidth() - handWidth) / 2; // x position
                // roundIndex is 1-based, and a value of 0 would make elementAt throw.
                int pairCount = ((Group) gameState.rounds.elementAt(gameState.roundIndex - 1)).getPairs().size();
                // draw hand
                for (int cardIdx = 0; cardIdx < shownCards.size(); cardIdx++) {
                    String cardName = (String) shownCards.elementAt(cardIdx);
                    boolean isSelected = false;
                    if (!canLay) {
                        // Each matching index is removed from the set, so a card is lifted once
                        // even if its index is listed twice. While laying down, no card is lifted.
                        isSelected = handCards.remove(String.valueOf(cardIdx));
                    }
                    int cardX = cardIdx * cardOffset + handLeft;
                    int cardY = handTop - (isSelected ? (int) ContractRummyActivity.scale(liftOffset) : 0);
                    cardBounds[cardIdx].top = cardY;
                    cardBounds[cardIdx].left = cardX;
                    // The hit rectangle is 1.5 card widths wide and 30 scaled units taller than
                    // the image.
                    cardBounds[cardIdx].right = (int) (((Bitmap) bitmapCache.get(cardName)).getWidth() * 1.5F) + cardX;
                    cardBounds[cardIdx].bottom = ((Bitmap) bitmapCache.get(cardName)).getHeight() + cardY + (int) ContractRummyActivity.scale(30F);
                    backCanvas.drawBitmap((Bitmap) bitmapCache.get(cardName), cardX, cardY, paint);
                    // The cards appended from the pending melds sit in the last extraCards
                    // positions, and those positions get the faint "ymask" tint.
                    if (cardIdx + extraCards >= shownCards.size()) {
                        paint.setAlpha(80);
                        backCanvas.drawBitmap((Bitmap) bitmapCache.get("ymask"), cardX, cardY, paint);
                        paint.setAlpha(255);
                    } else if (!canLay && cardBounds[cardIdx].left == dragOffset.x && cardBounds[cardIdx].top == dragOffset.y && (!extendingMeld || gameState.offset < pairCount)) {
                        paint.setAlpha(50); // mask the card lying at the drag position
                        backCanvas.drawBitmap((Bitmap) bitmapCache.get("mask"), cardX, cardY, paint);
                        paint.setAlpha(255);
                    }
                }

                if (gameState.changed) {
                    // draw chalkboard
                    Tally t = (Tally) gameState.roundScores.elementAt(gameState.roundIndex - 1);
                    Bitmap chalkboard = (Bitmap) bitmapCache.get("chalkboard");
                    int chalkboardXPos = (backCanvas.getWidth() - chalkboard.getWidth()) / 2;
                    if (gameState.players[gameState.currentPlayer].cards.size() == 0) {
                        handTop += blocks[2].getBlockHeight() / 2;
                    } else if (gameState.players[gameState.currentPlayer].melds.size() == 3) {
                        handTop += blocks[2].getBlockHeight() / 2;
                        // This branch is reached only with a non-empty hand, so the last card's
                        // bounds exist. The chalkboard then sits just right of that card.
                        int lastLeft = cardBounds[gameState.players[gameState.currentPlayer].cards.size() - 1].left;
                        chalkboardXPos = lastLeft + ((Bitmap) bitmapCache.get("2D")).getWidth() + (int) ContractRummyActivity.scale(6F);
                    }
                    backCanvas.drawBitmap(chalkboard, chalkboardXPos, handTop - chalkboard.getHeight() - (int) ContractRummyActivity.scale(6F), null);
                    int savedColor = paint.getColor();
                    paint.setColor(-1);
                    paint.setTextAlign(Paint.Align.CENTER);
                    String scoreText;
                    if (gameState.variant == 2) {
                        // Zero and positive values get a "+"; negative values already carry "-".
                        // So 12 becomes "+12", 0 becomes "+0" and -5 stays "-5".
                        scoreText = new StringBuilder(String.valueOf(t.points[gameState.currentPlayer] >= 0 ? "+" : "")).append(t.points[gameState.currentPlayer]).toString();
                    } else {
                        scoreText = new StringBuilder(String.valueOf(t.penalties[gameState.currentPlayer] >= 0 ? "+" : "")).append(t.penalties[gameState.currentPlayer]).toString();
                    }
                    // The text shrinks by 7 scaled units for texts longer than three characters,
                    // such as "+120", and by 5 otherwise. The restore two lines below must use the
                    // same condition to return the paint to its size.
                    paint.setTextSize(paint.getTextSize() - (int) ContractRummyActivity.scale(scoreText.length() > 3 ? 7 : 5));
                    backCanvas.drawText(scoreText, chalkboardXPos + chalkboard.getWidth() / 2, handTop - chalkboard.getHeight() + (int) ContractRummyActivity.scale(13F), paint);
                    paint.setTextSize(paint.getTextSize() + (int) ContractRummyActivity.scale(scoreText.length() > 3 ? 7 : 5));
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setColor(savedColor);
                    if (gameState.players[gameState.currentPlayer].cards.size() == 0) {
                        // one star per bonus, gray when the bonus was not earned
                        boolean[] bonus = {t.firstStar, t.secondStar, t.thirdStar};
                        if (bonus[0] || bonus[1] || bonus[2]) {
                            textPaint.setTextSize(textPaint.getTextSize() - (int) ContractRummyActivity.scale(6F));
                            textPaint.setTextAlign(Paint.Align.CENTER);
                            backCanvas.drawText(new StringBuilder(String.valueOf(ContractRummyHelper.localize("Bonus"))).append("!").toString(), backCanvas.getWidth() / 2, (int) ContractRummyActivity.scale(13F) + handTop, textPaint);
                            textPaint.setTextAlign(Paint.Align.LEFT);
                            textPaint.setTextSize(textPaint.getTextSize() + (int) ContractRummyActivity.scale(6F));
                            // imgx centres the three stars. The touch rectangle starts one star
                            // width to the left, spans four widths and is three star heights tall,
                            // so it is larger than the drawn stars.
                            int imgx = (backCanvas.getWidth() - ((Bitmap) bitmapCache.get("star_bonus")).getWidth() * 3) / 2;
                            bonusRects[gameState.currentPlayer].left = imgx - ((Bitmap) bitmapCache.get("star_bonus")).getWidth();
                            Rect rect2 = bonusRects[gameState.currentPlayer];
                            int rectLeft = bonusRects[gameState.currentPlayer].left;
                            rect2.right = ((Bitmap) bitmapCache.get("star_bonus")).getWidth() * 4 + rectLeft;
                            bonusRects[gameState.currentPlayer].top = handTop;
                            Rect rect2_2 = bonusRects[gameState.currentPlayer];
                            int rectTop = bonusRects[gameState.currentPlayer].top;
                            rect2_2.bottom = ((Bitmap) bitmapCache.get("star_bonus")).getHeight() * 3 + rectTop;
                            for (int star = 0; star < 3; star++) {
                                Bitmap starBitmap = (Bitmap) bitmapCache.get(new StringBuilder("star_bonus").append(bonus[star] ? "" : "_bw").toString());
                                backCanvas.drawBitmap(starBitmap, starBitmap.getWidth() * star + imgx, (int) ContractRummyActivity.scale(16F) + handTop, null);
                            }
                        }
                    }
                }
                // Pending blocks are drawn in order, so later ones paint over earlier ones.
                for (int k = 0; k < pendingCards.size(); k++) {
                    if (((ButtonBlock) pendingCards.elementAt(k)).isVisible()) {
                        ((ButtonBlock) pendingCards.elementAt(k)).draw(backCanvas);
                    }
                }
                // positions and bitmaps are parallel vectors, so the same index pairs a point with
                // its bitmap.
                for (int k = 0; k < cardAnimator.positions.size(); k++) {
                    Point point = (Point) cardAnimator.positions.elementAt(k);
                    Bitmap bitmap = (Bitmap) cardAnimator.bitmaps.elementAt(k);
                    backCanvas.drawBitmap(bitmap, point.x, point.y, paint);
                }
                // The gray basket variant is used once the player has laid any meld.
                Bitmap basket = (Bitmap) bitmapCache.get(new StringBuilder("basket").append(gameState.players[gameState.currentPlayer].melds.size() > 0 ? "_bw" : "").toString());
                int space = (int) ContractRummyActivity.scale(4F);
                int x = 0;
                // Baskets run left to right from the draw pile. x ends at the left edge of the
                // last basket, or stays 0 when there are none, and the score text below is placed
                // from it.
                for (int basketIdx = 0; basketIdx < gameState.players[gameState.currentPlayer].baskets; basketIdx++) {
                    int baseX = drawPile.getPosition().x + space;
                    x = (basket.getWidth() + space) * basketIdx + baseX;
                    backCanvas.drawBitmap(basket, x, backCanvas.getHeight() - getInfoBarHeight() - ((Bitmap) bitmapCache.get("basket")).getHeight() - space, null);
                }
                // Variant 1 sums penalties starting from 0. Any other variant starts at 100 and
                // adds points, so round points of 10 and -5 give 105.
                int total = gameState.variant == 1 ? 0 : 100;
                int roundIdx = 0;
                while (roundIdx < gameState.roundScores.size()) {
                    total += gameState.variant == 1 ? ((Tally) gameState.roundScores.elementAt(roundIdx)).penalties[gameState.currentPlayer] : ((Tally) gameState.roundScores.elementAt(roundIdx)).points[gameState.currentPlayer];
                    roundIdx++;
                }

                // An empty tag adds no brackets; otherwise the text reads "[tag] ", then the
                // localized "P", then ": ". tag must not be null.
                String prefix = new StringBuilder(String.valueOf(gameState.players[gameState.currentPlayer].tag.equals("") ? "" : new StringBuilder("[").append(gameState.players[gameState.currentPlayer].tag).append("] ").toString())).append(ContractRummyHelper.localize("P")).append(": ").toString();
                int bot = backCanvas.getHeight() - getInfoBarHeight() - (int) ContractRummyActivity.scale(5F);
                int ptsWidth = (int) textPaint.measureText(prefix);
                int rankWidth = 0;
                int rank = 0;
                if (dialogHandler instanceof TournamentDialogHandler) {
                    String rankTxt = new StringBuilder(" / ").append(ContractRummyHelper.localizeTournament("排名")).append(": ").toString();
                    // This width first places the rank label after "prefix + total". It is then
                    // recomputed to include the label, so the rank number lands after it. The two
                    // steps must stay in this order.
                    rankWidth = (int) textPaint.measureText(new StringBuilder(String.valueOf(prefix)).append(total).toString());
                    backCanvas.drawText(rankTxt, x + space + ((Bitmap) bitmapCache.get("basket")).getWidth() + rankWidth, bot, textPaint);
                    rankWidth = (int) textPaint.measureText(new StringBuilder(String.valueOf(prefix)).append(total).append(rankTxt).toString());
                    rank = gameState.rank();
                }
                backCanvas.drawText(prefix, x + space + ((Bitmap) bitmapCache.get("basket")).getWidth(), bot, textPaint);
                if (dialogHandler instanceof TournamentDialogHandler) {
                    // green when the rank or score goal is met, gray otherwise
                    int oldColor = textPaint.getColor();
                    // A maxRank of -1 means there is no rank goal, and the rank keeps the current
                    // text color.
                    int maxRank = ((TournamentDialogHandler) dialogHandler).layoutDialog().getGoal().maxRank;
                    if (maxRank != -1) {
                        if (rank <= maxRank) {
                            textPaint.setColor(-16711936);
                        } else {
                            textPaint.setColor(Color.rgb(160, 160, 160));
                        }
                    }
                    backCanvas.drawText(String.valueOf(rank), x + space + ((Bitmap) bitmapCache.get("basket")).getWidth() + rankWidth, bot, textPaint);
                    int targetScore = ((TournamentDialogHandler) dialogHandler).layoutDialog().getGoal().targetScore;
                    // A targetScore of -999999 means there is no score goal. In variant 1 a lower
                    // total meets the goal, and in variant 2 a higher total does.
                    if (targetScore != -999999) {
                        if (gameState.variant == 1 && total <= targetScore || gameState.variant == 2 && total >= targetScore) {
                            textPaint.setColor(-16711936);
                        } else {
                            textPaint.setColor(Color.rgb(160, 160, 160));
                        }
                    } else {
                        textPaint.setColor(oldColor);
                    }
                    // score
                    backCanvas.drawText(String.valueOf(total), x + space + ((Bitmap) bitmapCache.get("basket")).getWidth() + ptsWidth, bot, textPaint);
                    textPaint.setColor(oldColor);
                } else {
                    // score
                    backCanvas.drawText(String.valueOf(total), x + space + ((Bitmap) bitmapCache.get("basket")).getWidth() + ptsWidth, bot, textPaint);
                }

                // draw contract text
                if (!contractButton.isVisible()) {
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    // The label reads, for example, "- Contract 2 / 7 -". It is drawn only while
                    // the contract button is hidden.
                    String contractText = new StringBuilder("- Contract ").append(gameState.roundIndex).append(" / ").append(gameState.rounds.size()).append(" -").toString();
                    backCanvas.drawText(contractText, contractButton.getPosition().x + contractButton.getBlockWidth() / 2, contractButton.getPosition().y - (int) ContractRummyActivity.scale(8F), textPaint);
                    textPaint.setTextAlign(Paint.Align.LEFT);
                }
                // rightX mirrors the draw pile's left margin from the right edge.
                int rightX = backCanvas.getWidth() - drawPile.getPosition().x;
                // Mode 4 casts dialogHandler without a check, so that mode requires a
                // TournamentDialogHandler.
                if (controller.getMode() == 4) {
                    int titleColor = textPaint.getColor();
                    textPaint.setColor(-4144960);
                    textPaint.setTextAlign(Paint.Align.RIGHT);
                    drawEllipsizedText(backCanvas, new StringBuilder("(").append(((TournamentDialogHandler) dialogHandler).layoutDialog().getTitle()).append(")").toString(), rightX, bot, rightX);
                    textPaint.setTextAlign(Paint.Align.LEFT);
                    textPaint.setColor(titleColor);
                }
                statusText = gameState.label;
            }
        }
        busyA = false;
    }

    @Override
    public final void a() {
        // At most one DelayedMessageThread runs at a time. A new one starts only if no ad is
        // loaded and there is no thread, or the previous one has finished.
        if (!adLoaded && (adThread == null || !adThread.isAlive())) {
            lastActionTime = new Date();
            if (telephony != null && "-cn".equals(telephony.getNetworkCountryIso())) {
                adThread = new DelayedMessageThread(this, 63000, 2);
            } else {
                adThread = new DelayedMessageThread(this, 63000, 1);
            }
            adThread.start();
        }
        infoBar.removeAllViews();
        // The info bar is emptied now, and the ViewSwapRunner follows 150 ms later.
        postDelayed(new ViewSwapRunner(this), 150L);
    }

    /**
     * A cardIndex of -1 takes from the deck, and any other value is passed to takeCard. The game
     * is saved and refreshed only if the controller still has a game.
     */
    public final void pickCard(int cardIndex) {
        if (gameState != null) {
            if (cardIndex != -1) {
                controller.takeCard(cardIndex);
            } else {
                controller.takeFromDeck();
            }
            if (controller.hasGame()) {
                saveState(false);
                refreshState(true);
            }
        }
    }

    @Override
    public final void onInfo(int code, String data) {
        busyB = true;
        // The data is split on "-" into sections, with the event type first. Type 6 needs two more
        // sections: the buying player and the dot-separated card names. A non-numeric section
        // throws NumberFormatException.
        String sections[] = data.split("-");
        int type = Integer.valueOf(sections[0]);
        // The state is refreshed from the controller before handling the event, so each case sees
        // the latest state.
        gameState = controller.getGameState();
        switch (type) {
            case 1:
                addHandPointer(deckBlock, code, (int) Math.ceil(gameState.index / 7), true);
                gameHelper.setCurrent(gameHelper.GAME_DISCARD);
                // A redraw happens only when the event comes from a player other than the current
                // one.
                if (code != gameState.currentPlayer) {
                    redraw();
                }
                break;

            case 2:
                addHandPointer(discardBlock, code, (int) Math.ceil(gameState.hands.size() / 7), true);
                gameHelper.setCurrent(gameHelper.GAME_DISCARD);
                if (code != gameState.currentPlayer) {
                    redraw();
                }
                break;

            case 3:
                // When busyCount is zero, the hands are cloned into pendingActions so later
                // changes to gameState.hands do not reach it.
                busyCount = gameState.index;
                if (busyCount == 0) {
                    pendingActions = (Vector) gameState.hands.clone();
                }
                buyDisabled = false;
                addHandPointer(discardBlock, code, (int) Math.ceil(gameState.hands.size() / 7), false);
                break;

            case 6:
                gameState.players[gameState.currentPlayer].actionPending = false;
                buyDisabled = false;
                buyPlayer = Integer.valueOf(sections[1]);
                buyCardNames = ContractRummyHelper.split(sections[2], ".");
                gameHelper.setCurrent(gameHelper.GAME_BUY);
                if (code != gameState.currentPlayer) {
                    redraw();
                }
                break;

            default:
                break;
        }
    }

    public final void showDialog(Bundle bundle) {
        // animating3 blocks a second dialog until it is cleared again.
        if (!animating3) {
            animating3 = true;
            // A view_type of 0 is treated as 3.
            buttonBlock.buildButtons(bundle.getInt("view_type") == 0 ? 3 : bundle.getInt("view_type"));
            // The bundle is kept as the overlay's tag, so onButtonPressed can read the dialog type
            // and origin and add the button_id.
            overlayLayout.setTag(bundle);
            webView.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(View.GONE);
            // The popup grows from a point chosen by dialog type: type 9 uses the stored x and y,
            // type 1 the draw pile centre, type 7 the hand block centre, type 6 no popup
            // animation, and any other type x and y defaulting to the view centre.
            if (bundle.getInt("dialog_type", 0) == 9) {
                webView.setVisibility(View.GONE);
                infoLayout.setVisibility(View.VISIBLE);
                Point point = new Point(bundle.getInt("x", 0), bundle.getInt("y", 0));
                startPopupAnimation(true, point.x, point.y);
            } else if (bundle.getInt("dialog_type", 0) == 1) {
                Point point = drawPile.getPosition();
                startPopupAnimation(true, point.x + drawPile.getBlockWidth() / 2, point.y + drawPile.getBlockHeight() / 2);
            } else if (bundle.getInt("dialog_type", 0) != 6) {
                if (bundle.getInt("dialog_type", 0) == 7) {
                    Point point = handBlock.getPosition();
                    startPopupAnimation(true, point.x + handBlock.getBlockWidth() / 2, point.y + handBlock.getBlockHeight() / 2);
                } else {
                    Point point = new Point(bundle.getInt("x", getWidth() / 2), bundle.getInt("y", getHeight() / 2));
                    startPopupAnimation(true, point.x, point.y);
                }
            }
            overlayLayout.startAnimation(entryAnimation);
        }
    }

    public final void setBackground(String key) {
        if (!key.equals("tour_back")) {
            if (key.equals("random_bg_s")) {
                String values[] = getResources().getStringArray(com.hk.quaralia.android.games.contractrummyfree.R.array.wallpaper_values);
                // The chosen index runs from 0 to values.length - 2.
                key = values[(int) (Math.random() * (values.length - 1))];
            }
            // All keys except "tour_back" lose their last two characters, so "ext_bg_s" becomes
            // "ext_bg". A key shorter than two characters would throw here.
            key = key.substring(0, key.length() - 2);
        }
        if (!emptyLabel.equals(key)) {
            // An empty key drops the background, and redraw2 then falls back to gray.
            if (key.equals("")) {
                Bitmap bmp = (Bitmap) bitmapCache.get("bkgnd");
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
                bitmapCache.remove("bkgnd");
            } else {
                Bitmap bitmap = com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader.loadBitmap(getContext(), "images/" + key + ".jpg", true);
                if (bitmap != null) {
                    // The previous bitmap is recycled before it is replaced, so its memory is
                    // freed at once.
                    if (bitmapCache.get("bkgnd") != null && !((Bitmap) bitmapCache.get("bkgnd")).isRecycled()) {
                        ((Bitmap) bitmapCache.get("bkgnd")).recycle();
                    }
                    bitmapCache.put("bkgnd", bitmap);
                }
                Canvas canvas = new Canvas(((Bitmap) bitmapCache.get("bkgnd")));
                if (key.equals("ext_bg")) {
                    // The SCREEN mode lightens the loaded image with a per-key tint.
                    canvas.drawColor(Color.rgb(10, 100, 0), PorterDuff.Mode.SCREEN);
                } else if (key.equals("ext_bg1")) {
                    canvas.drawColor(Color.rgb(65, 14, 7), PorterDuff.Mode.SCREEN);
                } else if (key.equals("ext_bg2")) {
                    canvas.drawColor(Color.rgb(163, 86, 12), PorterDuff.Mode.SCREEN);
                } else if (key.equals("ext_bg3")) {
                    canvas.drawColor(Color.rgb(12, 18, 65), PorterDuff.Mode.SCREEN);
                } else if (key.equals("tour_back")) {
                    canvas.drawColor(Color.rgb(65, 14, 7), PorterDuff.Mode.SCREEN);
                }
            }
            emptyLabel = key;
        }
    }

    /**
     * A true flag also reshuffles the character slots.
     */
    public final void showTourBackground(boolean flag) {
        setBackground("tour_back");
        if (flag) {
            shuffleCharaSlots();
        }
    }

    @Override
    public final void b() {
        // This uses the same single-thread guard as a(), with a 35000 delay.
        if (!adLoaded && (adThread == null || !adThread.isAlive())) {
            if (telephony != null && "cn".equals(telephony.getNetworkCountryIso())) {
                adThread = new DelayedMessageThread(this, 35000, 2);
            } else {
                adThread = new DelayedMessageThread(this, 35000, 1);
            }
        }
    }

    @Override
    public final void onButtonPressed(int code) {
        // This handler acts only while the overlay is shown and no animation is running.
        if (!animating3 && overlayLayout.getVisibility() == View.VISIBLE) {
            animating3 = true;
            Bundle bundle = (Bundle) overlayLayout.getTag();
            bundle.putInt("button_id", code);
            // The dialog closes toward the same point it opened from, so these branches must match
            // those in showDialog.
            if (bundle.getInt("dialog_type", 0) == 9) {
                Point point = new Point(bundle.getInt("x", 0), bundle.getInt("y", 0));
                startPopupAnimation(false, point.x, point.y);
            } else if (bundle.getInt("dialog_type", 0) == 1) {
                Point point = drawPile.getPosition();
                startPopupAnimation(false, point.x + drawPile.getBlockWidth() / 2, point.y + drawPile.getBlockHeight() / 2);
            } else if (bundle.getInt("dialog_type", 0) != 6) {
                if (bundle.getInt("dialog_type", 0) == 7) {
                    Point point = handBlock.getPosition();
                    startPopupAnimation(false, point.x + handBlock.getBlockWidth() / 2, point.y + handBlock.getBlockHeight() / 2);
                } else {
                    Point point = new Point(bundle.getInt("x", getWidth() / 2), bundle.getInt("y", getHeight() / 2));
                    startPopupAnimation(false, point.x, point.y);
                }
            }
            // Only button codes 3 to 8 start the closing card animation.
            switch (code) {
                case 3:
                    overlayLayout.startAnimation(cardAnimation);
                    break;

                case 4:
                    overlayLayout.startAnimation(cardAnimation);
                    break;

                case 5:
                    overlayLayout.startAnimation(cardAnimation);
                    break;

                case 6:
                    overlayLayout.startAnimation(cardAnimation);
                    break;

                case 7:
                    overlayLayout.startAnimation(cardAnimation);
                    break;

                case 8:
                    overlayLayout.startAnimation(cardAnimation);
                    break;

                default:
                    break;
            }
        }
    }
}
