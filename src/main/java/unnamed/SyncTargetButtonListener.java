package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Button handler that calls copySelectedItems with TARGET on the match panel.
 */
class SyncTargetButtonListener extends SelectionAdapter {
    final MatchPanel panel;

    SyncTargetButtonListener(MatchPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        this.panel.copySelectedItems(FieldSide.TARGET);
    }
}
