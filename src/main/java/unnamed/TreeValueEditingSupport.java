/*
 * Editing support for values in the document tree. getCellEditor picks the editor type and stores
 * it in currentType, which getValue and setValue use for NULL fields. Such a field is edited as
 * the type the root node gives for its key, or as STRING if the codec rejects that type, and is
 * saved with it. Object and array nodes, locked fields, fields of rejected types and a read-only
 * tree are not editable.
 */
package unnamed;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TreeViewer;

public class TreeValueEditingSupport extends EditingSupport {

  protected final DocumentTreeComposite tree;
  protected final TreeViewer treeViewer;
  protected final ValueCodec2 context;
  protected final CellEditorFactory editorFactory;
  /**
   * Set on each getCellEditor call and read later, so getCellEditor must run for an element before
   * its getValue or setValue.
   */
  protected BsonType currentType = null;

  public TreeValueEditingSupport(DocumentTreeComposite tree,
      ValueCodec2 context, CellEditorFactory editorFactory) {
    super(tree.getTreeViewer());
    this.tree = tree;
    this.treeViewer = tree.getTreeViewer();
    this.context = context;
    this.editorFactory = editorFactory;
  }

  @Override
  protected CellEditor getCellEditor(Object element) {
    if (!(element instanceof Field2)) {
      return null;
    }

    Field2 node = (Field2) element;
    if (node.getBsonType() == BsonType.NULL) {
      BsonType type = tree.getRootNode().getTypeFor(node.getKey());
      if (!context.matchesType(node.getKey(), type)) {
        type = BsonType.STRING;
      }
      currentType = type;
      return editorFactory.createCellEditor(type, treeViewer.getTree());
    }
    else if (!context.matchesType(node.getName(), node.getBsonType())) {
      return null;
    }
    else {
      currentType = node.getBsonType();
      return editorFactory.createCellEditor(node.getBsonType(), treeViewer.getTree());
    }
  }

  @Override
  protected boolean canEdit(Object element) {
    if (tree.isReadOnly()) {
      return false;
    }
    // document and array nodes are not edited directly
    if (element instanceof ObjectNode) {
      return false;
    }
    else if (element instanceof ArrayNode) {
      return false;
    }
    else if (element instanceof Field2) {
      Field2 v = (Field2) element;
      if (v.isLocked()) {
        return false;
      }
      if (v.getBsonType() == BsonType.NULL) {
        // NULL fields skip the filter, because getCellEditor falls back to STRING for them.
        return true;
      }
      return context.matchesType(v.getName(), v.getBsonType());
    }

    return false;
  }

  @Override
  protected Object getValue(Object element) {
    if (!(element instanceof Field2)) {
      return "";
    }

    Field2 node = (Field2) element;
    Object value = node.getValue();
    if (null == value || node.getBsonType() == BsonType.NULL) {
      // A null value or NULL field starts from the codec default for currentType.
      return context.defaultFor(currentType);
    }
    else {
      return value;
    }
  }

  @Override
  protected void setValue(Object element, Object value) {
    if (!(element instanceof Field2)) {
      return;
    }

    Field2 node = (Field2) element;
    BsonType type = node.getBsonType();

    if (type == BsonType.NULL) {
      tree.updateValue(node, currentType, value);
    }
    else {
      if (!context.matchesType(node.getName(), type)) {
        return;
      }

      // Numeric types are recomputed from the class the new value casts to; other types pass
      // through.
      BsonType ptype = NumberValueConverter.resolveType(value, type);
      tree.updateValue(node, ptype, value);
    }
  }

}
