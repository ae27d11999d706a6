package com.hk.quaralia.android.games.contractrummyfree;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ListView;
import app.cards.core.Card;
import app.cards.core.CardDeck;
import app.cards.core.CardSnapshot;
import app.cards.core.CardUtils;
import app.cards.game.SwapFinder;
import app.game.Turn;
import app.meld.Group;
import app.meld.Pair;
import app.cards.play.Listener;
import com.hk.quaralia.android.games.contractrummyfree.controller.GameController;
import com.hk.quaralia.android.games.contractrummyfree.messaging.GameMessenger;
import com.hk.quaralia.android.games.contractrummyfree.result.LocalResultHandler;
import com.hk.quaralia.android.games.contractrummyfree.result.ResultHandler;
import com.hk.quaralia.android.games.contractrummyfree.result.TournamentHandler;
import com.hk.quaralia.android.games.contractrummyfree.state.GameState;
import com.hk.quaralia.android.games.contractrummyfree.ui.ButtonBlock;
import com.hk.quaralia.android.games.contractrummyfree.ui.ButtonListener;
import com.hk.quaralia.android.games.contractrummyfree.ui.subview.ButtonBlockView;
import com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public final class GameView
    extends View
    implements Listener, Animation.AnimationListener, com.google.ads.c_2, ButtonListener, Runnable
{

    private ButtonBlock contractButton; //ref to contract button
    private ButtonBlock firstBar; //ref to handle
    ButtonBlock discardPile; //ref to sort toggle
    ButtonBlock drawPile; //ref to draw pile
    ButtonBlock discardBlock; //ref to discard block
    private ButtonBlock deckBlock; //ref to deck block
    private ButtonBlock formationButton; //ref to formation button
    private ButtonBlock handleButtonB; //ref to handle button
    private ButtonBlock arrowDownButton; //ref to down button
    private ButtonBlock revertButton; //ref to reverse button
    private ButtonBlock dealButton; //ref to deal button
    ButtonBlock confirmButton; //ref to confirm button

    public static GameMessenger messenger; //posts redraw and state messages
    CardSnapshot adHelper; //swap chosen for the touched meld
    /**
     * Only 0 and 1 are used. It flips on each press of the sort toggle.
     */
    public static int sortMode; //hand sort mode, 1 = sorted by suit
    /**
     * Keys are image names and values are Bitmaps. Entries removed from the cache are recycled.
     */
    public static Hashtable bitmapCache = new Hashtable(); //hashtable for cache to bitmaps
    private Vector cardList = new Vector(); //card objects used while sorting
    private Vector dragCards; //laid meld that is the target of a swap
    private Vector meldList = new Vector(); //hand card texts in the first sort order
    private Vector discardCards = new Vector(); //hand card texts sorted by suit

    int buyPlayer = -1; // helper for buy player
    ListView listView;
    private ButtonBlockView buttonBlockView;
    GameController controller; //reference to the game controller
    ResultHandler currentState; //reference to the result handler
    private GestureDetector gestureDetector;

    private Date lastActionTime = null; //helper for last action time

    //Image icons for the sort toggle
    Bitmap sortRankIcon;
    Bitmap sortSuitIcon;
    private Bitmap frameBitmap;

    //helpers for state
    AnimationSet cardAnimation; //card animation
    public static String charaNames[];
    public static String androidMapping[]; //character names assigned to the three slots
    volatile boolean busyB = false; //busy
    boolean formationMode = false; //whether player is in formation mode
    boolean canLay = false; //whether a swap is pending
    /**
     * blocks[i].data holds the Turn chosen for contract part i, or null while that part is
     * unfilled.
     */
    private ButtonBlock[] blocks = new ButtonBlock[3]; //the three contract boxes
    /**
     * Index i is hand index i in the current sort order, the same index used in the selection key.
     */
    private Rect cardBounds[] = new Rect[20]; //bounds of the hand cards
    private Rect cardRects[] = new Rect[20]; //bounds of the laid melds
    private Rect bonusRects[] = new Rect[4]; //bonus with rect

    GameState gameState; //gamestate
    static volatile boolean animating2; //animating

    static 
    {
        charaNames = (new String[] {
            "chara1", "chara2", "chara3", "chara4", "chara5", "chara6", "chara7", "chara8", "chara9", "chara10", 
            "chara11", "chara12", "chara13", "chara14", "chara15", "chara16", "chara17", "chara18", "chara19", "chara20", 
            "chara21", "chara22"
        });
        androidMapping = new String[3];
        sortMode = 0;
        animating2 = false;
    }

    /**
     * The selection key lists hand indices in the current sort order. Each index has a dot on both
     * sides, as in ".2.5.", so a search for ".i." matches a whole index only. "." means nothing is
     * selected.
     */
    String decimalSeparator ="."; //selected card indices, dot separated


    //synchronized method which handles all touches
    private synchronized boolean handleTouch(Object sender, Object event) {
        //check if touch is from buttonblock
        if (sender instanceof ButtonBlock) {
            //check if touch hit button
            if (sender == event) {
                //set selected to false
                ((ButtonBlock) sender).setSelected(false);

                // firstBar and handleButtonB skip every action branch. They are only deselected.
                if (sender != firstBar && sender != handleButtonB) {

                    //toggle between the two sort orders of the hand
                    if (sender == discardPile) {
                        sortMode = (sortMode + 1) % 2;

                        //rebuild the suit-sorted list from the other one
                        sortBySuit(meldList, discardCards);

                        //stack holds the old order, notStack a copy of the new order
                        int seIdx = (sortMode == 0) ? 1 : 0;
                        Vector stack   = (seIdx == 0) ? meldList : discardCards;
                        Vector notStack = (Vector) ((seIdx == 0) ? discardCards : meldList).clone();
                        Vector selectedCards = new Vector();

                        //collect the selected cards
                        String sel[] = ContractRummyHelper.split(decimalSeparator, ".");
                        for (int i = 0; i < sel.length; i++) {
                            // Empty parts come from the leading and trailing dots and are skipped.
                            // Each index is read against the old order.
                            if (sel[i].length() > 0) selectedCards.add((String) stack.elementAt(Integer.valueOf(sel[i]).intValue()));
                        }

                        //rebuild the selection key against the new order
                        decimalSeparator = ".";
                        for (int j = 0; j < selectedCards.size(); j++) {
                            String cardText = (String) selectedCards.elementAt(j);
                            // The matched entry is replaced with an empty string below, so the
                            // list keeps its length and the same entry cannot be matched twice.
                            int k = notStack.lastIndexOf(cardText);
                            decimalSeparator = (new StringBuilder(String.valueOf(decimalSeparator))).append(k).append(".").toString();
                            notStack.remove(cardText);
                            notStack.insertElementAt("", k);
                        }

                        //change sort icon and redraw
                        discardPile.setImage(sortMode == 0 ? sortRankIcon : sortSuitIcon);
                        // The suggestion cursor refers to the old selection, so it starts again.
                        gameState.cursor = 0;
                        messenger.send(messenger.msgRedraw);
                        return true;
                    } //check cancel, simply reset all cards.
                    else if (sender == arrowDownButton) {
                        decimalSeparator = ".";
                        gameState.cursor = 0;
                        arrowDownButton.setActive(false);
                        messenger.send(messenger.msgRedraw);
                        return true;
                    }
                    //check if it is 1 of the three boxes: cycle through the suggested moves
                    else if (sender == blocks[0] || sender == blocks[1] || sender == blocks[2]) {
                        // Once the cursor has passed every suggested move, the next press clears
                        // the selection and starts again at 0. The cycle therefore includes an
                        // empty step.
                        if (gameState.activeMoves.size() == gameState.cursor) {
                            decimalSeparator = ".";
                            gameState.cursor = 0;
                        } else {
                            Vector v = (Vector) ((Turn) gameState.activeMoves.elementAt(gameState.cursor)).groups.firstElement();
                            decimalSeparator = buildCardKey(v, (sortMode == 0) ? meldList : discardCards);
                            gameState.cursor++;
                        }
                        messenger.send(messenger.msgRedraw);
                        return true;
                    }
                    else if (sender == formationButton) {
                        if (formationMode) {
                            //number of parts in the current round's contract
                            int offsetcheck = ((Group) gameState.rounds.elementAt(gameState.roundIndex - 1)).getPairs().size();

                            //contract parts still to fill
                            if (gameState.offset < offsetcheck) {
                                //retrieve turn for activemoves
                                Turn turn = (Turn) gameState.activeMoves.elementAt(gameState.cursor - 1);

                                //several formations possible: let the player choose
                                if (turn.groups.size() > 1) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("dialog_type", 9);
                                    bundle.putInt("view_type", 6);
                                    bundle.putByteArray("formations", AssetLoader.toBytes(turn.groups));
                                    // The chooser is centred horizontally on the box being filled.
                                    bundle.putInt("x", blocks[gameState.offset].getPosition().x + blocks[gameState.offset].getWidth() / 2);
                                    bundle.putInt("y", blocks[gameState.offset].getPosition().y + formationButton.getHeight() / 2);
                                    showDialog(bundle);
                                } else {
                                    //apply contract
                                    applyContract(turn);
                                }
                                return true;
                            }
                            else if (gameState.players[gameState.currentPlayer].canPlay) {
                                //all parts filled: lay down the contract
                                String activeMovesString = "";
                                for (int i = 0; i < offsetcheck; i++) {
                                    Turn turn = (Turn) blocks[i].data;
                                    activeMovesString = (new StringBuilder(String.valueOf(activeMovesString))).append(CardUtils.formatCards(turn.getCurrentGroup(), ".")).toString();
                                }

                                // undoFormationStep(true) clears blocks[i].data, so
                                // activeMovesString has to be built from the boxes first.
                                undoFormationStep(true);
                                controller.matchesName(gameState.currentPlayer, activeMovesString);
                                if (gameState.changed)
                                    messenger.sendState(messenger.msgState, gameState);
                                else
                                    messenger.send(messenger.msgUpdate);
                                // In this method false is returned only when an action was handed
                                // to the controller. Every other path returns true.
                                return false;
                            }
                            return true;
                        } else if (canLay && gameState.players[gameState.currentPlayer].canPlay) {
                            //find the player and meld that holds the swap target
                            int currentPlayer = -1;
                            int swapPos = -1;

                            int pos = 0;
                            // Melds are matched by reference, not by content. The break only
                            // leaves the inner loop, so swapPos is checked to stop the outer one.
                            while (pos < gameState.players.length) {
                                for (int i = 0; i < gameState.players[pos].melds.size(); i++) {
                                    if (dragCards == gameState.players[pos].melds.elementAt(i)) {
                                        swapPos = i;
                                        break;
                                    }
                                }
                                if (swapPos == -1) {
                                    pos++;
                                } else {
                                    currentPlayer = pos;
                                    break;
                                }
                            }
                            // If no player holds the target meld, nothing is sent and the swap
                            // stays pending.
                            if (currentPlayer != -1) {
                                //get values for the swap
                                String lid = CardUtils.formatCards(adHelper.handCards, ".");
                                String addKey2 = adHelper.freedCards == null ? "" : CardUtils.formatCards(adHelper.freedCards, ".");
                                String lname = CardUtils.formatCards(adHelper.meldCards, ".");
                                // Meld positions use the same dot-delimited form as the selection
                                // key, for example ".0.3.".
                                String suffKey = ".";
                                for (int i = 0; i < adHelper.positions.size(); i++) {
                                    suffKey = (new StringBuilder(String.valueOf(suffKey))).append(String.valueOf(adHelper.positions.elementAt(i))).append(".").toString();
                                }

                                // clearSwap nulls adHelper, so lid, addKey2, lname and suffKey
                                // must be read from it before this call.
                                clearSwap(true);
                                controller.swapCards(gameState.currentPlayer, currentPlayer, swapPos, lid, lname, suffKey, addKey2);
                                if (gameState.changed)
                                    messenger.sendState(messenger.msgState, gameState);
                                else
                                    messenger.send(messenger.msgUpdate);
                                return false;
                            }
                            return true;
                        }
                        return true;
                    }

                    //if touch is on cancel
                    else if (sender == revertButton) {
                        if (formationMode) {
                            undoFormationStep(false);
                        } else if (canLay) {
                            clearSwap(false);
                        }
                        return true;
                    }

                    //contract button was pressed: enter formation mode
                    else if (sender == contractButton) {
                        decimalSeparator = ".";
                        gameState.cursor = 0;
                        gameState.offset = 0;
                        // Formation starts from the full move list. Later parts narrow it to the
                        // history of the previous part.
                        gameState.activeMoves = gameState.moves;

                        formationMode = true;
                        return true;
                    }
                    else if (sender == deckBlock) {
                        //draw a card from the deck
                        if (gameState.players[gameState.currentPlayer].mustDraw) {
                            undoFormationStep(true);
                            controller.drawFromDeck(gameState.currentPlayer);
                            return false;
                        } else {
                            return true;
                        }
                    }
                    else if (sender == discardBlock) {
                        //pick up from the discard pile
                        if (gameState.players[gameState.currentPlayer].mustDraw && gameState.hands.size() > 0) {
                            undoFormationStep(true);
                            controller.drawFromDiscard(gameState.currentPlayer);
                            return false;
                        }
                        return true;
                    }

                    else if (sender == dealButton) {
                        //discard the selected card
                        if (gameState.players[gameState.currentPlayer].canPlay) {
                            //parse string
                            String sel[] = ContractRummyHelper.split(decimalSeparator, ".");
                            String chosenCards = "";
                            // Only the last non-empty index survives, so a single card text is
                            // discarded.
                            for (int j = 0; j < sel.length; j++) {
                                if (sel[j].length() > 0) {
                                    Vector tmpVector = sortMode == 0 ? meldList : discardCards;
                                    chosenCards = (String) tmpVector.elementAt(Integer.parseInt(sel[j]));
                                }
                            }

                            if (chosenCards.length() > 0) {
                                undoFormationStep(true);
                                controller.discard(gameState.currentPlayer, chosenCards);
                                return false;
                            }
                            return true;
                        }
                        return true;
                    }

                    else if (sender == confirmButton && gameState.changed) {
                        drawPile.setColor(Color.rgb(220, 220, 210));
                        confirmButton.setActive(false);
                        if (currentState == null) {
                            finishGame();
                        } else {
                            post(new BackgroundRunner(this));
                        }
                        return true;
                    }
                }

                if (sender == drawPile) {
                    drawPile.setColor(Color.rgb(220, 220, 210));

                    Bundle bundle = new Bundle();
                    bundle.putInt("dialog_type", 1);
                    showDialog(bundle);
                }
                return true;
            }
        } else if (!canLay && event instanceof Rect) {
            Rect rect = (Rect) event;

            if (!gameState.changed) {
                //select or deselect a hand card
                for (int i = 0; i < cardBounds.length; i++) {
                    // The event must be the same Rect object stored in cardBounds; equal
                    // coordinates do not match.
                    if (rect != cardBounds[i]) {
                        continue;
                    }

                    int offset = ((Group) gameState.rounds.elementAt(gameState.roundIndex - 1)).getPairs().size();
                    // Selection is possible only while contract parts remain, the player is active
                    // and no draw is due.
                    if ((gameState.offset < offset && gameState.players[gameState.currentPlayer].isActive()) && !gameState.players[gameState.currentPlayer].mustDraw) {
                        //without laid melds and outside formation mode only one card is selected
                        if (gameState.players[gameState.currentPlayer].melds.size() == 0 && !formationMode) {
                            // Without laid melds and outside formation mode, a touch replaces the
                            // selection. On ".4.", touching card 4 gives "." and touching card 2
                            // gives ".2.".
                            if (decimalSeparator.indexOf((new StringBuilder(".")).append(i).append(".").toString()) >= 0) {
                                decimalSeparator = ".";
                            } else {
                                decimalSeparator = (new StringBuilder(".")).append(i).append(".").toString();
                            }
                        } else if (decimalSeparator.indexOf((new StringBuilder(".")).append(i).append(".").toString()) >= 0) {
                            // Removes one index and keeps the dots. For example, ".2.5.7." without
                            // 5 becomes ".2.7.".
                            decimalSeparator = decimalSeparator.replace((new StringBuilder(".")).append(i).append(".").toString(), ".");
                        } else {
                            decimalSeparator = (new StringBuilder(decimalSeparator)).append(i).append(".").toString();
                        }
                        messenger.send(messenger.msgUpdate);
                    }
                    break;
                }

                //with melds laid, a touch on a laid meld may start a swap
                if (gameState.players[gameState.currentPlayer].melds.size() > 0 && decimalSeparator.length() > 0) {
                    for (int i = 0; i < cardRects.length; i++) {
                        if (rect != cardRects[i]) {
                            continue;
                        }

                        // Each group of three meld rects belongs to one later player, and i % 3 is
                        // the meld slot. With currentPlayer 2 and i = 7, player is (2+1+2)%4 = 1
                        // and pos is 1.
                        int player = (gameState.currentPlayer + 1 + i / 3) % 4;
                        int pos = i % 3;
                        // swapSlots holds slot numbers as text, so the slot is looked up as a
                        // string.
                        if (gameState.players[player].swapSlots.indexOf(String.valueOf(pos)) != -1) {
                            Vector vector = collectSelectedCards();
                            if (vector != null) {
                                Pair pair = (Pair) ((Group) gameState.rounds.elementAt(gameState.roundIndex - 1)).getPairs().elementAt(pos);
                                dragCards = (Vector) gameState.players[player].melds.elementAt(pos);
                                Vector swapinfos = new Vector();
                                // A part with count 1 is searched as a set, a count of 2 as a run.
                                // Other counts produce no swaps.
                                switch (pair.getCount()) {
                                    case 1: // '\001'
                                        SwapFinder.swapsForSet(swapinfos, dragCards, vector);
                                        break;

                                    case 2: // '\002'
                                        SwapFinder.swapsForRun(swapinfos, dragCards, vector);
                                        break;

                                    default:
                                        break;
                                }
                                // With several swaps the choice goes through a dialog, and the
                                // list is kept as the listView tag. A single swap is taken
                                // directly and made pending.
                                if (swapinfos.size() > 1) {
                                    //several swaps possible: let the player choose
                                    listView.setTag(swapinfos);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("dialog_type", 9);
                                    bundle.putInt("view_type", 6);
                                    bundle.putByteArray("swap_infos", AssetLoader.toBytes(swapinfos));
                                    bundle.putInt("x", cardRects[i].left + cardRects[i].width() / 2);
                                    bundle.putInt("y", cardRects[i].height() / 2 + cardRects[i].top);
                                    showDialog(bundle);
                                    return true;
                                }
                                canLay = true;
                                adHelper = (CardSnapshot) swapinfos.firstElement();
                            }
                        }
                        return true;
                    }
                    return true;
                }
                return true;
            }

            //a touch on a bonus area shows its dialog
            for (int i = 0; i < bonusRects.length; i++) {
                if (rect != bonusRects[i]) {
                    continue;
                }

                Bundle bundle = new Bundle();
                bundle.putInt("dialog_type", 12);
                bundle.putInt("view_type", 3);
                bundle.putInt("x", bonusRects[i].left + bonusRects[i].width() / 2);
                bundle.putInt("y", bonusRects[i].height() / 2 + bonusRects[i].top);
                showDialog(bundle);
                return true;
            }
        }
        return true;
    }

    //fills vector1 with the card texts of vector ordered by suit;
    // cards with a value of 53 or more go last
    private void sortBySuit(Vector vector, Vector vector1)
    {
        //register all cards in first collection
        cardList.clear();
        for(int i = 0; i < vector.size(); i++)
            cardList.add(CardDeck.cards[CardUtils.indexOfText((String)vector.elementAt(i))]);

        vector1.clear();
        // Cards under 53 are grouped by suit 0 to 3 and keep their input order within a suit.
        // Cards of 53 or more follow in input order.
        for(int i = 0; i < 4; i++) //suit
            for(int j = 0; j < cardList.size(); j++)
            {
                Card card = (Card)cardList.elementAt(j);
                if(card.getValue() < 53 && card.getSuit() == i)
                    vector1.add(card.getText());
            }

        for(int i = 0; i < cardList.size(); i++)
        {
            Card card = (Card)cardList.elementAt(i);
            if(card.getValue() >= 53)
                vector1.add(card.getText());
        }
    }

    //assigns a new image name to a slot and drops the old cached bitmap
    public static void replaceCachedImage(int index, String imageName)
    {
        // The old bitmap is recycled once removed from the cache, so any Bitmap reference taken
        // before this call can no longer be drawn.
        String oldImageName = androidMapping[index];

        //check if cache contains old image
        if(bitmapCache.containsKey(oldImageName))
        {
            ((Bitmap)bitmapCache.remove(oldImageName)).recycle();
        }

        androidMapping[index] = imageName;
    }

    //takes the next game state from the controller when needed
    private void refreshState(boolean isNewGame)
    {
        if(gameState == null || gameState.changed || isNewGame)
        {
            // The previous state is released before the next one is taken.
            if(gameState != null)
                controller.releaseState();

            if(controller.hasPendingState())
            {
                gameState = controller.nextState();
                if(gameState.ended)
                {
                    // A tournament game that ended in round 1 loads the session state. Its round
                    // data is dropped and the next state replaces it.
                    if(gameState.roundIndex == 1 && (currentState instanceof TournamentHandler))
                    {
                        controller.loadSession(((TournamentHandler)currentState).layoutDialog().getSession().state);
                        //clear the round data and take the state again
                        gameState.rounds = null;
                        gameState.roundScores = null;
                        gameState = controller.nextState();
                    }
                    seq();
                } else
                {
                    redraw();
                    scheduleRoundEnd(300L, true);

                    // A redraw is scheduled when more states wait and the controller has no turn
                    // for this turnCount.
                    if(controller.hasPendingState() && !controller.hasTurn(gameState.turnCount))
                        scheduleRedraw();
                }
            }
        }
    }

    //clear swapping variables
    final void clearSwap(boolean isSwapping) {
        // Clearing the tag drops any pending swap choices offered in the dialog.
        listView.setTag(null);
        // The selection is cleared only when the swap was carried out.
        if(isSwapping)
            decimalSeparator = ".";
        adHelper = null;
        dragCards = null;
        canLay = false;
    }

    //leaves formation mode, or steps back one contract part
    final void undoFormationStep(boolean isFormation) {

        decimalSeparator = ".";
        gameState.cursor = 0;
        // A full reset clears every box's Turn and leaves formation mode. It also happens when
        // there is no earlier part to step back to.
        if(isFormation || gameState.offset == 0)
        {
            gameState.offset = 0;
            gameState.activeMoves = gameState.moves;
            for(int i = 0; i < blocks.length; i++)
                blocks[i].data = null;

            formationMode = false;
            return;
        }
        // Steps back one contract part. From offset 2 it goes to 1, blocks[1] is cleared, and
        // activeMoves becomes the history of blocks[0].
        gameState.offset--;
        blocks[gameState.offset].data = null;
        if(gameState.offset == 0)
            gameState.activeMoves = gameState.moves;
        else
            gameState.activeMoves = ((Turn)blocks[gameState.offset - 1].data).history;
    }

    static void markCanLay(GameView view) {
        view.canLay = true;
    }

    //shuffles the character names and assigns uncached ones to the slots
    public static void shuffleCharaSlots() {
        // Each position is swapped with a random position, and the names stay a permutation of the
        // same 22.
        for(int i = 0; i < charaNames.length; i++)
        {
            String charaName = charaNames[i];
            int index = (int)(Math.random() * (double)charaNames.length);
            charaNames[i] = charaNames[index];
            charaNames[index] = charaName;
        }

        int i = 0;
        int j = 0;
        while(i < androidMapping.length)
        {
            // A name that is already cached has its bitmap evicted and recycled, and it is not
            // assigned. Only names that were uncached at the check fill the slots.
            if(bitmapCache.containsKey(charaNames[j]))
                ((Bitmap)bitmapCache.remove(charaNames[j])).recycle();
            else
            {
                // The slot's previous bitmap is evicted and recycled before the slot takes the new
                // name.
                if(androidMapping[i] != null && bitmapCache.containsKey(androidMapping[i]))
                    ((Bitmap)bitmapCache.remove(androidMapping[i])).recycle();
                androidMapping[i] = charaNames[j];
                i++;
            }
            j++;
        }
    }

    static void resetBuyPlayer(GameView view) {
        view.buyPlayer = -1;
    }

    static void clearBusy(GameView view) {
        view.busyB = false;
    }

    static void stopAnimating() {
        animating2 = false;
    }

    //delay until 63 seconds after the last action, at least 3 seconds
    private int computeDelayMillis() {
        int delaymillis;

        if(lastActionTime != null) {
            delaymillis = (int) (((new Date()).getTime() - lastActionTime.getTime()));

            if (delaymillis < 63000)
                delaymillis = (63000 - delaymillis);

            //out of range values fall back to 3 seconds
            if (delaymillis < 3000 || delaymillis >= 63000)
                delaymillis = 3000;
        } else {
            delaymillis = 3000;
        }
        return delaymillis;
    }

    //continues the game after a changed state
    static void resumeAfterResult(GameView view) {
        // Nothing happens unless the state changed. Handlers other than the local one redraw and
        // then start a ResultThread. The local one schedules the round end after 200 ms.
        if (view.gameState.changed) {
            if (!(view.currentState instanceof LocalResultHandler)) {
                view.redraw();
                new ResultThread(view).start();
            } else {
                view.scheduleRoundEnd(200L, view.isAutoAdvance());
            }
        }
    }


}
