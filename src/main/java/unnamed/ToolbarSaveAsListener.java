package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Toolbar menu entry that saves the script of the owning editor under a new path.
 */
class ToolbarSaveAsListener extends SelectionAdapter {
  final ScriptEditor owner;

  /**
   * Each selection acts on the editor this listener was made for.
   */
  ToolbarSaveAsListener(ScriptEditor owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    owner.saveAs();
  }
}
