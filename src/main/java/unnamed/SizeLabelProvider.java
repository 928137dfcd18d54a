/*
 * Shows each file's size through the owner's value formatter, which receives the long boxed as a
 * Long; elements that are not files show empty text.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;

@SuppressWarnings("restriction")
class SizeLabelProvider extends ColumnLabelProvider {

  final GridFsBrowser owner;
  
  SizeLabelProvider(GridFsBrowser owner) {
    this.owner = owner;
  }

  @Override
  public String getText(Object element) {
    if (!(element instanceof GridFsFile)) {
      return "";
    }
    long size = ((GridFsFile) element).getSize();
    return owner.valueFormatter.formatValueQuoted(size);
  }
}
