/*
 * Table editing support for one column. Each row's Field2 is followed by a path and index to a
 * container, and the column's field name is looked up there. A missing or NULL field uses the
 * model's column type instead, so empty cells can still be edited and new fields added. The codec
 * decides editability and default values, and edits go back through the model's notifyEdit or
 * notifyAdd.
 */
package unnamed;

import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;

public class FieldEditingSupport extends EditingSupport {
  protected final TreeEditor model;
  protected final TableViewer viewer;
  protected final ValueCodec2 filter;
  protected final CellEditorFactory editorFactory;
  protected final List path;
  protected final String fieldName;
  protected final int index;

  public FieldEditingSupport(TreeEditor model, ValueCodec2 filter,
      CellEditorFactory editorFactory, String fieldName, List path, int index) {
    super(model.getViewer());
    this.model = model;
    this.viewer = model.getViewer();
    this.filter = filter;
    this.editorFactory = editorFactory;
    this.fieldName = fieldName;
    this.path = path;
    this.index = index;
  }

  /**
   * Returns the container itself for an empty key, the named field of an object, or the keyed item
   * of an array. It returns null when the container is missing or of another kind.
   */
  private Field2 resolveNode(Field2 node, String key) {
    Field2 field = null;
    Field2 conteiner = node.getAt(path, index);
    if (conteiner == null) {
      return null;
    }

    if (key.isEmpty()) {
      field = conteiner;
    }
    else if (conteiner instanceof ObjectNode) {
      field = ((ObjectNode) conteiner).getField(key);
    }
    else if (conteiner instanceof ArrayNode) {
      field = ((ArrayNode) conteiner).getItem(key);
    }
    return field;
  }

  @Override
  protected CellEditor getCellEditor(Object element) {
    if ((element == null) || !(element instanceof Field2)) {
      return null;
    }

    Field2 field = resolveNode((Field2) element, fieldName);
    BsonType type;
    String name;
    // Missing or NULL cells take the column type; a column with no known type gets no editor.
    if ((field == null) || (field.getBsonType() == BsonType.NULL)) {
      type = model.getColumnType(fieldName);
      name = fieldName;
      if (type == null) {
        return null;
      }
    }
    else {
      type = field.getBsonType();
      name = field.getKey();
    }

    if (!filter.matchesType(name, type)) {
      return null;
    }
    return editorFactory.createCellEditor(type, viewer.getTable());
  }

  @Override
  protected boolean canEdit(Object element) {
    if (model.isReadOnly()) {
      return false;
    }
    else if ((element == null) || !(element instanceof Field2)) {
      return false;
    }

    Field2 field = resolveNode((Field2) element, fieldName);
    if ((field == null) || (field.getBsonType() == BsonType.NULL)) {
      BsonType type = model.getColumnType(fieldName);
      if (type == null) {
        return false;
      }
      return filter.matchesType(fieldName, type);
    }
    return filter.matchesType(field.getName(), field.getBsonType());
  }

  @Override
  protected Object getValue(Object element) {
    if ((element == null) || !(element instanceof Field2)) {
      return "";
    }

    Field2 field = resolveNode((Field2) element, fieldName);
    if ((field == null) || (field.getBsonType() == BsonType.NULL)) {
      BsonType type = model.getColumnType(fieldName);
      if (type == null) {
        return "";
      }
      // Empty cells start from the codec's default for the column type.
      return filter.defaultFor(type);
    }
    else {
      Object value = field.getValue();
      if (null == value) {
        return filter.defaultFor(field.getBsonType());
      }
      return value;
    }
  }

  @Override
  protected void setValue(Object element, Object value) {
    if ((element == null) || !(element instanceof Field2)) {
      return;
    }

    Field2 field = resolveNode((Field2) element, fieldName);
    // With an empty field name the container itself is the target, so it is edited with its own
    // type even when NULL-typed. Nothing happens if the container is missing.
    if (((field != null) && (field.getBsonType() != BsonType.NULL))
        || fieldName.isEmpty()) {
      if (field != null) {
        BsonType type = field.getBsonType();
        if (!filter.matchesType(field.getKey(), type)) {
          return;
        }
        // For numeric types, the stored type is recomputed from the class the value casts to;
        // other types are kept.
        BsonType ptype = NumberValueConverter.resolveType(value, type);
        model.notifyEdit(field, ptype, value);
      }
    }
    else {
      BsonType type = model.getColumnType(fieldName);
      if (type == null) {
        return;
      }
      if (!filter.matchesType(fieldName, type)) {
        return;
      }
      // The model creates a missing field under the container; an existing NULL field is edited in
      // place with the column type.
      if (field == null) {
        model.notifyAdd((Field2) element, path, index, fieldName, type, value);
      }
      else {
        model.notifyEdit(field, type, value);
      }
    }
  }

}
