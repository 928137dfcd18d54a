/*
 * Selection handler for the open toolbar item; it makes its ResultsPanel load a saved results file
 * through openResults.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenSelectionListener3 extends SelectionAdapter {
    final ResultsPanel owner;

    OpenSelectionListener3(final ResultsPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected(final SelectionEvent event) {
        this.owner.openResults();
    }
}
