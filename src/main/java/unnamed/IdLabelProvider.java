/*
 * Shows each file's id in the id column, formatted by the owner's value formatter; elements that
 * are not files show empty text.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;

@SuppressWarnings("restriction")
class IdLabelProvider extends ColumnLabelProvider {

  
  final GridFsBrowser owner;

  IdLabelProvider(GridFsBrowser owner) {
    this.owner = owner;
  }

  @Override
  public String getText(Object element) {
    if (!(element instanceof GridFsFile)) {
      return "";
    }
    Object id = ((GridFsFile) element).getId();
    return owner.valueFormatter.formatValueQuoted(id);
  }

}
