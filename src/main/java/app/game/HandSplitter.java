/*
 * Splits cards into same-rank groups and same-suit runs, treating any card whose value is 53 or
 * more as a wildcard. splitHand sorts the hand and walks the pattern list in order. For each
 * pattern it tries every combination of card positions, tests it as a group or a run, and builds a
 * tree of Turn objects in which each Turn's history holds the splits of the cards it left over.
 * splitIntoSet and splitIntoRun instead test whether given cards can join an existing row, and
 * they add CardSnapshot entries to a caller-supplied Vector. The class has no fields, so all state
 * travels through the Vectors passed in.
 */
package app.game;

import app.cards.core.Card;
import app.cards.core.CardDeck;
import app.cards.core.CardSnapshot;
import app.cards.core.CardUtils;
import app.meld.Group;
import app.meld.Pair;

import java.util.Vector;

public final class HandSplitter {
    /**
     * Copies the array into a new Vector in the same order, so snapshots get their own list of
     * played cards.
     */
    private static Vector toVector(Card[] cards) {
        Vector vector = new Vector();
        for (int i = 0; i < cards.length; i++) {
            vector.add(cards[i]);
        }
        return vector;
    }

    /**
     * Recursively fills indices with strictly increasing positions, so each combination of
     * indices.length cards is visited once. At each full combination it tries the pattern at
     * pairIndex and, when that succeeds, recurses on the leftover cards with the next pattern.
     */
    private static void enumerateGroups(int depth, int start, int[] indices, Card[] cards, Vector results, Vector pairs, int pairIndex, Vector current) {
        int count = indices.length;
        // The upper bound leaves enough positions for the slots still to fill; with 5 cards, 3
        // slots and depth 0, start runs 0 to 2.
        for (; start <= cards.length - (count - depth); start++) {
            indices[depth] = start;
            if (depth == count - 1) {
                Card[] chosen = new Card[indices.length];
                for (int i = 0; i < indices.length; i++) {
                    chosen[i] = cards[indices[i]];
                }
                // current is shared by every level of the recursion, so it is cleared here and
                // cloned into the Turn before any deeper call reuses it.
                current.clear();
                Pair pair = (Pair) pairs.elementAt(pairIndex);
                // A pattern count of 1 tests the combination as a same-rank group and 2 as a run;
                // any other count leaves current empty and the combination is skipped.
                switch (pair.getCount()) {
                    case 1: {
                        extractPairGroup(current, chosen);
                        break;
                    }
                    case 2: {
                        splitSequence(current, chosen);
                        break;
                    }
                }
                if (current.size() > 0) {
                    Vector remaining = new Vector();
                    for (int i = 0; i < cards.length; i++) {
                        remaining.add(cards[i]);
                    }
                    // Vector.remove(Object) drops only the first equal element, so duplicate cards
                    // in the hand are removed once per chosen copy.
                    for (int i = 0; i < chosen.length; i++) {
                        remaining.remove(chosen[i]);
                    }
                    Card[] rest = new Card[remaining.size()];
                    for (int i = 0; i < remaining.size(); i++) {
                        rest[i] = (Card) remaining.elementAt(i);
                    }
                    // Combinations that leave the same leftover cards, compared as formatted text,
                    // produce only one Turn at this level.
                    if (isNewCombination(results, rest)) {
                        // 创建新的排列
                        Turn turn = new Turn();
                        turn.pattern = pair;
                        turn.groups = (Vector) current.clone();
                        turn.setCards(rest);
                        results.add(turn);
                        int next = pairIndex + 1;
                        if (next < pairs.size()) {
                            // Child splits go into turn.history, so each Turn owns the results for
                            // its own leftover cards.
                            enumerateGroups(0, 0, new int[((Pair) pairs.elementAt(next)).getValue()], turn.getCards(), turn.history, pairs, next, current);
                            // A Turn whose leftovers cannot satisfy the next pattern is pruned, so
                            // only Turns that reach the end of the pattern list survive.
                            if (turn.history.size() == 0) {
                                results.remove(turn);
                            }
                        }
                    }
                }
            } else {
                enumerateGroups(depth + 1, start + 1, indices, cards, results, pairs, pairIndex, current);
            }
        }
    }
    
