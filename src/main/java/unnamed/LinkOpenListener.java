/*
 * Opens the text of a selected link with the platform's default program.
 */
package unnamed;

import java.net.URI;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;
import org.pmw.tinylog.Logger;

final class LinkOpenListener extends SelectionAdapter {
    public void widgetSelected(SelectionEvent event) {
        try {
            // URI.create throws IllegalArgumentException on malformed text, so such links are
            // logged and never launched.
            URI.create(event.text);
            Program.launch(event.text);
        } catch (Exception e) {
            Logger.error(e, "Unable to execute link.");
        }

    }
}
