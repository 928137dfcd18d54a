/*
 * Once attached to a control, each focus gain hands the owning editor's shell to its appWindow's
 * updateShell method.
 */
package unnamed;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class EditorFocusListener2 extends FocusAdapter {
  final SqlScriptEditor owner;

  EditorFocusListener2(SqlScriptEditor owner) {
    this.owner = owner;
  }

  @Override
  public void focusGained(FocusEvent event) {
    owner.appWindow.updateShell(owner.getShell());
  }
}
