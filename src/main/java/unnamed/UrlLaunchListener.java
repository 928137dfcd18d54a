/*
 * Reacts to a widget selection by handing the event's text to SWT's Program.launch, which opens it
 * with the program the operating system associates with it.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

/**
 * Opens the selected link with the system's associated program.
 */
class UrlLaunchListener extends SelectionAdapter {
    UrlLaunchListener(LicenseView owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        String url = event.text;
        Program.launch(url);
    }

    final LicenseView owner;
}
