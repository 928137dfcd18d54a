/*
 * Every selection of the widget this is attached to calls the view's copyDocuments; the event's
 * details are ignored, so all selections act alike.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Copies the document of the selected field.
 */
class ActionSelectionListener3 extends SelectionAdapter {

    final ServerStatusBaseView view;

    ActionSelectionListener3(ServerStatusBaseView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.copyDocuments();
    }
}
