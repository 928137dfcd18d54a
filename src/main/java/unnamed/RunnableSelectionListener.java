/*
 * Adapts a Runnable to an SWT selection listener, so each choice button on the license choice page
 * runs its own action when pressed.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RunnableSelectionListener extends SelectionAdapter {
    final LicenseChoicePage choicePage;
    final Runnable action;

    RunnableSelectionListener(LicenseChoicePage choicePage, Runnable action) {
        this.choicePage = choicePage;
        this.action = action;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        action.run();
    }
}
