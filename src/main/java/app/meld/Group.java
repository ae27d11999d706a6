/*
 * Holds one contract: an ordered list of Pair entries plus two counts. startDeal in Table deals
 * span cards to each seat and starts each seat's score at slots.
 */
package app.meld;

import java.io.Serializable;
import java.util.Vector;

public final class Group implements Serializable
{
  private Vector pairs;
  private int slots;
  private int span;

  public Group(int slots, int span)
  {
    pairs = new Vector();
    this.slots = slots;
    this.span = span;
  }

  /**
   * Adds up getValue over the pairs in insertion order; the result is 0 when no pair was added.
   */
  public final int totalValue()
  {
    int sum = 0;

    for (int i = 0; i < pairs.size(); i++)
    {
      sum += ((Pair) pairs.elementAt(i)).getValue();
    }

    return sum;
  }

  public final void addPair(Pair pair)
  {
    pairs.add(pair);
  }

  public final int getSpan()
  {
    return span;
  }

  public final int getSlots()
  {
    return slots;
  }

  public final Vector getPairs()
  {
    return pairs;
  }
}
