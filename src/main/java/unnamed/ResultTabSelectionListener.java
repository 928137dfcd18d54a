/*
 * Loads tabs lazily: selecting the Result tab runs the owner's result query and selecting Explain
 * runs its explain query. Selecting any other tab does nothing.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ResultTabSelectionListener extends SelectionAdapter {
  final SqlScriptEditor owner;

  ResultTabSelectionListener(SqlScriptEditor owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    if (event.item.equals(owner.resultTab)) {
      owner.runResultQuery();
    } else if (event.item.equals(owner.explainTab)) {
      owner.runExplainQuery();
    }
  }
}
