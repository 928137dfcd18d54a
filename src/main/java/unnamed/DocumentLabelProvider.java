/*
 * Renders each GridFS file's metadata document in a table column. Cell text comes from the owner's
 * formatValue and the tooltip from formatCopyValue, and a document icon appears only when the
 * metadata exists and has at least one field. Files marked dirty show their path instead, escaped
 * in the cell and unescaped in the tooltip. Elements that are not files get empty text and no icon
 * or tooltip.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

class DocumentLabelProvider extends ColumnLabelProvider {
  final GridFsBrowser owner;

  DocumentLabelProvider(GridFsBrowser owner) {
    this.owner = owner;
  }

  @Override
  public String getText(Object element) {
    if (!(element instanceof GridFsFile)) {
      return "";
    }
    GridFsFile file = (GridFsFile) element;
    // Meta data that could not be read shows its error text, escaped Java-style so control
    // characters such as newlines stay on one table line.
    if (file.isDirty()) {
      return StringEscapers.JAVA_ESCAPER.escape(file.getPath());
    }
    @SuppressWarnings("unchecked")
    DocumentNode document = file.getMetadata();
    return owner.formatValue(document);
  }
  
  @Override
  public Image getImage(Object element) {
    if (!(element instanceof GridFsFile)) {
      return null;
    }
    GridFsFile file = (GridFsFile) element;
    if (file.isDirty()) {
      return null;
    }
    @SuppressWarnings("unchecked")
    DocumentNode document = file.getMetadata();
    if (document == null) {
      return null;
    }
    // Empty documents get no icon, so only rows whose metadata holds fields are marked.
    if (!document.hasFields()) {
      return null;
    }
    return ImageLoader.getTypeImage(BsonType.DOCUMENT);
  }
  
  @SuppressWarnings("deprecation")
  @Override
  public Point getToolTipShift(Object object) {
    // Offsets the tooltip 5 pixels right and 5 pixels down from the pointer.
    return new Point(5, 5);
  }

  @Override
  public String getToolTipText(Object element) {
    if (!(element instanceof GridFsFile)) {
      return null;
    }
    GridFsFile file = (GridFsFile) element;
    if (file.isDirty()) {
      return file.getPath();
    }
    @SuppressWarnings("unchecked")
    DocumentNode document = file.getMetadata();
    return owner.formatCopyValue(document);
  }


}
