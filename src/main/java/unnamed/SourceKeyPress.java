package unnamed;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * Keyboard shortcuts in the source tree, handled with the permissions of the sync view.
 */
class SourceKeyPress extends KeyAdapter {
  final SyncViewContainer owner;

  SourceKeyPress(SyncViewContainer owner) {
    this.owner = owner;
  }

  @Override
  public void keyPressed(KeyEvent e) {
    // The source view is passed explicitly, so shortcuts act on this tree whichever view is
    // current.
    owner.handleKeyShortcut(e, owner.sourceView);
  }
}
