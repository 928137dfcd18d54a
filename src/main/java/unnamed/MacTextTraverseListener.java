/*
 * Traverse listener for the Mac read-only text. Return is rewritten as forward tab traversal, or
 * backward with Shift. Tab traversal with Ctrl is passed to the cell editor's control, and every
 * event ends with doit cleared.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

class MacTextTraverseListener implements TraverseListener {

  final MacAwareDialogCellEditor owner;

  MacTextTraverseListener(MacAwareDialogCellEditor owner) {
    this.owner = owner;
  }

  @Override
  public void keyTraversed(final TraverseEvent e) {
    if (e.detail == SWT.TRAVERSE_RETURN) {
      e.detail = SWT.TRAVERSE_TAB_NEXT;
      // Adding Ctrl lets the rewritten event pass the check below; zeroing character and keyCode
      // drops the Return key data.
      e.stateMask |= SWT.CTRL;
      e.character = 0;
      e.keyCode = 0;
      if ((e.stateMask & SWT.SHIFT) == SWT.SHIFT) {
        e.detail = SWT.TRAVERSE_TAB_PREVIOUS;
      }
    }

    if ((e.detail == SWT.TRAVERSE_TAB_NEXT || e.detail == SWT.TRAVERSE_TAB_PREVIOUS)
        && (e.stateMask & SWT.CTRL) == SWT.CTRL) {
      owner.getControl().traverse(e.detail, e);
      e.doit = false;
    }
    e.doit = false;
  }
}
