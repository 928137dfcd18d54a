package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Button handler that calls copySelectedItems with SOURCE on the match panel.
 */
class SyncSourceButtonListener extends SelectionAdapter {
    final MatchPanel panel;

    SyncSourceButtonListener(MatchPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        this.panel.copySelectedItems(FieldSide.SOURCE);
    }
}
