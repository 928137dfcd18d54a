package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * Delete key in the compare fields table removes the selected compare fields.
 */
class RemoveKeyPress extends KeyAdapter {
  final ComparisonConfigDialog owner;

  RemoveKeyPress(final ComparisonConfigDialog owner) {
    this.owner = owner;
  }

  @Override
  public void keyPressed(final KeyEvent evt) {
    // Backspace is accepted as well as Delete, so either key removes the selected fields.
    if (evt.keyCode == SWT.DEL || evt.keyCode == SWT.BS) {
      owner.removeCompareFields();
    }
  }
}