    /**
     * 分离手牌中的可能排列。
     * <p>
     * 方法枚举所有可能的分组组合, 将可用排列信息记录在指定Vector中。
     */
    public static void splitHand(Vector results, Group group, Card... cards) {
        // 重置结果Vector
        results.clear();

        // 开始迭代
        Vector current = new Vector();
        // group.getPairs() must hold at least one pattern; its getValue() sets how many cards each
        // first-level combination takes.
        int[] indices = new int[((Pair) group.getPairs().elementAt(0)).getValue()];
        // The caller's array is sorted in place. chosen keeps this order because indices increase,
        // and splitSequence relies on that order.
        CardUtils.sortCardArray(cards);
        enumerateGroups(0, 0, indices, cards, results, group.getPairs(), 0, current);
    }

    /**
     * 基于指定卡片建立排列。
     * <p>
     * 方法扫描卡片数组, 用池中的牌将首尾之间的空隙填满, 然后将构造的数列交给偏移处理并加入结果Vector。
     */
    private static void buildMelds(Vector results, Card[] cards, Vector pool) {
        // 寻找首尾位置
        int first = -1, last = -1;
        // first is the first non-null slot and last is the last non-null slot after it; last stays
        // -1 when only one slot is filled.
        for (int i = 0; i < cards.length; i++) {
            if (cards[i] != null && first == -1) {
                first = i;
            } else if (cards[i] != null) {
                last = i;
            }
        }

        // 若有足够卡片则继续
        int gaps = 0;
        for (int i = first; i < last; i++) {
            if (cards[i] == null) {
                gaps++;
            }
        }
        // When there are too few wildcards for the interior gaps, the method returns and adds no
        // run.
        if (pool.size() < gaps) {
            return;
        }

        // 依次取牌填入组里
        Vector group = new Vector();
        for (int i = first; i <= last; i++) {
            if (cards[i] == null) {
                // pool.remove(0) consumes the caller's Vector, so only the wildcards left after
                // gap filling reach addShiftedVariants.
                group.add(pool.remove(0));
            } else {
                group.add(cards[i]);
            }
        }
        addShiftedVariants(results, group, pool);
    }

    /**
     * 按照名称进行组牌。
     */
    public static boolean splitIntoSetByNames(Vector results, Vector names, Vector cardsVec) {
        Card[] cards = new Card[cardsVec.size()];
        for (int i = 0; i < cardsVec.size(); i++) {
            Card card = (Card) cardsVec.elementAt(i);
            // Wildcards are replaced by new Card objects built from their value before the split.
            if (card.getValue() >= 53) {
                card = new Card(card.getValue());
            }
            cards[i] = card;
        }
        Vector deckCards = new Vector();
        for (int i = 0; i < names.size(); i++) {
            // Each name is turned into a deck index by CardUtils.indexOfText, and the shared
            // CardDeck entry is used as the row card.
            deckCards.add(CardDeck.cards[CardUtils.indexOfText((String) names.elementAt(i))]);
        }
        splitIntoSet(results, deckCards, cards);
        // results is not cleared, so entries already in it also make this return true.
        return (results.size() > 0);
    }

