/*
 * Editing support for field names in the document tree. It permits renaming only of unlocked,
 * unreserved fields in an editable tree, and passes non-empty new names to the tree's renameNode.
 */
package unnamed;

public class TreeNameEditingSupport extends TextEditingSupport {
  private final DocumentTreeComposite tree;

  public TreeNameEditingSupport(DocumentTreeComposite tree) {
    super(tree.getTreeViewer());
    this.tree = tree;
  }

  @Override
  protected boolean canEdit(Object element) {
    if (tree.isReadOnly()) {
      return false;
    }
    else if (element instanceof DocumentNode) {
      // DocumentNode is tested before Field2, so it is refused even if it is also a Field2.
      return false;
    }
    else if (!(element instanceof Field2)) {
      return false;
    }
    Field2 field = (Field2) element;
    // A child named the same as its parent's element name keeps its name.
    if (field.isChild() && field.getParent() != null
        && field.getName().equals(field.getParent().getElementName())) {
      return false;
    }
    if (field.isLocked()) {
      return false;
    }
    if (field.isReserved()) {
      return false;
    }

    return true;
  }

  protected Object getValue(Object element) {
    if ((element != null) && (element instanceof Field2)) {
      return ((Field2) element).getName();
    }
    return null;
  }

  protected void setValue(Object element, Object value) {
    if ((element == null) || !(element instanceof Field2)) {
      return;
    }

    if ((value == null) || !(value instanceof String)) {
      return;
    }

    String fieldName = (String) value;
    // Empty or non-string values leave the name as it was, so clearing the cell does not rename.
    if (fieldName.isEmpty()) {
      return;
    }

    tree.renameNode((Field2) element, fieldName);
  }
}
