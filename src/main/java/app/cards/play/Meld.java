/*
 * Table group of kind 1 or 2, tagged with its owning seat and its index among that seat's groups.
 * Its score is the rank for kind 1 or the suit for kind 2, read from the first card whose value is
 * below 53.
 */
package app.cards.play;

import app.cards.core.Card;
import app.cards.core.CardGroup;
import java.io.Serializable;

public final class Meld extends CardGroup implements Serializable {
    private int seat;
    private int groupIndex;
    private int score;

    public Meld(int groupKind, int seat, int groupIndex, Card[] cards) {
        super(groupKind, cards);
        this.seat = seat;
        this.groupIndex = groupIndex;
        // Kinds 1 and 2 need at least one card with value below 53, since the score is read from
        // it; other kinds keep score 0.
        Card first = null;
        for(int i = 0; i < cards.length; ++i) {
            if(cards[i].getValue() < 53) {
                first = cards[i];
                break;
            }
        }
        // 分组类型 2 以花色计分, 1 以点数计分
        switch(groupKind) {
            case 2:
                this.score = first.getSuit();
                break;
            case 1:
                this.score = first.getRank();
                break;
        }
    }
    public final int getScore() {
        return this.score;
    }
    public final int getSeat() {
        return this.seat;
    }
    public final int getGroupIndex() {
        return this.groupIndex;
    }
}
