/*
 * Lets users rename Field2 elements in a table cell through a text editor; other elements cannot
 * be edited and show an empty string.
 */
package unnamed;

import org.eclipse.jface.viewers.TableViewer;

public class NameEditingSupport2 extends TextEditingSupport {
  public NameEditingSupport2(TableViewer viewer) {
    super(viewer);
  }

  @Override
  protected boolean canEdit(Object element) {
    if (!(element instanceof Field2)) {
      return false;
    }
    return true;
  }

  @Override
  protected Object getValue(Object element) {
    if (!(element instanceof Field2)) {
      return "";
    }
    String name = ((Field2) element).getName();
    return name;
  }

  @Override
  protected void setValue(Object element, Object value) {
    if (!(element instanceof Field2)) {
      return;
    }
    // String.valueOf turns a null value into the text "null" rather than failing.
    String name = String.valueOf(value);
    Field2 field = (Field2) element;
    field.setName(name);
    // Null properties make the viewer refresh the whole row, so the new name shows at once.
    getViewer().update(element, null);
  }

}
