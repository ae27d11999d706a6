/*
 * Searches ways to lay the given hand's cards off onto melds already on the table. findRoutes
 * gathers candidate melds with findCandidates and counts the hand by suit and rank. searchCombos
 * then tries index combinations of matching cards against each meld through HandSplitter, building
 * a tree of Nodes in which each child works on its parent's resulting tiles with that meld
 * removed. buildResults keeps only leaves whose tile count equals the smallest found, flattens the
 * tree into Routes, and drops routes whose tiles format identically. canCompleteWith uses the same
 * candidates to test whether a single card fits any meld.
 */
package app.cards.play;

import app.cards.core.Card;
import app.cards.core.CardGroup;
import app.cards.core.CardSnapshot;
import app.cards.core.CardUtils;
import app.cards.state.HandState;
import app.game.HandSplitter;
import app.meld.Group;
import app.meld.Pair;
import app.save.Table;
import java.util.Vector;

/**
 * 手牌推理器
 */
public final class HandSolver {
    /**
     * 筛选最优数据
     * @param input 拆分结果
     * @param high 为真时取牌组最少者, 否则取牌组最多者
     * @return 选中的结果, 输入为空时为 null
     */
    private static CardSnapshot selectBest(Vector input, boolean high) {
        CardSnapshot ret = null;
        // The seed is overwritten by the first element before any comparison, so 99 and 0 never
        // decide the result.
        int val = high ? 99 : 0;
        for(int i = 0; i < input.size(); ++i) {
            CardSnapshot right = (CardSnapshot) input.elementAt(i);
            if (ret == null) {
                ret = right;
                val = ((right.melds == null) ? 0 : right.melds.size());
            } else if(high) {
                // Only strictly fewer melds replace, so ties keep the earlier snapshot; a snapshot
                // with null melds always replaces the current one. Example: sizes 3, 2, 2 pick
                // index 1.
                if (right.melds == null || right.melds.size() < val) {
                    ret = right;
                    val = ((right.melds == null) ? 0 : right.melds.size());
                }
            } else {
                // Null meld lists never win here, and ties keep the earlier snapshot.
                if (right.melds != null && right.melds.size() > val) {
                    ret = right;
                    val = ((right.melds == null) ? 0 : right.melds.size());
                }
            }
        }
        return ret;
    }
    /**
     * 查找合格的牌组
     * @param gameTable
     * @param holdOn 没听牌时是否也加入候选牌组
     * @return 候选牌组
     */
    public static Vector findCandidates(Table gameTable, boolean holdOn) {
        int seat = gameTable.getActivePlayer();
        HandState holds;
        int i;
        Vector ret = new Vector();
        // Pass 0 collects only kind-2 groups and pass 1 only kind-1 groups, so all kind-2 melds
        // come before kind-1 melds in the result.
        for(int curr = 0; curr < 2; ++curr) {
            for(int k = 0; k < 4; ++k) {
                // seat is pre-incremented and taken modulo 4 on each step, so the scan starts
                // after the active player and visits the active seat last. Example: with active
                // seat 2, each pass visits 3, 0, 1, 2.
                holds = gameTable.getPlayers()[((seat = ++seat % 4)) % 4].getHandState();
                // Without holdOn, only seats whose hand state is complete contribute groups.
                if(holds.complete || holdOn) {
                    for(i = 0; i < holds.getGroups().size(); ++i) {
                        switch(curr) {
                            case 0:
                                if(((CardGroup) holds.getGroups().elementAt(i)).getKind() == 2) {
                                    // The Meld records the owning seat and the group's index
                                    // within that seat's group list, so a later move can address
                                    // it.
                                    ret.add(new Meld(((CardGroup) holds.getGroups().elementAt(i)).getKind(), (seat%4), i, PlaySelector.toArray(((CardGroup) holds.getGroups().elementAt(i)).getCards())));
                                }
                                break;
                            case 1:
                                if(((CardGroup) holds.getGroups().elementAt(i)).getKind() == 1) {
                                    ret.add(new Meld(((CardGroup) holds.getGroups().elementAt(i)).getKind(), (seat%4), i, PlaySelector.toArray(((CardGroup) holds.getGroups().elementAt(i)).getCards())));
                                }
                                break;
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * 按给定手牌搜索可行的出牌路径
     * @return 去重后的路径, 无结果时为 null
     */
    static Vector findRoutes(Table table, Card[] hand) {
        // high stays true unless the current round's contract has a Pair with count 2; it tells
        // selectBest whether to prefer fewer or more melds.
        boolean high = true;
        // Rounds are 1-based here: round 1 reads contract 0.
        Vector pairs = ((Group) table.getContracts().elementAt(table.getRound() - 1)).getPairs();
        for(int i = 0; i < pairs.size(); ++i) {
            if(((Pair) pairs.elementAt(i)).getCount() == 2) {
                high = false;
                break;
            }
        }
        Vector outputs = new Vector();
        // Passing false limits candidates to groups of seats whose hand is complete.
        Vector candidates = findCandidates(table, false);
        int[] suitCounts = new int[4];
        int[] rankCounts = new int[14];
        int nJokers = 0;
        for(int i = 0; i < hand.length; ++i) {
            Card tile = hand[i];
            // Cards with value 53 or more go into nJokers and are not indexed by suit or rank.
            if(tile.getValue() >= 53) {
                ++nJokers;
            } else {
                ++suitCounts[tile.getSuit()];
                ++rankCounts[tile.getRank()];
            }
        }
        for(int i = 0; i < candidates.size(); ++i) {
            Meld group = (Meld) candidates.elementAt(i);
            int right;
            switch(group.getKind()) {
                case 1:
                    // A set is capped by the room left below 12 and by how many cards of its rank
                    // plus jokers the hand holds. Example: 3 sevens on the table, 2 sevens and 1
                    // joker in hand gives min(9, 3) = 3.
                    right = Math.min(12 - group.getCards().size(), rankCounts[group.getScore()] + nJokers);
                    break;
                case 2:
                    // A run is capped at 14 cards. Example: a 4-card heart run and 5 hearts in
                    // hand with no jokers gives min(10, 5) = 5.
                    right = Math.min(14 - group.getCards().size(), suitCounts[group.getScore()] + nJokers);
                    break;
                default:
                    right = 0;
                    break;
            }
            // Every combination size from the cap down to 1 is tried, each adding its matches
            // straight into outputs.
            for(int k = right; k > 0; --k) {
                searchCombos(outputs, candidates, group, 0, 0, new int[k], hand, high);
            }
        }
        // Null means no combination fitted any candidate meld.
        return outputs.size() > 0 ? buildResults(outputs) : null;
    }

    private static Vector buildResults(Vector curr) {
        Vector ret = new Vector();
        // Starting from 99, this finds the smallest tile count over all leaves.
        int v = minDepth(99, curr);
        trimTree(v, curr);
        collectPaths(curr, ret, null);
        Vector sig = new Vector();
        // Walking backwards keeps removal from shifting unvisited entries, and for each signature
        // the route latest in collection order survives. The formatted string follows card order,
        // so the same cards in another order count as distinct.
        for(int i = ret.size() - 1; i >=0 ; --i) {
            Route r = (Route) ret.elementAt(i);
            String str = CardUtils.formatCardArray(r.tiles, ".");
            if(!sig.contains(str)) {
                sig.add(str);
            } else {
                ret.remove(i);
            }
        }
        return ret;
    }
    /**
     * Children are trimmed before leaf status is checked, so a node whose children are all trimmed
     * is removed too.
     */
    private static void trimTree(int minDepth, Vector nodes) {
        // Reverse order lets nodes be removed without skipping entries.
        for(int i = nodes.size() - 1; i>=0; --i) {
            Node itm = (Node) nodes.elementAt(i);
            trimTree(minDepth, itm.subNodes);
            if(itm.subNodes.size() == 0 &&
                    itm.tiles.length != minDepth) {
                nodes.remove(i);
            }
        }
    }
    private static void searchCombos(Vector outputs, Vector allNodes, Meld group, int curr, int next, int[] ptr, Card[] holds, boolean high) {
        // The bound leaves enough indices for the positions still to fill. Example: 5 cards, k =
        // 3, curr = 0 gives next up to 2.
        for(; next <= holds.length - (ptr.length - curr); ++next) {
            ptr[curr] = next;
            // The last position is filled, so ptr now names a complete increasing combination of
            // hand indices.
            if(curr == ptr.length - 1) {
                boolean discard = false;
                Card[] combos = new Card[ptr.length];
                int kind = group.getKind();
                for(int i = 0; i < ptr.length; ++i) {
                    combos[i] = holds[ptr[i]];
                    // Cards with value 53 or more skip the suit or rank check and so may join any
                    // meld.
                    if(combos[i].getValue() < 53) {
                        switch(kind) {
                            case 2:
                                // A run requires the meld's suit and a set requires the meld's
                                // rank; one mismatch rejects the whole combination.
                                if(combos[i].getSuit() != group.getScore()) {
                                    discard = true;
                                }
                                break;
                            case 1:
                                if(combos[i].getRank() != group.getScore()) {
                                    discard = true;
                                }
                                break;
                        }
                    }
                    if(discard) {
                        break;
                    }
                }
                if(discard) continue;
                Vector gRet = new Vector();
                switch(kind) {
                    case 2:
                        // HandSplitter fills gRet with CardSnapshot results; an empty vector means
                        // the combination was not accepted.
                        HandSplitter.splitIntoRun(gRet, group.getCards(), combos);
                        break;
                    case 1:
                        HandSplitter.splitIntoSet(gRet, group.getCards(), combos);
                        break;
                }
                if(gRet.size() > 0) {
                    Node node = new Node();
                    node.seat = group.getSeat();
                    node.groupIndex = group.getGroupIndex();
                    node.rules = selectBest(gRet, high);
                    // node.tiles is the hand minus this combination, followed by the entries of
                    // the chosen snapshot's melds.
                    node.tiles = excludeTiles(holds, node.rules.melds, combos);
                    // The node is recorded before its children are searched, so it stays as a leaf
                    // when nothing further fits.
                    outputs.add(node);
                    // The clone without this meld stops any path from extending the same meld
                    // twice.
                    Vector subGroups = (Vector) allNodes.clone();
                    subGroups.remove(group);
                    int[] suitCounts = new int[4];
                    int[] rankCounts = new int[14];
                    int nJokers = 0;
                    // Counts are recomputed on node.tiles, because children search only what this
                    // move leaves.
                    for(int i = 0; i < node.tiles.length; ++i) {
                        Card tile = node.tiles[i];
                        if(tile.getValue() >= 53) {
                            ++nJokers;
                        } else {
                            ++suitCounts[tile.getSuit()];
                            ++rankCounts[tile.getRank()];
                        }
                    }
                    for(int i = 0; i < subGroups.size(); ++i) {
                        Meld g1 = (Meld) subGroups.elementAt(i);
                        int right = 0;
                        switch(g1.getKind()) {
                            case 2:
                                // The caps match those in findRoutes.
                                right = Math.min(14 - g1.getCards().size(), suitCounts[g1.getScore()] + nJokers);
                                break;
                            case 1:
                                right = Math.min(12 - g1.getCards().size(), rankCounts[g1.getScore()] + nJokers);
                                break;
                        }
                        for(int k = right; k > 0; --k) {
                            // Children go into node.subNodes, which grows the tree one level per
                            // meld used.
                            searchCombos(node.subNodes, subGroups, g1, 0, 0, new int[k], node.tiles, high);
                        }
                    }
                }

            } else {
                // Fills the next position with indices after the current one, keeping the
                // combination increasing.
                searchCombos(outputs, allNodes, group, curr + 1, next + 1, ptr, holds, high);
            }
        }
    }
    /**
     * nesting is the path from the root to the parent; buildResults passes null to start at the
     * top level.
     */
    private static void collectPaths(Vector input, Vector output, Node... nesting) {
        for(int i = 0; i < input.size(); ++i) {
            Node node = (Node) input.elementAt(i);
            Node[] g = null;
            // Each level gets a new, one-longer copy of the prefix, so sibling routes never share
            // an array.
            if(nesting != null) {
                g = new Node[nesting.length + 1];
                for(int k = 0; k < nesting.length; ++k) {
                    g[k] = nesting[k];
                }
            } else {
                g = new Node[1];
            }
            g[g.length - 1] = node;
            // A leaf ends a route, and the route takes the leaf's tiles as its result.
            if(node.subNodes.size() == 0) {
                Route route = new Route();
                route.path = g;
                route.tiles = node.tiles;
                output.add(route);
            } else {
                collectPaths(node.subNodes, output, g);
            }
        }
    }
    static boolean isWinningCard(Table table, Card card) {
        // Tests the seat after the active player; a null table gives false.
        return table != null && canCompleteWith(table, (table.getActivePlayer() + 1) % 4, card);
    }
    private static Card[] excludeTiles(Card[] pool, Vector rules, Card... eliminated) {
        Vector holds = new Vector();
        for(int i = 0; i < pool.length; ++i) {
            holds.add(pool[i]);
        }
        for(int i = 0; i < eliminated.length; ++i) {
            // Vector.remove(Object) drops only the first equal entry per eliminated card; cards
            // not in the pool are ignored.
            holds.remove(eliminated[i]);
        }
        int n = holds.size();
        // The array holds the remaining pool cards first, then every entry of rules cast to Card.
        Card[] ret = new Card[((rules == null) ? 0 : rules.size()) + n];
        int k = 0;
        for(k = 0; k < holds.size(); ++k) {
            ret[k] = (Card) holds.elementAt(k);
        }
        if(rules != null) {
            int idx = 0;
            for(; k < holds.size() + rules.size(); ++k) {
                ret[k] = (Card) rules.elementAt(idx++);
            }
        }
        return ret;
    }
    static Card[] excludeCards(Card[] pool, Card[] eliminated) {
        // With no rules, the result is just the pool minus the eliminated cards.
        return excludeTiles(pool, null, eliminated);
    }
    private static int minDepth(int value, Vector input) {
        for(int i = 0; i < input.size(); ++i) {
            Node itm = (Node) input.elementAt(i);
            // Only leaves set the minimum; inner nodes pass it down to their children. Example:
            // leaves with 4 and 2 tiles give 2, and an empty input returns value unchanged.
            if(itm.subNodes.size() == 0 && itm.tiles.length < value) {
                value = itm.tiles.length;
            } else if(itm.subNodes.size() > 0) {
                int a = minDepth(value, itm.subNodes);
                if(a < value) {
                    value = a;
                }
            }
        }
        return value;
    }
    static boolean canCompleteWith(Table table, int curr, Card card) {
        boolean ret = false;
        // The seat must already have at least one group, but the candidates come from every seat's
        // groups because holdOn is true.
        if(table.getPlayers()[curr].getHandState().getGroups().size() > 0) {
           Vector candidates = findCandidates(table, true);
           Vector rules = new Vector();
           for(int i = 0; i < candidates.size(); ++i) {
               switch(((Meld) candidates.elementAt(i)).getKind()) {
                   case 2:
                       HandSplitter.splitIntoRun(rules, ((Meld) candidates.elementAt(i)).getCards(), card);
                       break;
                   case 1:
                       HandSplitter.splitIntoSet(rules, ((Meld) candidates.elementAt(i)).getCards(), card);
                       break;
               }
               // Stops at the first meld that accepts the card; groups of any kind other than 1 or
               // 2 are skipped.
               if(rules.size() > 0) {
                   ret = true;
                   break;
               }
           }
        }
        return ret;
    }
}
