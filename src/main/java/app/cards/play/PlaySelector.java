/*
 * Chooses the moves of computer-controlled seats in a contract card game: whether a following seat
 * buys the last discard, whether the active seat takes the discard or the stock card, and what it
 * lays down, exchanges or discards. The core path splits a hand into the round's contract melds.
 * enumerateSequences builds trees of Turn objects, each holding one meld and the cards left over,
 * and buildCandidates flattens them into Analysis records that keep only the fewest leftovers.
 * scoreHand, with scorePens and scoreChows, then scores each leftover card, and lower scores mark
 * better discards. Counts are kept in suit-by-rank arrays that leave out cards of value 53 and up,
 * and evaluateLine refreshes the static table of laid-down cards whenever it is given a table.
 */
package app.cards.play;

import app.cards.core.Card;
import app.cards.core.CardDeck;
import app.cards.core.CardGroup;
import app.cards.core.CardUtils;
import app.cards.state.HandState;
import app.cards.state.Player;
import app.game.HandSplitter;
import app.game.Turn;
import app.meld.Group;
import app.meld.Pair;
import app.save.Table;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * PlaySelector - Selects plays and evaluates hand scores.
 */
public final class PlaySelector 
{
    /**
     * Counts of the laid-down cards of value below 53 in all players' groups, indexed by suit then
     * rank; evaluateLine rebuilds it whenever it is given a table, so it reflects the last table
     * seen by any caller.
     */
    private static int[][] suitRankCounts; //counts of the melded cards by suit and rank.
    private static int counter = 0;
    
    /**
     * Score the sets and sequences of an analysis, then raise the scores of the
     * cards holding the lowest score. Returns the highest opportunity found.
     */
    private static int scoreHand(Table table, Hashtable results, Analysis analysis)
    {
        // Stays 0 when the analysis has no open melds, and in that case results is left as it was.
        int opportunity = 0;
        if( analysis.melds.size() > 0 )
        {
            //Count the suited cards by rank and by suit and rank.
            int[] suitCards = new int[13];
            // Column 13 is spare: scoreChows and findBestMultiSequence copy the rank 0 count into
            // it for a run that passes the top rank, then empty it again. Cards of value 53 and up
            // are counted in neither array.
            int[][] allCards = new int[4][14];
            for( int h = 0; h < analysis.hand.length; h++ )
            {
                Card card = analysis.hand[h];
                if( card.getValue() < 53 )
                {
                    suitCards[card.getRank()]++;
                    allCards[card.getSuit()][card.getRank()]++;
                }
            }
            
            // Sequence melds (count 2) are scored before sets (count 1). scoreChows takes the
            // cards it places in runs out of allCards, so the neighbour checks further down see
            // only cards no run has claimed. The result is the highest run score plus the highest
            // set score.
            Vector chows = PlaySelector.filterByType(analysis.melds, 2);
            if( chows.size() > 0 )
                opportunity = scoreChows( allCards, results, chows, analysis.hand);
            Vector pens = PlaySelector.filterByType(analysis.melds, 1);
            if( pens.size() > 0 )
                opportunity += scorePens( suitCards, results, pens, analysis.hand );

            //Find the minimum score.
            int min = 0;
            Enumeration iter = results.keys();
            while( iter.hasMoreElements() )
            {
                String key = (String)iter.nextElement();
                int score = ((Integer)results.get( key ));
                if( score < min )
                    min = score;
            }
            //Raise the scores of the cards holding the minimum score.
            iter = results.keys();
            while( iter.hasMoreElements() )
            {
                String key = (String)iter.nextElement();
                if( ((Integer)results.get(key)).intValue() == min )
                {
                    // Keys are card texts, and the card is looked up in the deck by that text.
                    Card card = CardDeck.cards[CardUtils.indexOfText(key)];
                    // Adding 9999 lifts a winning card far above every other adjustment here, so
                    // it sorts behind the other cards when evaluateLine picks the lowest one as
                    // the discard.
                    if( HandSolver.isWinningCard(table, card) )
                    {
                        results.put( key, ((Integer)results.get(key))+9999 );
                    }
                    else if( chows.size() > 0)
                    {
                        // While sequence melds are open, a lowest card for which
                        // HandSolver.canCompleteWith holds for the active player gains 5.
                        if( table != null && HandSolver.canCompleteWith(table, table.getActivePlayer(), card) )
                        {
                            results.put( key, ((Integer)results.get(key))+5 );
                        }
                        // Only the first true branch of this chain runs. A card of rank 2 or more
                        // gains 2 when a card of the rank below is still counted in its suit,
                        // while ranks 0 and 1 fall through to the test of the rank above. Example:
                        // a rank 7 card with a rank 6 of its suit left in allCards goes from -20
                        // to -18.
                        if( card.getRank()-1 > 0 )
                        {
                            if( allCards[card.getSuit()][card.getRank()-1] > 0 )
                                results.put( key, ((Integer)results.get(key))+2 );
                        }
                        else if( card.getRank()-2 > 0 )
                        {
                            if( allCards[card.getSuit()][card.getRank()-2] > 0 )
                                results.put( key, ((Integer)results.get(key))+1 );
                        }
                        else if( card.getRank()+1 <= 13 )
                        {
                            int rank = (card.getRank()+1)==13 ? 0 : (card.getRank()+1);
                            if( allCards[card.getSuit()][rank] > 0 )
                                results.put( key, ((Integer)results.get(key))+2 );
                        }
                        else if( card.getRank()+2 <= 13 )
                        {
                            int rank = (card.getRank()+2)==14 ? 0 : (card.getRank()+2);
                            if( allCards[card.getSuit()][rank] > 0 )
                                results.put( key, ((Integer)results.get(key))+1 );
                        }
                    }
                }
            }
        }
        return opportunity;
    }

