/*
 * Selection handler for the documentation toolbar item; it asks the panel's current results page
 * to open its dialog.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DocSelectionListener extends SelectionAdapter {
    final ResultsPanel owner;

    DocSelectionListener(final ResultsPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected(final SelectionEvent event) {
        this.owner.resultsView.openDialog();
    }
}
