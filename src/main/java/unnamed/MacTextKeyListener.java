/*
 * Key listener for the read-only text the dialog cell editor uses on Mac. Space sends a synthetic
 * Selection event to each selection listener of the editor's button, and Escape cancels the edit;
 * both keys are then stopped.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class MacTextKeyListener extends KeyAdapter {

  final MacAwareDialogCellEditor owner;

  MacTextKeyListener(MacAwareDialogCellEditor owner) {
    super();
    this.owner = owner;
  }

  @Override
  public void keyPressed(final KeyEvent e) {
    // Mac-specific. Pressing SPACE fires the button's selection listeners.
    if (e.keyCode == ' ') {
      Event event = new Event();
      event.type = SWT.Selection;
      event.widget = owner.button;
      for (Listener l : owner.button.getListeners(SWT.Selection)) {
        // Reset before each listener, since a listener may clear it.
        event.doit = true;
        l.handleEvent(event);
      }
      e.doit = false;
    }

    if (e.character == SWT.ESC) {
      owner.fireCancelEditor();
      e.doit = false;
    }

    super.keyPressed(e);
  }
}