    /**
     * Evaluate the ways the hand splits into the contract's melds and put the
     * suggested discard into discardScores.
     * Returns the number of cards left over by the best split.
     */
    private static int evaluateLine( Table table, Hashtable discardScores, Group contract, Card... hand )
    {
        // Tally the suited cards of every player's laid-down groups into a new map, which then
        // replaces the static counts.
        if( table != null )
        {
            int[][] map = new int[4][13];
            for( int p = 0; p < table.getPlayers().length; p++ )
            {
                Vector groups = table.getPlayers()[p].getHandState().getGroups();
                for( int g = 0; g < groups.size(); g++ )
                {
                    Vector cards = ((CardGroup)groups.elementAt(g)).getCards();
                    for( int c = 0; c < cards.size(); c++ )
                    {
                        Card card = (Card)cards.elementAt(c);
                        // Do not save honors here.
                        if( card.getValue() < 53 ) map[card.getSuit()][card.getRank()]++;
                    }
                }
            }
            suitRankCounts = map;
        }
        
        // The caller's table is emptied first, so after this call it holds at most the one discard
        // chosen at the end.
        discardScores.clear();
        
        Vector allTurns = new Vector(), chowTemp = new Vector(),
            gp = new Vector();

        CardUtils.sortCardArray(hand);
        // First pass: melds are tried in contract order with showSteps true. Any turn whose
        // following meld cannot be found is dropped, so allTurns keeps only chains that fill every
        // meld. The indexes array is sized to the card count of the first meld.
        enumerateSequences( true, 0, 0,
                new int[((Pair)contract.getPairs().elementAt(0)).getValue()],
                hand, allTurns, contract.getPairs(), 0, chowTemp, gp );
        
        // When no full split exists, every ordering of the melds is tried with showSteps false,
        // which keeps partial chains as well.
        if( allTurns.size() == 0 )
        {
            Vector indexVectors = new Vector();
            // With three melds this yields the six orderings of the indexes 0, 1 and 2.
            generateCombinations( indexVectors, new Vector(), contract.getPairs().size() );

            Vector labels = new Vector();
            Vector tempPairs = new Vector();
            Vector list = new Vector();
            
            for( int v = 0; v < indexVectors.size(); v++ )
            {
                // The label joins the count and value of each meld in this order, such as
                // -1-3--2-4- for a count 1 value 3 meld followed by a count 2 value 4 meld, so
                // orderings that only swap identical melds are searched once.
                StringBuilder sb = new StringBuilder();
                for( int n = 0; n < ((Vector)indexVectors.elementAt(v)).size(); n++ )
                {
                    Pair p1 = (Pair)contract.getPairs().elementAt(((Integer)((Vector)indexVectors.elementAt(v)).elementAt(n)).intValue());
                    sb.append( "-" );
                    sb.append( p1.getCount() );
                    sb.append( "-" );
                    sb.append( p1.getValue() );
                    sb.append( "-" );
                    tempPairs.add( p1 );
                }
                if( !labels.contains(sb.toString()) )
                {
                    labels.add( sb.toString() );
                    
                    // gp holds the leftover texts already reached; clearing it for each ordering
                    // lets every ordering find its own chains, and buildCandidates later drops
                    // analyses with the same leftovers.
                    gp.clear();
                    enumerateSequences( false, 0, 0,
                        new int[((Pair)tempPairs.elementAt(0)).getValue()],
                        hand, list, tempPairs, 0, chowTemp, gp );
                    for( int c=0; c < list.size(); c++ )
                    {
                        allTurns.add( list.elementAt(c) );
                    }
                    list.clear();
                }
                tempPairs.clear();
            }
            labels.clear();
        }
        
        // Flatten the turn trees into analyses that keep only the fewest leftover cards, each
        // listing the melds it left open.
        Vector chows = buildCandidates( allTurns, contract );
        // When no meld was found at all, a single analysis holds the whole hand with every meld of
        // the contract open.
        if( chows.size() == 0 )
        {
            Analysis analysis = new Analysis();
            analysis.groups = new Turn[0];
            analysis.hand = hand;
            analysis.melds = (Vector)contract.getPairs().clone();
            chows.add( analysis );
        }

        // Remove any combinations other than the minimum length before comparing.
        int min = 999;
        for( int a=0; a < chows.size(); a++ )
        {
            if( ((Analysis)chows.elementAt(a)).hand.length < min )
                min = ((Analysis)chows.elementAt(a)).hand.length;
        }
        // Example: leftover sizes of 5, 3 and 3 keep the two analyses with 3. Removing from the
        // end keeps the indexes still to visit valid.
        for( int a=chows.size()-1; a >= 0; a-- )
        {
            if( ((Analysis)chows.elementAt(a)).hand.length > min )
            {
                chows.remove(a);
            }
        }
        
        // These are the defaults when no candidate improves: the first analysis, with its leftover
        // cards as the discard list.
        Analysis maxChows = (Analysis)chows.firstElement();
        Vector scoreWinner = toVector(((Analysis)chows.firstElement()).hand);
        Hashtable scores = new Hashtable();
        // max tracks the lowest card score taken so far, starting at 0. A candidate replaces the
        // choice only if its opportunity beats every earlier one and its lowest card score falls
        // below max. Example: s=2 with a lowest of -20 is taken; a later s=3 with a lowest of -10
        // is not, though scoreMax still rises to 3.
        int max = 0;
        int scoreMax = -1;
        for( int k = 0; k < chows.size(); k++ )
        {
            scores.clear();
            int s = scoreHand(table, scores, (Analysis)chows.elementAt(k));
            if( s > scoreMax )
            {
                // sortByScore orders cards by rising score, so the first card is the
                // lowest-scoring one.
                Vector cardsByScore = sortByScore(scores);
                if( cardsByScore.size() > 0 )
                {
                    Integer highScore = ((Integer)scores.get( ((Card)cardsByScore.firstElement()).getText() ));
                    if( highScore < max )
                    {
                        maxChows = (Analysis)chows.elementAt(k);
                        max = highScore;
                        scoreWinner = (Vector)cardsByScore.clone();
                    }
                }
                scoreMax = s;
            }
        }
        
        // Find the length and position of the shortest sequence in the highest chows.
        String description = "";
        // Finds the group of the chosen analysis whose first grouping has the fewest cards; it
        // supplies the discard when no leftover card remains.
        int minLength = 99;
        int x = 0;
        for( int c = 0; c < maxChows.groups.length; c++ )
        {
            if( minLength > ((Vector)maxChows.groups[c].groups.firstElement()).size() )
            {
                minLength = ((Vector)maxChows.groups[c].groups.firstElement()).size();
                x = c;
            }
            description = description+CardUtils.formatCards(
                (Vector)maxChows.groups[c].groups.firstElement(), "." )+"-";
        }
        
        // An empty list means the first analysis used every card. The first card of value below 53
        // in the shortest group is named instead, and nothing is named if that group holds only
        // honors.
        if( scoreWinner.size() == 0 )
        {
            Vector cards = (Vector)maxChows.groups[x].groups.firstElement();
            for( int i = 0; i < cards.size(); i++ )
            {
                Card card = ((Card)cards.elementAt(i));
                if( card.getValue() < 53 )
                {
                    discardScores.put( card.getText(), 0 );
                    break;
                }
            }
        }
        else if( scoreWinner.size() == 1 )
        {
            // A single candidate card is named directly with a score of 0.
            discardScores.put( ((Card)scoreWinner.firstElement()).getText(), 0 );
        }
        else if( scoreWinner.size() > 1 && discardScores.size() == 0 )
        {
            // The first card is named, which is the lowest-scoring card when the list came from
            // sortByScore.
            discardScores.put( ((Card)scoreWinner.firstElement()).getText(), 0 );
        }

        // Every analysis left has the minimum leftover count, so this is the fewest cards that any
        // split leaves over.
        return ((Analysis)chows.firstElement()).hand.length;
    }

