/*
 * Runs one four-seat table: a 108-card shoe, a stock and discard pile, one contract per round and
 * a score Tally per contract. buildContracts picks the contracts for a level and calls startDeal,
 * which shuffles the shoe, deals each seat the current contract's span and seeds its score from
 * slots. A turn is a draw (takeFromStock or takeFromDiscard), optional melds (playGroup,
 * exchangeCards), then playCard, which passes the turn on. Flagged seats may markReady, and
 * resolveRaise gives the first of them the top discard plus a stock card. Every play path ends in
 * computeScores, which scores only once a hand is empty.
 */
package app.save;

import app.cards.core.Card;
import app.cards.core.CardDeck;
import app.cards.core.CardUtils;
import app.cards.play.PlaySelector;
import app.cards.play.Rules;
import app.cards.state.Player;
import app.cards.tally.Tally;
import app.meld.Group;
import app.meld.Pair;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

public final class Table implements Serializable
{
  /**
   * Shared by every Table; the first constructor call fills it from CardDeck.cards and later ones
   * reuse it.
   */
  public static Card[] deck = null;
 
  private Player[] players;
  private Vector stock;
  private Vector discard;

  /**
   * Cards handed out by the latest granted raise: the top discard first, then the stock card.
   */
  private Vector lastPlayed;

  /**
   * Shuffled in place by startDeal, which deals from index 0 upward; the undealt tail becomes the
   * stock.
   */
  private Card[] shoe;

  /**
   * One Group per round, read at round - 1; scores keeps a Tally at the same index.
   */
  private Vector contracts;
  private Vector scores;

  private boolean calling;

  /**
   * 1-based index of the current contract once dealt; 0 only before the first deal of a cycle.
   */
  private int round;
  private int level;
  private int dealer;
  private int seat;
 
  /**
   * Raise requests per seat, set by markReady and wiped by every resolveRaise call, granted or
   * not.
   */
  private boolean[] ready;
  /**
   * Together with clean and sweep this feeds computeScores. open is set on a deal or a first meld
   * and cleared by a draw. clean is set by playGroup unless the hand holds a card valued 53 or
   * more, and cleared when exchangeCards returns soiled cards. sweep is set on a deal or a draw
   * and cleared by playCard.
   */
  private boolean open;
  private boolean clean;
  private boolean sweep;

  public Hashtable properties;

  public Table(int level, int seat)
  {
    ready = new boolean[4];
    this.seat = seat;

    players = new Player[4];

    stock = new Vector();
    discard = new Vector();
    lastPlayed = new Vector();
    shoe = new Card[108];

    contracts = new Vector();

    round = 0;

    scores = new Vector();

    properties = new Hashtable();

    if (deck == null)
    {
      deck = CardDeck.cards;
    }

    properties.put("AllCards", deck);

    // two decks of cards 1 to 54
    int count = 1;
    // count walks 1 to 54 and then restarts at 1, so deck[0] is never copied. For example, i = 53
    // takes deck[54] and i = 54 takes deck[1], which fills exactly 108 slots.
    for (int i = 0; i < shoe.length; i++)
    {
      shoe[i] = deck[count];

      if (count == 54)
      {
        count = 0;
      }

      count++;
    }

    players[0] = new Player(0, "@Alice");
    players[1] = new Player(1, "@Brian");
    players[2] = new Player(2, "@Chris");
    players[3] = new Player(3, "@Doris");

    // This call also performs the first deal, because buildContracts ends in startDeal, so the
    // players must exist before it.
    buildContracts(level); 
  }

  /**
   * With a non-empty discard, recomputes the finished flag of the two seats after seat; for seat 3
   * these are seats 0 and 1. A seat turns finished only on a stock draw (deckPlay true) while it
   * has score left and no groups down. Calls with false therefore clear both flags, and
   * resolveRaise needs that flag set.
   */
  private void updateTurnFlags(int seat, boolean deckPlay)
  {
    int mustPrepare;

    if (!discard.isEmpty())
    {
      mustPrepare = (
        (seat + 1) % 4);

      players[mustPrepare].setFinished((deckPlay
        && players[mustPrepare].score > 0
        && players[mustPrepare].getHandState().getGroups().size() == 0));

      mustPrepare = (seat + 2) % 4;

      players[mustPrepare].setFinished((deckPlay
        && players[mustPrepare].score > 0
        && players[mustPrepare].getHandState().getGroups().size() == 0));
    }
  }

