/*
 * Opens the selected file through the owner's viewFile when the table is double-clicked; the
 * button and the row that were hit are not checked.
 */
package unnamed;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

@SuppressWarnings("restriction")
class DoubleClickListener3 extends MouseAdapter {

  
  final GridFsBrowser owner;

  DoubleClickListener3(GridFsBrowser owner) {
    this.owner = owner;
  }

  @Override
  public void mouseDoubleClick(MouseEvent e) {
    owner.viewFile();
  }

}
