/*
 * Shows each file's type string, as returned by getType, in the type column; anything else shows
 * empty text.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class TypeLabelProvider2 extends ColumnLabelProvider {
  final GridFsBrowser owner;

  TypeLabelProvider2(GridFsBrowser owner) {
    this.owner = owner;
  }

  @Override
  public String getText(Object element) {
    if (!(element instanceof GridFsFile)) {
      return "";
    }
    return ((GridFsFile) element).getType();
  }

}