    /**
     * Count the cards left over by the best split of the hand into the current
     * contract's melds, less the opportunity of that split.
     */
    private static int countRemainingTricks( Table table, Card... hand )
    {
        // Contracts are indexed by round minus one. Unlike evaluateLine, no strict contract-order
        // pass is made: every ordering of the melds is searched, with partial chains kept.
        Group group = (Group)table.getContracts().elementAt(table.getRound()-1);

        Vector allTurns = new Vector(), chowTemp = new Vector(),
            gp = new Vector();

        Vector indexVectors = new Vector();
        generateCombinations( indexVectors, new Vector(),
            group.getPairs().size() );

        Vector labels = new Vector();
        Vector tempPairs = new Vector();
        Vector list = new Vector();

        for( int v = 0; v < indexVectors.size(); v++ )
        {
            StringBuilder sb = new StringBuilder();
            for( int n = 0; n < ((Vector)indexVectors.elementAt(v)).size(); n++ )
            {
                
                Pair p1 = (Pair)group.getPairs().elementAt(((Integer)((Vector)indexVectors.elementAt(v)).elementAt(n)).intValue());
                sb.append( "-" );
                sb.append( p1.getCount() );
                sb.append( "-" );
                sb.append( p1.getValue() );
                sb.append( "-" );
                tempPairs.add( p1 );
            }
            if( !labels.contains(sb.toString()) )
            {
                labels.add( sb.toString() );

                gp.clear();
                enumerateSequences( false, 0, 0,
                    new int[((Pair)tempPairs.elementAt(0)).getValue()],
                    hand, list, tempPairs, 0,  chowTemp, gp );
                for( int b = 0; b < list.size(); b++ )
                {
                    allTurns.add( list.elementAt(b) );
                }
                list.clear();
            }
            tempPairs.clear();
        }
        labels.clear();

        Vector chows = buildCandidates( allTurns, group );
        if( chows.size() == 0 )
        {
            Analysis analysis = new Analysis();
            analysis.groups = new Turn[0];
            analysis.hand = hand;
            analysis.melds = (Vector)group.getPairs().clone();
            chows.add( analysis );
        }

        // Remove any combinations other than the minimum length before comparing.
        int min = 999;
        for( int a=0; a < chows.size(); a++ )
        {
            if( ((Analysis)chows.elementAt(a)).hand.length < min )
                min = ((Analysis)chows.elementAt(a)).hand.length;
        }
        for( int a=chows.size()-1; a >= 0; a-- )
        {
            if( ((Analysis)chows.elementAt(a)).hand.length > min )
            {
                chows.remove(a);
            }
        }

        // Uses the same rule as evaluateLine: a candidate replaces the choice only when its
        // opportunity beats every earlier one and its lowest card score is below the lowest taken
        // so far.
        Analysis maxChows = (Analysis)chows.firstElement();
        Hashtable scores = new Hashtable();
        int max = 0;
        int scoreMax = -1;
        for( int k = 0; k < chows.size(); k++ )
        {
            scores.clear();
            int s = scoreHand(table, scores, (Analysis)chows.elementAt(k));
            if( s > scoreMax )
            {
                Vector cardsByScore = sortByScore(scores);
                if( cardsByScore.size() > 0 )
                {
                    Integer highScore = ((Integer)scores.get( ((Card)cardsByScore.firstElement()).getText() ));
                    if( highScore < max )
                    {
                        maxChows = (Analysis)chows.elementAt(k);
                        max = highScore;
                    }
                }
                scoreMax = s;
            }
        }

        // scoreMax is the highest opportunity over all analyses, which need not belong to
        // maxChows. It is at least 0 here, since scoreHand never returns less and at least one
        // analysis is scored. Example: 4 leftover cards and an opportunity of 2 give 2.
        return maxChows.hand.length-scoreMax;
    }

    /**
     * Build sequences of cards based on adding groups of cards to the pair and calling
     * this method again.
     */
    private static int enumerateSequences( boolean showSteps, int level, int start,
        int[] indexes, Card[] hand, Vector sequences, Vector pairs, int pairIndex,
        Vector cowCol, Vector allGotten )
    {
        // indexes holds strictly rising hand positions, one for each card of the current meld.
        // Each level fixes one position and recurses for the next, so every combination of that
        // many cards is visited once.
        int max = 0;
        int lengthPerLevel = indexes.length;
        // maxIndex leaves room for the positions still to fill. Example: 5 cards and a 3-card meld
        // let level 0 run to 2, level 1 to 3 and level 2 to 4, giving 10 combinations. A hand
        // shorter than the meld gives none.
        int maxIndex = hand.length-(lengthPerLevel-level);
        for( int i = start; i <= maxIndex; i++ )
        {
            indexes[level] = i;
            if( level == lengthPerLevel-1 )
            {
                Card[] testCards = new Card[indexes.length];
                for( int k = 0; k < indexes.length; k++ )
                    testCards[k] = hand[indexes[k]];

                // cowCol is one Vector shared by every call, so it is cleared for each combination
                // and cloned before a turn keeps it.
                cowCol.clear();

                // Count 1 asks HandSplitter for a set and count 2 for a sequence; any other count
                // leaves cowCol empty and the combination is skipped.
                switch( ((Pair)pairs.elementAt(pairIndex)).getCount() )
                {
                    case 1:
                        HandSplitter.extractPairGroup(cowCol, testCards);
                        break;
                    case 2:
                        HandSplitter.splitSequence(cowCol, testCards);
                        break;
                }
                if( cowCol.size() > 0 )
                {
                    // Leftover texts are recorded in allGotten for the whole search, so a leftover
                    // reached a second time, through other cards or another path, is not added
                    // again.
                    Card[] expandedCards = HandSolver.excludeCards( hand, testCards );
                    String check = CardUtils.formatCardArray(expandedCards, ".");
                    if( !allGotten.contains(check) )
                    {
                        allGotten.add( check );

                        // Each turn stores its meld pattern, the groupings found and the cards
                        // left after this combination is removed.
                        Turn cards = new Turn();
                        cards.pattern = (Pair)pairs.elementAt(pairIndex);
                        cards.groups = (Vector)cowCol.clone();
                        cards.setCards( expandedCards );
                        sequences.add( cards );

                        if( pairIndex+1 > max ) max = pairIndex+1;

                        // Search the next meld in the leftover cards; the turns found are stored
                        // as children in this turn's history.
                        if( pairIndex+1 < pairs.size() )
                        {
                            enumerateSequences( showSteps, 0, 0,
                                new int[((Pair)pairs.elementAt(pairIndex+1)).getValue()],
                                cards.getCards(), cards.history, pairs, pairIndex+1, cowCol, allGotten );
                            // With showSteps set, a turn whose next meld could not be found is
                            // removed. Its parent then tests its own history the same way, so a
                            // failure deep down removes the whole chain.
                            if( cards.history.size() == 0 && showSteps )
                            {
                                sequences.remove( cards );
                            }
                        }
                    }
                }
            }
            else
            {
                // Fix the next position, after i, for the same meld.
                enumerateSequences( showSteps, level+1, i+1,
                    indexes, hand, sequences, pairs, pairIndex, cowCol, allGotten );
            }
        }
        return max;
    }

