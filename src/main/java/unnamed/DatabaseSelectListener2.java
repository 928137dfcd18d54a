/*
 * On database selection, clears the view's collection so the rebuilt collection list selects "<all
 * collections>", then reloads collection names.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DatabaseSelectListener2 extends SelectionAdapter {
    final CurrentOperationsView view;

    DatabaseSelectListener2(CurrentOperationsView v) {
        view = v;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        super.widgetSelected(e);
        view.collection = null;
        view.reloadCollections();
    }
}
