/*
 * Tests Table, the state of a round: the deal, stock and discard draws, buys, lay-downs, lay-offs
 * and round scoring. The helpers c, v and table build cards by their text and a level-1 table with
 * chosen hands, and PlaySelectorTest reuses them. Tests write to the table's vectors and player
 * flags directly to reach a state before calling a move.
 */
package app.save;

import static org.junit.Assert.*;

import app.cards.core.Card;
import app.cards.core.CardDeck;
import app.cards.core.CardGroup;
import app.cards.core.CardUtils;
import app.cards.state.Player;
import app.cards.tally.Tally;
import java.util.Arrays;
import java.util.Vector;
import org.junit.Test;

public class TableTest
{
  /**
   * Looks the card up in CardDeck.cards by its text, so the same text always yields the same array
   * element. Hands and melds built this way compare equal element by element.
   */
  public static Card c(String text) { return CardDeck.cards[CardUtils.indexOfText(text)]; }

  /**
   * Keeps argument order, so a result can be compared with equals against a hand or meld vector
   * that must hold the same cards in the same order.
   */
  static Vector v(String... texts)
  {
    Vector out = new Vector();
    for (String t : texts) out.add(c(t));
    return out;
  }

  // A level-1 table (two sets of three) with every seat idle and the given hands.
  public static Table table(String[]... hands)
  {
    // Each of the four seats is made not ready and its dealt hand is emptied. Only the first
    // hands.length seats get cards, so seats beyond that stay empty, and hands past the fourth are
    // ignored.
    Table t = new Table(1, 0);
    for (int i = 0; i < 4; i++)
    {
      Player p = t.getPlayers()[i];
      p.setReady(false);
      p.getHandState().getCards().clear();
      if (i < hands.length) p.getHandState().getCards().addAll(v(hands[i]));
    }
    return t;
  }

  @Test
  public void dealGivesEachSeatItsContractsCardsAndBuys()
  {
    // Ten contracts, four seats of 7 cards each and a score of 2 per seat. 108 minus 4 × 7 = 80
    // cards remain in the stock, so the deal turns no card onto the discards.
    Table t = new Table(10, 0);
    assertEquals(1, t.getRound());
    assertEquals(10, t.getContracts().size());
    for (Player p : t.getPlayers())
    {
      assertEquals(7, p.getHandState().getCards().size());
      assertEquals(2, p.score);
    }
    assertEquals(108 - 28, t.getStock().size());
    assertTrue(t.getActivePlayer() >= 0);
  }

  @Test
  public void drawDiscardAndBuy()
  {
    Table t = table(new String[] {"2D", "5C"}, new String[] {"3D"}, new String[] {"4D"}, new String[] {"6D"});
    Player[] p = t.getPlayers();
    // A draw is refused until the seat is ready. The stock's last element is the card drawn, and
    // drawing makes the seat concealed.
    assertFalse(t.takeFromStock(0));
    p[0].setReady(true);
    Card top = (Card) t.getStock().lastElement();
    assertTrue(t.takeFromStock(0));
    assertTrue(p[0].getHandState().getCards().contains(top));
    assertTrue(p[0].isConcealed());

    // playCard takes a hand index, puts the card on top of the discards and passes readiness to
    // seat 1.
    assertTrue(t.playCard(0, p[0].getHandState().getCards().indexOf(c("5C"))));
    assertEquals(c("5C"), t.getDiscards().lastElement());
    assertTrue(p[1].isReady());

    // seat 1 draws from the stock, so seats 2 and 3 may buy the 5C
    assertTrue(t.takeFromStock(1));
    // Seat 1's stock draw marks seats 2 and 3 finished. markReady(3) enters seat 3's buy, and
    // resolveRaise gives it the 5C plus the stock's top card, so its one card becomes 3 and its
    // score drops from 2 to 1.
    assertTrue(p[2].isFinished() && p[3].isFinished());
    t.markReady(3);
    Card stockTop = (Card) t.getStock().lastElement();
    assertTrue(t.resolveRaise());
    assertEquals(3, p[3].getHandState().getCards().size());
    assertTrue(p[3].getHandState().getCards().containsAll(v("5C", "6D")));
    assertTrue(p[3].getHandState().getCards().contains(stockTop));
    assertEquals(1, p[3].score);
    assertTrue(t.getDiscards().isEmpty());

    // seat 1 discards and seat 2 takes that discard
    assertTrue(t.playCard(1, p[1].getHandState().getCards().indexOf(c("3D"))));
    assertTrue(t.takeFromDiscard(2));
    assertEquals("3D.4D.", p[2].getHandState().formatHand("."));
  }