    /**
     * Score all Pungs.
     */
    private static int scorePens(int[] suitCards, Hashtable results, Vector pens, Card[] hand)
    {
        // Only cards of value below 53 take part, so honors get no score here.
        Vector sdc = new Vector();
        for( int h=0; h < hand.length; h++ )
        {
            if( hand[h].getValue() < 53 )
                sdc.add( hand[h] );
        }
        Card[] suitHand = toArray(sdc);
        sdc.clear();

        int opportunity = 0;
        // Sets are taken in the rising value order given by filterByType. Each claims the rank
        // with the most cards, and that rank is set to zero in suitCards so the next set picks
        // another rank.
        for( int c=0; c < pens.size(); c++ )
        {
            Option opt = findBestSingleSequence(suitCards, (Pair)pens.elementAt(c));
            if( opt != null )
            {
                // The opportunity is the largest card count that any set reached, not their sum.
                if( opt.score > opportunity )
                    opportunity = opt.score;
                suitCards[opt.rank] = 0;
                //Add cards from this highest opportunity sequence to the list.
                for( int h=0; h < suitHand.length; h++ )
                {
                    if( suitHand[h].getValue() < 53 &&
                        suitHand[h].getRank() == opt.rank )
                    {
                        sdc.add( suitHand[h] );
                    }
                }
                // Every card outside the set loses 10 for each set card beyond the first. Example:
                // three cards of rank 5 lower every other card by 20.
                penalizeRemaining(results, suitHand, sdc);
                sdc.clear();
            }
        }
        return opportunity;
    }

    /**
     * Score all Chows.
     */
    private static int scoreChows(int[][] allCards, Hashtable results, Vector chows, Card[] hand)
    {
        Vector sdc = new Vector();
        for( int h=0; h < hand.length; h++ )
        {
            if( hand[h].getValue() < 53 )
                sdc.add( hand[h] );
        }
        Card[] suitHand = toArray(sdc);
        sdc.clear();

        int opportunity = 0;
        // Each sequence meld, shortest first, claims the suit and window holding the most ranks.
        // The cards found there are taken out of allCards, so later runs cannot reuse them, and
        // the caller's array is changed.
        for( int c=0; c < chows.size(); c++ )
        {
            Option opt = findBestMultiSequence(allCards, (Pair)chows.elementAt(c));
            if( opt != null )
            {
                if( opt.score > opportunity )
                    opportunity = opt.score;

                if( opt.aceHighPass == 1 )
                {
                    // For a run found in the pass above the top rank, column 13 is given the count
                    // of column 0 so the run can take it. The count is copied back below, so any
                    // ace taken there is removed from column 0 as well, and column 13 is emptied.
                    allCards[opt.suit][13] = allCards[opt.suit][0];
                }
                // Only ranks that hold a card are taken, one card each. The window stops at column
                // 13, so a run that starts high is cut short.
                for( int cardRank = opt.rank; cardRank < Math.min(opt.rank+opt.pair.getValue(), allCards[opt.suit].length); cardRank++ )
                {
                    if( allCards[opt.suit][cardRank] > 0 )
                    {
                        allCards[opt.suit][cardRank]--;
                        // Column 13 stands for rank 0. The deck index is rank times 4 plus suit
                        // plus 1; example: rank 12 of suit 2 is deck card 51.
                        int rankIndex = cardRank > 12 ? 0 : cardRank;
                        int cardIndex = rankIndex*4+opt.suit+1;
                        sdc.add( CardDeck.cards[cardIndex] );
                    }
                }
                if( opt.aceHighPass == 1 )
                {
                    allCards[opt.suit][0] = allCards[opt.suit][13];
                    allCards[opt.suit][13] = 0;
                }
                // Cards of the run keep their scores, and every other suited card drops by 10 for
                // each run card beyond the first.
                penalizeRemaining(results, suitHand, sdc);
                sdc.clear();
            }
        }
        return opportunity;
    }

    /**
     * Find the ranks held most often for a set and return the first one found.
     */
    private static Option findBestSingleSequence(int[] allCards, Pair cow)
    {
        // Only a set meld (count 1) is matched; any other count returns null.
        Vector options = new Vector();
        if( cow.getCount() == 1 )
        {
            // min rises to the best count found and options with a lower count are dropped, so
            // options ends as the ranks tied for the highest count, in rising order. Example:
            // counts of 2 at ranks 3 and 5 and 1 at rank 9 return rank 3 with score 2. Null comes
            // back when every count is 0.
            int min = 1;
            for( int c = 0; c < allCards.length; c++ )
            {
                if( allCards[c] >= min )
                {
                    for( int i = options.size()-1; i >= 0; i-- )
                    {
                        if( ((Option)options.elementAt(i)).score < allCards[c] ) options.remove( i );
                    }
                    Option option = new Option();
                    option.pair = cow;
                    option.rank = c;
                    option.score = allCards[c];
                    options.add( option );
                    min = option.score;
                }
            }
        }
        return options.size() == 0 ? null : (Option)options.firstElement();
    }

    /**
     * Find the suit and start rank whose run of the pair's length holds the most cards.
     * When the suit holds an ace it is also tried above the highest rank.
     */
    private static Option findBestMultiSequence(int[][] allCards, Pair cow)
    {
        // Only a sequence meld (count 2) is matched; null comes back for any other count or when
        // no suit holds a card.
        Vector options = new Vector();
        if( cow.getCount() == 2 )
        {
            int min = 1;
            for( int c = 0; c < allCards.length; c++ )
            {
                // The second pass is recorded as aceHighPass 1, so scoreChows can repeat the same
                // copy when it takes the cards.
                boolean aceAvailable = allCards[c][0] > 0;
                int maxCount = aceAvailable ? 2 : 1;
                for( int x = 0; x < maxCount; x++ )
                {
                    if( x == 1 )
                    {
                        // The second pass copies the count of column 0 into column 13 so a window
                        // can run past the highest rank. The copy back after the pass leaves
                        // column 0 as it was, and column 13 is emptied again.
                        allCards[c][13] = allCards[c][0];
                    }

                    //Scan the suit allCards array.
                    for( int n = 0; n < allCards[c].length; n++ )
                    {
                        // The score is the number of occupied ranks in the window, not the number
                        // of cards, so two cards of one rank count once. Example: a 4-card window
                        // over cards at ranks 5, 6 and 8 scores 3.
                        int scoreRun = 0;
                        for( int j = n; j < Math.min(cow.getValue()+n, allCards[c].length); j++ )
                        {
                            if( allCards[c][j] > 0 ) scoreRun++;
                        }
                        int score = scoreRun;
                        // Ties are kept, so among equal scores the first option in scan order
                        // wins, that is the lowest suit, then pass, then start. Column 13 must be
                        // empty on the first pass, or it would be counted.
                        if( score >= min )
                        {
                            min = score;
                            for( int i = options.size()-1; i >= 0; i-- )
                            {
                                if( ((Option)options.elementAt(i)).score < score ) options.remove( i );
                            }
                            Option option = new Option();
                            option.pair = cow;
                            option.rank = n;
                            option.suit = c;
                            option.aceHighPass = x;
                            option.score = score;
                            options.add( option );
                        }
                    }

                    if( x == 1 )
                    {
                        allCards[c][0] = allCards[c][13];
                        allCards[c][13] = 0;
                    }
                }
            }
        }
        return options.size() == 0 ? null : (Option)options.firstElement();
    }

