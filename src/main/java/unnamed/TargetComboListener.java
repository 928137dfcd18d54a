/*
 * Rebuilds the single-row comparison in its MatchPanel whenever the user picks another entry in
 * the target document combo.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TargetComboListener extends SelectionAdapter {
    final MatchPanel panel;

    TargetComboListener(MatchPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        this.panel.updateComparison();
    }
}