  /**
   * Runs only once some hand is empty; the first empty seat is the shout, and the current round's
   * Tally receives the results. Each hand is priced card by card into counts (raw) and, negated,
   * into extras (cooked). Each of the locked, flagged and dirty bonuses adds 25/5. A hand that
   * prices to 0 leaves its entries untouched, so the shout's own entries are never written here.
   */
  private void computeScores()
  {
    // compute score of the round
    if (isRoundOver())
    {
      int shout = -1;

      for (int i = 0; i < players.length; i++)
      {
        if (players[i].getHandState().getCards().size() == 0)
        {
          shout = i;
          break;
        }
      }

      Tally tally = (Tally) scores.elementAt(round - 1);

      // each player counts
      for (int i = 0; i < players.length; i++)
      {
        Vector cards = players[i].getHandState().getCards();

        int raw = 0;
        int cooked = 0;

        // sums the cards
        for (int j = 0; j < cards.size(); j++)
        {
          // Values of 53 or more score 25 raw and 5 cooked, whatever their rank. Rank 0 scores
          // 15/3, ranks 1 to 9 score 5/1, ranks 10 to 12 score 10/2, and any other rank adds
          // nothing.
          if (((Card) cards.elementAt(j)).getValue() >= 53)
          {
            raw += 25;
            cooked += 5;
          }
          else
          {
            switch (((Card) cards.elementAt(j)).getRank())
            {
              case 0:
                raw+= 15;
                cooked += 3;
                break;
              case 1:
              case 2:
              case 3:
              case 4:
              case 5:
              case 6:
              case 7:
              case 8:
              case 9:
                raw += 5;
                cooked++;
                break;
              case 10:
              case 11:
              case 12:
                raw += 10;
                cooked += 2;
                break;
            }
          }
        }

        // locked needs the table still open and the shout's score used up, and flagged also needs
        // clean. Both are the same for every seat.
        tally.locked = (open && players[shout].score == 0);
        tally.flagged = (tally.locked && clean);
        tally.dirty = sweep;
   
        // Bonuses apply only to a hand with at least one priced card.
        if(raw > 0)
        {
          if (tally.locked)
          {
            raw += 25;
            cooked += 5;
   
            if(tally.flagged)
            {
              raw += 25;
              cooked += 5;
            }
          }
   
          if (tally.dirty)
          {
            raw += 25;
            cooked += 5;
          }

          tally.counts[i] = raw;
          tally.extras[i] = -cooked;
        }
      }

      // audit each player pair
      int[] scratch = tally.extras;
      // scratch aliases tally.extras, so the settlement below is written straight into the tally.
      // For each pair of seats other than the shout, subtotals[i] collects extras[i] minus
      // extras[j].
      int[] subtotals = new int[scratch.length];

      // for each player pair
      for (int i = 0; i < scratch.length; i++)
      {
        for (int j = 0; j < scratch.length; j++)
        {
          // skip identical pairs and the player who went out
          if (i != j && j != shout && i != shout)
          {
            // add difference in player pair's extras
            // to subtotal of discriminator
            subtotals[i] += scratch[i] - scratch[j];
          }
        }
      }

      // Each non-shout seat's extras gains its subtotal, and the shout gets minus their sum, so
      // the four entries add to 0. Example: with shout 0 and extras -2, -5, -1 for seats 1 to 3,
      // the subtotals 2, -7, 5 give 0, -12, 4, and seat 0 gets 8.
      int jackpot = 0;
      for (int i = 0; i < scratch.length; i++)
      {
        // shout takes all extras
        if (i != shout)
        {
          // accumulate what the others pay
          scratch[i]+= subtotals[i];
         jackpot += scratch[i];
        }
      }

      scratch[shout] = -jackpot;
    }
  }

  public final Vector getScores()
  {
    return scores;
  }

