/*
 * Shows each file's upload date formatted by the owner's value formatter, the same formatter used
 * for ids and sizes; elements that are not files show empty text.
 */
package unnamed;

import java.util.Date;

import org.eclipse.jface.viewers.ColumnLabelProvider;

@SuppressWarnings("restriction")
class UploadDateLabelProvider extends ColumnLabelProvider {

  
  final GridFsBrowser owner;

  UploadDateLabelProvider(GridFsBrowser owner) {
    this.owner = owner;
  }

  @Override
  public String getText(Object element) {
    if (!(element instanceof GridFsFile)) {
      return "";
    }
    Date date = ((GridFsFile) element).getUploadDate();
    return owner.valueFormatter.formatValueQuoted(date);
  }
}
