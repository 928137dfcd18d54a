/*
 * Opens a new SyncDocumentsDialog over the multiple-match dialog's shell each time its Legend link
 * is selected; the event itself is not read.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class LegendLinkListener extends SelectionAdapter {
    final MultipleMatchDialog dialog;

    LegendLinkListener(MultipleMatchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        new SyncDocumentsDialog(this.dialog.getShell()).open();
    }
}