  /**
   * Rebuilds the contracts for level, resets round to 0 and deals. Level 1 gives one contract. Any
   * other level gets the five unconditional contracts; 10 or more adds five, 15 and 20 add five
   * more, and 20 adds a last five. Levels 1, 5, 10, 15 and 20 therefore yield that many contracts.
   */
  public final void buildContracts(int level)
  {
    Group group;
    round = 0;
    this.level = level;

    contracts.clear();

    // Group(slots, span): for example, 7 cards per seat and a starting score of 2.
    group = new Group(2, 7);
    group.addPair(new Pair(1, 3));
    group.addPair(new Pair(1, 3));
    contracts.add(group);

    if (level != 1)
    {
      if (level == 20)
      {
        group = new Group(2, 7);
        group.addPair(new Pair(1, 3));
        group.addPair(new Pair(1, 4));
        contracts.add(group);
      }

      if (level >= 10)
      {
        group = new Group(2, 7);
        group.addPair(new Pair(1, 3));
        group.addPair(new Pair(2, 4));
        contracts.add(group);
      }

      if (level == 15 || level == 20)
      {
        group = new Group(2, 7);
        group.addPair(new Pair(1, 4));
        group.addPair(new Pair(2, 4));
        contracts.add(group);
      }

      group = new Group(2, 7);
      group.addPair(new Pair(2, 4));
      group.addPair(new Pair(2, 4));
      contracts.add(group);

      if (level == 15 || level == 20)
      {
        group = new Group(2, 7);
        group.addPair(new Pair(2, 4));
        group.addPair(new Pair(2, 5));
        contracts.add(group);
      }

      if (level >= 10)
      {
        group = new Group(2, 7);
        group.addPair(new Pair(1, 3));
        group.addPair(new Pair(1, 3));
        group.addPair(new Pair(1, 3));
        contracts.add(group);
      }

      if (level == 20)
      {
        group = new Group(2, 8);
        group.addPair(new Pair(1, 3));
        group.addPair(new Pair(1, 3));
        group.addPair(new Pair(1, 4));
        contracts.add(group);
      }

      if (level == 20)
      {
        group = new Group(2, 8);
        group.addPair(new Pair(1, 3));
        group.addPair(new Pair(2, 6));
        contracts.add(group);
      }

      group = new Group(2, 8);
      group.addPair(new Pair(1, 4));
      group.addPair(new Pair(2, 6));
      contracts.add(group);
   
      if (level >= 10)
      {
        group = new Group(2, 8);
        group.addPair(new Pair(1, 3));
        group.addPair(new Pair(1, 3));
        group.addPair(new Pair(2, 4));
        contracts.add(group);
      }

      if (level == 15 || level == 20)
      {
        group = new Group(3, 8);
        group.addPair(new Pair(1, 4));
        group.addPair(new Pair(1, 4));
        group.addPair(new Pair(2, 3));
        contracts.add(group);
      }

      group = new Group(3, 8);
      group.addPair(new Pair(1, 4));
      group.addPair(new Pair(2, 7));
      contracts.add(group);
   
      if (level == 20)
      {
        group = new Group(3, 8);
        group.addPair(new Pair(1, 3));
        group.addPair(new Pair(2, 4));
        group.addPair(new Pair(2, 4));
        contracts.add(group);
      }

      if (level == 15 || level == 20)
      {
        group = new Group(3, 8);
        group.addPair(new Pair(1, 4));
        group.addPair(new Pair(2, 4));
        group.addPair(new Pair(2, 4));
        contracts.add(group);
      }

      if (level >= 10)
      {
        group = new Group(3, 8);
        group.addPair(new Pair(2, 4));
        group.addPair(new Pair(2, 4));
        group.addPair(new Pair(2, 4));
        contracts.add(group);
      }

      group = new Group(3, 9);
      group.addPair(new Pair(1, 4));
      group.addPair(new Pair(2, 8));
      contracts.add(group);
   
      if (level == 20)
      {
        group = new Group(3, 9);
        group.addPair(new Pair(1, 4));
        group.addPair(new Pair(2, 9));
        contracts.add(group);
      }

      if (level == 15 || level == 20)
      {
        group = new Group(3, 9);
        group.addPair(new Pair(1, 4));
        group.addPair(new Pair(2, 5));
        group.addPair(new Pair(2, 5));
        contracts.add(group);
      }

      if (level >= 10)
      {
        group = new Group(3, 10);
        group.addPair(new Pair(2, 5));
        group.addPair(new Pair(2, 5));
        group.addPair(new Pair(2, 5));
        contracts.add(group);
      }
    }

    // round is 0 here, so startDeal always deals and rebuilds one Tally per contract.
    startDeal();
  }

