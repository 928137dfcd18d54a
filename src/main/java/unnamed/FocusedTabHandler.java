package unnamed;

/**
 * A tab folder that can make the tab holding the focused control its manager's active tab.
 */
public interface FocusedTabHandler {
  /**
   * Makes the active tab follow the keyboard focus.
   */
  void activateFocusedTab();
}
