/*
 * Labels the name column with each file's name and uses the owner's single file icon for every
 * row. Elements that are not files show empty text but still get the icon.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

class NameLabelProvider2 extends ColumnLabelProvider {
  final GridFsBrowser owner;

  NameLabelProvider2(GridFsBrowser owner) {
    this.owner = owner;
  }

  @Override
  public String getText(Object element) {
    if (!(element instanceof GridFsFile)) {
      return "";
    }
    return ((GridFsFile) element).getName();
  }

  @Override
  public Image getImage(Object element) {
    // all elements have the same image
    return owner.fileIcon;
  }


}
