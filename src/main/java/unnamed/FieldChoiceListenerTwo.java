/*
 * Selection handler that forwards each widget selection to the shared view, which copies its
 * current selection to the clipboard in value-as-text mode.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Copies the selected items as text.
 */
class FieldChoiceListenerTwo extends SelectionAdapter {

    final ServerStatusBaseView view;

    FieldChoiceListenerTwo(ServerStatusBaseView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.copySelectionToClipboard(CopyMode.VALUE_AS_TEXT);
    }
}
