package com.hk.quaralia.android.games.contractrummyfree;

import app.cards.core.Card;
import app.cards.core.CardDeck;
import app.cards.core.CardSnapshot;
import app.cards.core.CardUtils;
import app.cards.game.AbstractFilter;
import app.game.Turn;
import app.meld.Group;
import app.meld.Pair;
import app.cards.play.Listener;
import com.hk.quaralia.android.games.contractrummyfree.controller.GameController;
import com.hk.quaralia.android.games.contractrummyfree.data.GameData;
import com.hk.quaralia.android.games.contractrummyfree.model.GameState;
import com.hk.quaralia.android.games.contractrummyfree.model.ResultRecord;
import com.hk.quaralia.android.games.contractrummyfree.ui.ButtonBlock;
import com.hk.quaralia.android.games.contractrummyfree.ui.ButtonListener;
import com.hk.quaralia.android.games.contractrummyfree.ui.entity.CardAnimator;
import com.hk.quaralia.android.games.contractrummyfree.ui.subview.ButtonBlockView;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import java.util.Hashtable;
import java.util.Vector;

public final class ContractRummyView extends View implements Animation.AnimationListener, Listener, ButtonListener, Runnable,
        com.google.ads.c_2 {
    public static GameData gameData;
    private Canvas overlayCanvas;
    private boolean buyDisabled;
    private AnimationSet entryAnimation;
    private Paint paint;
    boolean canLay = false;
    private Vector cardList = new Vector();
    private Vector meldList = new Vector();
    private Vector discardCards = new Vector();
    private Vector pendingCards = new Vector();
    private Vector handCards = new Vector();
    private Vector dragCards;
    LinearLayout infoBar;
    // Selected hand indices, written as ".i.j."
    String decimalSeparator = ".";
    boolean melding = false;
    private ButtonBlockView buttonBlock;
    private ButtonBlock arrowDownButton;
    private ButtonBlock contractButton;
    private ButtonBlock formationButton;
    private ButtonBlock handBlock;
    private ButtonBlock handleButtonB;
    private ButtonBlock firstBar;
    private ButtonBlock dealButton;
    private ButtonBlock revertButton;
    private Canvas backCanvas;
    private int lastPileIndex = -1;
    ButtonBlock drawPile;
    ButtonBlock discardPile;
    ButtonBlock discardBlock;
    private ButtonBlock[] blocks = new ButtonBlock[3];
    ButtonBlock confirmButton;
    private ButtonBlock buyButton;
    private Rect[] bonusRects = new Rect[4];
    private TextPaint textPaint;
    CardAnimator cardAnimator = new CardAnimator();
    CardSnapshot snapshot;
    public static int sortMode;
    private boolean animating3;
    ResultRecord cardDealer = new ResultRecord();
    static volatile boolean animating2;
    Activity activity;
    GameController controller;
    GameState gameState;
    volatile int busyCount = 0;
    public static Hashtable bitmapCache = new Hashtable();
    AnimationSet cardAnimation;

    static void refreshViewNow(ContractRummyView view) {
        view.refreshView(true);
    }

    private int getInfoBarHeight() {
        // An invisible info bar (View.INVISIBLE) counts as zero height.
        if (this.infoBar.getVisibility() == 4) {
            return 0;
        }
        return this.infoBar.getHeight();
    }

    static void refreshTableNow(ContractRummyView view) {
        view.refreshTable(true);
    }

    // Marks, per player, the melds the selected cards could be added to
    private void updateTokenKeys() {
        // A length of 1 means the selection is just "." with no index, so every player's marks are
        // cleared.
        if (this.decimalSeparator.length() == 1) {
            for (int i = 0; i < this.gameState.players.length; i++) {
                this.gameState.players[i].status = "";
            }
        } else {
            Vector collectSelectedCards = collectSelectedCards();
            if (collectSelectedCards != null) {
                int i3;
                GameState gameState = this.gameState;
                if (gameState.players[gameState.currentPlayer].melds.size() > 0 && gameState.players[gameState.currentPlayer].ready) {
                    // roundIndex is 1-based; rounds.elementAt(roundIndex - 1) is the current
                    // round's contract.
                    Group group = (Group) gameState.rounds.elementAt(gameState.roundIndex - 1);
                    Vector vector2 = new Vector();
                    for (i3 = 0; i3 < gameState.players.length; i3++) {
                        gameState.players[i3].status = "";
                        // Melds are read by pair index i4, so a player's melds must be kept in the
                        // same order as the round's pairs.
                        if (gameState.players[i3].dealer && gameState.players[i3].melds.size() > 0) {
                            for (int i4 = 0; i4 < group.getPairs().size(); i4++) {
                                vector2.clear();
                                switch (((Pair) group.getPairs().elementAt(i4)).getCount()) {
                                    case 1:
                                        AbstractFilter.getMatchingAdditions(vector2, (Vector) gameState.players[i3].melds.elementAt(i4), collectSelectedCards);
                                        break;
                                    case 2:
                                        AbstractFilter.getSubsequentAdditions(vector2, (Vector) gameState.players[i3].melds.elementAt(i4), collectSelectedCards);
                                        break;
                                    default:
                                        break;
                                }
                                if (vector2.size() > 0) {
                                    // Status holds one digit per pair index, so drawHandCards can
                                    // find a block with indexOf(String.valueOf(i)).
                                    gameState.players[i3].status += String.valueOf(i4);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private boolean checkContractMatch() {
        Vector vector = sortMode == 0 ? this.meldList : this.discardCards;
        String[] split2 = TextUtil.split(this.decimalSeparator, ".");
        this.handCards.clear();
        for (String str : split2) {
            if (str.length() > 0) {
                this.handCards.add(str);
            }
        }
        int i = this.gameState.roundIndex - 1;
        GameState gameState = this.gameState;
        Pair pair = (Pair) ((Group) gameState.rounds.elementAt(i)).getPairs().elementAt(gameState.offset);
        // The number of selected indices must equal the pair's value, so selecting fewer or more
        // cards than the contract needs fails at once.
        if (pair.getValue() != this.handCards.size()) {
            return false;
        }
        Card[] cards = new Card[pair.getValue()];
        int i2 = 0;
        for (int i3 = 0; i3 < vector.size(); i3++) {
            // Removing the matched index means each position is counted once, and indices past the
            // end of the list are never used.
            if (this.handCards.remove(String.valueOf(i3))) {
                cards[i2] = CardDeck.cards[CardUtils.indexOfText((String) vector.elementAt(i3))];
                i2++;
            }
        }
        CardUtils.sortCardArray(cards);
        Vector vector2 = new Vector();
        switch (pair.getCount()) {
            case 1:
                AbstractFilter.getMatchingCards(vector2, cards);
                break;
            case 2:
                AbstractFilter.getSubsequent(vector2, cards);
                break;
            default:
                break;
        }
        if (vector2.size() <= 0) {
            return false;
        }
        for (int i4 = 0; i4 < this.gameState.activeMoves.size(); i4++) {
            Vector vector3 = (Vector) ((Vector) ((Turn) this.gameState.activeMoves.elementAt(i4)).groups.firstElement()).clone();
            for (Card card : cards) {
                // The loop stops at the first selected card the move's group lacks; a move matches
                // only when the group is emptied.
                if (!vector3.remove(card)) {
                    break;
                }
            }
            if (vector3.size() == 0) {
                // cursor is 1-based so that 0, as set by applyContract, means no move has been
                // matched.
                this.gameState.cursor = i4 + 1;
                return true;
            }
        }
        return false;
    }

    private Vector collectSelectedCards() {
        Vector vector = sortMode == 0 ? this.meldList : this.discardCards;
        String[] split = TextUtil.split(this.decimalSeparator, ".");
        this.handCards.clear();
        for (String str : split) {
            if (str.length() > 0) {
                this.handCards.add(str);
            }
        }
        if (this.handCards.size() <= 0) {
            return null;
        }
        Vector selectedCards = new Vector();
        for (int i = 0; i < vector.size(); i++) {
            if (this.handCards.remove(String.valueOf(i))) {
                selectedCards.add(CardDeck.cards[CardUtils.indexOfText((String) vector.elementAt(i))]);
            }
        }
        CardUtils.sortCards(selectedCards);
        return selectedCards;
    }

    private void layoutButtons() {
        int i;
        // The pending move is applied first so every check below sees the updated melds and moves.
        this.gameState.applyPendingMove();
        for (i = 0; i < this.blocks.length; i++) {
            // All three blocks start disabled and inactive, and only the melding branch below
            // turns them back on.
            this.blocks[i].setEnabled(false, false);
            this.blocks[i].setActive(false);
        }
        GameState gameState = this.gameState;
        Vector pairs = ((Group) gameState.rounds.elementAt(gameState.roundIndex - 1)).getPairs();
        this.contractButton.setPosition(this.blocks[0].getPosition().x, this.blocks[0].getPosition().y);
        this.contractButton.setWidth((this.blocks[0].getWidth() * 2) + ((int) ContractRummyActivity.scale(14.0f)));
        this.contractButton.setHeight(this.blocks[0].getHeight());
        GameState gameState2 = this.gameState;
        this.contractButton.setEnabled(gameState2.players[gameState2.currentPlayer].melds.size() == 0 && !this.melding, false);
        this.contractButton.setActive(gameState2.moves.size() > 0 && gameState2.players[gameState2.currentPlayer].ready);
        if (this.contractButton.isVisible()) {
            // Builds a label such as "- Contract 2 / 7 -\nSet-3, Run-4", with count 1 shown as a
            // set and any other count as a run.
            String str = "- " + TextUtil.localize("Contract") + " " + this.gameState.roundIndex + " / " + this.gameState.rounds.size() + " -\n";
            i = 0;
            while (true) {
                int i2 = i;
                String str2 = str;
                if (i2 >= pairs.size()) {
                    break;
                }
                if (i2 > 0) {
                    str2 = str2 + ", ";
                }
                Pair pair = (Pair) pairs.elementAt(i2);
                if (pair.getCount() == 1) {
                    str2 = str2 + TextUtil.localize("Set") + "-" + pair.getValue();
                } else {
                    str2 = str2 + TextUtil.localize("Run") + "-" + pair.getValue();
                }
                i = i2 + 1;
                str = str2;
            }
            this.contractButton.setLabel(str);
        }
        if (this.gameState.players[this.gameState.currentPlayer].melds.size() == 0 && this.melding) {
            // blocks holds three entries, so a contract's pairs must number at most three.
            for (int i3 = 0; i3 < pairs.size(); i3++) {
                Pair pair3 = (Pair) pairs.elementAt(i3);
                // A block stays selectable only until a turn is assigned to it by applyContract.
                this.blocks[i3].setEnabled(this.blocks[i3].turn == null, false);
                if (pair3.getCount() == 1) {
                    this.blocks[i3].setLabel(TextUtil.localize("Set-") + pair3.getValue());
                } else {
                    this.blocks[i3].setLabel(TextUtil.localize("Run-") + pair3.getValue());
                }
                if (i3 == this.gameState.offset && this.gameState.moves.size() > 0) {
                    this.blocks[i3].setActive(true);
                }
            }
        }
        int size = ((Group) this.gameState.rounds.elementAt(this.gameState.roundIndex - 1)).getPairs().size();
        i = this.blocks[2].getPosition().y + ((this.blocks[2].getHeight() - this.formationButton.getHeight()) / 2);
        int i4;
        if (this.blocks[2].isVisible() || ((this.blocks[2].turn != null && this.melding) || this.gameState.players[this.gameState.currentPlayer].melds.size() >= 3)) {
            this.formationButton.setPosition((this.blocks[2].getPosition().x + this.blocks[2].getWidth()) + ((int) ContractRummyActivity.scale(20.0f)), i);
        } else {
            i4 = (this.discardPile.getPosition().x + this.discardPile.getWidth()) + ((int) ContractRummyActivity.scale(20.0f));
            int width = (this.backCanvas.getWidth() / 2) - this.formationButton.getWidth();
            int scale = (int) ContractRummyActivity.scale(10.0f);
            this.formationButton.setPosition(Math.max(i4, width - scale), i);
        }
        this.arrowDownButton.setPosition((this.formationButton.getPosition().x + this.formationButton.getWidth()) + ((int) ContractRummyActivity.scale(20.0f)), this.formationButton.getPosition().y);
        this.arrowDownButton.setEnabled(false, false);
        this.arrowDownButton.setActive(this.decimalSeparator.length() > 1);
        ButtonBlock buttonBlock4 = this.arrowDownButton.isVisible() ? this.arrowDownButton : this.formationButton;
        this.revertButton.setPosition((buttonBlock4.getPosition().x + buttonBlock4.getWidth()) + ((int) ContractRummyActivity.scale(20.0f)), buttonBlock4.getPosition().y);
        this.formationButton.setEnabled(this.melding || this.canLay, false);
        if (this.melding) {
            // While contract pairs remain to be filled, the button is active only when the
            // selection matches the next pair and a listed move. Once offset reaches the pair
            // count it is always active.
            if (this.gameState.offset < size) {
                this.formationButton.setActive(checkContractMatch());
            } else {
                this.formationButton.setActive(true);
            }
        } else if (this.canLay) {
            this.formationButton.setActive(true);
        }
        this.revertButton.setEnabled(this.melding || this.canLay, false);
        this.dealButton.setHeight(this.drawPile.getHeight());
        // With three melds laid, the deal button is pushed right of the third block instead of
        // staying centred.
        int scale2 = this.gameState.players[this.gameState.currentPlayer].melds.size() == 3 ? (this.blocks[2].getPosition().x + this.blocks[2].getWidth()) + ((int) ContractRummyActivity.scale(20.0f)) : 0;
        this.dealButton.setPosition(Math.max((this.backCanvas.getWidth() - this.dealButton.getWidth()) / 2, scale2), this.drawPile.getPosition().y);
        this.dealButton.setEnabled(!this.melding && !this.canLay && this.gameState.players[this.gameState.currentPlayer].ready && !this.gameState.changed && !ContractRummyView.animating2, false);
        // Active only when exactly one card is selected: ".3." is 3 characters and ".12." is 4,
        // while two picks such as ".1.2." already make 5.
        this.dealButton.setActive(this.decimalSeparator.length() > 1 && this.decimalSeparator.length() <= 4);
        if (this.dealButton.isVisible()) {
            this.arrowDownButton.setPosition((this.dealButton.getPosition().x + this.dealButton.getWidth()) + ((int) ContractRummyActivity.scale(20.0f)), this.dealButton.getPosition().y);
        }
        // Confirm stays disabled while any hand pointer from addHandPointer is still queued.
        this.confirmButton.setEnabled(this.cardAnimator.points.size() == 0 && this.gameState.changed, false);
        if (this.gameState.changed) {
            this.confirmButton.setPosition((this.backCanvas.getWidth() - this.confirmButton.getWidth()) - ((int) ContractRummyActivity.scale(20.0f)), this.dealButton.getPosition().y);
        }
        // These deactivations come last so they override any activation made above while the
        // background flag is set.
        if (ContractRummyView.animating2) {
            this.contractButton.setActive(false);
            this.arrowDownButton.setActive(false);
            this.dealButton.setActive(false);
        }
    }

    static void resetBusyCount(ContractRummyView view) {
        view.busyCount = 0;
    }

    final void beginBusy() {
        // The flag is raised before the thread starts, so layoutButtons disables actions at once.
        ContractRummyView.animating2 = true;
        new DealTask(this).start();
    }

    // Builds a ".i.j." key of the positions in vector2 holding the texts of the given cards
    private static String buildCardKey(Vector vector, Vector vector2) {
        String str = ".";
        // Works on a clone so the caller's list stays unchanged.
        Vector obj = (Vector) vector2.clone();
        for (int i = 0; i < vector.size(); i++) {
            int indexOf = obj.indexOf(((Card) vector.elementAt(i)).getText());
            if (indexOf != -1) {
                obj.remove(indexOf);
                // The found slot is filled with null so later positions keep their indices and a
                // repeated text maps to a new position each time. For example, list
                // ["5H","5H","KD"] with two 5H cards gives ".0.1.".
                obj.insertElementAt(null, indexOf);
                str = str + String.valueOf(indexOf) + ".";
            }
        }
        return str;
    }

    private void drawHandCards(int i, Vector vector) {
        // bitmapCache must already hold "2S_s" and each card text with "_s"; a missing key gives
        // null and the draw fails.
        float width = (float) ((Bitmap) bitmapCache.get("2S_s")).getWidth();
        float height = (float) ((Bitmap) bitmapCache.get("2S_s")).getHeight();
        // Second row drops by height / 2.6; card spacing is width / 1.35, widened below to width /
        // 1.25 when fewer than 12 cards are shown.
        float f = height / 2.6f;
        float f2 = width / 1.35f;
        float top = (float) this.blocks[i].getPosition().y;
        int i4 = -((int) ContractRummyActivity.scale(3.0f));
        Vector shown;
        // The row being dragged into during a lay-off shows the snapshot's cards instead of the
        // block's own list.
        if (this.canLay && this.dragCards == vector) {
            // The row being laid off shows the snapshot's cards
            shown = new Vector();
            for (int j = 0; j < this.snapshot.cards.size(); j++) {
                shown.add(((Card) this.snapshot.cards.elementAt(j)).getText());
            }
        } else {
            shown = vector;
        }
        int i2;
        // i2 is the number of cards in the first row. Fewer than 6 cards keep the limit at 7, so
        // all sit in one row; 9 cards give ceil(4.5) = 5.
        if (shown.size() >= 6) {
            i2 = (int) Math.ceil((double) (((float) shown.size()) / 2.0f));
        } else {
            i2 = 7;
        }
        if (shown.size() < 12) {
            f2 = width / 1.25f;
        }
        int i3;
        if (shown.size() < 6) {
            i3 = shown.size();
        } else {
            // Column count used for centring, e.g. 9 cards give floor(4.5) + 1 = 5; centring
            // applies only below 7 columns.
            i3 = ((int) Math.floor((double) (((float) shown.size()) / 2.0f))) + 1;
        }
        int width2 = i3 < 7 ? ((int) (this.blocks[0].getWidth() - ((((float) (i3 - 1)) * f2) + width))) / 2 : 0;
        float y = shown.size() <= i2 ? (this.blocks[0].getHeight() - height) / 2.0f + top : top;
        int i5 = 0;
        for (int j = 0; j < shown.size(); j++) {
            int column = j % i2;
            if (j == i2) {
                y += f;
                // Under 14 cards the second row is shifted one column right, so 9 cards draw at
                // columns 0-4, then 1-4.
                if (shown.size() < 14) {
                    i5 = 1;
                }
            }
            int x = (int) (this.blocks[i].getPosition().x + (column + i5) * f2 + i4) + width2;
            this.backCanvas.drawBitmap((Bitmap) bitmapCache.get(((String) shown.elementAt(j)) + "_s"), x, y, this.paint);
            // Highlights snapshot extras in the lay-off preview, or the positions named ".j." in
            // cardDealer's detail for this player's block.
            if ((shown != vector && this.snapshot.extras.contains(j)) || (this.cardDealer.index == this.gameState.currentPlayer && this.cardDealer.value == i && this.cardDealer.detail.contains("." + j + "."))) {
                this.paint.setAlpha(50);
                this.backCanvas.drawBitmap((Bitmap) bitmapCache.get("ymask_s"), x, y, this.paint);
                this.paint.setAlpha(255);
            }
        }
        if (this.gameState.players[this.gameState.currentPlayer].status.indexOf(String.valueOf(i)) != -1) {
            if (!this.canLay || (this.canLay && this.dragCards == vector)) {
                Bitmap bitmap = (Bitmap) bitmapCache.get("add");
                float x2 = (float) this.blocks[i].getPosition().x;
                // The add marker sits just after the last column of the first row.
                this.backCanvas.drawBitmap(bitmap, Math.min(i2, shown.size()) * f2 + x2 + width2 - (int) ContractRummyActivity.scale(4.0f), (float) this.blocks[i].getPosition().y, this.paint);
            }
        } else if (this.cardDealer.index == this.gameState.currentPlayer && this.cardDealer.value == i) {
            Bitmap bitmap = (Bitmap) bitmapCache.get("add_red");
            float x2 = (float) this.blocks[i].getPosition().x;
            this.backCanvas.drawBitmap(bitmap, Math.min(i2, shown.size()) * f2 + x2 + width2 - (int) ContractRummyActivity.scale(4.0f), (float) this.blocks[i].getPosition().y, this.paint);
        }
    }

    private void scheduleRoundEnd(long j, boolean z) {
        // The delayed runner is posted only on the last round after a change. Otherwise, when z is
        // set, confirm is activated straight away.
        if (this.gameState.roundIndex == this.gameState.rounds.size() && this.gameState.changed) {
            postDelayed(new ColorHighlightRunner(this, z), j);
        } else if (z) {
            this.confirmButton.setActive(true);
            redraw();
        }
    }

    private void applyContract(Turn turn) {
        this.gameState.activeMoves = turn.history;
        // Clears the selection back to "." and the matched move.
        this.decimalSeparator = ".";
        this.gameState.cursor = 0;
        // The turn is stored in the block at the current offset before the offset moves on to the
        // next contract pair.
        this.blocks[this.gameState.offset].turn = turn;
        this.gameState.offset++;
    }

    // Recolours light grey pixels inside the border in a checkerboard of i2-sized squares
    private static void tintBitmapBorders(Bitmap bitmap, int i, int i2, int i3, Canvas canvas, Bitmap bitmap2, int i4) {
        for (int i5 = 0; i5 < bitmap.getHeight(); i5++) {
            int i6;
            // Only pixels at least i3 away from every edge are touched.
            if (i5 >= i3 && i5 < bitmap.getHeight() - i3) {
                for (i6 = 0; i6 < bitmap.getWidth(); i6++) {
                    if (i6 >= i3 && i6 < bitmap.getWidth() - i3) {
                        // Squares of side i2 alternate. A pixel changes when exactly one of its
                        // coordinates falls in the upper half of a 2 * i2 period; with i2 = 4,
                        // pixel (5,1) changes and (1,1) does not.
                        boolean z = (i6 % (i2 * 2) < i2 && i5 % (i2 * 2) >= i2) || (i6 % (i2 * 2) >= i2 && i5 % (i2 * 2) < i2);
                        // Only pixels exactly equal to this colour value are recoloured. setPixel
                        // writes into the bitmap itself, so it must be mutable.
                        if (z && bitmap.getPixel(i6, i5) == -3355444) {
                            bitmap.setPixel(i6, i5, i);
                        }
                    }
                }
            }
        }
        if (bitmap2 != null) {
            Paint obj = new Paint();
            // Alpha i4 runs from 0 to 255 for the overlay drawn at the canvas origin.
            obj.setAlpha(i4);
            canvas.drawBitmap(bitmap2, 0.0f, 0.0f, obj);
        }
    }

    final void animateCardMove(Bitmap bitmap, Bitmap bitmap2, int i, int i2, int i3, int i4, AnimationCallback animationCallback, int i5) {
        // Posted so the animation starts on the view's UI thread.
        post(new LayoffAnimator(this, bitmap, i, i3, i2, i4, i5, bitmap2, animationCallback));
    }

    private void drawEllipsizedText(Canvas canvas, String str, int i, int i2, int i3) {
        // A width of -1 draws the text untruncated. Any other width shortens it in the middle to
        // fit that many pixels.
        canvas.drawText(i3 != -1 ? TextUtils.ellipsize(str, this.textPaint, (float) i3, TextUtils.TruncateAt.MIDDLE).toString() : str,
                (float) i, (float) i2, this.textPaint);
    }

    static void startExitAnimation(ContractRummyView view, int i, int i2) {
        view.startPopupAnimation(false, i, i2);
    }

    static void finishRound(ContractRummyView view, long delay) {
        view.scheduleRoundEnd(delay, true);
    }

    static void animateCardMoveWithoutOverlay(ContractRummyView view, Bitmap bitmap, int i, int i2, int i3, int i4, AnimationCallback animationCallback, int i5) {
        view.animateCardMove(bitmap, null, i, i2, i3, i4, animationCallback, i5);
    }

    static void startBitmapAnimation(ContractRummyView view, Bitmap bitmap, int i, int i2, Animation.AnimationListener listener) {
        view.post(new BitmapAnimator(view, bitmap, i2, i, listener));
    }

    static void runInBackground(ContractRummyView view, Runnable runnable) {
        // The flag is raised before the thread starts, as in beginBusy.
        animating2 = true;
        new BackgroundTask(view, runnable).start();
    }

    private void addHandPointer(ButtonBlock buttonBlock, int i, int i2, boolean z) {
        int i3 = ((int) ContractRummyActivity.scale(8.0f)) + buttonBlock.getPosition().y;
        int width = ((Bitmap) bitmapCache.get("2S")).getWidth();
        int height = ((Bitmap) bitmapCache.get("2S")).getHeight();
        Bitmap bitmap;
        Point point = new Point();
        point.x = (buttonBlock.getPosition().x + ((buttonBlock.getWidth() - width) / 2)) + ((width - ((Bitmap) bitmapCache.get("hand_place")).getWidth()) / 2);
        // The current player's pointer sits near the card's bottom edge, others near the block's
        // top. Each step of i2 raises it by 3 scaled pixels.
        if (i == this.gameState.currentPlayer) {
            bitmap = (Bitmap) bitmapCache.get("hand_place");
            point.y = (i3 + height) - ((int) (ContractRummyActivity.scale(3.0f) * ((float) i2)));
            point.y -= bitmap.getHeight() / 2;
        } else {
            bitmap = (Bitmap) bitmapCache.get(z ? "hand_pick_inv" : "hand_place_inv");
            point.y = i3 - ((int) (ContractRummyActivity.scale(3.0f) * ((float) i2)));
            point.y -= bitmap.getHeight() / 2;
        }
        // points and bitmaps are filled in pairs and must stay the same length.
        this.cardAnimator.points.add(point);
        this.cardAnimator.bitmaps.add(bitmap);
    }

    /**
     * Only builds and stores the animation set and starts nothing. z picks a 250 ms grow and
     * fade-in from 10% around (i, i2); otherwise a 350 ms shrink and fade-out is used.
     */
    final void startPopupAnimation(boolean z, int i, int i2) {
        if (z) {
            this.entryAnimation = new AnimationSet(true);
            Animation scaleAnimation = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, (float) i, (float) i2);
            scaleAnimation.setStartOffset(0);
            Animation alphaAnimation = new AlphaAnimation(0.0f, 0.95f);
            alphaAnimation.setStartOffset(0);
            this.entryAnimation.addAnimation(scaleAnimation);
            this.entryAnimation.addAnimation(alphaAnimation);
            this.entryAnimation.setAnimationListener(this);
            this.entryAnimation.setDuration(250);
            return;
        }
        this.cardAnimation = new AnimationSet(true);
        Animation scaleAnimation = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f, (float) i, (float) i2);
        scaleAnimation.setStartOffset(0);
        Animation alphaAnimation = new AlphaAnimation(0.95f, 0.0f);
        alphaAnimation.setStartOffset(0);
        this.cardAnimation.addAnimation(scaleAnimation);
        this.cardAnimation.addAnimation(alphaAnimation);
        this.cardAnimation.setAnimationListener(this);
        this.cardAnimation.setDuration(350);
    }

    /**
     * Synchronized, and buyDisabled is set first, so only one tap acts; later taps return false
     * while the flag stays set.
     */
    private synchronized boolean handleTimeBarTap(Object obj) {
        boolean z = true;
        if (obj instanceof ButtonBlock && obj == this.discardBlock && this.gameState.players[this.gameState.currentPlayer].connected && !this.buyDisabled
                && this.activity.findViewById(R.id.time_bar_block).getVisibility() == 0) {
            this.buyDisabled = true;
            this.activity.findViewById(R.id.time_bar_image).clearAnimation();
            this.activity.findViewById(R.id.time_bar_block).setVisibility(8);
            GameController gameController = this.controller;
            int i = this.gameState.currentPlayer;
            gameController.isPairValid(i, this.gameState.turnCount);
        } else {
            z = false;
        }
        return z;
    }

}
