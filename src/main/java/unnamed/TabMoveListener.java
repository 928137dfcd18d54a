/*
 * A typed BiConsumer that CustomTabItem.moveTo calls with the old item, then the new one.
 */
package unnamed;

import java.util.function.BiConsumer;

public interface TabMoveListener extends BiConsumer {
  
  public void accept(CustomTabItem a, CustomTabItem b);
  
  @Override
  default public void accept(Object a, Object b) {
    accept((CustomTabItem) a, (CustomTabItem) b);
  }
}
