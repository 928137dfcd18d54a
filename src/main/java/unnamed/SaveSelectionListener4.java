/*
 * Selection handler for the save toolbar item; it passes the click to saveResults on its
 * ResultsPanel.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SaveSelectionListener4 extends SelectionAdapter {
    final ResultsPanel owner;

    SaveSelectionListener4(final ResultsPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected(final SelectionEvent event) {
        this.owner.saveResults();
    }
}
