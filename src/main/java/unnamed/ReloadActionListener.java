package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Reloads the history held by the callbacks.
 */
class ReloadActionListener extends SelectionAdapter {
    final MainForm owner;

    ReloadActionListener(MainForm owner) {
        this.owner = owner;
    }

    /**
     * The history is fetched anew on every click.
     */
    @Override
    public void widgetSelected(SelectionEvent event) {
        this.owner.mainWindow.addViewSelected();
    }
}
