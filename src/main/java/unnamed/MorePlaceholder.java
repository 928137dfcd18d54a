/*
 * Marker row element that holds the number of rows not currently shown.
 */
package unnamed;

class MorePlaceholder
{
  public MorePlaceholder(int hiddenCount)
  {
    this.moreCount = hiddenCount;
  }
  
  public int getHiddenCount()
  {
    return this.moreCount;
  }
  
  private final int moreCount;
}
