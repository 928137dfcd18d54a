package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Toolbar button that opens a script into the owning editor.
 */
class ToolbarOpenListener extends SelectionAdapter {
  final SqlScriptEditor owner;

  ToolbarOpenListener(SqlScriptEditor owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    owner.openScript();
  }
}
