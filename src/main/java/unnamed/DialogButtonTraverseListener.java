/*
 * Traverse listener for the dialog button that passes tab traversal with Ctrl held to the cell
 * editor's control. Every traversal event ends with doit cleared, whether or not it was passed on.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

class DialogButtonTraverseListener implements TraverseListener {

  final MacAwareDialogCellEditor owner;

  DialogButtonTraverseListener(MacAwareDialogCellEditor owner) {
    this.owner = owner;
  }

  @Override
  public void keyTraversed(final TraverseEvent e) {
    if ((e.detail == SWT.TRAVERSE_TAB_NEXT || e.detail == SWT.TRAVERSE_TAB_PREVIOUS)
        && (e.stateMask & SWT.CTRL) == SWT.CTRL) {
      owner.getControl().traverse(e.detail, e);
      e.doit = false;
    }
    e.doit = false;
  }
}