  /**
   * Moves cardIndex from a concealed hand onto the discard and readies the next seat. A pending
   * raise is resolved first, so a raise claims the earlier top discard, not this card. cardIndex
   * is checked only against the hand size. Returns false with nothing changed when the seat is not
   * concealed.
   */
  public final synchronized boolean playCard(int playerIndex, int cardIndex)
  {
    boolean status = false;

    if(players[playerIndex].isConcealed() && cardIndex < players[playerIndex].getHandState().getCards().size())
    {
      // check raise
      resolveRaise();

      // place on top of discard pile
      discard.add(players[playerIndex].getHandState().getCards().remove(cardIndex));
      players[playerIndex].setConcealed(false);

      // need to resort
      if(players[playerIndex].getHandState().getGroups().size() > 0)
      {
        players[playerIndex].getHandState().complete = true;
      }

      players[playerIndex].getHandState().selected = null;

      // signify turn and reset
      players[(playerIndex + 1) % 4].setReady(true);
      // Clears the finished flags of the next two seats. They are set again only when the next
      // seat draws from the stock, which flags the two seats after that one.
      updateTurnFlags(playerIndex, false);
      
      // Refilling here lets the next takeFromStock find cards, as long as the discard holds more
      // than one card.
      if(stock.isEmpty())
      {
        shuffleStock();
      }

      // This is cleared before scoring, so a hand emptied by this discard is not given the dirty
      // bonus.
      sweep = false;

      // check for round completion
      computeScores();
      status = true;
    }

    return status;
  }

  /**
   * A concealed seat with groups down adds move to group meldIndex of a seat that also has groups;
   * that seat may be itself. Each scavenged card leaves the source hand by an equals match, one
   * occurrence each. Any soiled cards go back into the hand, which clears clean and re-sorts the
   * hand.
   */
  public final boolean exchangeCards(int meldSource, int meldSink, int meldIndex, Vector move, Vector scavenged, Vector soiled)
  {
    boolean status = false;

    if (players[meldSource].isConcealed() && players[meldSource].getHandState().getGroups().size() > 0)
    {
      if(players[meldSink].getHandState().getGroups().size() > 0)
      {
        // check raise
        resolveRaise();

        // add to the target player's meld
        players[meldSink].getHandState().setGroupCards(meldIndex, move);

        // remove from the source player's hand
        Vector deal = players[meldSource].getHandState().getCards();
        players[meldSource].getHandState().selected = null;

        for(int i = 0; i < scavenged.size(); i++)
        {
          deal.remove(scavenged.elementAt(i));
        }

        // place replacements
        if(soiled != null && soiled.size() > 0)
        {
          clean = false;

          for(int i = 0; i < soiled.size(); i++)
          {
            deal.add(soiled.elementAt(i));
          }

          CardUtils.sortCards(deal);
        }

        computeScores();
        status = true;
      }
    }

    return status;
  }
  
  /**
   * Plays the first meld, which is allowed only for a concealed seat with no groups. It sets open
   * and sets clean unless the hand holds a card valued 53 or more. It then resolves any raise and
   * returns whether applyPattern matches cardRefs to the current contract.
   */
  public final boolean playGroup(int playerIndex, Card... cardRefs)
  {
    boolean status = false;
    Player player = players[playerIndex];

    if(player.isConcealed() && player.getHandState().getGroups().size() == 0)
    {
      open = true;
      clean = true;

      for (int i = 0; i < player.getHandState().getCards().size(); i++)
      {
        if (((Card) player.getHandState().getCards().elementAt(i)).getValue() >= 53)
        {
          clean = false;
          break;
        }
      }

      // check raise
      resolveRaise();

      // try playing the meld
      status = player.getHandState().applyPattern((Group) contracts.elementAt(round - 1), cardRefs);
      computeScores();
    }

    return status;
  }

  public final boolean checkMove(Rules rules)
  {
    return PlaySelector.choosePlay(this, rules);
  }

  public final boolean isCalling()
  {
    return calling;
  }

