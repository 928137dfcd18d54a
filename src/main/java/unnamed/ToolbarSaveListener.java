/*
 * Toolbar save menu handler that asks the ScriptEditor it was given to save its script.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToolbarSaveListener extends SelectionAdapter {
  final ScriptEditor owner;

  ToolbarSaveListener(ScriptEditor owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    owner.save();
  }
}
