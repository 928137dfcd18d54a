/*
 * Selection handler that makes its SqlScriptEditor owner refresh on each widget selection, without
 * using the event itself.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OwnerRefreshListener extends SelectionAdapter {
    final SqlScriptEditor owner;

    OwnerRefreshListener(final SqlScriptEditor owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(final SelectionEvent selectionEvent) {
        this.owner.refresh();
    }
}
