/*
 * Collects the names of the GridFsFile elements selected in the owner's table viewer. dragStart
 * allows a drag only when that text is non-empty. dragSetData rebuilds the text when text is the
 * requested transfer type.
 */
package unnamed;

import java.util.Iterator;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.TextTransfer;

/**
 * Drag source of the GridFS file table: drags the names of the selected files as text, one per
 * line.
 */
class TableDragSourceListener extends DragSourceAdapter {
  final GridFsBrowser owner;

  TableDragSourceListener(GridFsBrowser owner) {
    this.owner = owner;
  }

  private String selectedNames() {
    StringBuilder names = new StringBuilder();
    IStructuredSelection selection = owner.tableViewer.getStructuredSelection();
    for (Iterator it = selection.iterator(); it.hasNext(); ) {
      Object element = it.next();
      if (element instanceof GridFsFile) {
        // The newline goes before every name except the first, so files a and b give a, newline,
        // b, with no trailing break.
        if (names.length() > 0) {
          names.append('\n');
        }
        names.append(((GridFsFile) element).getName());
      }
    }
    return names.toString();
  }

  @Override
  public void dragStart(DragSourceEvent event) {
    // Cancels the drag when no selected element is a GridFsFile.
    event.doit = !selectedNames().isEmpty();
  }

  @Override
  public void dragSetData(DragSourceEvent event) {
    if (TextTransfer.getInstance().isSupportedType(event.dataType)) {
      event.data = selectedNames();
    }
  }
}
