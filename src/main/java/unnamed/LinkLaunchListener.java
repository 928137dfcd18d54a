/*
 * Opens the dialog's URL with the system's default handler.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

class LinkLaunchListener extends SelectionAdapter {
    final LinkMessageDialog dialog;

    LinkLaunchListener(LinkMessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Program.launch hands the string to the operating system.
        Program.launch(dialog.url);
    }
}
