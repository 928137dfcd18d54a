package unnamed;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * Keyboard shortcuts in the target tree, handled with the permissions of the sync view.
 */
class TargetKeyPress extends KeyAdapter {
  final SyncViewContainer owner;

  TargetKeyPress(SyncViewContainer owner) {
    this.owner = owner;
  }

  @Override
  public void keyPressed(KeyEvent e) {
    // targetView is passed so the shortcut acts on the target tree, whichever view is current.
    owner.handleKeyShortcut(e, owner.targetView);
  }
}
