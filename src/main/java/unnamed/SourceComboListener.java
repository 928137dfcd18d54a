/*
 * Rebuilds the single-row comparison in its MatchPanel whenever the user picks another entry in
 * the source document combo.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SourceComboListener extends SelectionAdapter {
    final MatchPanel panel;

    SourceComboListener(MatchPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        this.panel.updateComparison();
    }
}