    private static Vector sortByScore( Hashtable hash )
    {
        // Builds two parallel lists by insertion: the cards in options and their scores in
        // strength. They come out in rising score order, with ties broken by higher rank first and
        // rank 0 counted as 13. Example: -10 at rank 0, -10 at rank 4 and 0 at rank 9 come out in
        // that order.
        Vector options = new Vector();
        Vector strength = new Vector();

        Enumeration iter = hash.keys();
        while( iter.hasMoreElements() )
        {
            String key = (String)iter.nextElement();
            Card card = CardDeck.cards[CardUtils.indexOfText(key)];
            int strCount = card.getRank() == 0 ? 13 : card.getRank();

            int i = 0;
            for( i = 0; i < strength.size(); i++ )
            {
                int strI = ((Card)options.elementAt(i)).getRank() ==
                    0 ? 13 : ((Card)options.elementAt(i)).getRank();
                if( ((Integer)hash.get(key)).intValue() < ((Integer)strength.elementAt(i)).intValue() ||
                    ((Integer)hash.get(key)).intValue() == ((Integer)strength.elementAt(i)).intValue() && strCount > strI ) break;
            }
            strength.insertElementAt( hash.get(key), i );
            options.insertElementAt( card, i );
        }
        return options;
    }

    /**
     * Return the pairs of the given count, sorted by value from low to high.
     */
    private static Vector filterByType( Vector pairs, int pattern )
    {
        // A pair goes after every pair of equal or lower value, so equal values keep their input
        // order; pairs of any other count are left out. Example: values 4, 3, 4 come out as 3, 4,
        // 4.
        Vector pairList = new Vector();

        //Sort by value low to high using method similar to insertion sort.
        for( int p = 0; p < pairs.size(); p++ )
        {
            Pair pair = (Pair)pairs.elementAt(p);
            if( pair.getCount() == pattern )
            {
                int insertIndex = 0;
                for( int i = 0; i < pairList.size(); i++ )
                {
                    if( pair.getValue() < ((Pair)pairList.elementAt(i)).getValue() )
                        break;
                    else
                        insertIndex++;
                }
                pairList.insertElementAt( pair, insertIndex );
            }
        }
        return pairList;
    }
    
    /**
     * Copies the vector's elements in order into a new array; each element must be a Card, or the
     * cast fails.
     */
    public static Card[] toArray( Vector cardCol )
    {
        Card[] arr = new Card[cardCol.size()];
        for( int a = 0; a < cardCol.size(); a++ ) arr[a] = (Card)cardCol.elementAt(a);
        return arr;
    }
    
    /**
     * Copies the array into a new Vector in the same order.
     */
    private static Vector toVector( Card[] arr )
    {
        Vector vec = new Vector();
        for( int a = 0; a < arr.length; a++ ) vec.add( arr[a] );
        return vec;
    }
    
