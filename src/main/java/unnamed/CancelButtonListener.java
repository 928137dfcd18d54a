/*
 * Handles a click on the comparison view's cancel button: disables the button, shows a cancelling
 * status and asks the view's comparator to stop.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CancelButtonListener extends SelectionAdapter {
    final ComparisonResultView owner;

    CancelButtonListener(ComparisonResultView owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        super.widgetSelected(event);
        owner.cancelButton.setEnabled(false);
        owner.statusLabel.setText("Cancelling...");
        owner.comparator.cancel();
    }
}
