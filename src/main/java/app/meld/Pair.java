/*
 * Immutable count and value entry of a Group; Group.totalValue sums the value fields.
 */
package app.meld;

import java.io.Serializable;

public final class Pair implements Serializable
{
  private int count;
  private int value;

  public Pair(int count, int value)
  {
    this.count = count;
    this.value = value;
  }

  public final int getCount()
  {
    return count;
  }

  public final int getValue()
  {
    return value;
  }
}