    /**
     * Score each card of the hand as a discard when no scores are given yet.
     * With groups laid down, cards that extend a candidate meld score higher;
     * otherwise the contract's sets and sequences are scored.
     * Winning cards holding the lowest score get a large bonus.
     */
    private static void assignScores( Table table, Hashtable scoreResults, Group group, Vector cards )
    {
        // Scores are computed only when the caller's table is still empty, so a discard already
        // chosen by evaluateLine is kept.
        if( scoreResults.size() == 0 )
        {
            // With no table, or when the active player has laid down no group, the contract's
            // melds are scored against the hand in the same way as scoreHand.
            if( table == null || (
                table != null && table.getPlayers()[table.getActivePlayer()].getHandState().getGroups().size() == 0) )
            {
                Vector romx = new Vector();
                // Identical melds are reduced to one, so two melds of the same count and value are
                // scored once.
                removeDuplicates(romx, group.getPairs());

                Card[] arr1 = toArray(cards);
                int[] suitCards = new int[13];
                int[][] allCards = new int[4][14];
                for( int h = 0; h < arr1.length; h++ )
                {
                    Card card = arr1[h];
                    if( card.getValue() < 53 )
                    {
                        suitCards[card.getRank()]++;
                        allCards[card.getSuit()][card.getRank()]++;
                    }
                }

                // Score sequences and adjust discard score.
                Vector pens = filterByType(romx, 1);
                // Here sets are scored before runs. The two use separate count arrays and only add
                // to the scores, so neither one's choice depends on the order.
                if( pens.size() > 0 )
                    scorePens( suitCards, scoreResults, pens, arr1 );

                Vector chows = filterByType(romx, 2);
                if( chows.size() > 0 )
                    scoreChows( allCards, scoreResults, chows, arr1 );
            }
            else
            {
                // Otherwise each suited card starts at 0 and gains for every candidate meld that
                // HandSolver.findCandidates returns and that the card would extend.
                Vector cands = HandSolver.findCandidates(table, true);

                for( int i = 0; i < cards.size(); i++ )
                {
                    if( ((Card)cards.elementAt(i)).getValue() < 53 )
                    {
                        scoreResults.put(((Card)cards.elementAt(i)).getText(), 0);

                        for( int c = 0; c < cands.size(); c++ )
                        {
                            int val2 = 0;
                            Meld candidateMeld = (Meld)cands.elementAt(c);
                            switch( candidateMeld.getKind() )
                            {
                                // Kind 1: a card matching the rank of the candidate's first suited
                                // card gains 10. A candidate holding only honors leaves val2 at 0.
                                case 1:
                                    for( int i2 = 0; i2 < candidateMeld.getCards().size(); i2++ )
                                    {
                                        if( ((Card)candidateMeld.getCards().elementAt(i2)).getValue() < 53 )
                                        {
                                            val2 = ((Card)candidateMeld.getCards().elementAt(i2)).getRank();
                                            break;
                                        }
                                    }
                                    if( val2 == ((Card)cards.elementAt(i)).getRank() )
                                    {
                                        Integer sc = ((Integer)scoreResults.get(((Card)cards.elementAt(i)).getText()))+10;
                                        scoreResults.put(((Card)cards.elementAt(i)).getText(), sc);
                                    }
                                    break;
                                case 2:
                                    // testPong walks backward, so it ends as the rank of the first
                                    // position, with each leading honor counting one rank lower.
                                    // testChow walks forward to the rank of the last position.
                                    // Example: honor, 5, 6, honor gives 4 and 7.
                                    int testPong = 0;

                                    for( int i2 = candidateMeld.getCards().size()-1; i2 >= 0; i2-- )
                                    {
                                        testPong = (((Card)candidateMeld.getCards().elementAt(i2)).getValue() < 53 ?
                                            ((Card)candidateMeld.getCards().elementAt(i2)).getRank() : (testPong-1));
                                    }

                                    int testChow = 0;
                                    for( int i2 = 0; i2 < candidateMeld.getCards().size(); i2++ )
                                    {
                                        testChow = (((Card)candidateMeld.getCards().elementAt(i2)).getValue() < 53 ?
                                            ((Card)candidateMeld.getCards().elementAt(i2)).getRank() : (testChow+1));
                                    }

                                    Integer score = ((Integer)scoreResults.get(((Card)cards.elementAt(i)).getText()));
                                    // A card one rank below the start or one above the end gains
                                    // 10, and two away gains 1; only the first matching test
                                    // applies. Example with 4 and 7: ranks 3 and 8 gain 10, while
                                    // ranks 2 and 9 gain 1.
                                    if( ((Card)cards.elementAt(i)).getRank()+1 == testPong )
                                    {
                                        score = score+10;
                                    }
                                    else if( ((Card)cards.elementAt(i)).getRank()+2 == testPong )
                                    {
                                        score = score+1;
                                    }
                                    else if( ((Card)cards.elementAt(i)).getRank()-1 == testChow )
                                    {
                                        score = score+10;
                                    }
                                    else if( ((Card)cards.elementAt(i)).getRank()-2 == testChow )
                                    {
                                        score = score+1;
                                    }
                                    scoreResults.put(((Card)cards.elementAt(i)).getText(), score);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }

            // The true minimum is found here, unlike scoreHand whose minimum starts at 0, and
            // winning cards holding it gain 9999.
            int minScore = 99999;
            Enumeration iter = scoreResults.keys();
            while( iter.hasMoreElements() )
            {
                Integer score = ((Integer)scoreResults.get(iter.nextElement()));
                if( score < minScore ) minScore = score;
            }
            iter = scoreResults.keys();
            while( iter.hasMoreElements() )
            {
                String key = (String)iter.nextElement();
                if( ((Integer)scoreResults.get(key)).intValue() == minScore &&
                    HandSolver.isWinningCard(table, CardDeck.cards[CardUtils.indexOfText(key)]) )
                {
                    scoreResults.put( key, ((Integer)scoreResults.get(key))+9999 );
                }
            }
        }
        // If nothing was scored, as with a hand of honors only, the first card is named with 0 so
        // the caller still has a discard. The cards vector must not be empty, since elementAt(0)
        // throws on an empty Vector.
        if( scoreResults.size() == 0 )
        {
            scoreResults.put( ((Card)cards.elementAt(0)).getText(), 0 );
        }
    }
    
    private static void penalizeRemaining( Hashtable results, Card[] arr1, Vector sdc )
    {
        // Vector.remove(Object) takes out one matching card for each entry of sdc, so a duplicate
        // card left in the hand still counts as remaining.
        Vector remaining = new Vector();
        for( int i=0; i < arr1.length; i++ ) remaining.add( arr1[i] );
        for( int i=0; i < sdc.size(); i++ )
        {
            remaining.remove( sdc.elementAt(i) );
        }
        Vector metas = new Vector();
        for( int i=0; i < remaining.size(); i++ )
        {
            String discardName = ((Card)remaining.elementAt(i)).getText();
            // Each card text is adjusted once, even when it appears twice.
            if( !metas.contains(discardName) )
            {
                metas.add( discardName );
                Integer score = (Integer)results.get( discardName );
                if( score == null )
                {
                    score = new Integer( 0 );
                }
                // The change is -(n-1)*10 for a meld of n cards. A one-card meld adds 0 but still
                // creates 0 entries, and cards inside the meld get no new entry.
                results.put( discardName, score-(sdc.size()-1)*10 );
            }
        }
    }
    
    /**
     * Copy the pairs into results, skipping pairs whose count and value were already copied.
     */
    private static void removeDuplicates( Vector results, Vector pairs )
    {
        // results is emptied first. The key is count-value, such as 1-3, and the first pair with
        // each key is kept, in input order.
        results.clear();
        
        Vector prune = new Vector();
        for( int i = 0; i < pairs.size(); i++ )
        {
            Pair cow = (Pair)pairs.elementAt(i);
            String setLength = (cow.getCount() + "-" + cow.getValue());
            
            if( !prune.contains(setLength) )
            {
                results.add( cow );
                prune.add( setLength );
            }
        }
    }
    
    /*
     * Generate every ordering of the indexes 0 to level-1 as index vectors.
     */
    private static void generateCombinations( Vector vectors, Vector block, int level )
    {
        // Each call extends a copy of block with every index not yet in it and recurses until
        // level indexes are placed, so the result holds all level-factorial orderings. A level of
        // 0 adds nothing.
        for( int y = 0; y < level; y++ )
        {
            Vector vec = (Vector)block.clone();
            
            if( !vec.contains(new Integer(y)) )
            {
                vec.add( new Integer(y) );

                if( vec.size() == level )
                {
                    vectors.add( vec );
                }
                else
                    generateCombinations( vectors, vec, level );
            }
        }
    }
    
    private static void collectSequences( Vector completed, Vector working, Turn... trail )
    {
        // Walks the turn trees depth first. Each turn with no children ends a chain and becomes
        // one analysis, whose groups are the turns from the root down and whose hand is that
        // turn's leftover cards.
        for( int g = 0; g < completed.size(); g++ )
        {
            Turn turn = (Turn)completed.elementAt(g);
            final Turn[] turns;
            // A new array is built for each turn, so sibling branches never share their path.
            if( trail != null )
            {
                turns = new Turn[trail.length+1];
                for( int i = 0; i < trail.length; i++ ) turns[i] = trail[i];
            }
            else
            {
                turns = new Turn[1];
            }
            turns[turns.length-1] = turn;
            if( turn.history.size() == 0 )
            {
                Analysis analysis = new Analysis();
                analysis.groups = turns;
                analysis.hand = turn.getCards();
                working.add( analysis );
            }
            else
            {
                collectSequences( turn.history, working, turns );
            }
        }
    }

    private static int minSequenceLength(int min, Vector completed)
    {
        // Returns the fewest leftover cards of any childless turn in the trees, or min when none
        // is smaller; inner turns are searched but not measured.
        for( int g = 0; g < completed.size(); g++ )
        {
            Turn grouping = (Turn)completed.elementAt(g);
            if( grouping.history.size() == 0 && grouping.getCards().length < min )
            {
                min = ((Turn)completed.elementAt(g)).getCards().length;
            }
            else if( grouping.history.size() > 0 )
            {
                int minCount = minSequenceLength(min, grouping.history);
                if( minCount < min ) min = minCount;
            }
        }
        return min;
    }
    private static void moveHonorsLast(Vector vec)
    {
        // Turns whose first grouping holds deck card 53 or 54 go to the back, and the other turns
        // keep their order.
        Card card = CardDeck.cards[53];
        Card wild = CardDeck.cards[54];
        // Walking from the end means a moved turn lands in a slot already checked, so each turn is
        // tested once.
        for( int g = vec.size()-1; g >= 0; g-- )
        {
            Turn grouping = (Turn)vec.elementAt(g);
            if( ((Vector)grouping.groups.firstElement()).contains(card)
                || ((Vector)grouping.groups.firstElement()).contains(wild))
            {
               //Move the grouping to the end.
               vec.remove(g);
               vec.add(grouping);
            }
        }
    }
    
    /**
     * Collect the completed splits, dropping duplicates, and record the melds
     * of the round each split leaves unused.
     */
    private static Vector buildCandidates(Vector completed, Group round)
    {
        // First drops every chain that ends with more leftover cards than the best. An inner turn
        // stripped of all its children stays and is later treated as a chain of its own, with more
        // leftovers than the minimum, which the callers' length filter then removes.
        removeLongerSequences(minSequenceLength(99, completed), completed);

        Vector cards = new Vector();
        collectSequences(completed, cards, new Turn[0]);

        Vector tx = new Vector();
        // Analyses with the same leftover text are reduced to one; walking from the end keeps the
        // last of each.
        for( int i = cards.size()-1; i >= 0; i-- )
        {
            String cardText = CardUtils.formatCardArray(((Analysis)cards.elementAt(i)).hand, ".");
            if( !tx.contains(cardText) )
                tx.add( cardText );
            else
            {
                cards.remove(i);
            }
        }

        // Each analysis lists the round's melds minus one entry for each group it filled, and
        // scoreHand then scores these as still open.
        for( int a = 0; a < cards.size(); a++ )
        {
            Analysis analysis = ((Analysis)cards.elementAt(a));
            analysis.melds = (Vector)round.getPairs().clone();
            for( int g = 0; g < analysis.groups.length; g++ )
            {
                Turn grouping = analysis.groups[g];
                analysis.melds.remove(grouping.pattern);
            }
        }
        return cards;
    }
    
    private static void removeLongerSequences(int min, Vector completed)
    {
        // Removes childless turns whose leftover count differs from min and recurses into the
        // rest; since callers pass the smallest count, only longer chains are removed.
        for( int g = completed.size()-1; g >= 0; g-- )
        {
            Turn grouping = (Turn)completed.elementAt(g);
            if( grouping.history.size() == 0 && grouping.getCards().length != min )
            {
                completed.remove(g);
            }
            else
            {
                removeLongerSequences(min, grouping.history);
            }
        }
    }

    /**
     * Check the next two players without laid down groups for whether the last
     * discard helps their hand.
     */
    public static boolean chooseFollowPlay( Table table, Rules rules )
    {
        // Starts with the seat after the active one and checks two seats, wrapping around a table
        // of four.
        int seat = (table.getActivePlayer() + 1) % 4;
        for( int p = 0; p < 2; p++ )
        {
            // Only seats that are not human, for which isFinished holds, and that have no
            // laid-down group are considered.
            if( !rules.isHumanSeat(seat) )
            {
                Player player = table.getPlayers()[seat];
                ((Group)table.getContracts().elementAt(table.getRound()-1)).totalValue();
                if( player.isFinished() && player.getHandState().getGroups().size() <= 0 )
                {

                    int tricks;
                    // The copy lets the discard be added without changing the player's own hand.
                    // The discard list must not be empty, since lastElement throws on an empty
                    // Vector.
                    Vector cards = (Vector)player.getHandState().getCards().clone();
                    tricks = countRemainingTricks(table, toArray(cards));
                    cards.add( table.getDiscards().lastElement() );
                    CardUtils.sortCards(cards);
                    int tricks2 = countRemainingTricks(table, toArray(cards));
                    // The first seat whose count does not rise with the discard buys it, and the
                    // search stops. Example: 3 without and 3 with buys, but 3 without and 4 with
                    // does not. A count of 0 without the discard also buys.
                    if( tricks2 <= tricks )
                    {
                        rules.buy(seat, table.getActivePlayer());
                        return false;
                    }
                    else if( tricks == 0 )
                    {
                        rules.buy(seat, table.getActivePlayer());
                        return false;
                    }
                }
            }
            seat = (seat + 1) % 4;
        }
        // Every path returns false; a buy happens only through rules.buy.
        return false;
    }

    /**
     * Choose the play of the active player. A ready player decides on the last
     * discard; a concealed player lays down melds or names a discard.
     * Returns false when the player is neither ready nor concealed.
     */
    public static boolean choosePlay(Table table, Rules rules)
    {
        // A ready seat draws; a concealed seat lays down, exchanges or discards; any other seat
        // returns false.
        int seat = table.getActivePlayer();
        if( table.getPlayers()[seat].isReady() )
        {
            // With no discard on the table, the stock is the only source.
            if( table.getDiscards().isEmpty() )
            {
                rules.takeFromStock(seat);
            }
            else
            {
                Card reward = (Card)table.getDiscards().lastElement();

                // A discard of value 53 or more, an honor, is taken whenever it is on top.
                if( reward.getValue() >= 53 )
                {
                    rules.takeFromDiscard(seat);
                }
                else if( table.getPlayers()[seat].getHandState().getGroups().size() > 0 &&
                    HandSolver.canCompleteWith(table, seat, reward) )
                {
                    rules.takeFromDiscard(seat);
                }
                else if( table.getPlayers()[seat].getHandState().getGroups().size() > 0 )
                {
                    // A seat with groups down that cannot complete with the discard draws from
                    // stock.
                    rules.takeFromStock(seat);
                }
                else
                {
                    // Otherwise the hand is evaluated twice: once with the discard added and once
                    // with the top stock card in its place.
                    Hashtable scores = new Hashtable();
                    Vector cards = (Vector)table.getPlayers()[seat].getHandState().getCards().clone();
                    cards.add( reward );
                    CardUtils.sortCards(cards);

                    // evaluateLine returns the fewest leftover cards of any split and leaves its
                    // chosen discard in scores. The next call clears scores, so its sum is taken
                    // now.
                    int opportunityA = evaluateLine( table, scores,
                            (Group)table.getContracts().elementAt(table.getRound()-1),
                            toArray(cards));
                    Enumeration iterA = scores.keys();
                    int sumA = 0;
                    int minCardScore = 9999;
                    String minR = null;
                    while( iterA.hasMoreElements() )
                    {
                        String key = (String)iterA.nextElement();
                        int value = ((Integer)scores.get( key )).intValue();
                        sumA += value;
                        // minR ends as the key with the lowest score in scores.
                        if( minCardScore > value || minR == null )
                        {
                            minCardScore = value;
                            minR = key;
                        }
                    }
                    // If the best discard after taking the reward would be the reward itself,
                    // taking it gains nothing, so the stock is drawn.
                    if( !minR.equals(reward.getText()) )
                    {
                        cards.remove(reward);
                        // The top of the stock is its last element; lastElement only reads it, and
                        // the stock must not be empty.
                        Card card = (Card)table.getStock().lastElement();
                        cards.add( card );
                        CardUtils.sortCards(cards);

                        //Second set of scores needed to compare.
                        int opportunityB = evaluateLine( table, scores,
                                (Group)table.getContracts().elementAt(table.getRound()-1),
                                toArray(cards));
                        Enumeration iterB = scores.keys();
                        int sumB = 0;
                        while( iterB.hasMoreElements() )
                        {
                            sumB += ((Integer)scores.get(iterB.nextElement())).intValue();
                        }

                        // Example: 2 leftover with the discard against 4 with the stock card takes
                        // the discard, while 4 against 2 draws. On a tie the discard is taken only
                        // when sumA exceeds sumB.
                        if( opportunityA <= opportunityB )
                        {
                            if( opportunityB > opportunityA )
                            {
                                rules.takeFromDiscard(seat);
                            }
                            else if( sumA > sumB )
                            {
                                rules.takeFromDiscard(seat);
                            }
                            else
                            {
                                rules.takeFromStock(seat);
                            }
                        }
                        else
                        {
                            rules.takeFromStock(seat);
                        }
                    }
                    else
                    {
                        rules.takeFromStock(seat);
                    }
                }
            }
            return true;
        }
        else if ( table.getPlayers()[seat].isConcealed() )
        {
            // The concealed seat works on a sorted copy of its hand.
            Vector cards = (Vector)table.getPlayers()[seat].getHandState().getCards().clone();
            CardUtils.sortCards(cards);
            if( table.getPlayers()[seat].getHandState().getGroups().size() == 0 )
            {
                // Lay down the whole hand when it splits into the contract's melds.
                Vector turns = new Vector();
                // HandSplitter fills turns with split trees; an empty result means the hand cannot
                // be laid down whole.
                HandSplitter.splitHand(turns,
                    (Group)table.getContracts().elementAt(table.getRound()-1),
                    toArray(cards));
                if( turns.size() > 0 )
                {
                    cards.clear();
                    // Follows one chain. At each level, options holding honors are moved back, the
                    // first turn's first grouping is appended, and its history gives the next
                    // level; the cards are then joined with dots for playGroup.
                    for( ; turns.size() > 0; turns = ((Turn)turns.firstElement()).history )
                    {
                        moveHonorsLast(turns);
                        Vector groupCards = (Vector)((Turn)turns.firstElement()).groups.firstElement();
                        for( int i = 0; i < groupCards.size(); i++ )
                        {
                            cards.add( groupCards.elementAt(i) );
                        }
                    }
                    rules.playGroup(seat, CardUtils.formatCards(cards, "."));
                    return true;
                }
            }

            Hashtable scoreResults = new Hashtable();
            HandState compHand = table.getPlayers()[seat].getHandState();
            Vector group = ((Group)table.getContracts().elementAt(table.getRound()-1)).getPairs();
            // allChow stays true only when no meld of the contract has count 2.
            boolean allChow = true;
            for( int n = 0; n < group.size(); n++ )
            {
                if( ((Pair)group.elementAt(n)).getCount() == 2 )
                {
                    allChow = false;
                    break;
                }
            }
            if( compHand.getGroups().size() > 0 )
            {
                Vector candidates;
                // findRoutes is asked for routes for the hand, and the first step of each route is
                // compared.
                candidates = HandSolver.findRoutes(table, toArray(compHand.getCards()));
                if( candidates != null && candidates.size() > 0 )
                {
                    // Starts from the first route and counts its melds, counting a null list as 0.
                    Node mostChows = ((Route)candidates.firstElement()).path[0];
                    int chowCount = mostChows.rules.melds == null ? 0 :
                                        mostChows.rules.melds.size();
                    for( int n = 1; n < candidates.size(); n++ )
                    {
                        Node conf = ((Route)candidates.elementAt(n)).path[0];
                        int nx = conf.rules.melds == null ? 0 : conf.rules.melds.size();
                        //A route using the whole hand without names is taken at once.
                        if( conf.rules.discards.size() == compHand.getCards().size() && nx == 0 )
                        {
                            mostChows = conf;
                            chowCount = nx;
                            break;
                        }

                        // When allChow holds, fewer melds are preferred; otherwise more melds are.
                        // Either way a tie goes to the route with more discards.
                        if( allChow )
                        {
                            if( nx < chowCount )
                            {
                                mostChows = conf;
                                chowCount = nx;
                            }
                            else if( nx == chowCount && conf.rules.discards.size() > mostChows.rules.discards.size() )
                            {
                                mostChows = conf;
                                chowCount = nx;
                            }
                        }
                        else if( nx > chowCount )
                        {
                            mostChows = conf;
                            chowCount = nx;
                        }
                        else if( nx == chowCount && conf.rules.discards.size() > mostChows.rules.discards.size() )
                        {
                            mostChows = conf;
                            chowCount = nx;
                        }
                    }
                    // The exchange is made unless allChow holds and the chosen route still has
                    // melds; in that case the seat falls through to a plain discard.
                    if( !allChow || allChow && ( chowCount == 0 ) )
                    {
                        String rulesText = CardUtils.formatCards(mostChows.rules.cards, ".");
                        String namesText = mostChows.rules.melds == null ? "" : CardUtils.formatCards(mostChows.rules.melds, ".");
                        String tilesText = CardUtils.formatCards(mostChows.rules.discards, ".");
                        // The extras are joined behind a leading dot, so two extras a and b give
                        // .a.b. with a trailing dot.
                        String markersText = ".";
                        for (int i = 0; i < mostChows.rules.extras.size(); i++) {
                            markersText += mostChows.rules.extras.elementAt(i) + ".";
                        }
                        rules.exchangeCards( seat, mostChows.seat, mostChows.groupIndex, rulesText, tilesText, markersText, namesText );
                        return true;
                    }
                }
            }
            else
            {
                // A seat with nothing laid down and no full split gets its discard from
                // evaluateLine.
                evaluateLine(table, scoreResults,
                    (Group)table.getContracts().elementAt(table.getRound()-1),
                    toArray(cards));
            }

            // Either branch can leave the table empty, and assignScores then scores the hand and
            // names a card.
            if( scoreResults.size() == 0 )
                assignScores( table, scoreResults,
                    (Group)table.getContracts().elementAt(table.getRound()-1),
                    cards);
            
            Enumeration iterA = scoreResults.keys();
            String discardA = null;
            int minCardScore = 99999;
            // The lowest score wins, and ties go to whichever key the Hashtable enumerates first.
            while( iterA.hasMoreElements() )
            {
                String key = (String)iterA.nextElement();
                int value = ((Integer)scoreResults.get( key )).intValue();
                if( value < minCardScore || discardA == null )
                {
                    minCardScore = value;
                    discardA = key;
                }
            }
            rules.playCard(seat, discardA);
            return true;
        }
        else
        {
            //Not concealed or ready, just pass.
            return false;
        }
    }
}
