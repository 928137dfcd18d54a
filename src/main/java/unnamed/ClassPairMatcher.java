/*
 * Decides whether a hierarchy node qualifies by two optional class tests: the node's own class
 * must be assignable to nodeClass, and some ancestor must be assignable to ancestorClass; a null
 * class skips its test.
 */
package unnamed;

import t3.utils.gui.theming.Theme;

public class ClassPairMatcher implements NodeMatcher {

  final Class nodeClass;
  final Class ancestorClass;
  final Theme theme;

  public ClassPairMatcher(final Theme theme, final Class nodeClass,
                          final Class ancestorClass) {

    this.theme = theme;
    this.nodeClass = nodeClass;
    this.ancestorClass = ancestorClass;
  }

  @Override
  public boolean matches(final HierarchyNode node) {

    if ((nodeClass != null) && (!nodeClass.isAssignableFrom(node.getNodeClass()))) {
      return false;
    }

    if (ancestorClass != null) {
      HierarchyNode ancestor = node.getParentNode();
      // The walk starts at the parent, so the node never satisfies its own ancestor test; it stops
      // at the first matching ancestor or above the root.
      while (ancestor != null && (!ancestorClass.isAssignableFrom(ancestor.getNodeClass()))) {
        ancestor = ancestor.getParentNode();
      }

      if (ancestor == null) {
        return false;
      }
    }

    return true;
  }
}