    /**
     * 对同牌级排列进行分离。
     * <p>
     * 仅当参与牌中的非赖牌与排列中首张非赖牌的牌级一致时有效。
     *
     * @param results     摘要快照列表
     * @param deckCards   出牌区中已有的牌
     * @param cards       参与分离的牌
     * @return            牌级一致时返回true
     */
    public static boolean splitIntoSet(Vector results, Vector deckCards, Card... cards) {
        // 获取排列中首张非赖牌的牌级, 并统计赖牌数量
        int jokers = 0;
        // The row's rank is taken from its first non-wildcard card; every wildcard in the row is
        // counted, wherever it sits.
        int rank = -1;
        for (int k = 0; k < deckCards.size(); k++) {
            if (((Card) deckCards.elementAt(k)).getValue() < 53) {
                if (rank == -1) {
                    rank = ((Card) deckCards.elementAt(k)).getRank();
                }
            } else {
                jokers++;
            }
        }

        // 判断参与牌的牌级(考虑天赖)
        boolean hasJoker = false;
        // Any played non-wildcard of another rank returns false before results is touched.
        for (int k = 0; k < cards.length; k++) {
            if (cards[k].getValue() >= 53) {
                hasJoker = true;
            } else if (cards[k].getRank() != rank) {
                return false;
            }
        }

        // 创建分离结果
        if (hasJoker) {
            // When the played cards include a wildcard, only one snapshot is made: the row
            // followed by the played cards.
            CardSnapshot snapshot = new CardSnapshot();
            snapshot.cards = (Vector) deckCards.clone();
            snapshot.discards = toVector(cards);
            for (int k = 0; k < cards.length; k++) {
                snapshot.cards.add(cards[k]);
            }
            results.add(snapshot);
        } else {
            CardSnapshot snapshot = new CardSnapshot();
            Vector snapCards = (snapshot.cards = (Vector) deckCards.clone());
            snapshot.discards = toVector(cards);
            for (int k = 0; k < cards.length; k++) {
                snapshot.cards.add(cards[k]);
            }
            results.add(snapshot);

            // 从排列末尾依次移出1至min张赖牌, 生成其它排列方式
            int min = Math.min(jokers, cards.length);
            for (int k = 1; k <= min; k++) {
                CardSnapshot other = new CardSnapshot();
                other.cards = (Vector) snapCards.clone();
                other.discards = toVector(cards);
                other.melds = new Vector();
                // The scan runs from the end, so the wildcards taken are the ones nearest the end
                // of the combined list.
                for (int m = other.cards.size() - 1; m >= 0; m--) {
                    if (((Card) other.cards.elementAt(m)).getValue() >= 53) {
                        other.melds.add(other.cards.remove(m));
                        if (other.melds.size() == k) {
                            break;
                        }
                    }
                }
                results.add(other);
            }
        }

        // 记录参与牌在排列中的位置
        for (int k = 0; k < results.size(); k++) {
            // This covers every snapshot in results, including any that were there before the
            // call.
            CardSnapshot snapshot = (CardSnapshot) results.elementAt(k);
            snapshot.extras = new Vector();
            Vector copy = (Vector) snapshot.cards.clone();
            for (int m = 0; m < cards.length; m++) {
                if (copy.contains(cards[m])) {
                    int indexOf = copy.indexOf(cards[m]);
                    copy.remove(indexOf);
                    // The found slot is set to null in the copy, so two equal played cards map to
                    // two different positions.
                    copy.insertElementAt(null, indexOf);
                    snapshot.extras.add(Integer.valueOf(indexOf));
                }
            }
        }
        return true;
    }

    /**
     * 对同牌级的牌进行分离。
     */
    public static boolean extractPairGroup(Vector results, Card... cards) {
        // 判断同牌级张数
        int nonSpecials = 0, rank = -1;
        // Every non-wildcard must share the first non-wildcard's rank; wildcards are accepted in
        // any number.
        for (int i = 0; i < cards.length; i++) {
            if (cards[i].getValue() < 53) {
                if (rank == -1) {
                    rank = cards[i].getRank();
                } else if (rank != cards[i].getRank()) {
                    return false;
                }
                nonSpecials++;
            }
        }
        // At least two natural cards are needed, so a group such as [5, W, W] is rejected.
        if (nonSpecials < 2) {
            return false;
        }

        // 添加列表, 继续
        Vector group = new Vector();
        for (int i = 0; i < cards.length; i++) {
            group.add(cards[i]);
        }
        results.add(group);
        return true;
    }

