/*
 * Toolbar open button handler that asks the ScriptEditor it was given to open a script.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToolbarOpenListener extends SelectionAdapter {
  final ScriptEditor owner;

  ToolbarOpenListener(ScriptEditor owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    owner.openScript();
  }
}
