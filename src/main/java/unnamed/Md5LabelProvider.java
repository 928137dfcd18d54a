/*
 * Shows each file's MD5 string, as returned by getMD5, in the MD5 column; elements that are not
 * files show empty text.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;

@SuppressWarnings("restriction")
class Md5LabelProvider extends ColumnLabelProvider {

  
  final GridFsBrowser owner;

  Md5LabelProvider(GridFsBrowser owner) {
    this.owner = owner;
  }

  @Override
  public String getText(Object element) {
    if (!(element instanceof GridFsFile)) {
      return "";
    }
    return ((GridFsFile) element).getMD5();
  }
}