    /**
     * 对顺子进行分离。
     */
    public static void splitSequence(Vector results, Card... cards) {
        // 计算非赖牌数量
        int length = cards.length;
        // length counts the non-wildcards, and the first length entries are taken to be those
        // cards. This holds when wildcards sort to the end of the chosen array.
        for (int i = cards.length - 1; i >= 0; i--) {
            if (cards[i].getValue() >= 53) {
                length--;
            }
        }
        if (length <= 1) {
            return;
        }

        // 判断是否可为有效序列(需同花色)
        for (int i = 0; i < length - 1; i++) {
            // Adjacent natural cards must share a suit, and two equal values are rejected unless
            // their rank is 0. Gaps in rank are checked later in fillSequence.
            if (cards[i].getSuit() != cards[i + 1].getSuit()
                    || (cards[i].getValue() == cards[i + 1].getValue()
                    && cards[i].getRank() != 0)) {
                return;
            }
        }

        // 分离出的牌直接可用, 剩余的牌需另行填充
        Vector seq = new Vector();
        for (int i = 0; i < length; i++) {
            seq.add(cards[i]);
        }
        Vector jokers = new Vector();
        // The trailing entries are the wildcards that fillSequence may use for gaps or extensions.
        for (int i = length; i < cards.length; i++) {
            jokers.add(cards[i]);
        }
        fillSequence(results, seq, jokers);
    }

    /**
     * 按名称分离同花色序列的牌形。
     */
    public static boolean splitIntoRunByNames(Vector results, Vector names, Vector cardsVec) {
        Card[] cards = new Card[cardsVec.size()];
        for (int i = 0; i < cardsVec.size(); i++) {
            Card card = (Card) cardsVec.elementAt(i);
            if (card.getValue() >= 53) {
                card = new Card(card.getValue());
            }
            cards[i] = card;
        }
        Vector deckCards = new Vector();
        for (int i = 0; i < names.size(); i++) {
            deckCards.add(CardDeck.cards[CardUtils.indexOfText((String) names.elementAt(i))]);
        }
        splitIntoRun(results, deckCards, cards);
        return (results.size() > 0);
    }

