/*
 * Opens the target of a clicked anchor in the license panel's message with the platform's default
 * program.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

class LaunchLinkListener extends SelectionAdapter {
    final LicensePanel panel;

    LaunchLinkListener(LicensePanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        Program.launch(e.text);
    }
}