  @Test
  public void buyAfterTheLastStockCardRefillsTheStock()
  {
    Table t = table(new String[] {"2D", "5C"}, new String[] {"3D"}, new String[] {"4D"});
    Player[] p = t.getPlayers();
    Vector stock = t.getStock();
    while (stock.size() > 1) t.getDiscards().add(stock.remove(0));
    p[0].setReady(true);
    assertTrue(t.takeFromStock(0));
    assertTrue(stock.isEmpty());
    t.markReady(2);
    assertTrue(t.playCard(0, 0));
    assertEquals(3, p[2].getHandState().getCards().size());
    assertEquals(1, p[2].score);
  }

  @Test
  public void layDownContractOnce()
  {
    Table t = table(new String[] {"5D", "5C", "5H", "9S", "KD", "KC", "KH"});
    Player p = t.getPlayers()[0];
    // Refused before the seat is concealed. Once laid down, the six cards leave the hand and each
    // meld's text ends with "-".
    assertFalse(t.playGroup(0, c("5D"), c("5C"), c("5H"), c("KD"), c("KC"), c("KH")));
    p.setConcealed(true);
    assertTrue(t.playGroup(0, c("5D"), c("5C"), c("5H"), c("KD"), c("KC"), c("KH")));
    assertEquals(2, p.getHandState().getGroups().size());
    assertEquals(v("9S"), p.getHandState().getCards());
    assertEquals("5D.5C.5H.-KD.KC.KH.-", p.getHandState().describeGroups("."));
    // a second lay-down is refused
    assertFalse(t.playGroup(0, c("9S")));
  }

  @Test
  public void layOffOntoSetAndRunGivesJokerBack()
  {
    Table t = table(new String[] {"5S", "6H", "9D"}, new String[] {"2C"});
    Player[] p = t.getPlayers();
    p[0].getHandState().getGroups().add(new CardGroup(1, c("5D"), c("5C")));
    p[1].getHandState().getGroups().add(new CardGroup(2, c("3H"), c("4H"), c("R1")));
    p[0].setConcealed(true);

    // Arguments are seat, target seat, meld index, the meld's new cards, the cards from the hand
    // and the cards given back. The 5S lays off onto seat 0's own set.
    assertTrue(t.exchangeCards(0, 0, 0, v("5D", "5C", "5S"), v("5S"), new Vector()));
    assertEquals(v("5D", "5C", "5S"), ((CardGroup) p[0].getHandState().getGroups().get(0)).getCards());

    // Seat 1's run 3H 4H R1 becomes 3H 4H 5H 6H with only the 6H from the hand. The joker R1
    // returns to seat 0, whose hand then reads 9D, R1.
    assertTrue(t.exchangeCards(0, 1, 0, v("3H", "4H", "5H", "6H"), v("6H"), v("R1")));
    assertEquals(v("3H", "4H", "5H", "6H"), ((CardGroup) p[1].getHandState().getGroups().get(0)).getCards());
    assertEquals(v("9D", "R1"), p[0].getHandState().getCards());

    // a seat without melds cannot be laid off onto
    assertFalse(t.exchangeCards(0, 2, 0, v("9D"), v("9D"), null));
  }

  @Test
  public void roundScoring()
  {
    // seat 0 goes out by discarding; no bonuses
    Table t = table(new String[] {"2D"}, new String[] {"AD"}, new String[] {"KD", "R1"}, new String[] {"2C"});
    // Seat 0 empties its hand with one discard, which ends the round. The expected counts follow
    // the hands left: AD 15, KD with R1 35 and 2C 5.
    t.getPlayers()[0].setConcealed(true);
    assertTrue(t.playCard(0, 0));
    assertTrue(t.isRoundOver());
    Tally tally = (Tally) t.getScores().elementAt(0);
    assertEquals(Arrays.toString(new int[] {0, 15, 35, 5}), Arrays.toString(tally.counts));
    assertEquals(Arrays.toString(new int[] {11, -1, -17, 7}), Arrays.toString(tally.extras));
    assertFalse(tally.locked || tally.flagged || tally.dirty);

    // seat 0 goes out blind with no buys left and no joker: lays down and lays off the rest
    t = table(new String[] {"5D", "5C", "5H", "5S", "KD", "KC", "KH"}, new String[] {"AD"});
    t.getPlayers()[0].setConcealed(true);
    // A score of 0 with the lay-down and the lay-off of 5S emptying the hand marks the tally
    // locked, dirty and flagged. Seat 1, holding the AD again, is expected to count 15 + 75.
    t.getPlayers()[0].score = 0;
    assertTrue(t.playGroup(0, c("5D"), c("5C"), c("5H"), c("KD"), c("KC"), c("KH")));
    assertTrue(t.exchangeCards(0, 0, 0, v("5D", "5C", "5H", "5S"), v("5S"), new Vector()));
    tally = (Tally) t.getScores().elementAt(0);
    assertTrue(tally.locked && tally.dirty);
    assertTrue(tally.flagged);
    assertEquals(15 + 75, tally.counts[1]);
  }
}
