/*
 * Selection handler that makes its SqlScriptEditor owner execute the statement at the cursor on
 * each widget selection.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OwnerActionListener extends SelectionAdapter {
    final SqlScriptEditor owner;

    OwnerActionListener(final SqlScriptEditor owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(final SelectionEvent selectionEvent) {
        owner.executeStatementAtCursor();
    }
}
