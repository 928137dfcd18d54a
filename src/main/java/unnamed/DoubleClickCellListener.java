/*
 * Turns a double click in the connection tree into activation of the element under the pointer.
 */
package unnamed;

import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;

class DoubleClickCellListener extends MouseAdapter {
  final ConnectionTreePanel2 owner;

  DoubleClickCellListener(ConnectionTreePanel2 panel) {
    this.owner = panel;
  }

  @Override
  public void mouseDoubleClick(MouseEvent event) {
    ViewerCell viewerCell = this.owner.treeViewer.getCell(new Point(event.x, event.y));
    // A click outside any cell yields no ViewerCell, so null is passed to activateItem.
    Object element = (viewerCell != null) ? viewerCell.getElement() : null;
    this.owner.activateItem(element);
  }
}
