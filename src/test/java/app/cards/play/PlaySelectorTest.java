/*
 * Checks which single move PlaySelector.choosePlay picks on a prepared table by handing it a Rules
 * recorder and comparing the call text it logs. Tables come from TableTest.table, so each test
 * first sets the ready and concealed flags, melds or the contract that make a move possible. The
 * last test skips the selector and asks HandSolver.findRoutes directly for seat 0's routes.
 */
package app.cards.play;

import static org.junit.Assert.*;

import app.cards.core.CardGroup;
import app.cards.state.HandState;
import app.meld.Group;
import app.meld.Pair;
import app.save.Table;
import app.save.TableTest;
import java.util.Vector;
import org.junit.Test;

public class PlaySelectorTest
{
  // Records each call as "method seat args".
  static class Recorder implements Rules
  {
    String log = "";
    public boolean takeFromStock(int s) { log += "takeFromStock " + s; return true; }
    public boolean playCard(int s, String n) { log += "playCard " + s + " " + n; return true; }
    public boolean takeFromDiscard(int s) { log += "takeFromDiscard " + s; return true; }
    public boolean isHumanSeat(int s) { return false; }
    public boolean buy(int a, int b) { log += "buy " + a + " " + b; return true; }
    public boolean exchangeCards(int s, int t, int m, String a, String b, String c, String d)
    { log += "exchangeCards " + s + " " + t + " " + m + " " + a + " " + b + " " + c + " " + d; return true; }
    public boolean playGroup(int s, String n) { log += "playGroup " + s + " " + n; return true; }
  }

  /**
   * A fresh recorder per call means each log holds only this choice. The test fails at once if
   * choosePlay reports false.
   */
  static String play(Table t)
  {
    Recorder r = new Recorder();
    assertTrue(PlaySelector.choosePlay(t, r));
    return r.log;
  }

  @Test
  public void drawsFromStockWhenNoDiscard()
  {
    // Seat 1 is the only ready seat after TableTest.table clears every flag, so the expected move
    // is its stock draw.
    Table t = TableTest.table(new String[] {"2D"}, new String[] {"3D"});
    t.getPlayers()[1].setReady(true);
    assertEquals("takeFromStock 1", play(t));
  }

  @Test
  public void laysDownHandMeetingContractElseDiscards()
  {
    // The 5s and the Ks make two sets of three, which meets the level-1 contract. The concealed
    // flag is set because Table.playGroup refuses a lay-down without it.
    Table t = TableTest.table(new String[] {"5D", "5C", "5H", "9S", "KD", "KC", "KH"});
    t.getPlayers()[0].setConcealed(true);
    String log = play(t);
    assertTrue(log, log.startsWith("playGroup 0 "));
    for (String c : new String[] {"5D", "5C", "5H", "KD", "KC", "KH"}) assertTrue(log, log.contains(c));
    assertFalse(log, log.contains("9S"));

    // No three cards here share a rank, so no lay-down exists. The pattern accepts a discard of
    // any of the seven cards.
    t = TableTest.table(new String[] {"2D", "5C", "9H", "JS", "KD", "3C", "7S"});
    t.getPlayers()[0].setConcealed(true);
    log = play(t);
    assertTrue(log, log.matches("playCard 0 (2D|5C|9H|JS|KD|3C|7S)"));
  }

  @Test
  public void laysOffOntoRunTakingJokerBack()
  {
    Table t = TableTest.table(new String[] {"5H", "9S"}, new String[] {"2C"});
    t.getPlayers()[0].setConcealed(true);
    HandState own = t.getPlayers()[0].getHandState();
    own.getGroups().add(new CardGroup(1, TableTest.c("KD"), TableTest.c("KC"), TableTest.c("KH")));
    HandState other = t.getPlayers()[1].getHandState();
    other.getGroups().add(new CardGroup(2, TableTest.c("3H"), TableTest.c("4H"), TableTest.c("R1")));
    other.complete = true;
    // with a sets-only contract a route giving a joker back is not played
    assertEquals("playCard 0 9S", play(t));
    // Replaces round 0's contract with a Group built from these pairs. With it the same table
    // yields an exchangeCards call: seat 0 onto seat 1's meld 0, giving 3H.4H.5H., with the 5H
    // from the hand and R1 handed back.
    Group runContract = new Group(2, 7);
    runContract.addPair(new Pair(1, 3));
    runContract.addPair(new Pair(2, 4));
    t.getContracts().set(0, runContract);
    assertEquals("exchangeCards 0 1 0 3H.4H.5H. 5H. .2. R1.", play(t));
  }

  @Test
  public void routesEndWithTheFewestCardsLeft()
  {
    Table t = TableTest.table(new String[] {"5D", "5C", "9H"}, new String[] {"2C"});
    HandState other = t.getPlayers()[1].getHandState();
    // Seat 0's 5D and 5C fit the set of fives and its 9H the run 6H–8H. Every route found is
    // therefore expected to leave no tiles.
    other.getGroups().add(new CardGroup(1, TableTest.c("5H"), TableTest.c("5S"), TableTest.c("5H")));
    other.getGroups().add(new CardGroup(2, TableTest.c("6H"), TableTest.c("7H"), TableTest.c("8H")));
    other.complete = true;
    Vector routes = HandSolver.findRoutes(t, PlaySelector.toArray(t.getPlayers()[0].getHandState().getCards()));
    assertFalse(routes.isEmpty());
    for (Object r : routes) assertEquals(0, ((Route) r).tiles.length);
  }
}