  /**
   * Moves the last stock element into a ready seat's hand and makes the seat concealed. The stock
   * must not be empty, or remove(size - 1) throws. When the discard has cards, the two following
   * seats are re-flagged with deckPlay true.
   */
  public final boolean takeFromStock(int playerIndex)
  {
    boolean status = false;

    if(players[playerIndex].isReady())
    {
      open = false;
      sweep = true;

      players[playerIndex].setReady(false);
      calling = false;

      players[playerIndex].addCard((Card) stock.remove(stock.size() - 1));
      players[playerIndex].setConcealed(true);

      if(!discard.isEmpty())
      {
        updateTurnFlags(playerIndex, true);
      }

      status = true;
    }

    return status;
  }

  public final void clearCalling()
  {
    calling = false;
  }

  /**
   * Takes the top discard instead of a stock card. Because that card is gone, deckPlay false
   * clears the following seats' finished flags.
   */
  public final boolean takeFromDiscard(int index)
  {
    boolean status = false;

    if(players[index].isReady() && !discard.isEmpty())
    {
      open = false;
      sweep = true;

      // take the top discard
      calling = false;
      players[index].addCard((Card) discard.remove(discard.size() - 1));
      players[index].setReady(false);
      players[index].setConcealed(true);
      updateTurnFlags(index, false);

      status = true;
    }

    return status;
  }

  /**
   * Restarts at the first contract and deals again. Passing the contract count as level rebuilds
   * the same list, since levels 1, 5, 10, 15 and 20 produce exactly that many contracts.
   */
  public final void startRound()
  {
    buildContracts((contracts.size() > 0) ? contracts.size() : 10);
  }

  /**
   * A request is recorded only for a seat that is currently finished.
   */
  public final synchronized void markReady(int playerIndex)
  {
    if(players[playerIndex].isFinished())
    {
      ready[playerIndex] = true;
    }
  }

  // returns a player index or -1
  public final int findReadyPlayer()
  {
    // scan players after seat
    for(
      int i = (getActivePlayer() + 1) % 4, j = 0;
      j < ready.length;
      j++, i++,
      i%= 4)
    {
      // Visits all four seats, starting after the active seat and wrapping; with active seat 2 the
      // order is 3, 0, 1, 2. If no seat is active (-1), the scan starts at seat 0.
      if(ready[i] && players[i].isFinished() && players[i].score > 0)
      {
        return i;
      }
    }

    return -1;
  }

  // gives the top discard and a stock card to the first ready player
  // after the active seat

  public final synchronized boolean resolveRaise()
  {
    // scan players after seat
    for(
      int i = (getActivePlayer() + 1) % 4, j = 0;
      j < ready.length;
      j++, i++,
      i%= 4)
    {
      // ready and finished, guard score
      if(ready[i] && players[i].isFinished() && players[i].score > 0)
      {
        // Only the first eligible seat in scan order is served, and lastPlayed then lists just
        // this raise's two cards.
        lastPlayed.clear();

        // a stock emptied by this turn's draw is refilled first
        shuffleStock();

        // take the top discard
        Card cardRef = (Card) discard.remove(discard.size() - 1);
        // shuffleStock keeps the top discard in place, so the refill does not change which card is
        // taken.
        players[i].addCard(cardRef);
        lastPlayed.add(cardRef);

        // and the top of the stock
        cardRef = (Card) stock.remove(stock.size() - 1);
        players[i].addCard(cardRef);
        lastPlayed.add(cardRef);

        // Each raise spends one point of the score seeded from slots. At 0 the seat can neither
        // raise nor be flagged finished again.
        players[i].score--;
        // Re-evaluates from the active seat with deckPlay false, which clears the finished flags
        // of the two seats after it.
        updateTurnFlags(getActivePlayer(), false);

        // reset the raise flags
        for (i = 0; i < ready.length; i++)
        {
          ready[i] = false;
        }

        return true;
      }
    }

    // Without a qualifying seat, flags and requests are reset the same way, so requests never
    // carry over to a later turn.
    updateTurnFlags(getActivePlayer(), false);

    // reset the raise flags
    for (int i = 0; i < ready.length; i++)
    {
      ready[i] = false;
    }

    return false;
  }

  public final Vector getLastPlayed()
  {
    return lastPlayed;
  }

