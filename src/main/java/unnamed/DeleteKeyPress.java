package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * Delete key in the match fields table removes the selected match fields.
 */
class DeleteKeyPress extends KeyAdapter {
  final ComparisonConfigDialog owner;

  DeleteKeyPress(final ComparisonConfigDialog owner) {
    this.owner = owner;
  }

  @Override
  public void keyPressed(final KeyEvent evt) {
    // Backspace counts too, since some keyboards have no separate Delete key.
    if (evt.keyCode == SWT.DEL || evt.keyCode == SWT.BS) {
      owner.removeMatchFields();
    }
  }
}
