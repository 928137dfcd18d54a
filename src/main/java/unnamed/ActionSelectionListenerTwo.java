/*
 * Each selection of the widget this listens on is passed on to the view's copyDocuments, without
 * looking at the event's details.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Copies the selected documents.
 */
class ActionSelectionListenerTwo extends SelectionAdapter {

    final ServerStatusBaseView view;

    ActionSelectionListenerTwo(ServerStatusBaseView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.copyDocuments();
    }
}
