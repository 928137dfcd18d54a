/*
 * Selection listener for the bundled-executable radio; selecting it records BUNDLED as the page's
 * location mode.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class BundledSelectionListener extends SelectionAdapter {
    final ToolPage owner;

    BundledSelectionListener(ToolPage page) {
        owner = page;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        owner.locationSource = ConnectionMode2.BUNDLED;
    }
}
