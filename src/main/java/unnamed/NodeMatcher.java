package unnamed;

/**
 * Decides whether a theme rule applies to an element in the styled hierarchy.
 */
public interface NodeMatcher {

  /**
   * Called for each node; false means the rule does not apply to it.
   */
  boolean matches(HierarchyNode node);
}