    /**
     * 对同花色序列进行分离。
     * <p>
     * 参与牌中的非赖牌需与排列同花色; A 既可作最小牌, 也可作最大牌。
     */
    public static boolean splitIntoRun(Vector results, Vector deckCards, Card... cards) {
        // 获取排列中首张非赖牌的牌级与花色, 并统计其前方的赖牌数量
        int jokers = 0, rank = -1, suit = -1;
        // rank and suit come from the first natural row card; jokers counts only the wildcards in
        // front of it.
        for (int i = 0; i < deckCards.size(); i++) {
            if (((Card) deckCards.elementAt(i)).getValue() < 53) {
                if (rank == -1) {
                    rank = ((Card) deckCards.elementAt(i)).getRank();
                    suit = ((Card) deckCards.elementAt(i)).getSuit();
                } else {
                    ((Card) deckCards.elementAt(i)).getRank();
                }
            } else if (rank == -1) {
                jokers++;
            }
        }

        // 跳过末尾的天牌
        int length = deckCards.size() - 1;
        while (length >= 0 && ((Card) deckCards.elementAt(length)).getValue() >= 53) {
            length--;
        }

        // 判断非赖牌是否均为同花色
        Vector remaining = new Vector();
        for (int i = 0; i < cards.length; i++) {
            if (cards[i].getValue() < 53 && cards[i].getSuit() != suit) {
                return false;
            } else {
                remaining.add(cards[i]);
            }
        }

        // 将排列中已有的牌按牌级放入数组(下标13表示作最大牌的A)
        Card[] byRank = new Card[14];
        // Row cards are laid out in consecutive slots from rank minus the leading wildcards. A row
        // of [W, r4, r5] fills slots 3, 4 and 5.
        int i = 0, start = rank - jokers;
        for (; i < deckCards.size(); i++, start++) {
            byRank[start] = (Card) deckCards.elementAt(i);
        }
        Vector displaced = new Vector();
        // The clone keeps the row-only layout for the ace-high pass, before the played cards
        // change byRank.
        Card[] byRankAlt = (Card[]) byRank.clone();
        // buildMelds empties remaining as it fills gaps, so the second pass needs this untouched
        // copy.
        Vector remainingCopy = (Vector) remaining.clone();
        boolean leading = false;
        Vector sequences = new Vector();

        // 将参与牌中的非赖牌按牌级放入, 替换出的赖牌另行记录
        for (i = remaining.size() - 1; i >= 0; i--) {
            Card card = (Card) remaining.elementAt(i);
            if (card.getValue() < 53) {
                int rankValue = card.getRank();
                // A played rank-0 card may also fit at the high end, so an ace-high attempt is
                // marked.
                if (rankValue == 0) {
                    leading = true;
                }
                Card existing = byRank[rankValue];
                remaining.remove(i);
                if (existing == null) {
                    byRank[rankValue] = card;
                } else if (existing.getValue() >= 53) {
                    byRank[rankValue] = card;
                    displaced.add(existing);
                } else if (existing.getRank() == 0) {
                    leading = false;
                    Card last = byRank[13];
                    if (last == null) {
                        byRank[13] = card;
                    } else if (last.getValue() >= 53) {
                        byRank[13] = card;
                        displaced.add(last);
                    } else {
                        return false;
                    }
                } else {
                    // A played natural that meets a natural of the same rank cannot be placed, so
                    // the whole split fails.
                    return false;
                }
            }
        }

        // 构建顺子
        buildMelds(sequences, byRank, remaining);
        for (i = 0; i < sequences.size(); i++) {
            CardSnapshot snapshot = new CardSnapshot();
            snapshot.cards = (Vector) sequences.elementAt(i);
            snapshot.discards = toVector(cards);
            // All snapshots from this pass share the same displaced Vector instance.
            snapshot.melds = displaced;
            results.add(snapshot);
        }

        // 将A作为最大牌再构建一次
        if (leading) {
            // When this pass returns false, the snapshots from the first pass are already in
            // results.
            displaced = new Vector();
            for (i = remainingCopy.size() - 1; i >= 0; i--) {
                Card card = (Card) remainingCopy.elementAt(i);
                if (card.getValue() < 53) {
                    int rankValue = card.getRank();
                    // The ace is placed in slot 13, the top end of the run.
                    if (rankValue == 0) {
                        rankValue = 13;
                    }
                    Card existing = byRankAlt[rankValue];
                    remainingCopy.remove(i);
                    if (existing == null) {
                        byRankAlt[rankValue] = card;
                    } else if (existing.getValue() >= 53) {
                        byRankAlt[rankValue] = card;
                        displaced.add(existing);
                    } else {
                        return false;
                    }
                }
            }
            sequences.clear();
            buildMelds(sequences, byRankAlt, remainingCopy);
            for (i = 0; i < sequences.size(); i++) {
                CardSnapshot snapshot = new CardSnapshot();
                snapshot.cards = (Vector) sequences.elementAt(i);
                snapshot.discards = toVector(cards);
                snapshot.melds = displaced;
                results.add(snapshot);
            }
        }

        // 记录参与牌在排列中的位置
        for (i = 0; i < results.size(); i++) {
            CardSnapshot snapshot = (CardSnapshot) results.elementAt(i);
            snapshot.extras = new Vector();
            Vector copy = (Vector) snapshot.cards.clone();
            for (int k = 0; k < cards.length; k++) {
                if (copy.contains(cards[k])) {
                    int indexOf = copy.indexOf(cards[k]);
                    copy.remove(indexOf);
                    copy.insertElementAt(null, indexOf);
                    snapshot.extras.add(Integer.valueOf(indexOf));
                }
            }
        }
        return true;
    }

    /**
     * 基于指定限制填充序列。
     * <p>
     * 生成的序列会被记录在指定Vector。
     */
    private static void fillSequence(Vector results, Vector seq, Vector jokers) {
        // 寻找首尾位置
        int high = ((Card) seq.lastElement()).getRank();
        int low = ((Card) seq.firstElement()).getRank();
        // A second rank-0 card makes the run end at 13, with the ace on top.
        if (((Card) seq.elementAt(1)).getRank() == 0) {
            high = 13;
        }
        int suit = ((Card) seq.firstElement()).getSuit();

        Vector group = new Vector();
        // The loop runs twice only when the run starts at rank 0 and is not already ace-high; the
        // second pass retries with the ace on top.
        for (int i = 0; i <= ((low == 0 && high != 13) ? 1 : 0); i++) {
            group.clear();
            if (i == 1) {
                // Example: for seq ranks [0, 11, 12], the first pass spans 0 to 12 and needs 10
                // wildcards. This pass spans 11 to 13 and needs none.
                low = ((Card) seq.elementAt(1)).getRank();
                high = 13;
            }

            // 判断缺口卡片是否够用
            if (high - low - seq.size() + 1 <= jokers.size()) {
                Vector pool = (Vector) jokers.clone();

                // 依次搜索每个数位，若不在则取用赖牌填入
                for (int i1 = low; i1 <= high; i1++) {
                    Card card;
                    if (i1 == 13) {
                        // Rank 13 uses the same deck entry as rank 0. Other ranks use index rank*4
                        // + suit + 1, so rank 2 in suit 1 gives index 10.
                        card = CardDeck.cards[suit + 1];
                    } else {
                        card = CardDeck.cards[i1 * 4 + suit + 1];
                    }
                    // contains compares with equals, so seq's cards must match the CardDeck
                    // entries for their slot to be filled without a wildcard.
                    if (seq.contains(card)) {
                        group.add(card);
                    } else {
                        group.add(pool.remove(0));
                    }
                }

                // 在组里添加排列, 加入结果列表
                addShiftedVariants(results, group, pool);
            }
        }
    }

