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
    // Plain text is escaped Java-style so control characters such as newlines stay on one table
    // line.
    if (file.isPlainText()) {
      return StringEscapers.JAVA_ESCAPER.escape(file.getPlainText());
    }
    @SuppressWarnings("unchecked")
    Document document = file.getDocument();
    return owner.formatValue(document);
  }
  
  @Override
  public Image getImage(Object element) {
    if (!(element instanceof GridFsFile)) {
      return null;
    }
    GridFsFile file = (GridFsFile) element;
    if (file.isPlainText()) {
      return null;
    }
    @SuppressWarnings("unchecked")
    Document document = file.getDocument();
    if (document == null) {
      return null;
    }
    // The document icon only appears for documents that have children. Null or empty documents
    // show no icon.
    if (!document.hasChildren()) {
      return null;
    }
    return ImageLoader.getTypeImage(BsonType.DOCUMENT);
  }
  
  @SuppressWarnings("deprecation")
  @Override
  public Point getToolTipShift(Object object) {
    // Moves the tooltip 5 pixels right and 5 pixels down from the cursor.
    return new Point(5, 5);
  }

  @Override
  public String getToolTipText(Object element) {
    if (!(element instanceof GridFsFile)) {
      return null;
    }
    GridFsFile file = (GridFsFile) element;
    if (file.isPlainText()) {
      // The tooltip shows the raw, unescaped text, unlike the cell.
      return file.getPlainText();
    }
    @SuppressWarnings("unchecked")
    Document document = file.getDocument();
    // The tooltip uses the copy format of the document, not the cell's display format.
    return owner.formatCopyValue(document);
  }


}
