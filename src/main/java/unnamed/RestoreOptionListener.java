/*
 * Selecting any restore option control re-enables every option control on the restore options
 * page.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RestoreOptionListener extends SelectionAdapter {
    final RestoreOptionsPage page;

    RestoreOptionListener(RestoreOptionsPage page) {
        this.page = page;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // A fresh stream is taken from the page, so each selection covers all current controls.
        this.page.getOptionControls().forEach(option -> option.setEnabled(true));
    }
}
