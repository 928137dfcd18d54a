/*
 * Fills a table column with one extra field of each GridFS file, chosen by the key given at
 * construction. Missing values show empty text, and values that are Field2 instances get the icon
 * for their icon type. The tooltip passes the value, null included, to the owner's
 * formatCopyValue.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

@SuppressWarnings("restriction")
class MetadataLabelProvider extends ColumnLabelProvider {


  final GridFsBrowser owner;
  /**
   * Extra-field name that is looked up on every file for the text, the icon and the tooltip.
   */
  final String key;

  MetadataLabelProvider(GridFsBrowser owner, String key) {
    this.owner = owner;
    this.key = key;
  }

  @Override
  public String getText(Object element) {
    if (!(element instanceof GridFsFile)) {
      return "";
    }
    Object value = ((GridFsFile) element).getExtraField(key);
    if (value == null) {
      return "";
    }
    return owner.formatValue(value);
  }

  @Override
  public Image getImage(Object element) {
    if (!(element instanceof GridFsFile)) {
      return null;
    }
    Object value = ((GridFsFile) element).getExtraField(key);
    if (value instanceof Field2) {
      return ImageLoader.getTypeImage(((Field2) value).getIconType());
    } else {
      return null;
    }
  }
  
  @SuppressWarnings("deprecation")
  @Override
  public Point getToolTipShift(Object object) {
    // Uses the same 5-pixel offset right and down for the tooltip.
    return new Point(5, 5);
  }

  @Override
  public String getToolTipText(Object element) {
    if (!(element instanceof GridFsFile)) {
      return null;
    }
    Object value = ((GridFsFile) element).getExtraField(key);
    return owner.formatCopyValue(value);
  }

}