  // starts the deal
  public final boolean startDeal()
  {
    // Deals only when round is 0 or some hand is empty; otherwise returns false and changes
    // nothing.
    boolean status = false;
    int cardIndex, count;

    // validate
    int index = -1;

    // check for any empty hands
    for (int i = 0; i < players.length; i++)
    {
      if (players[i].getHandState().getCards().size() == 0)
      {
        index = i;
        break;
      }
    }

    // was an empty hand found or first round
    if (round == 0 || index >= 0)
    {
      // reset
      if (round >= contracts.size())
      {
        // After the last contract the cycle wraps. With ten contracts, the deal after round 10
        // goes back to contract 1 with fresh tallies.
        round = 0;
      }

      if (round == 0)
      {
        scores.clear();
        for (int i = 0; i < contracts.size(); i++)
        {
          scores.add(new Tally());
        }
      }

      open = true;
      sweep = true;
      calling = true;
      stock.clear();
      discard.clear();

      // shuffle shoe
      for (int i = 0; i < shoe.length; i++)
      {
        // Swaps each position with a random position at or after it.
        int j = i + (int) (Math.random() * (shoe.length - i));
        Card card = shoe[j];

        shoe[j] = shoe[i];
        shoe[i] = card;
      }

      // From here round is 1-based, which matches the round - 1 lookups elsewhere.
      round++;

      Group group = (Group) contracts.elementAt(round - 1);
      int span = group.getSpan();
      int slots = group.getSlots();

      // divvy
      for (cardIndex = 0, index = 0; index < players.length; index++)
      {
        // reset hand and score
        players[index].reset();
        // slots seeds the score that raises spend; a Group(2, 7) contract allows each seat two
        // raises.
        players[index].score = slots;

        for (count = 0; count < span; cardIndex++, count++)
        {
          players[index].addCard(shoe[cardIndex]);
        }
      }

      // skim stock
      for (; cardIndex < shoe.length; cardIndex++)
      {
        // The stock gets the remaining 108 - 4 * span cards, for example 80 for span 7 or 68 for
        // span 10.
        stock.add(shoe[cardIndex]);
      }

      // random whose first
      if(round == 1)
      {
        // The dealer's seat is flagged ready, so it takes the first turn.
        dealer = (int) (Math.random() * players.length);
        players[dealer].setReady(true);
      }
      else
      {
        // next dealer is the seat after the previous one
        dealer = (dealer + 1) % 4;
        players[dealer].setReady(true);
      }

      status = true;
    }

    return status;
  }

  public final Vector getDiscards()
  {
    return discard;
  }

  public final Vector getStock()
  {
    return stock;
  }

  /**
   * Uses the same test as computeScores and startDeal: any seat with an empty hand ends the round.
   */
  public final boolean isRoundOver()
  {
    boolean isRoundOver = false;

    for (int i = 0; i < players.length; i++)
    {
      if (players[i].getHandState().getCards().size() == 0)
      {
        isRoundOver = true;
        break;
      }
    }

    return isRoundOver;
  }

  public final int getRound()
  {
    return round;
  }

  public final Player[] getPlayers()
  {
    return players;
  }

  /**
   * Returns the first seat in index order that is ready (due to draw) or concealed (drawn, not yet
   * discarded), or -1 if there is none.
   */
  public final int getActivePlayer()
  {
    int index = -1;

    for (int i = 0; i < players.length; i++)
    {
      if (players[i].isReady() || players[i].isConcealed())
      {
        index = i;
        break;
      }
    }
    return index;
  }

  /**
   * Acts only on an empty stock. It moves every discard except the top one, oldest first, then
   * shuffles. With one discard or none, nothing moves and the stock stays empty.
   */
  public final void shuffleStock()
  {
    if (stock.isEmpty())
    {
      // move all but the top discard into the stock
      for (int i = 0, length = discard.size() - 1; i < length; i++)
      {
        stock.add(discard.remove(0));
      }

      int length = stock.size();
      for (int i = 0; i < length; i++)
      {
        int j = i + (int) (Math.random() * (length - i));
        Card picked = (Card) stock.elementAt(j);

        // Swaps positions i and j with remove and insert pairs. Each removal is followed by an
        // insert at the same index, so no other position shifts, and i == j leaves the order
        // unchanged.
        Card card = (Card) stock.remove(i);
        stock.insertElementAt(picked, i);
        stock.remove(j);
        stock.insertElementAt(card, j);
      }
    }
  }

  public final Vector getContracts()
  {
    return contracts;
  }

  public final int getLevel()
  {
    return level;
  }

  public final int getSeat()
  {
    return seat;
  }
}
