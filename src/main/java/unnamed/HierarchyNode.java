package unnamed;

/**
 * One element of the styled hierarchy: its class and the node of its styled parent (null at the
 * top). Parents are resolved lazily through the resolver the theme passes in.
 */
public final class HierarchyNode {

  private final Object element;
  private final java.util.function.Function<Object, Object> parentOf;
  private HierarchyNode parentNode;
  private boolean parentResolved;

  public HierarchyNode(final Object element, final java.util.function.Function<Object, Object> parentOf) {
    this.element = element;
    this.parentOf = parentOf;
  }

  public Object getElement() {
    return element;
  }

  public Class getNodeClass() {
    return element.getClass();
  }

  public HierarchyNode getParentNode() {
    // The flag, not a null check, marks that the parent was looked up, so the resolver runs once
    // even for a top node with no parent.
    if (!parentResolved) {
      parentResolved = true;
      final Object parent = parentOf.apply(element);
      parentNode = parent == null ? null : new HierarchyNode(parent, parentOf);
    }
    return parentNode;
  }
}