    /**
     * 检查指定的剩余牌组合是否尚未出现在指定列表中。
     */
    private static boolean isNewCombination(Vector results, Card[] cards) {
        boolean isNew = false;
        // Combinations are compared as their formatted text, so two arrays with the same text
        // count as the same.
        String text = CardUtils.formatCardArray(cards, ".");
        for (int i = 0; i < results.size(); i++) {
            if (((Turn) results.elementAt(i)).getCardsText().equals(text)) {
                return isNew;
            }
        }
        isNew = true;
        return isNew;
    }

    /**
     * 将剩余赖牌分别放在组的左右两侧, 确定每个可能排列并加入Vector。
     * <p>
     * 在排列中无需考虑花色。
     */
    private static void addShiftedVariants(Vector results, Vector group, Vector pool) {
        // With no spare wildcards the run is added as it is; the clone lets the caller reuse
        // group.
        if (pool.size() == 0) {
            // 直接添加该组合并返回
            results.add(group.clone());
        } else {
            // 判断有无需要对卡面向左或向右进行扩展, 找到起始位置
            int first = ((Card) group.firstElement()).getRank();
            int last = ((Card) group.lastElement()).getRank();
            int loop = 0;
            // first is the rank the first slot stands for: the first natural's rank minus the
            // wildcards in front of it.
            for (int i1 = 0; i1 < group.size(); i1++) {
                if (((Card) group.elementAt(i1)).getValue() < 53) {
                    first = ((Card) group.elementAt(i1)).getRank() - loop;
                    break;
                } else {
                    loop++;
                }
            }
            loop = 0;
            // last is the rank the final slot stands for: the last natural's rank plus the
            // wildcards after it.
            for (int i1 = group.size() - 1; i1 >= 0; i1--) {
                if (((Card) group.elementAt(i1)).getValue() < 53) {
                    last = ((Card) group.elementAt(i1)).getRank() + loop;
                    break;
                } else {
                    loop++;
                }
            }

            // 考虑顺子到A的情况
            if (last == 0) {
                last = 13;
            }

            // 判定可向左和右展开的限制并添加至results
            int highRank = last;
            // lowOffset equals shift minus pool.size(), the room needed on the left for the
            // wildcards not placed on the right.
            int lowOffset = -pool.size();
            int shift = 0;
            while (shift <= pool.size()) {
                // Example: run ranks 10 to 12 with 2 spare wildcards. shift 0 puts both on the
                // left, shift 1 puts one on each side, and shift 2 is skipped because it would
                // reach 14.
                if (((first + lowOffset) >= 0) && (highRank + shift) <= 13) {
                    // 前shift张赖牌接在右侧, 其余放在左侧
                    Vector shifted = (Vector) group.clone();
                    for (int i6 = 0; i6 < pool.size(); i6++) {
                        if (i6 < shift) {
                            shifted.add(pool.elementAt(i6));
                        } else {
                            // Each insert at index 0 goes in front of the previous one, so the
                            // left-side wildcards end up in reverse pool order.
                            shifted.insertElementAt(pool.elementAt(i6), 0);
                        }
                    }

                    // 加入结果列表
                    results.add(shifted);
                }
                shift++;
                lowOffset++;
            }
        }
    }
}
