/*
 * Writes the "Show on startup" checkbox state to AppSettings and saves the settings every time the
 * box is toggled.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class ShowOnStartupListener extends SelectionAdapter {
    final Button button;
    final ConnectionManagerDialog dialog;

    ShowOnStartupListener(ConnectionManagerDialog dialog, Button button) {
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        AppSettings.getInstance().setShowOnStartup(button.getSelection());
        AppSettings.getInstance().save();
    }
}
